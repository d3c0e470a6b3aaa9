package de.galratix.modules.splash

import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import de.galratix.AppDriver
import de.galratix.R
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
        val stored = java.util.concurrent.Executors.newSingleThreadExecutor()
            .submit<Int> { DatabaseManager.getProductsCount(AppDriver.app) }.get()
        assertTrue(stored >= ShopData.products.size)
        val catalogue = main.findViewById<RecyclerView>(R.id.productsRecyclerView)
        assertTrue(catalogue.adapter!!.itemCount > 1)
    }

    @Test
    fun withoutConnectionADialogOffersARetry() {
        ShopServer.stop()
        val splash = AppDriver.launch()
        AppDriver.startedIntent(splash, 10)
        val dialog = AppDriver.dialog() as android.app.AlertDialog
        assertEquals(AppDriver.app.getString(R.string.no_connection_title), shadowOf(dialog).title)

        ShopServer.start(AppDriver.app)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppDriver.next(splash) is MainActivity)
    }
}
