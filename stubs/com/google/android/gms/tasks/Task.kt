package com.google.android.gms.tasks

import sdkstubs.SdkStubs

/**
 * Stands in for Google Play services' Task (used by the Firebase stand-ins): a result that comes
 * once; success listeners run on the main thread, also when added after the result came.
 */
class Task<T> internal constructor() {

    private var done = false
    private var result: T? = null
    private val listeners = ArrayList<OnSuccessListener<T>>()

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        synchronized(this) {
            if (!done) {
                listeners.add(listener)
                return this
            }
        }
        deliver(listener)
        return this
    }

    internal fun setResult(value: T) {
        val waiting = synchronized(this) {
            result = value
            done = true
            listeners.toList().also { listeners.clear() }
        }
        waiting.forEach { deliver(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver(listener: OnSuccessListener<T>) = SdkStubs.onMain { listener.onSuccess(result as T) }
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
