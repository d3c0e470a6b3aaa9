package com.emarsys.mobileengage.api.event

import android.content.Context
import org.json.JSONObject

/** Stands in for the Emarsys SDK's event handler interface. */
fun interface EventHandler {
    fun handleEvent(context: Context, eventName: String, payload: JSONObject?)
}
