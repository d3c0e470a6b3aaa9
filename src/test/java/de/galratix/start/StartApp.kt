package de.galratix.start

import android.app.Activity
import android.view.View
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import de.galratix.AppDriver
import de.galratix.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer

/**
 * The start command (README): starts the shop server replacement and runs the app from its
 * launcher activity, as the manifest declares it, through the splash to onboarding on a first
 * start and to the main screen on the next, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        ShopServer.start(AppDriver.app)
        PreferenceManager.getDefaultSharedPreferences(AppDriver.app).edit().clear().commit()

        println("=== First start")
        var screen = run(AppDriver.launch())
        if (screen.javaClass.simpleName == "OnboardingActivity") {
            val pager = screen.findViewById<ViewPager>(R.id.pager)
            val slides = pager.adapter?.count ?: 0
            for (index in 0 until slides) {
                pager.currentItem = index
                AppDriver.idle(300)
                println("  slide ${index + 1} of $slides: " + AppDriver.texts((0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left == pager.scrollX } ?: pager).joinToString(" | "))
            }
            screen.findViewById<View>(R.id.skipButton).performClick()
            run(screen)
        }

        println("=== Next start")
        run(AppDriver.launch())
        ShopServer.stop()
    }

    /** Shows the screen, then follows it to the screen it opens and shows that one. */
    private fun run(screen: Activity): Activity {
        show(screen)
        val intent = AppDriver.startedIntent(screen)
        if (intent == null) {
            AppDriver.dialog()?.let { println("Dialog: " + AppDriver.texts(it.window!!.decorView).joinToString(" | ")) }
            return screen
        }
        return AppDriver.open(intent).also { show(it) }
    }

    private fun show(activity: Activity) {
        println("--- ${activity.javaClass.simpleName}")
        AppDriver.texts(activity).forEach { println("  $it") }
    }
}
