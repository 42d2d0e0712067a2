/*
 * Lists route patterns in route_list_item rows, each showing the pattern name rendered from HTML
 * and a tinted route icon. Binding follows the positions of the list passed in. A tap on a row
 * hands that RoutePatterns object to the given ItemClickListener.
 */
package com.prinovik.routes.adapter

import android.content.res.ColorStateList
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.routes.model.RoutePatterns

import org.cdta.iride.R

class PatternsAdapter(private val arrayList:List<RoutePatterns>,listener: ItemClickListener):RecyclerView.Adapter<PatternsAdapter.PatternViewHolder>() {
    private val listener: ItemClickListener
    init {
        this.listener = listener;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatternsAdapter.PatternViewHolder {
        val routeList = LayoutInflater.from(parent.context).inflate(R.layout.route_list_item,parent,false)
        return PatternViewHolder(routeList)
    }

    override fun onBindViewHolder(holder: PatternViewHolder, position: Int) {
        val route = arrayList.get(position);
        // From API 24 the overload with flags is used, and older devices fall back to the
        // single-argument form, so the name's markup is rendered either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.routeName.text = Html.fromHtml(route.name, Html.FROM_HTML_MODE_LEGACY)
        } else {
            holder.routeName.text = Html.fromHtml(route.name)
        }

        // The icon and tint are set on every bind, so a recycled holder always shows the route
        // icon in login_bg_color.
        with(holder.imageView){
            this.setImageDrawable(holder.imageView.context.getDrawable(R.drawable.ic_route))
            ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(
                ContextCompat.getColor(
                    holder.imageView.context,
                    R.color.login_bg_color
                )));
        }

        // The new listener replaces the one from the holder's previous binding, so the callback
        // receives the pattern now at this position.
        holder.linearLayout.setOnClickListener { listener.onItemClick(route) }
}

    override fun getItemCount(): Int {
        return arrayList.size

    }

    inner class PatternViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val routeName:TextView
        val linearLayout:LinearLayout
        val imageView:ImageView
        init {
            routeName = view.findViewById<TextView>(R.id.route_name)!!
            linearLayout = view.findViewById<LinearLayout>(R.id.layout_item)!!
            imageView = view.findViewById<ImageView>(R.id.imageView)!!
        }
    }}
