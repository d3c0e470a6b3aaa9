package de.galratix.common.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Hides the soft keyboard of view's window, or of the activity's focused view when no view is
     * given. A null activity, or no window to act on, does nothing.
     */
    fun hideKeyboard(activity: Activity?, view: View? = null) {
        activity ?: return
        val windowToken = (view ?: activity.currentFocus ?: activity.window?.decorView)?.windowToken ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }
}
