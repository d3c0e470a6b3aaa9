/*
 * Robolectric tests that take a fresh install from the splash to the main screen, fill the cart
 * straight through the product database and preferences, and then walk the cart, upload, payment
 * and order screens against a local shop server. Screens are reached through intents that
 * AppDriver opens, and results are handed back up the chain by hand: payment to upload to cart to
 * main. The tests check outcomes mostly through SharedPreferencesManager, which holds the cart,
 * uploads, voucher, payment session and orders. ShopData.withdrawn is static shared state, so it
 * has to be cleared after every test.
 */
package de.galratix.checkout

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.CartItem
import de.galratix.model.MagnetsProductID
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.TilesProductID
import de.galratix.model.VoucherService
import de.galratix.modules.cart.CartAdapter
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.repositories.database.DatabaseManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import shopserver.ShopData
import shopserver.ShopServer
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/**
 * The order path from the main screen's cart button against the shop server
 * replacement: cart, upload, web payment, the payment check at start and my orders.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    /**
     * A getter, so every use reads whatever app AppDriver holds at that moment, including the one
     * made by freshInstall.
     */
    private val app get() = AppDriver.app
    /**
     * A new manager is built on every access, so no instance outlives a test or an install.
     */
    private val prefs get() = SharedPreferencesManager(app)

    @Before
    fun setUp() {
        // The install is reset first, then the server starts, then the flag is written, so the
        // flag survives and the splash skips onboarding.
        AppDriver.freshInstall()
        ShopServer.start(app)
        prefs.onboardingShown = true
    }

    @After
    fun tearDown() {
        ShopServer.stop()
        // Without this, a product withdrawn in one test would stay missing from the shop in later
        // tests.
        ShopData.withdrawn.clear()
    }

    @Test
    fun orderOfTwoProducts_unpaidThenPaid_storesOrderAndEndsOnMainWithNotice() {
        val main = mainScreen()
        // Two items, so the cart shows two packages with one delivery line each.
        addToCart(22001, MaterialType.POSTER, 300, 400)
        addToCart(MagnetsProductID.SHAPED_HEART.id, MaterialType.MAGNETS, 300, 300, copies = 7)
        // The voucher is put straight into preferences; the cart applies it without anything being
        // typed.
        prefs.voucherService = VoucherService("WELCOME10", true)
        val cart = openCart(main)
        val rows = rows(cart)
        assertTrue(rows.containsAll(listOf("Paket 1 von 2", "Poster (unlaminiert)", "9.99 €", "Paket 2 von 2", "7 Herzen", "14.99 €")))
        // The total asserted below matches 10 % taken from the goods alone: 24.98 - 2.50 = 22.48,
        // plus 9.90 shipping, gives 32.38.
        assertEquals(2, rows.count { it.startsWith("Lieferung zwischen") })
        // 24.98 + 2 x 4.95 shipping - 10 % voucher, on the provider's page too
        assertEquals("32.38 €", cart.findViewById<TextView>(R.id.totalPriceTextView).text)

        // Checkout opens the upload screen, and that screen opens payment.
        val (upload, payment) = checkout(cart)
        // One uploaded image per cart item.
        assertEquals(2, prefs.uploadedImages.size)
        assertTrue(AppDriver.texts(upload).contains("100%"))
        // The provider page formats the amount with a decimal comma.
        assertTrue(providerPage(payment).contains("32,38 €"))
        // The server has not marked this cart paid, so the return must leave the cart and session
        // as unpaid.
        returnFromProvider(payment)
        AppDriver.close(payment)
        assertNull(prefs.paymentSessionId)
        assertEquals(2, prefs.cartItems.size)
        assertTrue(prefs.orderItems.isEmpty())

        // The upload screen is still open and starts a new payment screen for the second attempt.
        upload.findViewById<View>(R.id.continueToPaymentButton).performClick()
        val paid = AppDriver.nextForResult(upload)
        // The cart id is read from the new payment URL before returning, so the server reports
        // this session as paid.
        ShopServer.markPaid(cartId(paid))
        returnFromProvider(paid)
        AppDriver.returnResult(upload, paid)
        AppDriver.returnResult(cart, upload)
        val notice = main.findViewById<View>(R.id.noticeTextView)
        // Read before main receives its result, so the slide-in shows up as a change.
        val hidden = notice.translationY
        AppDriver.returnResult(main, cart)

        // the order-sent notice has slid in (the host runs the animation through at once)
        assertNotEquals(hidden, notice.translationY)
        assertTrue(prefs.orderItems.single().number.startsWith("GX-"))
        assertTrue(prefs.cartItems.isEmpty())
        assertTrue(prefs.uploadedImages.isEmpty())
        assertNull(prefs.voucherService)
        // The JPEG files that addToCart wrote into filesDir are deleted along with the order.
        assertTrue(app.filesDir.list()!!.none { it.endsWith(".jpg") })
    }

    @Test
    fun voucher_valid_invalidWithServerMessage_removed() {
        val main = mainScreen()
        addToCart(7347, MaterialType.PHOTO_MUG, 400, 180)
        val cart = openCart(main)
        val discount = cart.findViewById<TextView>(R.id.totalDiscountTextView)

        enterVoucher(cart, "WELCOME10")
        assertEquals("1.30 €", discount.text)
        assertEquals("WELCOME10", prefs.voucherService?.code)

        // A rejected code also removes the voucher that was valid before, and the server's message
        // is shown.
        enterVoucher(cart, "SAVE5")
        assertEquals("Der für deinen Gutschein nötige Mindestwarenwert wurde nicht erreicht!",
            cart.findViewById<TextView>(R.id.errorTextView).text)
        assertNull(prefs.voucherService)

        // Clearing resets both the discount and the input field.
        cart.findViewById<View>(R.id.clearButton).performClick()
        AppDriver.idle()
        assertEquals("0 €", discount.text)
        assertEquals("", cart.findViewById<EditText>(R.id.voucherEditText).text.toString())
    }

    @Test
    fun cart_offlinePlusMinusStudioEditAndDelete() {
        val main = mainScreen()
        addToCart(22001, MaterialType.POSTER, 300, 400)
        addToCart(7982, MaterialType.PHOTO_STANDARD_MATT_EXTERN, 152, 102)
        val cart = openCart(main)
        val checkout = cart.findViewById<View>(R.id.checkoutButton)
        // Checkout is enabled only while the network is reported up.
        AppDriver.networkDown()
        AppDriver.idle()
        assertFalse(checkout.isEnabled)
        AppDriver.networkUp()
        AppDriver.idle()
        assertTrue(checkout.isEnabled)

        // Row 1 is the poster; one more copy doubles 9.99 to 19.98.
        row(cart, 1).findViewById<View>(R.id.addButton).performClick()
        AppDriver.idle()
        assertTrue(rows(cart).containsAll(listOf("2", "19.98 €")))

        // the prints open in their studio, get a second copy and come back recalculated
        row(cart, 3).findViewById<View>(R.id.photoImageView).performClick()
        val studio = AppDriver.nextForResult(cart)
        studio.findViewById<RecyclerView>(R.id.collectionRecyclerView).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.plusButton).performClick()
        studio.findViewById<View>(R.id.continueButton).performClick()
        AppDriver.idle()
        AppDriver.returnResult(cart, studio)
        // two prints: 2 x 0.19 crossed out beside 2 x 0.15
        assertTrue(rows(cart).containsAll(listOf("0.38 €", "0.30 €")))

        // The first press takes the poster back to one copy; the second, at one copy, asks before
        // removing the item.
        row(cart, 1).findViewById<View>(R.id.subtractButton).performClick()
        AppDriver.idle()
        row(cart, 1).findViewById<View>(R.id.subtractButton).performClick()
        confirm()
        assertTrue(rows(cart).contains("Paket 1 von 1"))
        assertEquals(1, prefs.cartItems.size)

        // Deleting also needs a confirmation; once the last item is gone, the empty layout shows.
        row(cart, 1).findViewById<View>(R.id.deleteButton).performClick()
        confirm()
        assertTrue(prefs.cartItems.isEmpty())
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.noItemsLayout).visibility)
    }

    @Test
    fun cart_itemWhoseProductTheShopWithdrew_isDroppedAndTheCartShowsEmpty() {
        // The first launch loads the product database that addToCart reads from.
        mainScreen()
        addToCart(22001, MaterialType.POSTER, 300, 400)
        ShopData.withdrawn += 22001
        // The second launch loads products again with 22001 withdrawn, and opening the cart drops
        // that item.
        val cart = openCart(mainScreen())
        assertTrue(prefs.cartItems.isEmpty())
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.noItemsLayout).visibility)
    }

    @Test
    fun tileRow_recycledFromHexagonToSquareTiles_losesTheMask() {
        val main = mainScreen()
        addToCart(TilesProductID.TILES_HE3_200X173.id, MaterialType.PHOTO_TILES, 200, 173)
        addToCart(TilesProductID.TILES_SS3_200X200.id, MaterialType.PHOTO_TILES, 200, 200)
        val cart = openCart(main)
        val list = cart.findViewById<RecyclerView>(R.id.cartRecyclerView)
        val adapter = list.adapter as CartAdapter
        // The two tile items sit at positions 1 and 2 in either order; 3 - hexagon is the other
        // one.
        val hexagon = (1..2).first { adapter.getProduct(it)?.productId == TilesProductID.TILES_HE3_200X173.id }
        val row = list.getChildViewHolder(row(cart, hexagon))
        // The mask is the last child of the row view.
        val mask = (row.itemView as ViewGroup).let { it.getChildAt(it.childCount - 1) as ImageView }
        assertNotNull(mask.drawable)
        // the list binds the row again for the square tiles, as it does with a recycled row
        adapter.onBindViewHolder(row, 3 - hexagon)
        assertNull(mask.drawable)
    }

    @Test
    fun upload_failsWithoutServer_retriedWhenBack_opensPayment() {
        val main = mainScreen()
        addToCart(22001, MaterialType.POSTER, 300, 400)
        val cart = openCart(main)
        cart.findViewById<View>(R.id.checkoutButton).performClick()
        // The intent is taken before the upload screen starts, so the server can be stopped first
        // and the upload fails.
        val intent = AppDriver.startedIntent(cart)!!
        ShopServer.stop()
        val upload = AppDriver.open(intent)
        val error = AppDriver.dialog() as AlertDialog
        assertTrue(AppDriver.texts(error.window!!.decorView).contains(app.getString(R.string.retry)))
        assertTrue(prefs.uploadedImages.isEmpty())

        // With the server back, the retry button uploads and goes on to payment.
        ShopServer.start(app)
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val payment = AppDriver.next(upload)
        assertEquals("WebPaymentActivity", payment.javaClass.simpleName)
        assertEquals(1, prefs.uploadedImages.size)
    }

    @Test
    fun paidSessionStoredAtPayment_isSettledAtNextStart() {
        val main = mainScreen()
        addToCart(22001, MaterialType.POSTER, 300, 400)
        // The payment screen is left open, as if the app stopped on the provider page.
        val (_, payment) = checkout(openCart(main))
        // the app is left on the provider page and paid there; the next start checks the session
        ShopServer.markPaid(cartId(payment))
        assertEquals("MainActivity", mainScreen().javaClass.simpleName)
        assertTrue(prefs.orderItems.single().number.startsWith("GX-"))
        assertTrue(prefs.cartItems.isEmpty())
        assertNull(prefs.paymentSessionId)
    }

    @Test
    fun myOrders_listsStoredOrders_tapOpensStatusPage() {
        // Stored directly, so My Orders has one entry without a checkout.
        prefs.addOrder("GX-4711")
        val main = mainScreen()
        // The drawer has to be opened and frames drawn before its button responds to the click.
        main.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        AppDriver.drawFrames(main)
        main.findViewById<View>(R.id.myOrdersButton).performClick()
        AppDriver.drawFrames(main)
        val orders = AppDriver.next(main)
        assertTrue(AppDriver.texts(orders).contains("${app.getString(R.string.order_number)} GX-4711"))

        // The link starts an outside view intent whose URL ends with the order number.
        orders.findViewById<View>(R.id.linkView).performClick()
        val status = shadowOf(orders).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, status.action)
        assertTrue(status.data.toString().endsWith("/GX-4711"))
    }

    /**
     * The app from its launcher to the main screen (onboarding was seen before). The product load
     * may run before the network is reported and show the no-connection dialog; the report loads
     * them again and the splash goes on, so this waits past that dialog, which leaves with the
     * splash.
     */
    private fun mainScreen(): Activity {
        val splash = AppDriver.launch()
        var next: Intent? = null
        // The splash is polled in 100 ms steps for up to 30 seconds until it starts a screen.
        val deadline = System.currentTimeMillis() + 30_000
        while (next == null && System.currentTimeMillis() < deadline) {
            AppDriver.idle(100)
            next = shadowOf(splash).nextStartedActivity
        }
        // Any no-connection dialog left from an early product load is dismissed.
        AppDriver.dialog()?.dismiss()
        // checkNotNull fails with this message if the deadline passed without a started screen.
        return AppDriver.open(checkNotNull(next) { "the splash opened no screen" }).also { AppDriver.close(splash) }
    }

    /** A product put into the cart as its studio leaves it: the stored product's context and the prepared photo files. */
    private fun addToCart(productId: Int, material: MaterialType, width: Int, height: Int, copies: Int = 1): CartItem {
        // The !! fails if the database has no product for this id and material.
        val product = offMainThread { DatabaseManager.getProduct(app, productId, material.id) }!!
        // copies sets how many copies of this photo go into the cart item, as with the 7 hearts in
        // the first test.
        val photo = Photo("photo$productId", "album", "", 0L, null).apply { originalFileName = "photo$productId.jpg"; count = copies }
        for (name in listOf(photo.originalFileName!!, photo.scaledFileName!!, photo.editedFileName!!)) {
            // A blank image of the given size is written under each of the three file names.
            ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", File(app.filesDir, name))
        }
        return prefs.addProductToCart(ProductContext.create(product), arrayListOf(photo))
    }

    /** Room refuses the main thread, on which the test runs. */
    private fun <T> offMainThread(work: () -> T): T? {
        // join makes the worker's write visible here; if work throws, the exception stays on that
        // thread and null is returned, so the caller's !! fails.
        var result: T? = null
        Thread { result = work() }.apply { start(); join() }
        return result
    }

    private fun openCart(main: Activity): Activity {
        main.onOptionsItemSelected(RoboMenuItem(R.id.shoppingCartItem))
        // The network is reported after the cart opens, so the checkout button state is set.
        return AppDriver.nextForResult(main).also { AppDriver.networkUp(); AppDriver.idle() }
    }

    private fun row(cart: Activity, position: Int): View {
        val list = cart.findViewById<RecyclerView>(R.id.cartRecyclerView)
        // The list holds view holders only for laid-out positions, so the row is scrolled in and
        // laid out before lookup.
        list.scrollToPosition(position)
        AppDriver.idle(100)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The texts of every row of the cart list, each scrolled into view. */
    private fun rows(cart: Activity): List<String> =
        (0 until cart.findViewById<RecyclerView>(R.id.cartRecyclerView).adapter!!.itemCount).flatMap { AppDriver.texts(row(cart, it)) }

    private fun enterVoucher(cart: Activity, code: String) {
        // The voucher field is in the last row, so that row is scrolled in before findViewById can
        // find it.
        row(cart, cart.findViewById<RecyclerView>(R.id.cartRecyclerView).adapter!!.itemCount - 1)
        cart.findViewById<EditText>(R.id.voucherEditText).apply {
            setText(code)
            // The send action submits the code, as the keyboard's send key would.
            onEditorAction(EditorInfo.IME_ACTION_SEND)
        }
        AppDriver.idle()
    }

    /**
     * Presses the positive button of the dialog on screen; the cast fails if that dialog is not an
     * AlertDialog.
     */
    private fun confirm() {
        (AppDriver.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
    }

    /** Checkout from the cart: the upload screen and the payment screen it opens. */
    private fun checkout(cart: Activity): Pair<Activity, Activity> {
        // Both screens are started for result, so results can be handed back in order later.
        cart.findViewById<View>(R.id.checkoutButton).performClick()
        val upload = AppDriver.nextForResult(cart)
        return upload to AppDriver.nextForResult(upload)
    }

    /**
     * The cart id is the cartId query parameter of the URL last loaded into the payment WebView.
     */
    private fun cartId(payment: Activity): String =
        Uri.parse(shadowOf(payment.findViewById<WebView>(R.id.paymentWebView)).lastLoadedUrl).getQueryParameter("cartId")!!

    /**
     * The provider page is served by the shop server replacement; the WebView loads nothing here,
     * so its way back to the app is read from the page and handed to the client the screen set.
     */
    private fun providerPage(payment: Activity): String =
        URL(shadowOf(payment.findViewById<WebView>(R.id.paymentWebView)).lastLoadedUrl).readText()

    private fun returnFromProvider(payment: Activity) {
        val web = payment.findViewById<WebView>(R.id.paymentWebView)
        // Takes the href of the element with id return and turns &amp; back into &, so the query
        // parameters come through.
        val back = Regex("id=\"return\" href=\"([^\"]*)\"").find(providerPage(payment))!!.groupValues[1].replace("&amp;", "&")
        // The screen's WebViewClient gets the return URL as a navigation, since the WebView itself
        // loads nothing here.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, back)
        AppDriver.idle()
    }
}
