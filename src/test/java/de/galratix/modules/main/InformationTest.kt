/*
 * Exercises the main screen's side features end to end against the local shop server. Each test
 * reaches the main screen with onboarding marked as shown, then taps through views as a user
 * would. It then checks the started intents, the dialogs, the HTML handed to web views and the
 * stored preferences. ShadowLog shows what the analytics tracker logged, and
 * SharedPreferencesManager shows what the app stored. ShopServer runs only for the span of each
 * test.
 */
package de.galratix.modules.main

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.core.view.GravityCompat
import com.emarsys.Emarsys
import com.google.firebase.messaging.FirebaseMessaging
import de.galratix.App
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AnalyticsTracker
import de.galratix.common.util.PushManager
import de.galratix.modules.help.HelpActivity
import de.galratix.modules.order.OrderActivity
import de.galratix.modules.web.WebActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import shopserver.ShopData
import shopserver.ShopServer
import java.util.Locale

/** What the main screen offers besides the catalogue: drawer, rating, order notice, help, web pages, push. */
@RunWith(RobolectricTestRunner::class)
class InformationTest {

    /**
     * Taken from AppDriver, so these tests and the screens that AppDriver drives work on the same
     * application.
     */
    private val app = AppDriver.app

    @Before
    fun start() {
        // Started before every test and stopped after it, so no test leaves the server running.
        ShopServer.start(app)
    }

    @After
    fun stop() = ShopServer.stop()

    private fun mainScreen(): MainActivity {
        // With onboarding marked as shown, the screen that the launch screen starts is the main
        // screen.
        SharedPreferencesManager(app).onboardingShown = true
        return AppDriver.next(AppDriver.launch()) as MainActivity
    }

    /** Opens the drawer as the toolbar button does and taps one of its entries. */
    private fun tapInDrawer(main: MainActivity, id: Int) {
        main.binding.drawerLayout.openDrawer(GravityCompat.START)
        AppDriver.drawFrames(main)
        // Each entry is clicked by id while the drawer is open. Frames are drawn afterwards so
        // that the opened screen or dialog exists before the test asks for it.
        main.findViewById<View>(id).performClick()
        AppDriver.drawFrames(main)
    }

    /**
     * Pages reach the user as HTML passed to loadDataWithBaseURL, so the data last given to the
     * web view is the page shown.
     */
    private fun shownPage(web: Activity): String = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data

    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.titleTextView).text.toString()

    @Test
    fun theDrawerOpensHelpTheServersPagesAndMyOrders() {
        val main = mainScreen()
        val pages = listOf(
            Triple(R.id.imprintButton, R.string.imprint, "imprint"),
            Triple(R.id.agbButton, R.string.agb, "general-business-conditions"),
            Triple(R.id.privacyPolicyButton, R.string.privacy_policy, "privacy-policy"),
            Triple(R.id.customerInfoButton, R.string.customer_info, "customer-information"))
        // Each legal entry opens a web screen with its title string and the server's page for its
        // endpoint; only the privacy policy shows the analytics switch.
        for ((button, titleId, endpoint) in pages) {
            tapInDrawer(main, button)
            val web = AppDriver.next(main)
            assertEquals(app.getString(titleId), title(web))
            assertEquals(ShopData.contentPages[endpoint], shownPage(web))
            val switch = web.findViewById<View>(R.id.analyticsButton)
            assertEquals(endpoint == "privacy-policy", switch.visibility == View.VISIBLE)
        }
        // After these pages have been opened, the drawer is no longer open.
        assertFalse(main.binding.drawerLayout.isDrawerOpen(GravityCompat.START))

        tapInDrawer(main, R.id.helpButton)
        assertTrue(AppDriver.next(main) is HelpActivity)
        tapInDrawer(main, R.id.myOrdersButton)
        val orders = AppDriver.next(main)
        assertTrue(orders is OrderActivity)
        // With no orders placed, the orders screen shows its empty view.
        assertEquals(View.VISIBLE, orders.findViewById<View>(R.id.noItems).visibility)
    }

    @Test
    fun thePrivacyPagesSwitchTurnsTheTrackersOnAndOff() {
        val main = mainScreen()
        tapInDrawer(main, R.id.privacyPolicyButton)
        val privacy = AppDriver.next(main)
        val switch = privacy.findViewById<Button>(R.id.analyticsButton)
        assertEquals(app.getString(R.string.enable_tracking), switch.text)
        // Tracking starts off, so opening the privacy page has logged nothing.
        assertTrue(ShadowLog.getLogsForTag(AnalyticsTracker.TAG).isEmpty())

        switch.performClick()
        // The button's label turns to the opposite action, and a dialog confirms that tracking is
        // on.
        assertEquals(app.getString(R.string.disable_tracking), switch.text)
        assertTrue(AppDriver.texts(AppDriver.dialog()!!.window!!.decorView).contains(app.getString(R.string.tracking_enabled)))
        AppDriver.dialog()!!.dismiss()
        tapInDrawer(main, R.id.homeButton)
        // One visit home now logs the menu screen view exactly once.
        assertEquals(listOf("screen_view: Menu"), ShadowLog.getLogsForTag(AnalyticsTracker.TAG).map { it.msg })

        switch.performClick()
        AppDriver.dialog()!!.dismiss()
        tapInDrawer(main, R.id.homeButton)
        // Once switched off, the second visit home logs nothing, so the single earlier entry
        // remains.
        assertEquals(1, ShadowLog.getLogsForTag(AnalyticsTracker.TAG).size)
    }

    @Test
    fun rateTheAppOpensTheStoreAndFeedbackOpensSupport() {
        val main = mainScreen()
        tapInDrawer(main, R.id.rateAppButton)
        // The feedback path of the rating dialog opens the support request web page rather than
        // the store.
        val feedback = ShadowDialog.getLatestDialog() as RatingDialog
        feedback.binding.feedbackButton.performClick()
        val support = AppDriver.next(main)
        assertEquals(app.getString(R.string.support_request), title(support))
        assertEquals(ShopData.contentPages["support_request"], shownPage(support))

        tapInDrawer(main, R.id.rateAppButton)
        val rating = ShadowDialog.getLatestDialog() as RatingDialog
        // A second tap builds a new dialog rather than showing the first one again.
        assertTrue(rating !== feedback && rating.isShowing)
        rating.binding.rateUsButton.performClick()
        // Rating opens market_url, stores that the app was rated and closes the dialog.
        assertEquals(app.getString(R.string.market_url), shadowOf(main).nextStartedActivity.dataString)
        assertTrue(SharedPreferencesManager(app).appRated)
        assertFalse(rating.isShowing)
    }

    /** The main screen gets back what finishToMain(MAIN, orderSent = true) sets, at the end of the checkout chain. */
    private fun orderSent(main: MainActivity) {
        // The cart is opened from the menu for a result, so its result can be sent back to main.
        main.onOptionsItemSelected(RoboMenuItem(R.id.shoppingCartItem))
        val cartIntent = shadowOf(main).nextStartedActivityForResult
        val cart = AppDriver.open(cartIntent.intent) as BaseActivity<*, *>
        cart.finishToMain(BaseActivity.Destination.MAIN, orderSent = true)
        // The cart's result code and data are handed to main by hand, as a return from the cart
        // would deliver them; the idle lets main react.
        shadowOf(main).receiveResult(cartIntent.intent, shadowOf(cart).resultCode, shadowOf(cart).resultIntent)
        AppDriver.idle(500)
    }

    @Test
    fun aSentOrderShowsTheNoticeAndTheRatingPromptOnce() {
        val main = mainScreen()
        AppDriver.framesInTime()
        val notice = main.binding.noticeTextView
        // While hidden, the notice sits above its place with a negative translationY.
        assertTrue(notice.translationY < 0)

        orderSent(main)
        // A sent order slides the notice fully into place and shows the rating prompt.
        assertEquals(0f, notice.translationY)
        val rating = ShadowDialog.getLatestDialog() as RatingDialog
        assertTrue(rating.isShowing)
        rating.binding.rateUsButton.performClick()
        AppDriver.idle(5000)
        // After rating and five seconds, the notice has moved out again.
        assertTrue(notice.translationY < 0)

        orderSent(main)
        assertEquals(0f, notice.translationY)
        // A second sent order brings the notice back, yet only one RatingDialog is ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is RatingDialog })
    }

    @Test
    fun helpSendsAnEmailDialsGermanyOrAustriaAndOpensTicketsAndTheHelpCentre() {
        val main = mainScreen()
        tapInDrawer(main, R.id.helpButton)
        val help = AppDriver.next(main)

        help.findViewById<View>(R.id.emailButton).performClick()
        // The email button starts a chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        val mail = shadowOf(help).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf(app.getString(R.string.support_email_address)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The mail body carries the version text, the device model, the Android release in
        // brackets and the language code.
        for (part in listOf("1.7.1 (39)", Build.MODEL, "(${Build.VERSION.RELEASE})", "- ${Locale.getDefault().language}")) {
            assertTrue(text, text.contains(part))
        }

        // With telephony present, the phone button asks for a country: the positive button dials
        // Germany and the neutral one Austria.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        for ((button, number) in listOf(DialogInterface.BUTTON_POSITIVE to R.string.germany_phone,
                DialogInterface.BUTTON_NEUTRAL to R.string.austria_phone)) {
            help.findViewById<View>(R.id.phoneButton).performClick()
            (AppDriver.dialog() as AlertDialog).getButton(button).performClick()
            // Idling lets the click's work finish before the started intent is read.
            AppDriver.idle(50)
            val dial = shadowOf(help).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:" + app.getString(number), dial.dataString)
        }

        // Tickets and the help centre are server pages, looked up by their endpoints.
        for ((button, endpoint) in listOf(R.id.myTicketsButton to "support_tickets", R.id.helpButton to "help_center")) {
            help.findViewById<View>(button).performClick()
            assertEquals(ShopData.contentPages[endpoint], shownPage(AppDriver.next(help)))
        }
    }

    @Test
    fun withoutAStoreAppRatingOpensTheStoresWebPageAndWithoutTelephonyHelpSaysItCannotCall() {
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        // Only the browser intent for play_store_url resolves. With checkActivities on, starting
        // an intent that nothing resolves fails, so rating falls back to the store's web page.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.play_store_url))), browser)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false)
        shadowOf(app as Application).checkActivities(true)
        val main = mainScreen()
        tapInDrawer(main, R.id.rateAppButton)
        (ShadowDialog.getLatestDialog() as RatingDialog).binding.rateUsButton.performClick()
        assertEquals(app.getString(R.string.play_store_url), shadowOf(main).nextStartedActivity.dataString)

        tapInDrawer(main, R.id.helpButton)
        val help = AppDriver.next(main)
        help.findViewById<View>(R.id.phoneButton).performClick()
        // Without telephony, the phone button only shows a dialog saying that calling is not
        // possible.
        assertTrue(AppDriver.texts(AppDriver.dialog()!!.window!!.decorView).contains(app.getString(R.string.can_not_call)))
    }

    @Test
    fun theWebScreenShowsABundledOpenSheetPage() {
        // An open-sheet: address names a raw resource bundled with the app, not a server page.
        val web = AppDriver.open(WebActivity.createIntent(app, "Materialien", "open-sheet:materials", false))
        val bundled = app.resources.openRawResource(R.raw.materials).bufferedReader().use { it.readText() }
        // The screen shows the content field of the bundled JSON.
        assertEquals(org.json.JSONObject(bundled).getString("content"), shownPage(web))
        assertEquals("Materialien", title(web))
    }

    @Test
    fun theAppSetsUpPushAndTheMainScreenHandsItTheMessagingToken() {
        // The application object sets up Emarsys with PushManager as both the push and the in-app
        // handler, and creates notification channel "0".
        assertTrue(app is App)
        assertSame(app, Emarsys.config!!.application)
        assertSame(PushManager, Emarsys.push.notificationEventHandler)
        assertSame(PushManager, Emarsys.inApp.eventHandler)
        assertNotNull((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel("0"))

        // A different token is set first, so the later checks prove it was replaced.
        Emarsys.push.setPushToken("token of another install") {}
        mainScreen()
        AppDriver.idle(300)
        var token: String? = null
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token = it }
        AppDriver.idle(100)
        assertNotNull(token)
        // The main screen fetched the Firebase token, stored it in the preferences and handed it
        // to Emarsys.
        assertEquals(token, SharedPreferencesManager(app).pushToken)
        assertEquals(token, Emarsys.push.pushToken)
    }
}
