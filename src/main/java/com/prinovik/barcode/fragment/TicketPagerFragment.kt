/*
 * Shows three tabbed ViewPager pages: user ID card, barcode and ticket information. It opens on
 * the barcode page. The inner adapter builds the three page fragments once and stores them by
 * position, and the TAG constants are those positions. When a page is selected, the listener
 * fetches the live fragment through getFragment and calls its onPageSelected, which lets each page
 * refresh the activity's help text.
 */
package com.prinovik.barcode.fragment

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.prinovik.base.TaggedFragment
import com.google.android.material.tabs.TabLayout
import org.cdta.iride.R

open class TicketPagerFragment : TaggedFragment() {

    companion object {
        /**
         * These values serve as pager positions, SparseArray keys and tab order, and the casts in
         * the listener depend on them.
         */
        const val TAG_ID_CARD = 0
        const val TAG_BARCODE = 1
        const val TAG_INFORMATION = 2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ticket_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child fragment manager keeps the page fragments nested under this fragment's
        // lifecycle.
        val adapter = TicketFragmentPagerAdapter(childFragmentManager)

        requireView().findViewById<ViewPager>(R.id.pager).adapter = adapter

        // The adapter must already be set. The listener is added only afterwards, so this first
        // selection does not reach it.
        requireView().findViewById<ViewPager>(R.id.pager).currentItem = TAG_BARCODE

        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {}

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

            override fun onPageSelected(position: Int) {
                when (position) {
                    TAG_ID_CARD -> {
                        // Each cast depends on the position-to-class mapping in the adapter's
                        // init. Reordering that mapping makes these casts throw
                        // ClassCastException.
                        val userIdCardFragment = getFragment(position) as UserIdCardBarcodeFragment
                        userIdCardFragment.onPageSelected()
                    }
                    TAG_BARCODE -> {
                        val ticketBarcodeFragment = getFragment(position) as TicketBarcodeFragment
                        ticketBarcodeFragment.onPageSelected()
                    }
                    TAG_INFORMATION -> {
                        val ticketInformationFragment = getFragment(position) as TicketInformationFragment
                        ticketInformationFragment.onPageSelected()
                    }
                    else -> {
                        val ticketBarcodeFragment = getFragment(position) as TicketBarcodeFragment
                        ticketBarcodeFragment.onPageSelected()
                    }
                }
            }
        })

        // The tab count and labels come from the adapter's getCount and getPageTitle.
        requireView().findViewById<TabLayout>(R.id.sliding_tabs).setupWithViewPager(requireView().findViewById(R.id.pager))
    }

    /**
     * With this adapter, instantiateItem returns the fragment already held for that position when
     * there is one. The listener therefore reaches the shown page instance, not a fresh one.
     */
    fun getFragment(position: Int): Fragment {
        return requireView().findViewById<ViewPager>(R.id.pager)
                .adapter!!.instantiateItem(requireView().findViewById(R.id.pager), position) as Fragment
    }

    inner class TicketFragmentPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val fragments = SparseArray<Fragment>()

        init {
            val ticketBarcodeFragment = TicketBarcodeFragment()
            // Because the listener misses the initial page, this is the barcode page's only
            // onPageSelected call at startup.
            ticketBarcodeFragment.onPageSelected()
            val ticketInformationFragment = TicketInformationFragment()
            fragments.append(TAG_ID_CARD, UserIdCardBarcodeFragment())
            fragments.append(TAG_BARCODE, ticketBarcodeFragment)
            fragments.append(TAG_INFORMATION, ticketInformationFragment)
        }

        override fun getItem(position: Int): Fragment {
            // Returning the init instances means the pager reuses the fragments built above
            // instead of creating new ones for each position.
            return if (fragments.size() >= position) {
                fragments.get(position)
            } else {
                TicketBarcodeFragment()
            }
        }

        /**
         * The resources here belong to the enclosing fragment, which the inner class can reach.
         * Any position outside the three known ones is titled as the barcode page.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                TAG_ID_CARD -> {
                    resources.getString(R.string.user_id_card)

                }
                TAG_BARCODE -> {
                    resources.getString(R.string.barcode)

                }
                TAG_INFORMATION -> {
                    resources.getString(R.string.information)
                }
                else -> {
                    resources.getString(R.string.barcode)
                }
            }
        }

        /**
         * init fixes the count at 3, so positions run from 0 to 2.
         */
        override fun getCount(): Int {
            return fragments.size()
        }
    }
}
