package com.emarsys.mobileengage.api.push

/** Stands in for the Emarsys SDK's notification information (the stand-in never receives a push). */
class NotificationInformation(val campaignId: String)

fun interface NotificationInformationListener {
    fun onNotificationInformationReceived(notificationInformation: NotificationInformation)
}
