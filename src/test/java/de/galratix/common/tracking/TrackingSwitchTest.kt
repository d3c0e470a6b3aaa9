/*
 * Checks that both trackers write nothing until the privacy switch's preference is set, and then
 * log what they track under their own tags.
 */
package de.galratix.common.tracking

import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TrackingSwitchTest {

    @Test
    fun trackersWriteOnlyWhileAnalyticsIsSwitchedOn() {
        val app = RuntimeEnvironment.getApplication()
        val tracker = AnalyticsTracker(app)

        tracker.trackScreenView(TrackingScreen.HOME)
        AFTracker().trackEvent(app, AFTracker.Event.STUDIO)
        // The two counts are summed, so one assertion proves that neither tracker logged while the
        // switch was unset.
        assertEquals(0, ShadowLog.getLogsForTag(AnalyticsTracker.TAG).size + ShadowLog.getLogsForTag(AFTracker.TAG).size)

        // The privacy page's switch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("analytics_enabled", true).commit()
        // commit() writes synchronously, so these calls already see analytics switched on.
        tracker.trackScreenView(TrackingScreen.HOME)
        tracker.trackCategory(TrackingCategory.UPLOAD, TrackingAction.UPLOAD_DID_START)
        AFTracker().trackEvent(app, AFTracker.Event.STUDIO)
        // HOME is logged by its German screen name and the event as category / action; the first
        // HOME, made while off, adds no entry.
        assertEquals(listOf("screen_view: Startseite", "event: Upload / Did start"), ShadowLog.getLogsForTag(AnalyticsTracker.TAG).map { it.msg })
        assertEquals(listOf("studio"), ShadowLog.getLogsForTag(AFTracker.TAG).map { it.msg })
    }
}
