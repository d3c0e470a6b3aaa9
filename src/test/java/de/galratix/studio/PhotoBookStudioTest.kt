/*
 * Drives photo books from the picker's Continue to the cart, one test for a classic book (7518)
 * and one for an LMB book (38174). Each test picks four device photos six times each, so the book
 * screen opens with 24 pages. It then walks the cover, page and sort screens the page rows open,
 * returning each result to the book screen by hand, and checks the book's view model after every
 * step. Lifecycle calls on the book screen's controller stand in for the screen being covered and
 * uncovered. The cart's stored items and unfinished product are read back after Continue, and the
 * LMB test also reopens its item from the cart screen.
 */
package de.galratix.studio

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.modules.cart.CartActivity
import de.galratix.modules.product.studio.photobook.PhotoBookCarouselActivity
import de.galratix.modules.product.studio.photobook.PhotoBookContentActivity
import de.galratix.modules.product.studio.photobook.design.PhotoBookDesignActivity
import de.galratix.modules.product.studio.photobook.old.OldPhotoBookCarouselActivity
import de.galratix.modules.product.studio.photobook.old.OldPhotoBookCoverActivity
import de.galratix.modules.product.studio.reordering.PageReorderActivity
import de.galratix.modules.product.studio.reordering.ReorderActivity
import de.galratix.repositories.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shopserver.ShopServer
import java.io.File

/**
 * The photo book from the photo picker's Continue to the cart: cover, page carousel and
 * sorting of a classic book and of an LMB book, and an LMB book reopened from the cart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppDriver.FontMetrics::class, AppDriver.TextFontMetrics::class])
class PhotoBookStudioTest {

    /**
     * A getter, so each read builds a new SharedPreferencesManager rather than keeping one
     * instance from the test's start.
     */
    private val cart get() = SharedPreferencesManager(AppDriver.app)

    @Before
    fun start() {
        ShopServer.start(AppDriver.app)
        // Four device photos of different shapes for the picker: landscape, portrait, square and a
        // 640 x 480 landscape.
        AppDriver.putDevicePhotosOfSizes(600 to 400, 400 to 600, 500 to 500, 640 to 480)
    }

    @After
    fun stop() = ShopServer.stop()

    /** The book screen that the picker's Continue opens for 24 pages picked as 4 photos x 6. */
    private fun openBook(productId: Int): ActivityController<Activity> {
        // Picking the four photos with 6 copies each makes the 24 pages; the wait ends once the
        // page list has an adapter, since rows can't be found before that.
        val product = StudioDriver.productContext(productId, MaterialType.PHOTOBOOK_HARDCOVER_STANDARD)
        val album = AppDriver.pickPhotos(product, listOf(6, 6, 6, 6))
        album.findViewById<View>(R.id.continueButton).performClick()
        return AppDriver.follow(album).also { book ->
            AppDriver.until { book.get().findViewById<RecyclerView>(R.id.photosRecyclerView).adapter != null }
        }
    }

    /**
     * A row of the book screen's page list; row 0 holds the cover's edit button, later rows hold
     * page edit buttons and the sort button.
     */
    private fun row(book: Activity, position: Int) = AppDriver.listItem(book, R.id.photosRecyclerView, position)

    private fun answerDialog(text: String) {
        // Fills the text field of the shown dialog and confirms it, then idles so the answer
        // reaches the screen before the next assertion.
        val dialog = AppDriver.dialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.inputEditText).setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
    }

    /**
     * Collects every EditText under a view, depth first in child order; the LMB test uses it to
     * find the one text field on a carousel page and fails through single() if there isn't exactly
     * one.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The edited image named by a photo's editedFileName in the app's files directory; the !!
     * fails the test for a photo without one.
     */
    private fun editedFile(photo: Photo) = File(AppDriver.app.filesDir, photo.editedFileName!!)

    @Test
    fun aClassicBookGetsItsCoverTitlePageTitleAndOrderAndGoesToTheCart() {
        val bookLife = openBook(7518)
        val book = bookLife.get() as PhotoBookContentActivity
        // Four photos picked six times each: 4 x 6 = 24 pages.
        assertEquals(24, book.viewModel.pages.size)

        row(book, 0).findViewById<View>(R.id.editButton).performClick()
        val cover = AppDriver.next(book) as OldPhotoBookCoverActivity
        cover.findViewById<View>(R.id.titleCover).performClick()
        answerDialog("Sommer")
        cover.findViewById<View>(R.id.continueButton).performClick()
        // The cover screen's result goes back to the book screen by hand; its title then shows
        // among the book screen's texts.
        AppDriver.returnResult(book, cover)
        assertTrue("Sommer" in AppDriver.texts(book))

        // The carousel covers the book screen, which stores the book as the unfinished product;
        // the carousel stops once it has finished and the book screen is back.
        row(book, 3).findViewById<View>(R.id.editButton1).performClick()
        bookLife.pause().stop()
        val carouselLife = AppDriver.follow(book)
        val carousel = carouselLife.get() as OldPhotoBookCarouselActivity
        carousel.findViewById<View>(R.id.editTitleButton).performClick()
        answerDialog("Strand")
        carousel.findViewById<View>(R.id.fertigTextView).performClick()
        AppDriver.returnResult(book, carousel)
        bookLife.start().resume()
        // Row 3's first edit button opened pages[1], so the carousel's title lands there, and the
        // stored unfinished product carries the same 24 pages with that title.
        assertEquals("Strand", book.viewModel.pages[1].photos[0].title)
        val unfinished = cart.unfinishedProduct!!
        assertEquals(24, unfinished.pages.size)
        assertEquals("Strand", unfinished.pages[1].photos[0].title)

        row(book, 1).findViewById<View>(R.id.sortButton).performClick()
        val sort = AppDriver.next(book) as ReorderActivity
        // Dragging sort position 1 to 4 moves the titled page from pages[1] to pages[4]; the
        // assertion checks pages 1 to 4 read null, null, null, "Strand".
        AppDriver.drag(sort.findViewById(R.id.photosRecyclerView), 1, 4)
        shadowOf(sort).clickMenuItem(R.id.confirmItem)
        AppDriver.returnResult(book, sort)
        assertEquals(listOf(null, null, null, "Strand"), book.viewModel.pages.slice(1..4).map { it.photos[0].title })

        book.findViewById<View>(R.id.continueButton).performClick()
        AppDriver.until { book.isFinishing }
        // Stopped only after it has finished; the last assertion checks that no unfinished product
        // is left in the cart storage.
        bookLife.pause().stop()
        val item = cart.cartItems.single()
        assertEquals(7518 to MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, item.productContext.productId to item.productContext.material)
        assertEquals(24, item.pages.size)
        // The cover title and the moved page's title both survive into the cart item, at the
        // page's new index 4.
        assertEquals("Sommer", item.cover!!.title)
        assertEquals("Strand", item.pages[4].photos[0].title)
        // Every photo of the cover and of the pages has its edited file written.
        assertTrue((item.cover!!.photos + item.pages.flatMap { it.photos }).all { editedFile(it).exists() })
        assertNull(cart.unfinishedProduct)
    }

    @Test
    fun anLmbBookGetsCoverPageDesignsTextsAndOrderAndIsUpdatedFromTheCart() {
        val bookLife = openBook(38174)
        val book = bookLife.get() as PhotoBookContentActivity

        // The cover: the page design screen with the whole cover page, in the landscape geometry.
        row(book, 0).findViewById<View>(R.id.editButton).performClick()
        val cover = AppDriver.next(book) as PhotoBookDesignActivity
        AppDriver.listItem(cover, R.id.designsRecyclerView, 2).performClick()
        cover.findViewById<EditText>(R.id.spineTitleEditText).setText("Urlaub")
        cover.findViewById<View>(R.id.applyButton).performClick()
        AppDriver.returnResult(book, cover)
        // 156 mm is the width of the first photo slot of the chosen cover design.
        assertEquals(156f, book.viewModel.cover.design.photosMetrics[0].width)
        assertTrue("Urlaub" in AppDriver.texts(book))

        // Page 3 (the right page of the second spread) in the page carousel: a design with a text.
        row(book, 3).findViewById<View>(R.id.editButton2).performClick()
        val carousel = AppDriver.next(book) as PhotoBookCarouselActivity
        AppDriver.listItem(carousel, R.id.designsRecyclerView, 1).performClick()
        // Idles so the pager shows the page in the newly chosen design before its views are
        // searched.
        AppDriver.idle()
        val pager = carousel.findViewById<ViewPager2>(R.id.viewPager)
        // ViewPager2 keeps its pages in an inner RecyclerView as child 0; the view holder at the
        // current item is the page on screen.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
        editTexts(page).single().setText("Hallo")
        carousel.findViewById<View>(R.id.fertigButton).performClick()
        AppDriver.returnResult(book, carousel)
        // Row 3's second edit button edited pages[2]; it keeps its one photo and gains the text.
        assertEquals(listOf("Hallo"), book.viewModel.pages[2].texts)
        assertEquals(1, book.viewModel.pages[2].photos.size)

        // Sorted as pages (position 0 of the page grid is the blank before page 1).
        row(book, 1).findViewById<View>(R.id.sortButton).performClick()
        val sort = AppDriver.next(book) as PageReorderActivity
        // With grid position 0 the blank, position 3 is pages[2]; dragging it to position 1 makes
        // the texted page pages[0].
        AppDriver.drag(sort.findViewById(R.id.photosRecyclerView), 3, 1)
        shadowOf(sort).clickMenuItem(R.id.confirmItem)
        AppDriver.returnResult(book, sort)
        assertEquals(listOf("Hallo"), book.viewModel.pages[0].texts)

        book.findViewById<View>(R.id.continueButton).performClick()
        AppDriver.until { book.isFinishing }
        bookLife.pause().stop()
        val added = cart.cartItems.single()
        assertEquals(38174, added.productContext.productId)
        assertEquals("Urlaub", added.cover!!.title)
        // The first page's design in the cart item has one text slot, the one filled with "Hallo".
        assertEquals(1, added.pages[0].design.textsMetrics.size)
        assertTrue((added.cover!!.photos + added.pages.flatMap { it.photos }).all { editedFile(it).exists() })
        assertNull(cart.unfinishedProduct)

        // From the cart: the book's cell opens the book screen, whose Continue updates the item.
        val cartScreen = AppDriver.open(CartActivity.createIntent(AppDriver.app))
        AppDriver.until { (cartScreen.findViewById<RecyclerView>(R.id.cartRecyclerView).adapter?.itemCount ?: 0) > 0 }
        // The test takes position 1 of the cart list as the book's cell and taps its photo.
        AppDriver.listItem(cartScreen, R.id.cartRecyclerView, 1).findViewById<View>(R.id.photoImageView).performClick()
        val reopened = AppDriver.next(cartScreen) as PhotoBookContentActivity
        AppDriver.until { reopened.findViewById<RecyclerView>(R.id.photosRecyclerView).adapter != null }
        row(reopened, 0).findViewById<View>(R.id.editButton).performClick()
        val newCover = AppDriver.next(reopened) as PhotoBookDesignActivity
        newCover.findViewById<EditText>(R.id.spineTitleEditText).setText("Sommer")
        newCover.findViewById<View>(R.id.applyButton).performClick()
        AppDriver.returnResult(reopened, newCover)
        reopened.findViewById<View>(R.id.continueButton).performClick()
        AppDriver.until { reopened.isFinishing }
        // The reopened book screen's result goes back to the cart screen; the item is replaced in
        // place, same id, with the new spine title and the earlier page text kept.
        AppDriver.returnResult(cartScreen, reopened)
        val updated = cart.cartItems.single()
        assertEquals(added.id to "Sommer", updated.id to updated.cover!!.title)
        assertEquals(listOf("Hallo"), updated.pages[0].texts)
    }
}
