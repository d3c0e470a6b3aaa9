/*
 * Sets up push messaging through the Emarsys SDK and acts as the single receiver of its callbacks.
 * setup builds the SDK configuration from the application, creates the notification channel,
 * initialises the SDK, and then registers this object as handler and listener for in-app, push and
 * silent messages. setup must therefore run before any callback can arrive. Because this is a
 * Kotlin object, one shared instance receives every event, and it keeps no state of its own.
 */
package de.galratix.common.util

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.emarsys.Emarsys
import com.emarsys.config.EmarsysConfig
import com.emarsys.mobileengage.api.event.EventHandler
import com.emarsys.mobileengage.api.push.NotificationInformation
import com.emarsys.mobileengage.api.push.NotificationInformationListener
import com.google.firebase.messaging.FirebaseMessaging
import de.galratix.R
import org.json.JSONObject

object PushManager : EventHandler, NotificationInformationListener {

    /**
     * handleEvent matches on this event name; any other name falls through the when and does
     * nothing.
     */
    private const val PUSH_PAYLOAD_EVENT_NAME = "push:payload"
    /**
     * Public so other code can refer to it; the channel that createNotificationChannels creates
     * uses MARKETING_CHANNEL_ID, not this value.
     */
    const val CHANNEL_ID = "galratix_push_id"

    private const val MARKETING_CHANNEL_ID = "0"
    private const val DEVELOPMENT_CHANNEL_ID = "11"

    override fun handleEvent(context: Context, eventName: String, payload: JSONObject?) {
        when (eventName) {
            PUSH_PAYLOAD_EVENT_NAME -> {
            }
        }
    }

    fun setup(application: Application) {
        val emarsysConfig = EmarsysConfig.Builder()
            .application(application)
            .mobileEngageApplicationCode("EMARSYS_APPLICATION_CODE")
            .build()
        createNotificationChannels(application)
        Emarsys.setup(emarsysConfig)
        // Registration comes after Emarsys.setup because it goes through the SDK's inApp and push
        // entry points.
        setupEventHandlers()
        FirebaseMessaging.getInstance().token

    }

    private fun createNotificationChannels(application: Application) {
        // Notification channels exist only from Android 8.0 (API 26); on older versions nothing is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Marketing message channel
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    MARKETING_CHANNEL_ID,
                    application.getString(R.string.channel_marketing_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    description = application.getString(R.string.channel_marketing_description)
                }
            )
        }
    }

    private fun setupEventHandlers() {
        // The same object is passed to all five registrations, so every event and notification
        // information reaches either handleEvent or onNotificationInformationReceived.
        Emarsys.inApp.setEventHandler(this)
        Emarsys.push.setNotificationEventHandler(this)
        Emarsys.push.setSilentMessageEventHandler(this)
        Emarsys.push.setNotificationInformationListener(this)
        Emarsys.push.setSilentNotificationInformationListener(this)
    }

    override fun onNotificationInformationReceived(notificationInformation: NotificationInformation) {

    }
}
