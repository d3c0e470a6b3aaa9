package de.galratix.repositories

import android.app.Activity
import de.galratix.R
import de.galratix.common.Navigator

/**
 * Support: the request form, the customer's tickets and the help centre, each a content page of
 * the shop server shown in the web screen.
 */
object ZendeskRepository {

    fun requestActivity(activity: Activity) {
        Navigator.startWebScreen(activity, activity.getString(R.string.support_request), "support_request")
    }

    fun requestTicketsActivity(activity: Activity) {
        Navigator.startWebScreen(activity, activity.getString(R.string.support_tickets), "support_tickets")
    }

    fun requestHelpCenterActivity(activity: Activity) {
        Navigator.startWebScreen(activity, activity.getString(R.string.help_center), "help_center")
    }
}
