/*
 * Drives the app from its launcher through the splash, with the local shop server running, and
 * checks which screen the splash opens next. It opens the upgrade screen when the server's
 * supported tags leave the app out, and otherwise the onboarding, whose slide count depends on a
 * remote-config welcome offer. Each test edits the shared ShopData before it launches.
 * AppDriver.next then follows the activity the previous one started. After every test the remote
 * config is emptied and the tags go back to android-v1 alone, so no test's changes reach the next.
 */
package de.galratix.modules.splash

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.modules.main.MainActivity
import de.galratix.modules.onboarding.OnboardingActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopData
import shopserver.ShopServer

/** What the splash opens besides the main screen: the forced update and the onboarding. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest {

    /**
     * The application context from AppDriver, used for string resources and the clipboard service.
     */
    private val app = AppDriver.app

    @Before
    fun start() {
        // The server is started before each test so that the splash launched inside it can reach
        // it.
        ShopServer.start(app)
    }

    @After
    fun stop() {
        // The server is stopped first, then ShopData goes back to the state the other tests
        // assume: no remote config and the single tag android-v1.
        ShopServer.stop()
        ShopData.remoteConfig.clear()
        ShopData.supportedTags.apply { clear(); add("android-v1") }
    }

    @Test
    fun anUnsupportedAppVersionOpensTheUpgradeScreenWhoseButtonOpensTheStore() {
        // Replacing the tag list with android-v2 alone leaves the app's default tag unsupported,
        // which the splash must answer with UpgradeActivity.
        ShopData.supportedTags.apply { clear(); add("android-v2") }
        val splash = AppDriver.launch()
        val upgrade = AppDriver.next(splash)
        assertTrue(upgrade is UpgradeActivity)
        // The splash must finish itself when it hands over to the upgrade screen.
        assertTrue(splash.isFinishing)

        upgrade.findViewById<View>(R.id.storeButton).performClick()
        // The store intent is read from the upgrade screen's shadow, not followed. It must be
        // ACTION_VIEW with the market_url string as its data.
        val store = shadowOf(upgrade).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(app.getString(R.string.market_url), store.dataString)
    }

    @Test
    fun aWelcomeOfferAddsAFourthSlideWhoseCodeIsCopiedAndNextOnTheLastSlideOpensTheMainScreen() {
        // The offer is a JSON string under welcome_offer. With it, the pager gets a fourth slide,
        // where it has three without (see the last test), and the offer slide is child 0.
        ShopData.remoteConfig["welcome_offer"] =
            """{"headline":"Willkommen","subheadline":"10 % auf alles","code":"WELCOME10","termsAndConditions":"Einmal je Kunde"}"""
        val onboarding = AppDriver.next(AppDriver.launch())
        val pager = onboarding.findViewById<ViewPager>(R.id.pager)
        assertEquals(4, pager.adapter!!.count)
        assertTrue(AppDriver.texts(pager.getChildAt(0)).containsAll(listOf("Willkommen", "WELCOME10", "Einmal je Kunde")))

        // Tapping the code text copies the code to the clipboard and opens a dialog. The dialog is
        // dismissed so that it does not sit over the clicks that follow.
        pager.getChildAt(0).findViewById<TextView>(R.id.codeText).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("WELCOME10", clipboard.primaryClip!!.getItemAt(0).text)
        AppDriver.dialog()!!.dismiss()

        val next = onboarding.findViewById<View>(R.id.startButton)
        // Three clicks move from slide 0 to slide 3, the last of four. Each click is followed by
        // 300 ms of idle time so that the page change settles before the next click.
        repeat(3) { next.performClick(); AppDriver.idle(300) }
        assertEquals(3, pager.currentItem)
        // On the last slide the same button shows jetz_loslegen, and its next click leaves
        // onboarding.
        assertEquals(app.getString(R.string.jetz_loslegen), (next as TextView).text)
        next.performClick()
        assertTrue(AppDriver.next(onboarding) is MainActivity)
        // Leaving through the last slide must also store onboardingShown.
        assertTrue(SharedPreferencesManager(app).onboardingShown)
    }

    @Test
    fun aWelcomeOfferWithoutSmallPrintStillShowsItsSlide() {
        // This is the same offer without termsAndConditions; the slide must still appear with its
        // headline and code.
        ShopData.remoteConfig["welcome_offer"] = """{"headline":"Willkommen","subheadline":"10 % auf alles","code":"WELCOME10"}"""
        val pager = AppDriver.next(AppDriver.launch()).findViewById<ViewPager>(R.id.pager)
        assertTrue(AppDriver.texts(pager.getChildAt(0)).containsAll(listOf("Willkommen", "WELCOME10")))
    }

    @Test
    fun withoutAnOfferThreeSlidesAndSkipOpensTheMainScreenAndIsRemembered() {
        // There is no welcome_offer here, because stop clears the remote config after every test.
        val onboarding = AppDriver.next(AppDriver.launch())
        assertTrue(onboarding is OnboardingActivity)
        assertEquals(3, onboarding.findViewById<ViewPager>(R.id.pager).adapter!!.count)

        onboarding.findViewById<View>(R.id.skipButton).performClick()
        assertTrue(AppDriver.next(onboarding) is MainActivity)
        // A second launch skips onboarding, because the skip stored that onboarding was shown.
        assertTrue(AppDriver.next(AppDriver.launch()) is MainActivity)
    }
}
