/*
 * Room DAO over products_table: inserts overwrite rows on key conflict, and reads come back as
 * blocking lists, RxJava Single or LiveData. Besides full-table reads, it offers filtered lookups
 * of purchasable products by ticket type and of discount-eligible rows, plus single-column reads
 * keyed by ticket type, and a full-table delete.
 */
package com.prinovik.purchase.doa

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.prinovik.purchase.models.Products

import io.reactivex.Single

/**
 * This is an interface where the query is written in form of annotations
 */
@Dao
interface ProductsDao {

    /**
     * With REPLACE, a row whose key already exists is removed and the new one inserted, so
     * re-adding a product overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProduct(products: Products)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addProductsList(products: List<Products>)

    /**
     * Blocking read of every row, returned directly to the caller.
     */
    @Query("SELECT * FROM products_table")
    fun getAllProductsList(): List<Products>

    /**
     * Same query as getAllProductsList, but it runs when the Single is subscribed.
     */
    @Query("SELECT * FROM products_table")
    fun getAllProducts(): Single<List<Products>>

    /**
     * Returns null when no row has this product_id.
     */
    @Query("SELECT * FROM products_table WHERE product_id = :productId")
    fun getProductByProductId(productId: String): Products?

    @Query("SELECT * FROM products_table WHERE id = :productId")
    fun getProductsByProductId(productId: String): LiveData<Products>

    /**
     * Keeps rows with barcode_mode 1 that have no leg_number or a leg_number of at most 1. Rows
     * whose product_name matches the fixed LIKE pattern get sort key 1 and come first; all others
     * get key 2. Each group is then sorted by product_name.
     */
    @Query("SELECT * FROM products_table WHERE ticket_type = :keyType AND barcode_mode = 1 AND (leg_number IS NULL OR leg_number <= 1) ORDER BY (CASE WHEN product_name LIKE \"%Student CDTA 30-day Tri-County Pass (LI & Westchester)%\" THEN 1 ELSE 2 END),product_name")
    fun getProductsByType(keyType: Int): LiveData<List<Products>>

    /**
     * Same filter and ordering as getProductsByType, delivered once as a Single instead of as
     * observable LiveData.
     */
    @Query("SELECT * FROM products_table WHERE ticket_type = :keyType AND barcode_mode = 1 AND (leg_number IS NULL OR leg_number <= 1) ORDER BY (CASE WHEN product_name LIKE \"%Student CDTA 30-day Tri-County Pass (LI & Westchester)%\" THEN 1 ELSE 2 END),product_name")
    fun getProductsByTypeRxj(keyType: Int): Single<List<Products>>

    @Query("SELECT * FROM products_table WHERE product_type = :product_type")
    fun getPayAsYouGoBalanceProduct(product_type: String): List<Products>

    /**
     * Reads a single Int column, so only one row's pay_as_you_go_barcodes value reaches the
     * caller.
     */
    @Query("SELECT pay_as_you_go_barcodes FROM products_table WHERE ticket_type = :keyType")
    fun getPYGCOUNT(keyType: Int,): Int

    @Query("delete from products_table")
    fun deleteProducts()

    /**
     * Matches rows of either ticket type, for example keyType 1 or keyType1 2.
     */
    @Query("SELECT * FROM products_table WHERE ticket_type = :keyType OR ticket_type = :keyType1")
    fun getProductsByTypePYG(keyType: Int, keyType1: Int): Single<List<Products>>

    /**
     * A row qualifies when it is discount-eligible and has a nonzero barcode_mode, and it either
     * has a positive actual_price and offers or is upgrade-eligible. For example, actual_price 5,
     * offers 0 and is_upgrade_eligible 0 is excluded.
     */
    @Query("SELECT * FROM products_table WHERE  is_discount_eligible = 1 AND barcode_mode <> 0 AND ((actual_price > 0 AND offers > 0) OR is_upgrade_eligible = 1) ")
    fun getEligibleListForDiscount(): List<Products>

    @Query("SELECT signin_timeout FROM products_table WHERE ticket_type = :ticketIdetifier")
    fun getBarcodeTime(ticketIdetifier: Int): Int

}
