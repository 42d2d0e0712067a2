/*
 * Shows the user's wallet passes in a RecyclerView, or a no-tickets message when there are none.
 * On resume it asks the activity-scoped PassesViewModel to reload the balance and wallet contents.
 * The observer set in onViewCreated hands every non-empty emission to checkData, which filters
 * items by type and activation timers, queues stale stored-value items for deletion and rolls
 * expired multi-instance period passes forward. displayList then sorts the survivors and binds a
 * TicketsAdapter.
 */
package com.prinovik.ticketing.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.helpers.FontManager
import com.prinovik.listeners.TicketExpiryListener
import com.prinovik.ticketing.adapters.TicketsAdapter
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.ticketing.viewmodel.PassesViewModel
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities

import java.util.LinkedList

import kotlin.comparisons.compareByDescending
import kotlin.comparisons.nullsLast

import org.cdta.iride.R

class GFPassesFragment : TaggedFragment(), TicketExpiryListener {

    fun onPageSelected() {

    }

    lateinit var viewModel: PassesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("STATE", "Ticket Fragment CREATE State 1")
        isViewPager = true
        // Scoped to the activity rather than this fragment, so other fragments of the same
        // activity that request PassesViewModel share this instance and its LiveData.
        viewModel = ViewModelProviders.of(activity!!, (activity as BaseActivity).viewModelFactory).get(PassesViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("STATE", "Ticket Fragment ON_CREATE_VIEW State 2")
        return inflater.inflate(R.layout.fragment_account_tickets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("STATE", "Ticket Fragment ON_VIEW_CREATED  State 3")

        // Bound to viewLifecycleOwner, so the observer goes away with the view; a null emission
        // changes no visibility, and an empty list shows the message in place of the list.
        viewModel.walletContentsResponse.observe(viewLifecycleOwner, Observer { walletContents ->
            if (walletContents != null) {
                if (walletContents.isNotEmpty()) {
                    checkData(walletContents)
                } else {
                    view.findViewById<RecyclerView>(R.id.tickets_list).visibility =
                        View.GONE
                    view.findViewById<TextView>(R.id.no_tickets).visibility =
                        View.VISIBLE
                }


            }
            // Runs on every emission, null included.
            FontManager.markAsIconContainer(
                view.findViewById(R.id.no_tickets),
                FontManager.getTypeface(activity!!, "fonts/OpenSans-Regular_0.ttf")
            )
        })
        // The message text is picked once per view from payAsYouGoListSize, not per emission: zero
        // gives no_tickets, anything else gives no_tickets_add_fund.
        if(Utilities.payAsYouGoListSize==0){
            view.findViewById<TextView>(R.id.no_tickets).setText(getString(R.string.no_tickets))
        }
        else {
            view.findViewById<TextView>(R.id.no_tickets)
                .setText(getString(R.string.no_tickets_add_fund))
        }

    }

    override fun onResume() {
        super.onResume()
        Log.d("STATE", "Ticket Fragment ON_RESUME  State 4 ")
        // Balance is reloaded from preferences first, then wallet contents are requested; the
        // screen is redrawn only through the walletContentsResponse observer.
        refreshData()
        viewModel.getWalletContents_2()
    }


    override fun refreshData() {
        Log.d("STATE", "Ticket Fragment refreshData  State 6 ")
        viewModel.getBalanceFromPref()
    }

    private fun displayList(ticketList: List<WalletContents>) {
        if (ticketList.isNotEmpty()) {
            // Each sort is stable, so the last one is the primary key: newest lastActivationTime
            // first, ties by activationDate descending with nulls last, then purchasedDate
            // ascending, then identifier.
            val sortedList = ticketList.sortedBy { obje -> obje.identifier }
                .sortedBy { obje -> obje.purchasedDate }
                .sortedWith(nullsLast(compareByDescending { obj -> obj.activationDate }))
                .sortedByDescending { obje -> obje.lastActivationTime }
            val subscriptionsList = viewModel.getSubscriptions()
            val ticketsAdapter = TicketsAdapter(activity!!, sortedList , subscriptionsList)
            view!!.findViewById<RecyclerView>(R.id.tickets_list).layoutManager = LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.tickets_list).adapter = ticketsAdapter
            view!!.findViewById<RecyclerView>(R.id.tickets_list).visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.no_tickets).visibility =
                View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.no_tickets).visibility =
                View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.tickets_list).visibility =
                View.GONE
        }

    }

    /**
     * Collects items to show and identifiers to remove; a type matched by none of the branches
     * below is dropped without being deleted.
     */
    private fun checkData(walletContents: List<WalletContents>) {
        val deleteItemsList = LinkedList<String>()
        val list = ArrayList<WalletContents>()

        for (content in walletContents) {
                // Items of type payAsYouGo or stored_value whose identifier contains "$" are shown
                // only while a barcode is live; otherwise their identifier is queued for deletion.
                if (content.identifier!!.contains("$", false) &&
                (content.type == "payAsYouGo" || content.type == "stored_value")) {
                // A NORMAL activation is live while elapsed time is strictly between 0 and
                // barcodeTimer seconds: with barcodeTimer "30", an activation 10000 ms ago passes
                // and one 30000 ms ago fails.
                if (content.lastActivationType.equals("NORMAL", ignoreCase = true) &&
                    System.currentTimeMillis() - content.lastActivationTime < content.barcodeTimer!!.toInt() * 1000 &&
                    System.currentTimeMillis() - content.lastActivationTime > 0
                ) {
                    list.add(content)
                } else {
                    // BRT Scan uses brtTimer seconds the same way; any other activation type fails
                    // both checks.
                    if (content.lastActivationType.equals("BRT Scan", ignoreCase = true) &&
                        System.currentTimeMillis() - content.lastActivationTime < content.brtTimer * 1000 &&
                        System.currentTimeMillis() - content.lastActivationTime > 0
                    ) {
                        list.add(content)
                    } else {
                        deleteItemsList.add(content.identifier!!)
                    }
                }

            } else if ((content.type == "stored_ride" )) {

                // Stored rides with value left are always shown; exhausted ones stay only inside
                // an active timer window and, unlike the branch above, are never queued for
                // deletion.
                if((content.valueRemaining > 0)){
                    list.add(content)
                }else{
                    if (content.lastActivationType.equals("NORMAL", ignoreCase = true) &&
                        System.currentTimeMillis() - content.lastActivationTime < content.barcodeTimer!!.toInt() * 1000 &&
                        System.currentTimeMillis() - content.lastActivationTime > 0
                    ) {
                        list.add(content)
                    } else {
                        if (content.lastActivationType.equals("BRT Scan", ignoreCase = true) &&
                            System.currentTimeMillis() - content.lastActivationTime < content.brtTimer * 1000 &&
                            System.currentTimeMillis() - content.lastActivationTime > 0
                        ) {
                            list.add(content)
                        }
                    }
                }
            }else if ((content.type!!.contentEquals("period_pass"))) {
                // A pass awaiting activation is shown as is; others go through
                // manageInstanceCountExits, and the result is kept when its instanceCount is zero
                // or more.
                if("pending_activation" == content.status) {
                    list.add(content)
                } else {
                    val finalContent = manageInstanceCountExits(content)
                    if(finalContent.instanceCount >= 0) {
                        list.add(finalContent)
                    }
                }
            }
        }

        // Deletion is requested before display, even for an empty list; what is drawn is the
        // ViewModel's convertData output, not the filtered list itself.
        viewModel.deleteListOfIdentifiers(deleteItemsList)
        displayList(viewModel.convertData(list))

    }

    // An expired pass with instances left is reset to its next, not yet activated instance
    private fun manageInstanceCountExits(content: WalletContents) : WalletContents {
        var finalContent = content
        // Stays -1 when expirationDate is "0" or fails to parse, because the exception is
        // swallowed, so no reset happens.
        var timeDiff : Long = -1
          try {
              if (finalContent.expirationDate!!.toLong() != 0L) {
                  timeDiff = (System.currentTimeMillis() - finalContent.expirationDate!!.toLong())
                  MyLog.d("ExpirationDate", "" + finalContent.expirationDate!!.toLong())
              }
          } catch (ex: Exception){}
            // Only an expired pass with instances left is reset. For example, instanceCount 3
            // expired an hour ago becomes 2, its dates become "0", its status becomes
            // pending_activation, and it is saved through addWalletContent. The passed object
            // itself is changed, because finalContent is the same reference.
            if(finalContent.instanceCount > 0) {
                if(timeDiff > 0) {
                    val instanceCount: Int =  finalContent.instanceCount - 1
                    finalContent.instanceCount = instanceCount
                    finalContent.expirationDate = 0L.toString()
                    finalContent.activationDate = 0L.toString()
                    finalContent.lastActivationTime = 0L
                    finalContent.status = "pending_activation"
                    viewModel.addWalletContent(finalContent)
                }
            }
        return finalContent
    }


}
