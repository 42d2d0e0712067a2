/*
 * Hosts the app's main screen: a navigation drawer whose entries open screens in one content
 * frame, or open external links and apps when a URL is configured. onCreate sets up the toolbar,
 * the drawer, the alert count, a server check and the location permission request. The permission
 * result, and onResume when resumePreviousState is false, then pick the start screen. That is
 * tickets when both an email and a wallet id are stored, and otherwise the trip planner home or
 * the help page. Stored preferences are compared with "No_Data_Assigned" to tell unset from set,
 * and that login state drives menu choices, logout and the drawer header.
 */
package com.prinovik.tripplanning.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.prinovik.alerts.fragments.AlertsFragment
import com.prinovik.alerts.viewmodel.AlertsViewModel
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.remote.RetrofitClient
import com.prinovik.contactus.HelpFragment
import com.prinovik.customviews.HelpSlider
import com.prinovik.helpers.AppUtils
import com.prinovik.routes.fragment.RoutesFragment
import com.prinovik.rta.RtaStopsFragment
import com.prinovik.settings.setting.SettingsFragment
import com.prinovik.ticketing.ui.AccountTicketsMainFragment
import com.prinovik.tripplanning.dataadapters.MenuListAdapter
import com.prinovik.tripplanning.models.Default
import com.prinovik.tripplanning.models.MenuObj
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.NetworkUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_gf_home.*

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import org.cdta.iride.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Swaps the drawer indicator and the back button through showHamburgerIcon and showBackIcon. It
 * also receives navigation view selections, which it accepts without acting on them, and Google
 * API client connection failures, which it only logs.
 */
class GFHomeActivity : MVVMBaseActivity(), HideShowIconInterface, NavigationView.OnNavigationItemSelectedListener,
    GoogleApiClient.OnConnectionFailedListener {

    private lateinit var mToolbar: Toolbar
    /**
     * Created in setUpNavigationDrawer; the icon switches reach it with safe calls, so they do
     * nothing if it is still null.
     */
    private var mActionBarDrawerToggle: ActionBarDrawerToggle? = null
    /**
     * Holds the last SettingsFragment opened from the menu so that onResume can call updateAddress
     * on it; it stays set after other screens replace that fragment.
     */
    private var settingsFragment: SettingsFragment?=null
    /**
     * Size of the last non-null alert list delivered by the view model, and 0 until the first
     * delivery; it is passed to every MenuListAdapter built here.
     */
    private var alertsCount = 0
    lateinit var viewModel: AlertsViewModel
    /**
     * Set to true only when moveToHomeFragment shows GFHomeFragment, and reset to false at the
     * start of every menu selection.
     */
    var isLocationFragmentClicked = false
    /**
     * Drawer entries from AppUtils.createMenuList, rebuilt whenever the login state may have
     * changed, because each new adapter is built on this list.
     */
    var list = ArrayList<MenuObj>()

    companion object {
        private const val TAG = "HOME ACTIVITY"
        // Matched in onRequestPermissionsResult to choose the start screen after the location
        // request made in setUpMap.
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
        // Written under the "denied" preference after any permission result; setUpMap skips the
        // request when it reads this value back.
        private const val LOCATION_PERMISSION = "1"
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        Log.d(TAG, "Google API Client Failed")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(
            R.anim.enter_from_right,
            R.anim.exit_to_left
        )

        setContentView(R.layout.activity_gf_home)

        initConnectivity()

        /** Toolbar  */
        mToolbar = findViewById(R.id.mtoolbar)

        // Must exist before setAlertsCount, which both loads alerts and observes this view model.
        viewModel = ViewModelProvider(this, viewModelFactory).get(AlertsViewModel::class.java)

        /** Stack change listener  */
        supportFragmentManager.addOnBackStackChangedListener(getStackListener())

        /** Navigation drawer  */
        setUpNavigationDrawer()
        /* Set Navigation menu */
        list = AppUtils.createMenuList(this)

        setAlertsCount()

        // On any HTTP response, checkServer goes on to fetch the default map bounds.
        checkServer()

        // Can show the location permission dialog, whose result callback then chooses the first
        // screen.
        setUpMap()
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        // alertsCount is still 0 here, because LiveData delivers to the observer only once the
        // activity is started; the observer later replaces this adapter.
        val menuListAdapter = MenuListAdapter(list, this, alertsCount)
        menu_list?.adapter = menuListAdapter

        // Routes the toolbar back button through onBackPressed, so it follows the same order of
        // slider, drawer, stack and exit prompt.
        back_button.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Alerts are fetched only when online, but the observer is registered in every case, so a list
     * the view model already holds or loads later still updates the count; null values are
     * ignored.
     */
    private fun setAlertsCount() {
        if (isConnected()) {
            viewModel.loadAlerts()
        }
        viewModel.mutableLiveData.observe(this, Observer { alerts ->
            if (alerts != null) {
                alertsCount = alerts.size
                // A new adapter is built on each delivery instead of updating the old one, so the
                // drawer shows the new count.
                val menuListAdapter = MenuListAdapter(list, this, alertsCount)
                menu_list?.adapter = menuListAdapter
            }
        })
    }

    private fun setUpNavigationDrawer() {
        mActionBarDrawerToggle = object : ActionBarDrawerToggle(
            this, drawer_layout,
            mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            // Hides the help slider when the drawer opens, so the two never cover the screen
            // together.
            override fun onDrawerOpened(drawerView: View) {
                if (helpSlider != null) {
                    if (helpSlider!!.isShowing) {
                        helpSlider!!.hide()
                    }
                }
                super.onDrawerOpened(drawerView)
            }
        }
        drawer_layout.addDrawerListener(mActionBarDrawerToggle as ActionBarDrawerToggle)
        // Aligns the toolbar indicator with the drawer's current open or closed state.
        mActionBarDrawerToggle!!.syncState()

        // When the launching intent carries "splash_screen" equal to "First_Name", in any letter
        // case, the drawer starts open.
        val action = intent.getStringExtra("splash_screen")
        if (action != null && action.equals("First_Name", ignoreCase = true)) {
            drawer_layout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Sets both the toolbar background and the centred title text in one call.
     */
    fun setToolBarTitle(title: String, drawable: Drawable) {
        mToolbar.background = drawable
        toolbar_title.text = title
    }

    /**
     *  Move to Default Home Fragment, or to the passes screen when trip planning is not shown here
     * */
    private fun moveToHomeFragment() {

        // For example, with trip planning enabled and the URL "No_Data_Assigned" or empty,
        // GFHomeFragment is shown; with a URL set, or with trip planning disabled, control goes to
        // getPassesScreen.
        val showTripPlanner =  AppPreferences.readDataBoolean(this, "enableTripPlanning")
        val url =  AppPreferences.readData(this, "androidTripPlanningUrL")

        val validUrl = url != "No_Data_Assigned" && url.isNotEmpty()
        if (showTripPlanner && !validUrl) {
            isLocationFragmentClicked = true
            try {
                // Clears the whole back stack before adding one entry, so the home screen becomes
                // the root; any exception is swallowed and the current screen stays.
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, GFHomeFragment())
                    .addToBackStack(null)
                    .commit()
            } catch (ignore: Exception) {

            }
        } else {
            getPassesScreen()
        }
    }

    /**
     * If User is logged in  move to ticket screen otherwise to home screen
     * */
    private fun replaceHomeOrTicketsScreen() {
        //Update the AppConfig of the App.
        if (NetworkUtils(this).isConnectedToInternet()) {
            // Starts a config refresh only when online and does not wait for it; the screen choice
            // below uses what is stored now.
            authViewModel.getAppConfig()
        }
        // Tickets need both an email and a wallet id; an email without a wallet id falls back to
        // the home screen like a logged-out user.
        val email = DataPreference.readData(this, "email")
        if (email != "No_Data_Assigned") {
            val walletId = DataPreference.readData(this, "walletId")
            if (walletId != "No_Data_Assigned") {
                moveToTicketsFragment()
                showEmailAndName()
            } else {
                moveToHomeFragment()
            }
        } else {
            moveToHomeFragment()
        }
    }

    /**
     * Fills the drawer header from stored preferences, showing "-----" for a first name or email
     * that reads as "No_Data_Assigned".
     */
    fun showEmailAndName() {

        if (user_name != null && (DataPreference.readData(this, "First_Name") != "No_Data_Assigned")) {
            user_name.text = DataPreference.readData(this, "First_Name")
        } else
            user_name.text = ("-----")
        if (user_email != null && (DataPreference.readData(this, "email") != "No_Data_Assigned")) {
            user_email.text = DataPreference.readData(this, "email")
        }
        else
            user_email.text = ("-----")
    }

    /**
     * OnBack press following cases are handled
     * 1) If the help slider is showing then hide it
     * 2) If drawer is open then close it
     * 3) If there are fragments on stack then pop up it
     * 4) Else ask whether to exit the app
     */
    override fun onBackPressed() {
        // Runs first so that any back press hides the spinner and gives touch back to the window.
        dismissProgressDialog()
        if (helpSlider != null) {

            if (helpSlider!!.isShowing) {
                helpSlider!!.hide()
                return
            }
        }


        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else if (lastBackStackCount > 1) {
            supportFragmentManager.popBackStack()
        }
        else {
            val alertDialogBuilder = AlertDialog.Builder(this).setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.do_you_want_to_exit))
                .setPositiveButton(getString(R.string.exit)) { dialog, which ->
                    dialog.dismiss()
                    // The activity closes only on the Exit button; Cancel just dismisses the
                    // prompt.
                    finish()
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                    dialog.dismiss()
                }
                .create()
            alertDialogBuilder.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home, menu)
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The slider is created here rather than in onCreate, and the drawer and back handling
        // check it for null before use.
        helpSlider = HelpSlider(this)

        val detector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown lets the detector keep receiving the event stream, which
            // it needs to recognise a double tap.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // A double tap on the bar rebuilds the slider from helpText before showing it.
                helpSlider!!.createHelpSlider(helpText)
                helpSlider!!.show(true)
                return true
            }
        })

        coocoo_bar.setOnTouchListener {view, event ->
            detector.onTouchEvent(event)
            // Consumes every touch on the bar, so no other touch handling reaches it.
            true
        }
    }

    /**
     * If User is logged in  move to passes otherwise open the contact us page
     * */
    private fun getPassesScreen() {
        // Same two-key login check as replaceHomeOrTicketsScreen, but a logged-out user lands on
        // the help page instead of the trip planner.
        val email = DataPreference.readData(this, "email")
        if (email != "No_Data_Assigned" && DataPreference.readData(this, "walletId") != "No_Data_Assigned") {
            moveToTicketsFragment()
        } else {
            openContactUsPage()
        }
    }


    /**
     * Open the Contact Us Page
     */
    private fun openContactUsPage() {
        try {
            // Clears the stack so that help becomes the root entry; failures are only printed.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_right
            )
                .replace(R.id.content_frame, HelpFragment())
                .addToBackStack(null).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles a drawer menu selection, identified by its icon id
     */
    fun onMenuSelected(menuId: Int) {
        // menuId is the drawable id of the chosen drawer entry. resumePreviousState is set to true
        // so that coming back, for example from an external browser, keeps the current screen;
        // only the passes entry clears it.
        isLocationFragmentClicked = false
        resumePreviousState = true
        if (menuId == R.drawable.ic_trip_planning) {
            loadTripPlanner()
        }
        else if (menuId == R.drawable.pass_solid_white) {
            // Left false so that returning from login makes onResume rebuild the menu and pick the
            // screen for the new login state.
            resumePreviousState = false
            if (DataPreference.readData(this, "email") != "No_Data_Assigned"
                && DataPreference.readData(this, "walletId") != "No_Data_Assigned") {
                moveToTicketsFragment()
            } else {
                goToLogin("MENU_PASSES")
            }
        } else if (menuId == R.drawable.settings_solid_white) {
            // Settings, like passes, needs both an email and a wallet id; a missing value sends
            // the user to login tagged "MENU_SETTING".
            if (DataPreference.readData(this, "email") != "No_Data_Assigned") {
                if (DataPreference.readData(this, "walletId") != "No_Data_Assigned") {
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    settingsFragment = SettingsFragment()
                    supportFragmentManager.beginTransaction().setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_right
                    ).replace(R.id.content_frame, settingsFragment as SettingsFragment).addToBackStack(null).commit()
                } else {
                    goToLogin("MENU_SETTING")
                }
            } else {
                goToLogin("MENU_SETTING")
            }
        } else if (menuId == R.drawable.login_menu_solid_white) {
            if (DataPreference.readData(this, "email") != "No_Data_Assigned") {
                // With a full login, the login entry acts as logout and asks for confirmation.
                if (DataPreference.readData(this, "walletId") != "No_Data_Assigned") {
                    doLogout()
                } else {
                    goToLogin("MENU_LOGIN")
                }
            } else {
                goToLogin("MENU_LOGIN")
            }
        } else if (menuId == R.drawable.logout_white_solid) {
            doLogout()
        }
        else if (menuId == R.drawable.phone_solid_white_menu) {
            // The phone entry opens the same help page used as the logged-out fallback.
            openContactUsPage()
        }
        else if (menuId == R.drawable.routes_menu_solid_white) {
            openRoutes()
        } else if (menuId == R.drawable.ic_rta) {
            openRta()
        } else if (menuId == R.drawable.alert_white_solid) {
            openAlerts()
        }


        // The drawer closes after every selection, including an id that matches none of the
        // entries.
        drawer_layout.closeDrawer(GravityCompat.START)
    }

    /**
     * A usable URL is one that is not "No_Data_Assigned", not empty and not the text "null"; it
     * opens in an external viewer, and a failed launch is only logged. Otherwise the in-app
     * AlertsFragment replaces the cleared stack.
     */
    private fun openAlerts() {
        val url =  AppPreferences.readData(this, "androidRealTimeAlertsUrl")
        if (url != "No_Data_Assigned" && url.isNotEmpty() && url != "null") {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                MyLog.d("IntentFailed", e.message)
            }
        } else {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_right
            )
                .replace(R.id.content_frame, AlertsFragment())
                .addToBackStack(null).commit()
        }
    }

    /**
     * Same choice as openAlerts, driven by "androidRoutesUrl", with RoutesFragment as the in-app
     * fallback.
     */
    private fun openRoutes() {
        val url =  AppPreferences.readData(this, "androidRoutesUrl")
        if (url != "No_Data_Assigned" && url.isNotEmpty() && url != "null") {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                MyLog.d("IntentFailed", e.message)
            }
        } else {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_right
            )
                .replace(R.id.content_frame, RoutesFragment())
                .addToBackStack(null).commit()
        }
    }

    /**
     * Same choice as openAlerts, driven by "androidRealTimeArrivalsUrl", with RtaStopsFragment as
     * the in-app fallback.
     */
    private fun openRta() {
        val url =  AppPreferences.readData(this, "androidRealTimeArrivalsUrl")
        if (url != "No_Data_Assigned" && url.isNotEmpty() && url != "null") {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                MyLog.d("IntentFailed", e.message)
            }
        } else {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_right
            )
                .replace(R.id.content_frame, RtaStopsFragment())
                .addToBackStack(null).commit()
        }
    }

    /**
     * Treats an "id" query parameter of the trip planning URL as a package name. For a URL with
     * id=a.b, the app a.b is launched if installed; otherwise a dialog that cannot be cancelled by
     * touching outside offers to open the URL itself.
     */
    private fun loadTripPlanner() {
        val url =  AppPreferences.readData(this, "androidTripPlanningUrL")
        // Returns null for the sentinel or for any text that is not an http or https URL, so id is
        // null and the checks below take over.
        val parsedUrl = url.toHttpUrlOrNull()
        val id = parsedUrl?.queryParameter("id")
        if (id != null) {
            val intent = packageManager.getLaunchIntentForPackage(id)
            if (intent == null) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(resources.getString(R.string.install_msg))
                    .setTitle(resources.getString(R.string.install_title))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.install)) { dialog, _ ->
                        openBrowser(url)
                    }
                    .setNegativeButton("Cancel") { dialog, _ ->
                        dialog.cancel()
                    }

                val alert = builder.create()
                alert.show()
            } else {
                startActivity(intent)
            }
        } else if (url != "No_Data_Assigned" && url.isNotEmpty() && url != "null") {
            openBrowser(url)
        } else {
            moveToHomeFragment()
        }
    }

    private fun openBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // A failed launch is only logged, so a URL that no app can open leaves the user where they
        // were.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            MyLog.d("IntentFailed", e.message)
        }
    }

    /**
     * to perform logout by clearing user data
     */
    private fun doLogout() {
        // Nothing is cleared unless the user confirms; clearDataOfUser then decides whether logout
        // can happen now.
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.logout_title)
        alertDialogBuilder.setMessage(R.string.logout_message)
        alertDialogBuilder.setPositiveButton(R.string.logout_button) { dialog, which ->
            clearDataOfUser()
            dialog.dismiss()
        }
        alertDialogBuilder.setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    /**
     * Logs out when all event data is synced; otherwise warns when offline or syncs first
     */
    fun clearDataOfUser() {
        // Synced and online leads to an immediate logout; offline leads to a warning whatever the
        // sync state; online with pending events syncs first, with doLogout set so the logout
        // follows the sync.
        if (isUserDataSynced() && isConnected()) {
            doSafeLogout()
        } else if (!isConnected()) {
            showAlertForLogoutSync()
        } else {
            syncEventData(doLogout = true, showProgress = true)
        }
    }

    fun doSafeLogout() {
        // The email is set to the sentinel explicitly, so that the screen choice below sees a
        // logged-out user and goes to moveToHomeFragment.
        DataPreference.writeData(this, "email", "No_Data_Assigned")
        DataPreference.removePreferenceData(this)

        replaceHomeOrTicketsScreen()
        /* Set Navigation menu */
        list = AppUtils.createMenuList(this)
        val menuListAdapter = MenuListAdapter(list, this, alertsCount)
        menu_list?.adapter = menuListAdapter
        showEmailAndName()
    }

    private fun isUserDataSynced(): Boolean {
        val database = AppDatabase.getDatabase(this)
        return try {
            // Pending events live in the local database, and an empty list counts as synced.
            database!!.eventsDAO().getEventsListData()!!.isEmpty()
        } catch (ex: Exception) {
            MyLog.d("SafeLogOut:", ex.message.toString())
            // Any failure, including a null database or list, counts as synced, so logout is not
            // blocked.
            true
        }
    }

    /**
     * Moves to tickets fragment
     */
    private fun moveToTicketsFragment() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_right
        )
            .replace(R.id.content_frame, AccountTicketsMainFragment(), "AccountTicketsMainFragment")
            .addToBackStack(null).commit()
    }


    private fun checkServer() {
        val retrofitClient = RetrofitClient(application)
        // The host is set up before the API is used; this is repeated in each method that builds a
        // client.
        retrofitClient.initOTPHost()
        retrofitClient.tripPlannerApi.checkServer().enqueue(object : Callback<JsonObject> {

            // Retrofit calls onResponse for any HTTP reply, error statuses included, so any reply
            // leads to fetching the default bounds; a network failure is ignored.
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                getDefaultLocationCoOrdinates()

            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {

            }
        })
    }

    private fun setUpMap() {

        val url =  AppPreferences.readData(this, "androidTripPlanningUrL")
        val showTripPlanner =  AppPreferences.readDataBoolean(this, "enableTripPlanning")

        // No in-app map when trip planning uses an external URL or is disabled
        if ((url != "No_Data_Assigned" && url.isNotEmpty()) || !showTripPlanner) {
            return
        }

        // Request location unless it was asked for before
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            && AppPreferences.readData(this, "denied") != "1") {

            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                LOCATION_PERMISSION_REQUEST_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Picks the start screen for this request whether or not permission was granted.
            replaceHomeOrTicketsScreen()
        }
        // Stored for any request code and any result, so setUpMap will not ask again.
        AppPreferences.writeData(this, "denied", LOCATION_PERMISSION)
    }


    override fun onResume() {
        super.onResume()
        // Runs on first resume and after returns that cleared resumePreviousState: it rebuilds the
        // menu, refreshes the settings address, fetches the map bounds and picks the screen.
        if (!resumePreviousState) {
            /* Set Navigation menu */
            list = AppUtils.createMenuList(this)
            val menuListAdapter = MenuListAdapter(list, this, alertsCount)
            menu_list?.adapter = menuListAdapter
            settingsFragment?.updateAddress()

            getDefaultLocationCoOrdinates()
            replaceHomeOrTicketsScreen()

        }
    }


    private fun getDefaultLocationCoOrdinates() {
        val retrofitClient = RetrofitClient(application)
        retrofitClient.initOTPHost()
        val defaultCall = retrofitClient.tripPlannerApi.getDefault()
        // Logs the full request URL before the call is sent.
        Log.d("Server Calls", defaultCall.request().url.toString())

        defaultCall.enqueue(object : Callback<Default> {
            override fun onResponse(call: Call<Default>, response: Response<Default>) {

                Log.d("DEFAULT", response.body().toString())
                val default = response.body()
                // Only a non-null body replaces AppUtils.default; an empty reply or a failure
                // keeps the previous bounds.
                if (default != null) {
                    Log.d("Server Calls_LOWER_LONG", default.lowerLeftLongitude.toString())
                    Log.d("Server Calls_LOWER_LAT", default.lowerLeftLatitude.toString())
                    Log.d("Server Calls_UPPER_LON", default.upperRightLongitude.toString())
                    Log.d("Server Calls_UPPER_LAT", default.upperRightLatitude.toString())
                    AppUtils.default = default
                }
            }

            override fun onFailure(call: Call<Default>, t: Throwable) {

            }
        })
    }

    override fun showProgressDialog() {
        val progressBar = findViewById<ProgressBar>(R.id.home_progress_bar)
        if (progressBar != null) {
            progressBar.visibility = View.VISIBLE
        }
        // Blocks touches on the whole window until dismissProgressDialog clears the same flag.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun dismissProgressDialog() {
        val progressBar = findViewById<ProgressBar>(R.id.home_progress_bar)
        if (progressBar != null) {
            progressBar.visibility = View.GONE
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Shown when logout is attempted offline; nothing is cleared.
     */
    private fun showAlertForLogoutSync() {
        android.app.AlertDialog.Builder(this)
            .setTitle(R.string.alert)
            .setMessage(R.string.no_connection_logout)
            .setPositiveButton(R.string.close) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun showNetworkError() {
        android.app.AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.generic_error_title))
            .setMessage(resources.getString(R.string.connectivity_disabled_msg))
            .setNegativeButton(R.string.close) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Opens the login screen, passing the menu entry that asked for it
     * */
    private fun goToLogin(selectMenu: String) {
        val loginIntent = Intent(this, GLoginActivity::class.java)
        // The login screen receives which menu entry asked for it under "SELECT_MENU".
        loginIntent.putExtra("SELECT_MENU", selectMenu)
        startActivity(loginIntent)
    }

    override fun showHamburgerIcon() {
        // Hides the back button and restores the drawer indicator; showBackIcon does the reverse.
        back_button.visibility = View.GONE
        mActionBarDrawerToggle?.isDrawerIndicatorEnabled = true
    }

    override fun showBackIcon() {
        back_button.visibility = View.VISIBLE
        mActionBarDrawerToggle?.isDrawerIndicatorEnabled = false
    }

    override fun logActivityName(): String {
        return "GFHomeActivity"
    }

    /**
     * Selections from the navigation view are reported as handled without any action; screen
     * changes go through onMenuSelected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return true
    }
}
