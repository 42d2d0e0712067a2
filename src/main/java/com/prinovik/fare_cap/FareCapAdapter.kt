/*
 * Shows each FareCapData as a card with a title, an accrual start date, an accrued amount and one
 * extra name/amount row per fareset. onCreateViewHolder inflates the card layout, and MyViewHolder
 * looks up the shared key/value TextViews inside each included sub-layout once. onBindViewHolder
 * fills the fixed labels and values, then hands the faresets to addDynamicData, which appends
 * inflated rows to the holder's dynamicLayout. Those rows are only ever added, never cleared, so
 * each holder is marked non-recyclable to keep every position's rows on its own view.
 */
package com.prinovik.fare_cap

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.fare_cap.models.FareCapData
import com.prinovik.fare_cap.models.FareCapResponse
import com.prinovik.utils.Utilities
import org.cdta.iride.R

class FareCapAdapter(private val context: Context, private val arrayList: List<FareCapData>) :
        RecyclerView.Adapter<FareCapAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_advanced_fare_cap, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = arrayList[position]
        // A holder that is not recycled is never rebound to another position, so rows already
        // appended to dynamicLayout are not carried onto different data.
        holder.setIsRecyclable(false)

        holder.accrualDateViewKey.text = context.getString(R.string.accrual_start_date)
        holder.amountAccruedViewKey.text = context.getString(R.string.amount_accrued)
        holder.amountAmountNeededViewKey.text = context.getString(R.string.amount_needed)

        // When there is no accrual start, the value shows the localized N/A text instead of a
        // formatted time.
        if (data.captier?.accuralStart != null) {
            holder.accrualDateViewValue.text = Utilities.getTimeFromMillisForAdvancedFareCap(data.captier?.accuralStart.toString())
        } else {
            holder.accrualDateViewValue.text = context.getString(R.string.n_a)
        }

        // The amount is rounded to two decimals, so an amount of 12.5 is shown as "$12.50".
        holder.amountAccruedViewValue.text = "$" + String.format("%.2f", data.captier?.accuredAmount)
        holder.titleTv.text = data.captier?.name.toString()
        // This runs only for non-empty faresets.
        if (data.faresets != null && data.faresets?.isNotEmpty() == true) {
            addDynamicData(holder.dynamicLayout, data.faresets)
        }

    }

    /**
     * Adds a key/value row per fareset showing its name and the amount needed.
     * */
    private fun addDynamicData(topLayout: LinearLayout, faresets: List<FareCapResponse.Result.Fareset?>?) {
        // Each fareset inflates its own key/value view with no parent. The view is appended in
        // list order, so three faresets add three rows below the fixed ones.
        faresets?.forEach {fareSet ->
            val view: View = LayoutInflater.from(context).inflate(R.layout.key_value_view_advanced_cap, null)

            // Access the Label and Value of the inflated view
            val keyTv: TextView = view.findViewById(R.id.key)
            // The key and value views are found inside the freshly inflated row, not the card, so
            // each row gets its own pair.
            val valueTv: TextView = view.findViewById(R.id.value)

            // Add the inflated view to the top layout
            topLayout.addView(view)

            // Set the dynamic data for each child element
            keyTv.text = "${fareSet?.name.toString()}: "
            // The amount needed is formatted like the accrued amount, so 3 becomes "$3.00".
            valueTv.text = "$" + String.format("%.2f", fareSet?.amountNeeded)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTv: TextView = view.findViewById(R.id.titleTv)
        /**
         * Every included sub-layout reuses the ids key and value, so the lookup first narrows to
         * the container and then finds the child inside it.
         */
        val accrualDateViewKey: TextView = view.findViewById<View>(R.id.accrual_date_view).findViewById(R.id.key)
        val accrualDateViewValue: TextView = view.findViewById<View>(R.id.accrual_date_view).findViewById(R.id.value)

        val amountAccruedViewValue: TextView = view.findViewById<View>(R.id.amount_accrued_view).findViewById(R.id.value)
        val amountAccruedViewKey: TextView = view.findViewById<View>(R.id.amount_accrued_view).findViewById(R.id.key)

        val amountAmountNeededViewKey: TextView = view.findViewById<View>(R.id.amount_needed_view).findViewById(R.id.key)

        val dynamicLayout: LinearLayout = view.findViewById(R.id.dynamicLayout)

    }

}
