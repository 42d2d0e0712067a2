/*
 * Shows the cart in a RecyclerView, one row per product with its description, price to two
 * decimals, selected quantity and a delete button. The adapter keeps the list reference it was
 * given and edits it in place. A delete tap removes the product from that list, rebinds every row
 * and hands the shortened list to the AmountListener so the owner can refresh totals.
 */
package com.prinovik.purchase.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.purchase.models.Products
import com.prinovik.utils.FontsUtils
import org.cdta.iride.R

class CartAdapter(
    internal var context: Context,
    var cartDataList: MutableList<Products>,
    internal var listener: CartAdapter.AmountListener
) : RecyclerView.Adapter<CartAdapter.MyViewHolder>() {

    /**
     * Returns the same list the adapter edits, so it already reflects any deletions.
     */
    fun getSelectedProducts(): List<Products> {
        return cartDataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val rowItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.carts_item_view, parent, false)
        return MyViewHolder(rowItem)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val listData = cartDataList[position]

        holder.cart_head.text = listData.getProductDescription()

        holder.cart_fare.text = "$" + "%.2f".format(listData.getPrice())

        // A count of zero shows "Quantity: N/A" instead of "Quantity: 0".
        if (listData.getTotalSelections() != 0) {
            holder.cart_Quantity.text = "Quantity: " + listData.getTotalSelections()
        } else {
            holder.cart_Quantity.text = "Quantity: " + "N/A"
        }

        holder.delete_image.setOnClickListener {
            // The position is read at click time rather than taken from the bind, because earlier
            // removals shift rows; the guard ignores taps on detached or stale holders.
            val currentPosition = holder.adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= cartDataList.size) {
                return@setOnClickListener
            }
            cartDataList.removeAt(currentPosition)
            // A full rebind gives every remaining holder its new position after the shift.
            notifyDataSetChanged()
            listener.changeAmount(cartDataList)
        }
    }

    override fun getItemCount(): Int {
        return cartDataList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var cart_head: TextView = itemView.findViewById(R.id.cart_head)
        internal var cart_fare: TextView = itemView.findViewById(R.id.cart_fare)
        internal var cart_Quantity: TextView = itemView.findViewById(R.id.cart_quantity)
        internal var delete_image: ImageView = itemView.findViewById(R.id.delete_btn)

        init {
            // The font is set once when the holder is created, not on every bind.
            cart_head.typeface = FontsUtils.getRobotoBlack(context)
        }

    }

    /**
     * Called after each deletion with the remaining products.
     */
    interface AmountListener {
        fun changeAmount(productsesList: List<Products>)
    }

}
