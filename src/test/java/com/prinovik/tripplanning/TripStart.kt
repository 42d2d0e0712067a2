package com.prinovik.tripplanning

import android.view.View
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.AppTest
import com.prinovik.tripplanning.ui.GFHomeActivity
import org.cdta.iride.R

/** What the trip planning and real-time job tests look at: the pane shown, and list rows. */
internal object TripStart {
    /** Waits until content_frame shows a [T], and returns it. */
    inline fun <reified T : Fragment> shown(home: GFHomeActivity): T {
        try {
            AppTest.waitUntil { home.supportFragmentManager.findFragmentById(R.id.content_frame) is T }
        } catch (e: AssertionError) {
            throw AssertionError("${T::class.java.simpleName} not shown, but " + home.supportFragmentManager.findFragmentById(R.id.content_frame), e)
        }
        return home.supportFragmentManager.findFragmentById(R.id.content_frame) as T
    }

    /** Row [position] of a ListView, as its adapter builds it. */
    fun row(list: ListView, position: Int): View = list.adapter.getView(position, null, list)

    /** Row [position] of a RecyclerView, created and bound by its adapter as the list does. */
    fun bound(list: RecyclerView, position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }
}
