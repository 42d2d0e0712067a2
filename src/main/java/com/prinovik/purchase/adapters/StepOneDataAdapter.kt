/*
 * Lists purchasable products, each row with its fare, a subtotal of price times selected count, an
 * AddProductView counter and a favourite toggle. A counter step writes the new count back into the
 * product, moves a running total kept in the adapter, and reports that total with the whole list
 * through TotalPrice. A favourite tap flips the product's flag, notifies FavoriteListener and
 * redraws that row.
 */
package com.prinovik.purchase.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.customviews.AddProductView
import com.prinovik.purchase.models.Products
import org.cdta.iride.R

class StepOneDataAdapter(
    val context: Context,
    val allListItems: List<Products>,
    val listener: TotalPrice,
    private val favoriteListener: FavoriteListener
) : RecyclerView.Adapter<StepOneDataAdapter.MyViewHolder>() {

    /**
     * Running total for all rows, shifted by one unit price per counter step rather than
     * recomputed from the list.
     */
    private var totalValue = 0f


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepOneDataAdapter.MyViewHolder {
        val rowItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.step_one_recycler_item_view, parent, false)
        return MyViewHolder(rowItem)
    }

    override fun onBindViewHolder(holder: StepOneDataAdapter.MyViewHolder, position: Int) {
        val listData = allListItems[position]

        holder.head.text = listData.getProductDescription()

        holder.fare.text = "Fare $" + "%.2f".format(listData.getPrice().toFloat())
        holder.matter.text = listData.getProductDescription()

        // Subtotal of price times count, for example 2.5 with 3 selected shows "$7.50"; a null
        // count throws here.
        holder.rsFareTv.text = "$${"%.2f".format(listData.getPrice().toFloat() * listData.getTotalSelections()!!)}"

        holder.myView.value = listData.getTotalSelections()!!
        // Each bind replaces the listener, because recycled holders move between products.
        holder.myView.setListener(object : AddProductView.ProdValue {
            override fun getValue(value: Int, isIncrement : Boolean) {
                holder.rsFareTv.text = "$${"%.2f".format(listData.getPrice() * value)}"
                listData.setTotalSelections(value)
                // For example, with price 2.50 and a total of 5.00, an increment gives 7.50 and a
                // decrement gives 2.50.
                totalValue = if (isIncrement) {
                    totalValue + (listData.getPrice())
                } else {
                    totalValue - (listData.getPrice())
                }
                listener.getTotalPrice(totalValue, allListItems)
            }

        })
        if (listData.isAddedInFavourite()) {
            holder.favoriteIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite))
        } else {
            holder.favoriteIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_border))
        }

        holder.favoriteIv.setOnClickListener {
            // Uses the position captured at bind, which points at the same product object as
            // listData.
            allListItems[position].setAddedInFavourite(!listData.isAddedInFavourite())
            favoriteListener.onFavoriteClicked(allListItems[position])

            if (!listData.isAddedInFavourite()) {
                holder.favoriteIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_border))
            } else {
                holder.favoriteIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite))
            }
            // Rebinding the row sets the icon again from the product's flag.
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return allListItems.size
    }

    /**
     * Each findViewById is asserted non-null, so a layout without one of these ids fails when the
     * holder is created.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head = itemView.findViewById<TextView>(R.id.item_name_head)!!
        val fare = itemView.findViewById<TextView>(R.id.item_fare)!!
        val matter = itemView.findViewById<TextView>(R.id.item_matter)!!
        val rsFareTv = itemView.findViewById<TextView>(R.id.rs_fare)!!
        val myView = itemView.findViewById<AddProductView>(R.id.my_custom_view)!!
        val favoriteIv = itemView.findViewById<ImageView>(R.id.favoriteIv)!!
    }

    interface FavoriteListener {
        fun onFavoriteClicked(product: Products)
    }
}
