/*
 * Room access to WalletContents rows keyed by identifier: a replace-on-conflict insert, reads of
 * whole rows or single columns by identifier, filters by type, productId or an 'Active' status,
 * and deletes. Single-row methods return the first match or null when none match, and LiveData
 * methods re-run when the table changes.
 */
package com.prinovik.ticketing.doa

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.prinovik.ticketing.models.WalletContents

import io.reactivex.Single

@Dao
interface WalletsDAO {
    /**
     * A row with the same key replaces the stored one, so this call also serves as an update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addWalletContent(walletContents: WalletContents?)

    @Query("SELECT * FROM WalletContents ORDER BY dateIssued DESC")
    fun getAllWallets(): Single<List<WalletContents>>

    @Query("DELETE FROM WalletContents")
    fun deleteWallets()

    /**
     * isUpdateNeeded and getWalletContentByIdentifier run the same query as this one.
     */
    @Query("SELECT * FROM WalletContents WHERE identifier = :ticketIdentifier")
    fun getWalletContent(ticketIdentifier: String?): WalletContents?

    @Query("SELECT * FROM WalletContents")
    fun getAllActivitiesWAllets(): MutableList<WalletContents?>?

    @Query("SELECT identifier FROM WalletContents")
    fun getAllIdentifierList(): MutableList<String>

    @Query("SELECT identifier FROM WalletContents WHERE type = :passType ORDER BY expirationDate DESC")
    fun getIdentifierList(passType: String?): LiveData<MutableList<String?>?>

    @Query("SELECT expirationDate FROM WalletContents WHERE identifier = :ticketIdentifier")
    fun getExpirationDate(ticketIdentifier: String?): String?

    @Query("SELECT activationDate FROM WalletContents WHERE identifier = :ticketIdentifier")
    fun getActivationDate(ticketIdentifier: String?): String?

    @Query("SELECT timeOutValue FROM WalletContents WHERE identifier = :ticketIdentifier")
    fun getTimeOut(ticketIdentifier: String?): Long

    @Query("SELECT dateLastActivation FROM WalletContents WHERE identifier = :ticketIdentifier")
    fun getLastActivationTime(ticketIdentifier: String?): Long

    @Query("SELECT * FROM WalletContents WHERE identifier=:identifier")
    fun isUpdateNeeded(identifier:String?): WalletContents?

    @Query("SELECT * FROM WalletContents WHERE productId = :productId and status='Active'")
    fun getPayAsYouGoWalletContents(productId: String?): LiveData<MutableList<WalletContents?>?>?

    @Query("SELECT * FROM WalletContents WHERE productId = :productId and status='Active'")
    fun getPayAsYouGoActivatedWalletContents(productId:String?): List<WalletContents>

    /**
     * This matches type regardless of status; the next query also requires status 'Active' and
     * sorts the longest identifier first, so with "AB" and "ABCD" its LiveData carries "ABCD".
     */
    @Query("SELECT * FROM WalletContents WHERE type=:type  ")
    fun getPYGWalletValue(type:String?): WalletContents?

    @Query("SELECT * FROM WalletContents WHERE type=:type and status='Active' ORDER BY length(identifier) DESC")
    fun getPYGWallet(type:String?): LiveData<WalletContents>

    @Query("SELECT * FROM WalletContents WHERE identifier=:identifier")
    fun getWalletContentByIdentifier(identifier:String?): WalletContents?

    @Query("DELETE FROM WalletContents WHERE identifier=:identifier ")
    fun deleteIdentifier(identifier:String)


    /**
     * The status comparison is exact and case-sensitive, so a row with status 'active' gives null.
     */
    @Query("SELECT * FROM WalletContents WHERE identifier = :identifier and status = 'Active' ")
    fun getIdentifierWalletContent(identifier: String?): WalletContents?

}
