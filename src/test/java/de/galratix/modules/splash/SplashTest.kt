/*
 * Launches the app from a fresh install against ShopServer and checks the splash screen's start-up
 * work. Product data must be stored before the main screen appears. A photo book left in an older
 * cart must be split into cover and pages. With the server down, a no-connection dialog appears,
 * and its positive button retries once the server is back.
 */
package de.galratix.modules.splash

import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.PhotoSource
import de.galratix.model.ProductContext
import de.galratix.modules.main.MainActivity
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.repositories.database.DatabaseManager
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun setUp() {
        AppDriver.freshInstall()
        ShopServer.start(AppDriver.app)
        SharedPreferencesManager(AppDriver.app).onboardingShown = true
    }

    @After
    fun tearDown() = ShopServer.stop()

    @Test
    fun startLoadsTheProductsAndOpensTheCatalogue() {
        val main = AppDriver.next(AppDriver.launch())

        assertTrue(main is MainActivity)
        // The database count runs on its own single-thread executor and is awaited with get, off
        // the test's thread.
        val stored = java.util.concurrent.Executors.newSingleThreadExecutor()
            .submit<Int> { DatabaseManager.getProductsCount(AppDriver.app) }.get()
        // Compared with at least, so products stored beyond the shop data do not fail the test.
        assertTrue(stored >= ShopData.products.size)
        val catalogue = main.findViewById<RecyclerView>(R.id.productsRecyclerView)
        assertTrue(catalogue.adapter!!.itemCount > 1)
    }

    /** An older cart's photo book holds only photos: the start splits them into cover and pages. */
    @Test
    fun anOldPhotoBookWithAnOddPhotoCountKeepsEveryPhoto() {
        val photos = (1..5).map { n ->
            Photo("$n", "1", "/dcim/$n.jpg", 0, PhotoSource.LIBRARY).apply {
                originalFileName = "book$n.jpg"
                // Each photo gets a one-byte file under its original name, so the check at the end
                // can see whether start-up kept the files.
                File(AppDriver.app.filesDir, originalFileName!!).writeBytes(byteArrayOf(1))
            }
        }
        val preferences = SharedPreferencesManager(AppDriver.app)
        // The cart entry holds only a flat photo list, as an older cart stores it.
        preferences.addProductToCart(ProductContext(MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, 7562, "Fotobuch"), ArrayList(photos))
        assertTrue(AppDriver.next(AppDriver.launch()) is MainActivity)

        val book = preferences.cartItems.single()
        // Worked through for 5 photos: the first two, 1 and 2, form the cover and 3 to 5 get one
        // page each, so an odd count loses none.
        assertEquals(listOf("1", "2"), book.cover!!.photos.map { it.id })
        assertEquals(listOf("3", "4", "5"), book.pages.map { it.photos.single().id })
        photos.forEach { assertTrue(File(AppDriver.app.filesDir, it.originalFileName!!).exists()) }
    }

    @Test
    fun withoutConnectionADialogOffersARetry() {
        // Stopped before launch, so the splash finds no connection.
        ShopServer.stop()
        val splash = AppDriver.launch()
        // Waits up to 10 for a started intent before the dialog is looked up.
        AppDriver.startedIntent(splash, 10)
        val dialog = AppDriver.dialog() as android.app.AlertDialog
        assertEquals(AppDriver.app.getString(R.string.no_connection_title), shadowOf(dialog).title)

        // The server restarts before the retry, so the positive button's new attempt reaches the
        // main screen.
        ShopServer.start(AppDriver.app)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppDriver.next(splash) is MainActivity)
    }
}
