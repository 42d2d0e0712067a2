/*
 * Shows the fare cap details as a dialog whose list comes from FareSetViewModel. onCreate builds
 * the view model with the host activity's factory, so the host must be a BaseActivity.
 * onViewCreated then makes the OK button dismiss the dialog. If the view model returns a non-empty
 * list, it also attaches a vertical LinearLayoutManager and a FareCapAdapter to the RecyclerView.
 */
package com.prinovik.fare_cap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.base.BaseActivity
import com.prinovik.fare_cap.viewModel.FareSetViewModel
import org.cdta.iride.R

class FarecapDetailsFragment: DialogFragment() {

    private lateinit var viewModel: FareSetViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_fare_cap_details, container)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by an activity that is not a BaseActivity.
        viewModel = ViewModelProviders.of(this, (activity as BaseActivity).viewModelFactory)
                .get(FareSetViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val okButton = requireView().findViewById<Button>(R.id.okButton)

        okButton.setOnClickListener {
            dismiss()
        }

        val list = viewModel.getFareCapData()

        // An empty list leaves the RecyclerView without a layout manager or adapter, so nothing is
        // drawn in it.
        if (list.isNotEmpty()) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView?.let {
                val layoutManager = LinearLayoutManager(it.context)
                it.layoutManager = layoutManager
                val adapter = FareCapAdapter(it.context, list)
                it.adapter = adapter
            }
        }

    }

}
