/*
 * Turns epoch-millisecond timestamps and second counts into display strings, and computes a
 * wallet's expiry. Each formatter builds a new SimpleDateFormat, so results follow the device's
 * default locale and time zone; several also log the locale under TAG. The second-count helpers
 * split values with integer division, so fractions are truncated rather than rounded.
 * getTimeFromSeconds is the exception and rounds up. calculateExpiryDate chooses a start time from
 * its arguments and hands the rest to Utilities.calculateExpiryDate.
 */
package com.prinovik.utils

import android.content.Context
import android.util.Log

import com.prinovik.ticketing.models.WalletContents

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtil {

    const val MINUTES_IN_AN_HOUR = 60
    const val SECONDS_IN_A_MINUTE = 60
    const val TIME_OUT_SECONDS = 600

    /**
     * This is the log tag shared by every Log call in this object.
     */
    var TAG = DateUtil::class.java.simpleName + ":TIME_ZONE"

    val expirationDate: String
        get() = "9/28/2018"


    /**
     * Returns present date
     */
    val presentDate: String
        get() {
            val currentTimeMillis = System.currentTimeMillis()

            val simpleDateFormat = SimpleDateFormat("MM/dd/yyy")
            Log.d(TAG, Locale.getDefault().toString())
            Log.d(TAG, simpleDateFormat.format(currentTimeMillis))
            Log.d(TAG + "MILLIS", currentTimeMillis.toString() + "")

            // The value formatted here is the same millis value logged above, so the log and the
            // result always agree.
            return simpleDateFormat.format(currentTimeMillis)
        }


    val presentTime: String
        get() {
            val currentTimeMillis = System.currentTimeMillis()

            val simpleDateFormat = SimpleDateFormat("HH:mm")
            Log.d(TAG, Locale.getDefault().toString())
            Log.d(TAG, simpleDateFormat.format(currentTimeMillis))

            return simpleDateFormat.format(currentTimeMillis)
        }


    fun getLongToTime(date: Long): String {
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        Log.d(TAG, Locale.getDefault().toString())
        return simpleDateFormat.format(date)
    }

    fun getLongToTimeAmPm(date: Long): String {
        val simpleDateFormat = SimpleDateFormat("hh:mm a")

        return simpleDateFormat.format(date)
    }

    fun getLongToDate(date: Long): String {
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy")
        Log.d(TAG, Locale.getDefault().toString())
        return simpleDateFormat.format(date)
    }

    fun getLongToDateAndTime(date: Long): String {
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm")
        Log.d(TAG, Locale.getDefault().toString())
        return simpleDateFormat.format(date)
    }

    /**
     * This returns the current wall-clock time in milliseconds and logs it.
     */
    val tieInMillisecods: Long
        get() {
            val currentTimeMillis = System.currentTimeMillis()
            Log.d(TAG, currentTimeMillis.toString())
            return currentTimeMillis
        }


    /**
     * Minutes are shown as h:mm only above 60 total minutes. For example, 4500 s is 75 min and
     * gives "1:15", and 3700 s is 61 min and gives "1:01". 3600 s is exactly 60 min, so it returns
     * "60".
     */
    fun timeConversion(totalSeconds: Int): String {
        val SECONDS_IN_A_MINUTE = 60
        val MINUTES_IN_AN_HOUR = 60

        val seconds = totalSeconds % SECONDS_IN_A_MINUTE
        val totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE
        val minutes = totalMinutes % MINUTES_IN_AN_HOUR
        val hours = totalMinutes / MINUTES_IN_AN_HOUR

        // Leftover seconds never appear in the result; only whole minutes count.
        return if (totalMinutes > 60) {
            if (minutes < 10)
                "$hours:0$minutes"
            else
                "$hours:$minutes"
        } else
            "" + totalMinutes
    }

    /**
     * These are unit labels paired with the number text. HOUR carries an empty label because its
     * text is already in h:mm form.
     */
    enum class TimePrefix(val value: String) {
        HOUR(""),
        MINS("mins"),
        MIN("min")
    }

    /**
     * The label is chosen from whole minutes: 0–1 gives MIN, 2–90 gives MINS, and anything larger
     * gives h:mm with HOUR. For example, 5700 s is 95 min and gives ("1:35", HOUR), while 5400 s
     * is 90 min and gives ("90", MINS).
     */
    fun timeConversionToMinutes(totalSeconds: Int): Pair<String, TimePrefix> {

        val totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE //convert seconds to minutes

       return if (totalMinutes in 0..1) {   // suffix "min"
           Pair("$totalMinutes", TimePrefix.MIN)

       }else if (totalMinutes in 2..90) {   // suffix "mins"
           Pair("$totalMinutes", TimePrefix.MINS)

       }   else {
           val minutes = totalMinutes % MINUTES_IN_AN_HOUR
           val hours = totalMinutes / MINUTES_IN_AN_HOUR

           // This pads minutes to two digits, so 5 becomes "05".
           val hrsMinutesFormatted = if (minutes > 9) "$minutes" else "0$minutes"
            Pair("$hours:$hrsMinutesFormatted",TimePrefix.HOUR)
        }

    }

    /**
     * Integer division truncates, so 119 s gives 1.
     */
    fun timeConversionToMinutesOnly(totalSeconds: Int): Int {

        return totalSeconds / SECONDS_IN_A_MINUTE //convert seconds to minutes
    }

    fun getHistoryTime(historyTime: Long): String {
        val time: String
        // Any exception while formatting is logged, and an empty string is returned instead of a
        // time.
        try {
            val cal = Calendar.getInstance()
            cal.timeInMillis = historyTime
            val sdf = SimpleDateFormat("hh:mm a")
            time = sdf.format(cal.time)
        } catch (e: Exception) {
            Log.e("Time conversion ", e.message.toString() + "")
            return ""
        }

        return time
    }

    @JvmStatic
    fun getHistoryTimeWithA(historyTime: Long): String {
        val sdf = SimpleDateFormat("hh:mm a")
        return sdf.format(historyTime)
    }

    /**
     * parseLong throws NumberFormatException for non-numeric text, and it is not caught here.
     */
    @JvmStatic
    fun getMillisecondsInDate(milliseconds: String): String {
        val sdf = SimpleDateFormat("MM/dd/yy")
        val cal = Calendar.getInstance()
        cal.timeInMillis = java.lang.Long.parseLong(milliseconds)
        return sdf.format(cal.time)
    }

    @JvmStatic
    fun getTimeFromSeconds(sec: Double): String {
        // The pattern "##" has no fraction digits, and CEILING rounds any fraction up. For
        // example, 61 s is about 1.02 min and gives "2 min", and 90 s gives "2 min".
        val format = DecimalFormat("##")
        format.roundingMode = RoundingMode.CEILING
        return format.format(sec / 60) + " min"
    }

    /**
     * Returns a copy of the given calendar set to the start of its day
     */
    @JvmStatic
    fun getBeginningOfDay(calendar: Calendar): Calendar {
        // Working on a new instance leaves the caller's calendar unchanged. Both the 24-hour and
        // 12-hour hour fields, plus AM_PM, are cleared so the result lands at midnight.
        val cal = Calendar.getInstance()
        cal.time = calendar.time
        cal.set(Calendar.AM_PM, 0)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.HOUR, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal
    }

    /**
     * The difference runs from now to the given millis. Whole hours win when at least one remains,
     * so 119 minutes ahead shows "1 hr."; otherwise the leftover minutes show, so 45 minutes ahead
     * shows "45 min.".
     */
    fun getTimeDifferences(calendar: Long): String {

        val diff = calendar - System.currentTimeMillis()

        val millisInMinute = 1000L * 60
        val millisInHour = 60 * millisInMinute
        val hours = diff / millisInHour
        val minutes = diff % millisInHour / millisInMinute


        return if (hours > 0)
            "$hours hr."
        else
            "$minutes min."


    }

    /**
     * The hours field appears only when there is at least one full hour. For example, 3725 s gives
     * "01:02:05", while 125 s gives "02:05".
     */
    @JvmStatic
    fun convertSecToMin(secs: Int): String = if (secs/60/60 > 0) {
        val sec = secs % 60
        val min = secs / 60 % 60
        val hrs = secs / 60 / 60
        String.format("%02d:%02d:%02d", hrs,  min, sec)
    } else {
        val sec = secs % 60
        val min = secs / 60 % 60
        String.format("%02d:%02d", min, sec)
    }

    /**
     * calculates expiry date
     *
     * @param wallet wallet contents to calculate the expiry for
     * @param firstActivationTime first activation time in millis, or null to use the last activation time
     * @return expiryDate
     */
    @JvmStatic
    fun calculateExpiryDate(context: Context, wallet: WalletContents, firstActivationTime: String?): String {
        // Remaining value is truncated to an Int, then passed on as a float count of allowed uses.
        val maxUsesAllowed = wallet.valueRemaining.toInt()
        val expiryDate = Calendar.getInstance()
        // A null first activation time falls back to the wallet's last activation. A non-null one
        // must be numeric millis, or toLong() throws.
        if (firstActivationTime == null){
            expiryDate.timeInMillis = wallet.lastActivationTime
        }else{
            expiryDate.timeInMillis = firstActivationTime.toLong()
        }
        return Utilities.calculateExpiryDate(
                context,
                maxUsesAllowed.toFloat(),
                expiryDate.timeInMillis,
                Utilities.ExperationType.getValueOfType(wallet.expirationType),
                wallet
        )
    }
}
