/*
 * Lets tests read back what the app registered: the stored config, push token and handlers are
 * exposed through getters whose setters are private, so only the set calls change them.
 */
package com.emarsys

import com.emarsys.config.EmarsysConfig
import com.emarsys.mobileengage.api.event.EventHandler
import com.emarsys.mobileengage.api.push.NotificationInformationListener
import sdkstubs.SdkStubs

/**
 * Stands in for the Emarsys push SDK: setup keeps the configuration, the push token is kept here
 * (no push service is told) and the completion listener is called on the main thread; the
 * handlers are kept (no message ever arrives).
 */
object Emarsys {

    var config: EmarsysConfig? = null
        private set

    val push = Push()
    val inApp = InApp()

    @JvmStatic
    fun setup(config: EmarsysConfig) {
        this.config = config
    }

    class Push internal constructor() {
        @Volatile private var token: String? = null
        var notificationEventHandler: EventHandler? = null
            private set
        var silentMessageEventHandler: EventHandler? = null
            private set
        var notificationInformationListener: NotificationInformationListener? = null
            private set
        var silentNotificationInformationListener: NotificationInformationListener? = null
            private set

        val pushToken: String?
            get() = token

        fun setPushToken(pushToken: String, completionListener: CompletionListener) {
            token = pushToken
            SdkStubs.onMain { completionListener.onCompleted(null) }
        }

        fun setNotificationEventHandler(handler: EventHandler) {
            notificationEventHandler = handler
        }

        fun setSilentMessageEventHandler(handler: EventHandler) {
            silentMessageEventHandler = handler
        }

        fun setNotificationInformationListener(listener: NotificationInformationListener) {
            notificationInformationListener = listener
        }

        fun setSilentNotificationInformationListener(listener: NotificationInformationListener) {
            silentNotificationInformationListener = listener
        }
    }

    class InApp internal constructor() {
        var eventHandler: EventHandler? = null
            private set

        fun setEventHandler(handler: EventHandler) {
            eventHandler = handler
        }
    }
}

fun interface CompletionListener {
    fun onCompleted(errorCause: Throwable?)
}
