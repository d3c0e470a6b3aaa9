/*
 * Drives the main screen from the app's start against the local shop server. The tests cover the
 * catalogue list and its teaser carousel, sold-out cells, the reload of products on resume and the
 * prompt for an unfinished product. Each test starts from a fresh install with free space set and
 * onboarding marked as shown. ShopData.withdrawn lets a test remove products from what the server
 * offers. Rows are found by title through AppDriver and clicked, and the intents they start are
 * read from the activity's Robolectric shadow.
 */
package de.galratix.modules.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.emarsys.Emarsys
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.CartItem
import de.galratix.model.CatalogItemType
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.PhotoSource
import de.galratix.model.Product
import de.galratix.model.ProductContext
import de.galratix.modules.cart.CartActivity
import de.galratix.modules.category.CategoryActivity
import de.galratix.modules.product.details.ProductDetailsActivity
import de.galratix.modules.product.studio.magnets.shaped.ShapedMagnetsActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopData
import shopserver.ShopServer
import java.util.Date

/** The main screen, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private val app = AppDriver.app
    /**
     * A getter, so each read builds a new SharedPreferencesManager over whatever the app has
     * stored by then.
     */
    private val preferences get() = SharedPreferencesManager(app)
    /**
     * Ids of every hardcover standard photobook the server offers; withdrawing them all leaves the
     * shop with none.
     */
    private val photoBooks = ShopData.products.filter { it.material == MaterialType.PHOTOBOOK_HARDCOVER_STANDARD }.map { it.id }

    @Before
    fun setUp() {
        AppDriver.freshInstall()
        // Enough free space for the catalogue to open screens; one test later lowers it to 100 to
        // see the refusal.
        AppDriver.freeSpace(2000)
        ShopServer.start(app)
        preferences.onboardingShown = true
    }

    @After
    fun tearDown() {
        // ShopData outlives a single test, so withdrawn products are restored before the next test
        // starts.
        ShopData.withdrawn.clear()
        ShopServer.stop()
    }

    private fun mainScreen() = AppDriver.next(AppDriver.launch()) as MainActivity

    private fun catalogue(screen: android.app.Activity) = screen.findViewById<RecyclerView>(R.id.productsRecyclerView)

    private fun mug() = ProductContext.create(Product(7347, "Klassisch, weiß", MaterialType.PHOTO_MUG.id, null, 14.99, 12.99, "A", 3, 2, 2, null, 200, 90))

    @Test
    fun theCatalogueOpensCategoriesDetailsTeasersAndTheCartAndChecksTheFreeSpace() {
        preferences.addProductToCart(mug(), arrayListOf(Photo("1", "a", "/p.jpg", 0, PhotoSource.LIBRARY)))
        preferences.addProductToCart(mug(), arrayListOf(Photo("2", "a", "/q.jpg", 0, PhotoSource.LIBRARY)))
        val main = mainScreen()
        val list = catalogue(main)

        assertEquals(listOf("Poster", "Fotobuch", "Wandbilder", "Fotos & Abzüge", "Geschenke", "Magnete", "Fotobücher & Kalender"),
            (list.adapter as CatalogAdapter).catalogItems.map { it.title })
        // Only the gifts row shows the Christmas image; the other rows keep its place as
        // INVISIBLE.
        assertEquals(View.VISIBLE, AppDriver.row(list, "Geschenke").findViewById<View>(R.id.xmasImageView).visibility)
        assertEquals(View.INVISIBLE, AppDriver.row(list, "Wandbilder").findViewById<View>(R.id.xmasImageView).visibility)
        val badge = main.findViewById<TextView>(R.id.cartCountTextView)
        // The two items added to the cart show as a visible badge reading 2.
        assertEquals(View.VISIBLE to "2", badge.visibility to badge.text.toString())

        AppDriver.row(list, "Wandbilder").performClick()
        val category = shadowOf(main).nextStartedActivity
        assertEquals(CategoryActivity::class.java.name, category.component!!.className)
        // A category row opens CategoryActivity and passes along its title.
        assertEquals("Wandbilder", category.getStringExtra(CategoryActivity.KEY_TITLE))

        AppDriver.row(list, "Fotobuch").performClick()
        // A row with a single material goes straight to the details screen for that material.
        assertEquals(MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, detailsType(shadowOf(main).nextStartedActivity).singleMaterial!!.material)

        // The carousel: the start teasers of the shop and the app's own one; a product teaser
        // opens its product, a teaser with an app link the cell it names.
        list.scrollToPosition(0)
        // Back at the top, the carousel is the first row; the idle lets its pages be built.
        AppDriver.idle(300)
        val pager = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewPager2>(R.id.pager)
        assertEquals(4, pager.adapter!!.itemCount)
        // A ViewPager2 holds its pages in a RecyclerView as its only child, so pages are reached
        // through that view's holders.
        val pages = pager.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("posters", detailsType(shadowOf(main).nextStartedActivity).materialGroup!!.id)
        AppDriver.swipe(pager)
        // The swipe needs time to settle before page 1 has a holder to click.
        AppDriver.idle(500)
        pages.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppDriver.idle(300)
        assertEquals(MaterialType.PHOTO_CALENDAR, detailsType(shadowOf(main).nextStartedActivity).singleMaterial!!.material)

        // The cart item in the options menu opens the cart screen.
        main.onOptionsItemSelected(shadowOf(main).optionsMenu.findItem(R.id.shoppingCartItem))
        assertEquals(CartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        AppDriver.freeSpace(100)
        AppDriver.row(list, "Poster").performClick()
        // With free space at 100, the tap starts nothing and shows a dialog about the missing
        // space instead.
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(AppDriver.texts(AppDriver.dialog()!!.window!!.decorView).contains(app.getString(R.string.no_space_available)))
    }

    private fun detailsType(intent: Intent): CatalogItemType {
        // Fails unless the intent targets the details screen, then returns the item type from its
        // KEY_ITEM_TYPE extra.
        assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
        return intent.getSerializableExtra(ProductDetailsActivity.KEY_ITEM_TYPE) as CatalogItemType
    }

    @Test
    fun aCellWhoseProductsTheShopLacksIsSoldOutOnTheMainAndTheCategoryScreen() {
        ShopData.withdrawn += photoBooks
        val main = mainScreen()

        val photoBook = AppDriver.row(catalogue(main), "Fotobuch")
        // With every hardcover standard photobook withdrawn, the single-material cell shows sold
        // out and a tap on it opens nothing.
        assertEquals(View.VISIBLE, photoBook.findViewById<View>(R.id.soldOutTextView).visibility)
        assertTrue(AppDriver.texts(photoBook).contains(app.getString(R.string.sold_out)))
        photoBook.performClick()
        assertNull(shadowOf(main).nextStartedActivity)

        val books = AppDriver.row(catalogue(main), "Fotobücher & Kalender")
        // The group cell stays available; inside its category only the photobook cell is sold out,
        // while the calendar cell is not.
        assertEquals(View.INVISIBLE, books.findViewById<View>(R.id.soldOutTextView).visibility)
        books.performClick()
        val category = AppDriver.next(main)
        val cells = category.findViewById<RecyclerView>(R.id.designRecyclerView)
        assertEquals(View.VISIBLE, AppDriver.row(cells, "Fotobuch").findViewById<View>(R.id.soldOutTextView).visibility)
        assertEquals(View.INVISIBLE, AppDriver.row(cells, "Fotokalender").findViewById<View>(R.id.soldOutTextView).visibility)
    }

    @Test
    fun onResumeProductsOlderThanHalfAnHourAreReloadedAndThePushTokenGoesToThePushService() {
        // The intent the launch screen started, so MainActivity receives the same extras as after
        // a real start.
        val start = AppDriver.startedIntent(AppDriver.launch())!!
        val screen = Robolectric.buildActivity(MainActivity::class.java, start).setup()
        // Waits until the first resume has stored a push token and recorded a products update.
        assertTrue(AppDriver.until { preferences.pushToken != null && preferences.lastProductsUpdateTime != null })
        assertEquals(preferences.pushToken, Emarsys.push.pushToken)

        // Loaded on the first resume just now: the next resume keeps the products.
        ShopData.withdrawn += photoBooks
        // A pause and resume right after loading keeps the earlier products, so the withdrawn
        // photobooks still look available.
        screen.pause().stop().restart().start().resume()
        AppDriver.idle(2000)
        val list = catalogue(screen.get())
        assertEquals(View.INVISIBLE, AppDriver.row(list, "Fotobuch").findViewById<View>(R.id.soldOutTextView).visibility)

        // 31 × 60 × 1000 = 1,860,000 ms ago is just past half an hour, so the next resume has to
        // reload.
        preferences.lastProductsUpdateTime = Date(System.currentTimeMillis() - 31 * 60 * 1000)
        screen.pause().stop().restart().start().resume()
        // Waits until the reloaded products reach the adapter, which shows as the photobook cell
        // turning sold out.
        assertTrue(AppDriver.until { (list.adapter as CatalogAdapter).catalogItems.single { it.title == "Fotobuch" }.isSoldOut })
        assertEquals(View.VISIBLE, AppDriver.row(list, "Fotobuch").findViewById<View>(R.id.soldOutTextView).visibility)
        // The reload also records a new update time from within the last minute.
        assertTrue(System.currentTimeMillis() - preferences.lastProductsUpdateTime!!.time < 60_000)
    }

    /** As the shaped magnets studio stores a product left unfinished. */
    private fun storeUnfinishedMagnets(): List<Photo> {
        // A magnets product and seven library photos, stored as the unfinished product with -1 as
        // its id.
        val context = ProductContext.create(Product(27066, "7 Herzen", MaterialType.MAGNETS.id, null, 16.99, 14.99, "A", 3, 2, 2, null, 60, 60))
        val photos = (1..7).map { Photo("$it", "a", "/photo$it.jpg", 0, PhotoSource.LIBRARY) }
        preferences.unfinishedProduct = CartItem(-1, context, photos)
        return photos
    }

    /**
     * Opens main directly with empty lists and null, without the launch screen in between.
     */
    private fun openMainAsTheStartDoes() =
        AppDriver.open(MainActivity.createIntent(app, arrayListOf(), arrayListOf(), null)) as MainActivity

    @Test
    fun continueReopensTheUnfinishedProductInItsStudio() {
        val photos = storeUnfinishedMagnets()
        val main = openMainAsTheStartDoes()

        // A stored unfinished product makes main ask straight away whether to continue it.
        val dialog = AppDriver.dialog() as androidx.appcompat.app.AlertDialog
        assertTrue(AppDriver.texts(dialog.window!!.decorView).contains(app.getString(R.string.unfinished_product_title)))
        // The positive button continues the product.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle(300)

        val studio = shadowOf(main).nextStartedActivity
        assertEquals(ShapedMagnetsActivity::class.java.name, studio.component!!.className)
        // The studio receives the stored context and the same photos, compared by their remoteUrl.
        assertEquals(27066, (studio.getSerializableExtra(ShapedMagnetsActivity.KEY_PRODUCT_CONTEXT) as ProductContext).productId)
        @Suppress("UNCHECKED_CAST")
        assertEquals(photos.map { it.remoteUrl }, (studio.getSerializableExtra(ShapedMagnetsActivity.KEY_PHOTOS) as List<Photo>).map { it.remoteUrl })
    }

    @Test
    fun newDiscardsTheUnfinishedProduct() {
        storeUnfinishedMagnets()
        val main = openMainAsTheStartDoes()

        (AppDriver.dialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button starts a new product instead.
        AppDriver.idle(300)

        // Choosing new clears the stored product, starts no studio and closes the dialog.
        assertNull(preferences.unfinishedProduct)
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(AppDriver.dialog()?.isShowing == true)
    }
}
