/*
 * Shows the patterns of one route that arrives as a Route parcelable under "INTENT_DATA", builds a
 * display name for it, and, when online, asks RoutePatternsViewModel for both the pattern list and
 * a schedule link. Four LiveData observers drive the screen: patterns fill the RecyclerView
 * through PatternsAdapter, the link turns the name into a clickable "(View Schedule)" span, the
 * loader toggles the progress bar, and errors raise an alert. Tapping a pattern opens
 * StopsFragment on the back stack, and leaving the view resets the toolbar and calls
 * disposeElements on the view model.
 */
package com.prinovik.routes.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.content.Intent
import android.net.Uri

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.routes.adapter.ItemClickListener
import com.prinovik.routes.adapter.PatternsAdapter
import com.prinovik.routes.model.Route
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.viewmodel.RoutePatternsViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.NetworkUtils

import org.cdta.iride.R

class RoutePatternsFragment : TaggedFragment(), ItemClickListener {
    
    
    /**
     * Assigned in onViewCreated and read again in onDestroyView.
     */
    lateinit var viewModel: RoutePatternsViewModel
    
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_return_detailed, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val color = ContextCompat.getColor(requireContext(), R.color.nav_bar_bg)
        val colorDrawable = ColorDrawable(color)
        // The Route argument is required, because the non-null assertion a few lines below throws
        // when it is absent.
        val bundle: Route? =
                requireArguments().getParcelable("INTENT_DATA")

        (activity as? HideShowIconInterface)?.showBackIcon()
        (activity as GFHomeActivity).setToolBarTitle(
                "Route Patterns",
                colorDrawable
        )
        requireView().findViewById<ImageView>(R.id.imageView).setImageDrawable(
                ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_route
                )
        )
        ImageViewCompat.setImageTintList(
                requireView().findViewById(R.id.imageView),
                ColorStateList.valueOf(
                        ContextCompat.getColor(
                                requireView().findViewById<ImageView>(
                                        R.id.imageView
                                ).context, R.color.login_bg_color
                        )
                )
        )

        // Name rules: short "12" and long "Main St" give "12-Main St", a long name alone is used
        // as is, and when neither is set the id's text is shown.
        var routName: String = ""
        bundle!!
        if (bundle.shortName != null)
            routName = bundle.shortName.toString()

        if (bundle.longName != null) {
            routName =
                    if (bundle.shortName != null) "$routName-${bundle.longName}" else bundle.longName!!
        }
        
        if (bundle.shortName == null && bundle.longName == null)
            routName = bundle.id.toString()

        requireView().findViewById<TextView>(R.id.route_name).text = routName
        // The factory comes from the host activity, so this fragment must sit inside a
        // BaseActivity, and the toolbar calls also need a GFHomeActivity.
        viewModel = ViewModelProvider(
                this,
                (activity as BaseActivity).viewModelFactory
        )[RoutePatternsViewModel::class.java]
        
        //recycler view setup
        requireView().findViewById<RecyclerView>(R.id.route_recycler).apply {
            layoutManager = LinearLayoutManager(context)
        }
        
        viewModel.mutableLiveData.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer {
                    Log.d("DATA", it.toString())
                    // A null or empty list leaves any adapter already set in place.
                    if (it.isNullOrEmpty())
                        return@Observer
                    requireView().findViewById<RecyclerView>(R.id.route_recycler).apply {
                        // A fresh adapter is built on each emission, with this fragment receiving
                        // item clicks.
                        adapter = PatternsAdapter(
                                it,
                                this@RoutePatternsFragment
                        )
                    }
                })
        
        viewModel.mutableLiveData2.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer {
                    Log.d("DATA", it.toString())
                    // The name captured during setup is reused, so the link is appended to the
                    // same text shown on screen.
                    if (it == null || it.url == null)
                        return@Observer

                    displayUniqueRouteLink(it.url!!, routName)
                })

        viewModel.loader.observe(viewLifecycleOwner, {
            if (it)
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.VISIBLE
            else
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.GONE
        })

        // Every error emission shows the same alert, whatever its value.
        viewModel.error.observe(viewLifecycleOwner, {
            (context as BaseActivity).showAlertDialog(
                    getString(R.string.error),
                    getString(R.string.fetch_stops_error)
            )
        })
        // When offline, neither request is made. Both requests assert the route id is non-null and
        // throw otherwise.
        if (NetworkUtils(requireContext()).isConnectedToInternet()) {
            viewModel.getUniqueRoute(bundle.id!!)
            viewModel.loadPatterns(bundle.id!!)
        } else (activity as GFHomeActivity).showNetworkError()
    }

    private fun displayUniqueRouteLink(url: String, routName: String) {
        // For "12" this is "12 (View Schedule)", with "(" at index 3 and ")" at 17, so the span
        // covers 3 up to 18 exclusive. lastIndexOf picks the appended parentheses even when the
        // route name has its own.
        val text2 = "$routName (View Schedule)"
        val startIndexOfLink = text2.lastIndexOf("(")
        val endIndexOfLink = text2.lastIndexOf(")")
        // Read before the span is applied so the link keeps the label's current colour instead of
        // the default link colour.
        val previousColor = requireView().findViewById<TextView>(R.id.route_name).currentTextColor

        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        requireView().findViewById<TextView>(R.id.route_name).movementMethod =
            LinkMovementMethod.getInstance()
        // SPANNABLE makes the stored text a Spannable, which the cast on the next line relies on.
        requireView().findViewById<TextView>(R.id.route_name)
            .setText(text2, TextView.BufferType.SPANNABLE)
        val spans = requireView().findViewById<TextView>(R.id.route_name).text as Spannable
        val clickableSpanNoColor = object : ClickableSpan() {

            override fun onClick(widget: View) {
                val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        url
                    )
                )
                startActivity(intent)
            }

            // super still applies the link underline, and only the colour is overridden
            // afterwards.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                //set text color
                ds.color = previousColor
            }
        }
        spans.setSpan(clickableSpanNoColor, startIndexOfLink, endIndexOfLink + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Hides the highlight that LinkMovementMethod draws while the link is pressed.
        requireView().findViewById<TextView>(R.id.route_name).highlightColor = Color.TRANSPARENT

    }

    /**
     * Clears the title and restores the default toolbar background set in place of the coloured
     * one from onViewCreated.
     */
    override fun onDestroyView() {
        (activity as GFHomeActivity).setToolBarTitle(
                "",
                ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.gftoolbar_bg
                )!!
        )
        viewModel.disposeElements()
        super.onDestroyView()
    }
    
    /**
     * The clicked item must be a RoutePatterns, or the cast throws. It is passed on under the same
     * "INTENT_DATA" key this fragment reads.
     */
    override fun onItemClick(any: Any?) {
        val bundle = Bundle()
        bundle.putParcelable("INTENT_DATA", any as RoutePatterns)
        Log.d("Data", any.toString())
        val fragment = StopsFragment()
        fragment.arguments = bundle
        // Replacing content_frame and adding the transaction to the "Stop" back stack lets Back
        // return to this list.
        requireActivity().supportFragmentManager.beginTransaction().replace(
                R.id.content_frame,
                fragment
        ).addToBackStack("Stop").commit()
    }
}
