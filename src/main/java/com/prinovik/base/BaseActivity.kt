/*
 * Base activity that subclasses extend by supplying a log name and, optionally, a first fragment
 * for R.id.fragment_content. onCreate registers a back-stack listener, checks the stored session
 * and starts first or second authentication, adds the pane, and loads help text. onResume then
 * tracks an analytics event, picks the help text for the concrete class and may show a
 * non-cancelable update dialog. While that dialog is pending, the isUnderUpdate flag stops
 * progress dialogs. syncEventData uploads locally stored events through WorkManager one group at a
 * time until the local table is empty, then logs out or refreshes the tickets fragment.
 */
package com.prinovik.base

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.prinovik.barcode.services.EventSyncService
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.model.HelpTextResponse
import com.prinovik.base.repo.HelpTextHelper
import com.prinovik.base.viewmodel.AuthViewModel
import com.prinovik.customviews.HelpSlider
import com.prinovik.ticketing.models.Events
import com.prinovik.ticketing.ui.AccountTicketsMainFragment
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.AppCenterAnalytics
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.ConnectionLiveData
import com.prinovik.utils.DataPreference
import com.prinovik.utils.ZentalioViewModelFactory
import com.prinovik.utils.MVVMUtilities
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities
import com.google.gson.Gson
import com.microsoft.appcenter.analytics.Analytics
import org.cdta.iride.R

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Returned name is logged under the "ActivityName :A:" tag at the start of onCreate.
     */
    protected abstract fun logActivityName(): String

    var helpSlider: HelpSlider? = null
    var helpTextResponse: HelpTextResponse? = null
    var resumePreviousState = false

    /**
     * Last seen back-stack depth, written by the back-stack listener and read by onBackPressed to
     * decide between popping a fragment and default back handling.
     */
    var lastBackStackCount: Int = 0
    /**
     * Help text shown by the double-tap slider; onResume resets it to the per-class default, and
     * setFragmentHelperResource can replace it afterwards.
     */
    var helpText: String = ""
    private var tittle: TextView? = null
    /**
     * Set once an update is pending; showProgressDialog returns early while it is true, and
     * nothing in this class clears it.
     */
    private var isUnderUpdate = false

    /**
     * Lazy because the factory needs `application` and a string resource, which are only ready
     * once the activity is attached.
     */
    val viewModelFactory: ZentalioViewModelFactory by lazy {
        ZentalioViewModelFactory(application, getString(R.string.tenant))
    }

    /**
     * Lazy and scoped to this activity, so every observer registered in checkSessionAuth shares
     * one view model instance.
     */
    val authViewModel: AuthViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(AuthViewModel::class.java)
    }

    /**
     * Fires on every back-stack change, but only a shrinking stack counts as a pop. For example,
     * going from 3 to 2 entries calls onResume on whatever fragment now sits in
     * R.id.fragment_content so it can refresh, while going from 2 to 3 only records the new depth.
     */
    private fun getStackListener() = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            val fm = supportFragmentManager
            val count = fm.backStackEntryCount

            if (count < lastBackStackCount) {
                val f = fm.findFragmentById(R.id.fragment_content)
                f?.onResume()
            }

            lastBackStackCount = if (count == 0) 0 else count
        }
    }


    companion object {
        /**
         * Builds fragment arguments from an intent: the data URI goes under "_uri" and every extra
         * is copied alongside it. A null intent yields an empty bundle.
         */
        fun intentToFragmentArguments(intent: Intent?): Bundle {
            val arguments = Bundle()

            if (intent == null) {
                return arguments
            }

            val data = intent.data
            if (data != null) {
                arguments.putParcelable("_uri", data)
            }

            val extras = intent.extras
            if (extras != null) {
                arguments.putAll(intent.extras)
            }
            return arguments
        }
    }


    /**
     * Order matters here: the back-stack listener is registered before the pane is added, and
     * checkSessionAuth also registers the loader, error and re-auth observers. For this reason it
     * must run exactly once per creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("ActivityName :A:", logActivityName())
        supportFragmentManager.addOnBackStackChangedListener(getStackListener())

        checkSessionAuth()

        handleFragmentPane(savedInstanceState)

        HelpTextHelper.loadHelpTextResources(this)

    }

    /**
     * Runs on every return to the screen, so the analytics event, the help text and the update
     * prompt are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        val analyticsKey = intent.getStringExtra("ANALYTICS_KEY")
        Analytics.trackEvent(AppCenterAnalytics.getAnalyticsEvent(javaClass.simpleName, analyticsKey))
        helpTextResponse = AppPreferences.getHelpTextResponse(this)
        var defaultHelp: String? = null
        // The help entry is looked up by the concrete class's simple name; a missing response or a
        // missing entry both fall back to the default contact help text.
        defaultHelp = if (helpTextResponse != null) {
            (helpTextResponse?.getHelpTextName(javaClass.simpleName))
                ?: AppPreferences.getDefaultContactResponseHelpText(this)
        } else {
            AppPreferences.getDefaultContactResponseHelpText(this)
        }
        helpText = defaultHelp
        // The update check is requested only when online. openUpdaterDialog runs right after it
        // and reads only the stored "app_update" preference.
        if (isConnected()) {
            authViewModel.isAppUpdateAvailable()
        }
        openUpdaterDialog()
    }

    /**
     * Attaches an analytics key that the started activity's onResume reads back from
     * "ANALYTICS_KEY". Without a key, or with a null intent, it behaves like the plain
     * startActivity.
     */
    fun startActivity(intent: Intent?, analyticsKey: String? = null) {
        if (analyticsKey != null && intent != null) {
            intent.putExtra("ANALYTICS_KEY", analyticsKey)
        }
        super.startActivity(intent)
    }

    /**
     * Every transition to connected starts a sync with default arguments, so no logout and no
     * progress dialog. False and null values are ignored.
     */
    fun initConnectivity() {
        ConnectionLiveData(this).observe(this, object : Observer<Boolean?> {
            override fun onChanged(isConnected: Boolean?) {
                if (isConnected != null) {
                    if (isConnected) {
                        syncEventData()
                    }
                }
            }
        })
    }

    /**
     * Empty default hooks that subclasses may override.
     */
    open fun goOnline() {}

    open fun goOffline() {}

    private fun handleFragmentPane(savedInstanceState: Bundle?) {
        // Only on a fresh start: after recreation the fragment manager restores the existing pane,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val pane = onCreatePane()
            if (pane != null) {
                pane.arguments = intentToFragmentArguments(intent)
                // A pane with an empty tag is added untagged, so it can only be found by container
                // id, not with findFragmentByTag.
                if (Utilities.isNullOrEmpty(pane.fragmentTag)) {
                    supportFragmentManager.beginTransaction().add(R.id.fragment_content, pane).commit()
                } else {
                    supportFragmentManager.beginTransaction().add(R.id.fragment_content, pane, pane.fragmentTag).commit()
                }
            }
        }
    }

    /**
     * Returning null leaves R.id.fragment_content empty.
     */
    protected abstract fun onCreatePane(): TaggedFragment?

    private fun checkSessionAuth() {
        val email = DataPreference.readData(this, "email")
        // "No_Data_Assigned" marks a missing stored email. In that case the session time is reset
        // to "0" and, when online, first authentication runs.
        if (email.equals("No_Data_Assigned", ignoreCase = true)) {
            DataPreference.writeData(this, "session_auth_time", "0")
            if (isConnected()) {
                authViewModel.doGetFirstAuth()
            }
        } else {
            //Second Auth Call Condition
            val authSessionTime = DataPreference.readData(this, "session_auth_time")
            // An unparsable stored time leaves mls at 0, which the next check treats as expired.
            var mls: Long = 0
            try {
                mls = authSessionTime.toLong()
            } catch (e: Exception) {
            }

            // The stored value is an expiry in milliseconds. For example, a stored 1000 with the
            // current time at 2000 triggers second authentication, while an expiry still in the
            // future skips it.
            if (mls == 0L || mls < System.currentTimeMillis()) {
                if (DataPreference.readData(this, "email") != "No_Data_Assigned") {
                    if (isConnected()) {
                        authViewModel.doGetSecondAuth()
                    }
                }
            }
        }

        // The view model's loading flag drives the shared progress dialog; null values are
        // ignored.
        authViewModel.loader.observe(this, androidx.lifecycle.Observer { isLoading ->
            isLoading?.let {
                if (isLoading) {
                    showProgressDialog()
                } else {
                    dismissProgressDialog()
                }
            }
        })

        authViewModel.error.observe(this, androidx.lifecycle.Observer { errorMessage ->
            errorMessage?.let {
                showAlertDialog(getString(R.string.error), errorMessage)
            }
        })

        // When the view model asks for re-authentication, a stored email selects second
        // authentication, otherwise first. Unlike the startup path, no connectivity check is made
        // here.
        authViewModel.callSecondAuth.observe(this, androidx.lifecycle.Observer { isAuthReq ->
            if (isAuthReq) {
                if (DataPreference.readData(this, "email") != "No_Data_Assigned") {
                    authViewModel.doGetSecondAuth()
                } else
                    authViewModel.doGetFirstAuth()
            }
        })
    }




    /**
     * Runs after the subclass's onCreate has set its layout, so the help bar can be found. If the
     * layout lacks R.id.coocoo_bar, the resulting exception is swallowed and that screen simply
     * has no help gesture.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        try {
            helpSlider = HelpSlider(this)
            val offlineLayout =  findViewById<LinearLayout>(R.id.coocoo_bar)
            val gestureDetector = GestureDetector(this, object : SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // The slider is rebuilt with the current helpText on each double tap, so later
                    // changes made by setFragmentHelperResource are picked up.
                    helpSlider!!.createHelpSlider(helpText)
                    helpSlider!!.show(true)
                    return true
                }

                // Returning true from onDown is what lets the detector keep receiving the gesture
                // and recognise the second tap.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            })
            offlineLayout.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                    gestureDetector.onTouchEvent(motionEvent)
                    // Every touch on the bar is consumed, so views underneath never receive it.
                    return true
                }
            })
        } catch (ex: Exception) {
        }
    }


    /**
     * Lets a fragment show its own help; the activity's next onResume overwrites it with the class
     * default.
     */
    open fun setFragmentHelperResource(resource: String) {
        helpText = resource
    }

    /**
     * Back first hides an open help slider. It pops a fragment only when more than one entry is
     * stacked; otherwise it uses default handling. Any exception ends the activity instead.
     */
    override fun onBackPressed() {
        try {
            //hide help slider
            if (helpSlider != null && helpSlider!!.isShowing) {
                helpSlider!!.hide()
            } else if (lastBackStackCount > 1) {
                supportFragmentManager.popBackStack()
            } else {
                super.onBackPressed()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            finish()
        }
    }

    /**
     * Show progress dialog
     */
    open fun showProgressDialog() {
        // Any earlier "progressDialog" fragment is removed before a new one is shown, so repeated
        // loader events leave at most one dialog under that tag.
        try {
            if (isUnderUpdate) return
            val previousProgress =
                supportFragmentManager.findFragmentByTag("progressDialog")
            val transaction =
                supportFragmentManager.beginTransaction()

            if (previousProgress != null) {
                transaction.remove(previousProgress)
            }

            transaction.commit()

            val progress =
                ProgressDialogFragment.newInstance()
            progress.isCancelable = true
            progress.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProgressDialog)
            progress.show(supportFragmentManager, "progressDialog")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Dismiss progress dialog
     */
    open fun dismissProgressDialog() {
        // Does nothing when no fragment is tagged "progressDialog", so it is harmless to call
        // repeatedly.
        try {
            val previousProgress =
                supportFragmentManager.findFragmentByTag("progressDialog")
            if (previousProgress != null) {
                val transaction =
                    supportFragmentManager.beginTransaction()
                transaction.remove(previousProgress)
                transaction.commit()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Driven purely by the stored "app_update" flag. It hides any progress dialog and shows a
     * dialog that cannot be cancelled with back; OK opens the store page for the base package
     * name. Because onResume calls this method, the prompt returns each time the screen resumes
     * while the flag stays set.
     */
    private fun openUpdaterDialog() {
        if (DataPreference.readDataBoolean(this, "app_update")) {
            isUnderUpdate = true
            dismissProgressDialog()
            val versionName = DataPreference.readData(this, "app_update_version")
            AlertDialog.Builder(this)
                .setTitle("Update Available")
                .setCancelable(false)
                .setMessage("You are using " + Utilities.getAppVersion(this) + " version.\n" + versionName + "  version is available.\nClick OK button to update\nthe app from PlayStore")
                .setPositiveButton("OK", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        val basePackageName = Utilities.getBasePackageName(packageName)
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$basePackageName")
                                )
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            anfe.printStackTrace()
                        }
                    }
                })
                .show()
        }
    }

    /**
     * With finishActivity true, pressing Close also finishes this activity.
     */
    fun showAlertDialog(
        title: String,
        message: String,
        finishActivity: Boolean = false
    ) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(
                "Close",
                object : DialogInterface.OnClickListener {
                    override fun onClick(
                        di: DialogInterface,
                        i: Int
                    ) {
                        di.dismiss()
                        if (finishActivity) finish()
                    }
                }
            ).create().show()
    }


    /**
     * True only when an active network exists and reports itself connected.
     */
    open fun isConnected(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = connectivityManager!!.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    fun migration() {
        // Moving the schema from version 1 to 2 clears stored data through DataPreference rather
        // than altering tables.
        val firstAlertMigration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                DataPreference.clearRoomDb(this@BaseActivity);
            }
        }

        Room.databaseBuilder(applicationContext, AppDatabase::class.java, "RECENT_TRIPS")
            .addMigrations(firstAlertMigration).build();
    }

    /**
     * Reads all pending events from the local database on the calling thread and groups them with
     * MVVMUtilities.convertListToMap. Only the first group is serialized to JSON and passed to
     * EventSyncService under "request". After a successful run the method calls itself until the
     * table is empty, and only then logs out or reports completion.
     */
    @SuppressLint("NullSafeMutableLiveData")
    fun syncEventData(doLogout: Boolean = false, showProgress: Boolean = false) {
        val mDb: AppDatabase = AppDatabase.getDatabase(this)!!
        val eventsList: MutableList<Events> = mDb.eventsDAO().getEventsListData() as MutableList<Events>
        mDb.eventsDAO().getEventsListData()
        val tenantDataArrange: Map<String, List<Events>> =
            MVVMUtilities.convertListToMap(
                eventsList,
                applicationContext
            )

        if (eventsList.isNotEmpty()) {
            val listData: ArrayList<Events?> = ArrayList()

            if (tenantDataArrange.values.isNotEmpty()) {
                // Only the first group is sent per round. For example, events grouped under two
                // keys need two successful rounds before the table can be empty.
                val firstVal = tenantDataArrange.values.first()
                listData.addAll(firstVal)
            }
            if (listData.isNotEmpty()) {
                MyLog.e("UnSync Count", eventsList.size.toString());
                //Work Manager
                 if (Utilities.isConnected(this)) {
                     if(showProgress)
                     {
                         showProgressDialog()
                     }
                val workManager = WorkManager.getInstance(this)
                val workRequestBuilder = OneTimeWorkRequest.Builder(EventSyncService::class.java)

                //Creating Data Object for work manager
                val obj: String = Gson().toJson(listData)
                val data = Data.Builder()
                data.putString("request", obj)
                workRequestBuilder.setInputData(data.build())
                val request = workRequestBuilder.build()
                workManager.enqueue(request)

                workManager.getWorkInfoByIdLiveData(request.id).observe(this, androidx.lifecycle.Observer {
                    val isFinished = it?.state?.isFinished
                    // Success means the work has finished and its output carries "isSuccess" true;
                    // the database is then re-read to see what is left.
                    if (isFinished!! && it.outputData.getBoolean("isSuccess", false)) {
                        val mDb1: AppDatabase = AppDatabase.getDatabase(this)!!
                        val eventsList1: MutableList<Events> = mDb1.eventsDAO().getEventsListData() as MutableList<Events>
                        if(eventsList1.isNotEmpty())
                        {
                            if(isConnected())
                            {
                                // Each round enqueues a new request and attaches a new observer;
                                // going offline mid-way just hides the progress dialog and leaves
                                // the rest for a later sync.
                                syncEventData(doLogout,showProgress) //Recursive call till local db is empty
                            }
                            else
                            {
                                dismissProgressDialog()
                            }
                        }
                        else{
                            if (doLogout){
                                //Proceed for the Log-Out after local db is empty
                                (this as GFHomeActivity).doSafeLogout()
                                dismissProgressDialog()
                            }
                            else{
                                syncEventDataCompleted()
                                if(showProgress)
                                {
                                    dismissProgressDialog()
                                }
                            }

                        }
                    } else if (it.state.isFinished && !it.outputData.getBoolean("isSuccess", false)) {
                        // On a failed run the events stay in the local table for a later sync;
                        // only the progress dialog is dismissed.
                        dismissProgressDialog()
                    }
                })
            }
        }
        }
    }

    /**
     * Calls onResume on the tickets fragment, if it is present under its tag, so it reloads events
     * after a completed sync.
     */
    private fun syncEventDataCompleted()
    {
        //Reload events data
        val transactionTag = "AccountTicketsMainFragment"
        val eventsFragment = supportFragmentManager.findFragmentByTag(transactionTag)
        if (eventsFragment != null && eventsFragment is AccountTicketsMainFragment) {
            eventsFragment.onResume()
        }
    }






}
