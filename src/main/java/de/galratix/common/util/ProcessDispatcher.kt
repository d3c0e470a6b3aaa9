/*
 * Runs a lambda on an AsyncTask background thread and delivers its result to a callback on the
 * main thread. The first dispatch form can add a timeout: a CountDownTimer started before
 * execution cancels the task and hands null to the callback, and a normal finish stops the timer.
 * The second form maps a Boolean result to a success or failure callback. Both AsyncTask.execute
 * and CountDownTimer expect a Looper thread, normally the main thread.
 */
package de.galratix.common.util

import android.os.AsyncTask
import android.os.CountDownTimer

object ProcessDispatcher {

    fun dispatchBackgroundProcess(
        backgroundProcess: () -> Any?,
        foregroundResponse: ((Any?) -> Unit)? = null,
        expirationTimeMillis: Long = 0
    ): ProcessTask {
        // This is declared before the task exists so the timer's onFinish can reach it. It is
        // assigned in also, just before execute.
        var processTask: ProcessTask? = null
        // The interval equals the total time, so only onFinish does any work. A zero or negative
        // value means no timeout.
        val expirationTimer = if (expirationTimeMillis > 0) {
            object : CountDownTimer(expirationTimeMillis, expirationTimeMillis) {
                override fun onTick(millisUntilFinished: Long) {
                    // Intentionally left blank
                }

                override fun onFinish() {
                    // Cancelling with interruption makes AsyncTask call onCancelled instead of
                    // onPostExecute, so the null below is the only result the caller receives in
                    // that case.
                    processTask?.cancel(true)
                    foregroundResponse?.invoke(null)
                }
            }.start()
        } else {
            null
        }
        return ProcessTask(backgroundProcess, foregroundResponse, expirationTimer)
            .also {
                processTask = it
                it.execute()
            }
    }

    fun dispatchBackgroundProcess(
        backgroundProcess: () -> Boolean,
        foregroundSuccessResponse: () -> Unit,
        foregroundFailureResponse: () -> Unit
    ) {
        ProcessResultTask(backgroundProcess, foregroundSuccessResponse, foregroundFailureResponse).execute()
    }

    class ProcessTask(
        private val backgroundProcess: () -> Any?,
        private val foregroundResponse: ((Any?) -> Unit)?,
        private val expirationTimer: CountDownTimer?
    ) : AsyncTask<Void, Void, Any>() {

        override fun doInBackground(vararg params: Void?): Any? {
            return backgroundProcess()
        }

        override fun onPostExecute(result: Any?) {
            // Stopping the timer first keeps onFinish from later cancelling a finished task and
            // calling the callback a second time with null.
            expirationTimer?.cancel()
            foregroundResponse?.invoke(result)
        }

        override fun onCancelled() {
            // On cancellation the timer is stopped but foregroundResponse is not invoked here.
            expirationTimer?.cancel()
        }
    }

    /**
     * There is no timeout and no cancellation handling here. The Boolean from backgroundProcess
     * picks exactly one of the two callbacks, run on the main thread.
     */
    class ProcessResultTask(
        val backgroundProcess: () -> Boolean,
        val foregroundSuccessResponse: () -> Unit,
        val foregroundFailureResponse: () -> Unit
    ) : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {
            return backgroundProcess()
        }

        override fun onPostExecute(success: Boolean) {
            if (success) foregroundSuccessResponse() else foregroundFailureResponse()
        }
    }
}
