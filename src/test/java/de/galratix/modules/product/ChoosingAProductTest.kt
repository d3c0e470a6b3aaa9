/*
 * Walks from the launched app's main screen through categories, material groups, product details
 * and the design screen, with ShopServer supplying the data. It asserts what each screen lists and
 * which activity a tap starts. Setup resets to a fresh install, sets free space, starts the server
 * and marks onboarding as shown before any launch. open taps a row by its visible text and follows
 * to the activity it starts. Where only the started intent matters, the tests read it through
 * shadowOf(...).nextStartedActivity instead. Picker intents carry the product context in the
 * product_context extra.
 */
package de.galratix.modules.product

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.CatalogItemType
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.PhotoSource
import de.galratix.model.Product
import de.galratix.model.ProductContext
import de.galratix.modules.category.CategoryActivity
import de.galratix.modules.photo.picker.PhotoPickerActivity
import de.galratix.modules.product.design.DesignActivity
import de.galratix.modules.product.details.ProductDetailsActivity
import de.galratix.modules.video.VideoActivity
import de.galratix.modules.web.WebActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.net.URL

/** Category, product details and design screen, from the main screen on. */
@RunWith(RobolectricTestRunner::class)
class ChoosingAProductTest {

    private val app = AppDriver.app

    @Before
    fun setUp() {
        AppDriver.freshInstall()
        AppDriver.freeSpace(2000)
        ShopServer.start(app)
        SharedPreferencesManager(app).onboardingShown = true
    }

    @After
    fun tearDown() = ShopServer.stop()

    private fun list(screen: Activity, id: Int) = screen.findViewById<RecyclerView>(id)

    /** Taps the row that shows the text and follows the app to the screen it opens. */
    private fun open(screen: Activity, list: Int, text: String): Activity {
        // row fails when no row shows the text, so each call is also a check that the row is
        // there.
        AppDriver.row(list(screen, list), text).performClick()
        return AppDriver.next(screen)
    }

    /**
     * launch starts the splash screen, and next follows to what it starts; SplashTest asserts that
     * this is MainActivity.
     */
    private fun mainScreen() = AppDriver.next(AppDriver.launch())

    private fun context(intent: Intent) = intent.getSerializableExtra("product_context") as ProductContext

    @Test
    fun aCategoryShowsItsCellsWithTheSeasonTagAndACellOpensItsProductDetails() {
        val category = open(mainScreen(), R.id.productsRecyclerView, "Geschenke")

        assertTrue(category is CategoryActivity)
        assertTrue(AppDriver.texts(category).contains("Geschenke"))
        val cells = list(category, R.id.designRecyclerView)
        // The Geschenke category holds 5 cells. Only Adventskalender shows the season tag; the
        // mug's tag is INVISIBLE, so it still takes its space.
        assertEquals(5, cells.adapter!!.itemCount)
        assertEquals(View.VISIBLE, AppDriver.row(cells, "Adventskalender").findViewById<View>(R.id.xmasImageView).visibility)
        assertEquals(View.INVISIBLE, AppDriver.row(cells, "Foto-Tasse").findViewById<View>(R.id.xmasImageView).visibility)
        val details = open(category, R.id.designRecyclerView, "Foto-Tasse") as ProductDetailsActivity
        assertEquals(MaterialType.PHOTO_MUG, details.viewModel.catalogItemType.singleMaterial!!.material)
        AppDriver.row(list(details, R.id.detailsRecyclerView), "Zaubertasse")
    }

    @Test
    fun aMaterialGroupOpensItsMaterialWhoseProductsWithPricesOpenThePhotoPicker() {
        val group = open(mainScreen(), R.id.productsRecyclerView, "Poster") as ProductDetailsActivity
        val pager = group.findViewById<ViewPager2>(R.id.topViewPager)
        // The teasers may arrive late, so this waits until both are in the pager.
        assertTrue(AppDriver.until { pager.adapter!!.itemCount == 2 })
        val rows = list(group, R.id.detailsRecyclerView)
        // Group rows show the lowest price of each material, prefixed with "ab".
        assertTrue(AppDriver.texts(AppDriver.row(rows, "unlaminiert")).contains("ab 9.99 €"))
        assertTrue(AppDriver.texts(AppDriver.row(rows, "laminiert, matt")).contains("ab 14.99 €"))

        val matt = open(group, R.id.detailsRecyclerView, "laminiert, matt") as ProductDetailsActivity
        val products = list(matt, R.id.detailsRecyclerView)
        // Sorted so the comparison does not depend on the order in which the row's texts are
        // collected.
        assertEquals(listOf("22.99 €", "26.99 €", "50 x 70 cm"), AppDriver.texts(AppDriver.row(products, "50 x 70 cm")).sorted())
        AppDriver.row(products, "Produktionszeit: 2 Tage")

        AppDriver.row(products, "Versandkosten").findViewById<View>(R.id.shippingTextView).performClick()
        assertEquals("shipping", shadowOf(matt).nextStartedActivity.getStringExtra(WebActivity.KEY_ENDPOINT))
        val detail = AppDriver.row(products, "Materialien").findViewById<TextView>(R.id.productDetailTextView)
        val text = detail.text as Spanned
        // The materials link is a ClickableSpan inside the text, so it is clicked through the span
        // rather than the view.
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(detail)
        assertEquals("open-sheet:materials", shadowOf(matt).nextStartedActivity.getStringExtra(WebActivity.KEY_ENDPOINT))

        val picker = open(matt, R.id.detailsRecyclerView, "50 x 70 cm")
        assertTrue(picker is PhotoPickerActivity)
        // Tapping the size row leads straight to the picker, for product 23002.
        assertEquals(23002, context(picker.intent).productId)
    }

    @Test
    fun theTeaserPagerShowsRemoteAndLocalTeasersAndAVideoTeaserPlaysInTheVideoScreen() {
        val details = open(mainScreen(), R.id.productsRecyclerView, "Fotobuch")
        val pager = details.findViewById<ViewPager2>(R.id.topViewPager)
        // Three teasers. ViewPager2's child 0 is its inner RecyclerView, whose holder at position
        // 2 is the video teaser once the pager has swiped there and idled.
        assertTrue(AppDriver.until { pager.adapter!!.itemCount == 3 })
        AppDriver.swipe(pager, 2)
        AppDriver.idle(500)
        val video = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView
            .findViewById<View>(R.id.playButton)
        assertEquals(View.VISIBLE, video.visibility)
        video.performClick()

        val player = shadowOf(details).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, player.component!!.className)
        assertEquals(URL("https://shop.example/videos/photobook.mp4"), player.getSerializableExtra(VideoActivity.KEY_VIDEO_URL))
    }

    @Test
    fun aProductWithDesignsOpensTheDesignScreenAndADesignThePhotoPicker() {
        val photos = open(mainScreen(), R.id.productsRecyclerView, "Fotos & Abzüge")
        val prints = open(photos, R.id.designRecyclerView, "Fotoabzüge")
        val matt = open(prints, R.id.detailsRecyclerView, "Fotos, matt")
        val design = open(matt, R.id.detailsRecyclerView, "10 x 15 cm") as DesignActivity

        val designs = list(design, R.id.designRecyclerView)
        assertEquals(2, designs.adapter!!.itemCount)
        AppDriver.row(designs, "Bild mit Rand").findViewById<View>(R.id.designButton).performClick()

        val picker = AppDriver.next(design)
        val context = context(picker.intent)
        // The design named Bild mit Rand sets styleId to 1, and its image container is 16 smaller
        // than the full page in each dimension.
        assertEquals(1, context.styleId)
        assertEquals(context.fullPageSize.width - 16, context.imageContainerSize.width)
        assertEquals(context.fullPageSize.height - 16, context.imageContainerSize.height)
    }

    @Test
    fun aDesignChosenForAPhotoReturnsWithThePhoto() {
        // As the advent calendar studio opens the design screen to change its design.
        val advent = ProductContext.create(Product(7952, "Klein, matt", MaterialType.ADVENT_CALENDAR_SCHOKO_S.id, null, 29.99, 24.99, "A", 5, 3, 3, null, 299, 299))
        val photo = Photo("9", "a", "/photo.jpg", 0, PhotoSource.LIBRARY)
        // Opened with a photo, the design screen returns its choice instead of opening the picker.
        val design = AppDriver.open(DesignActivity.createIntent(app, advent, photo))

        val designs = list(design, R.id.designRecyclerView)
        // The design at adapter position 3 comes back as styleId 3.
        designs.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.designButton).performClick()

        assertTrue(design.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(design).resultCode)
        val result = shadowOf(design).resultIntent
        assertEquals(3, (result.getSerializableExtra(DesignActivity.KEY_PRODUCT_CONTEXT) as ProductContext).styleId)
        assertEquals("/photo.jpg", (result.getSerializableExtra(DesignActivity.KEY_PHOTO_SELECTED) as Photo).remoteUrl)
        // Finishing with the result starts no other screen.
        assertEquals(null, shadowOf(design).nextStartedActivity)
    }
}
