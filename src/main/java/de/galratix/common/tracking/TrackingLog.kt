package de.galratix.common.tracking

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager

/**
 * Where every tracker writes: the log, and only while the user allows analytics. The switch is
 * the "analytics_enabled" preference of the privacy page (WebActivity), off until turned on.
 */
internal object TrackingLog {

    private const val KEY_ANALYTICS_ENABLED = "analytics_enabled"

    fun isEnabled(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ANALYTICS_ENABLED, false)

    fun event(context: Context, tag: String, message: String) {
        if (isEnabled(context)) Log.i(tag, message)
    }

    fun error(context: Context, tag: String, message: String, error: Throwable) {
        if (isEnabled(context)) Log.w(tag, message, error)
    }
}
