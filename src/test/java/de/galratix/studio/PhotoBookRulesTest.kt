package de.galratix.studio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.os.bundleOf
import de.galratix.AppDriver
import de.galratix.common.util.CartConverter
import de.galratix.model.DeliveryGroup
import de.galratix.model.ExternalCart
import de.galratix.model.ExternalPrice
import de.galratix.model.ExternalProduct
import de.galratix.model.MaterialType
import de.galratix.model.PhotoBookConstants
import de.galratix.model.Photo
import de.galratix.model.PhotoSource
import de.galratix.model.ProductContext
import de.galratix.model.UploadCart
import de.galratix.modules.product.studio.photobook.PhotoBookContentViewModel
import de.galratix.repositories.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shopserver.ShopServer
import java.io.File
import java.util.concurrent.Executors

/**
 * The rules the photo book rests on: its pages built from the picked photos and photo results
 * split back onto them (PhotoBookContentViewModel), and a book's cover and pages converted into
 * the pages of the upload (CartConverter).
 */
@RunWith(RobolectricTestRunner::class)
class PhotoBookRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A picked photo whose files the picker's download left on the device already. */
    private fun photo(name: String, count: Int) = Photo(name, "1", "/dcim/$name.jpg", 0, PhotoSource.LIBRARY).apply {
        originalFileName = "$name.jpg"
        this.count = count
        val bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
        listOf(originalFileName!!, scaledFileName!!).forEach { file ->
            File(app.filesDir, file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }

    private fun book(productId: Int, vararg photos: Photo) = PhotoBookContentViewModel(app).apply {
        initData(bundleOf(
            "product_context" to ProductContext(MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, productId, "Fotobuch"),
            "photos" to arrayListOf(*photos)
        ))
    }

    @Test
    fun aBookHasAPagePerPickedCopyACoverOfClonesAndTakesPhotoResultsBackOnePerPage() {
        val book = book(7562, photo("a", 2), photo("b", 1), photo("c", 1))

        assertEquals(listOf("a", "a", "b", "c"), book.pages.map { it.photos.single().id })
        assertEquals(listOf(0, 1), book.pages.take(2).map { it.photos[0].cloneNumber })
        assertTrue(book.pages.all { it.design == PhotoBookConstants.photoBook21x21cmPageDesigns[0] })
        // The cover: the 3 x 3 grid over a clone of every photo, none of them a page's.
        assertEquals(9, book.cover.design.photosMetrics.size)
        assertEquals(listOf("a", "a", "b", "c"), book.cover.photos.map { it.id })
        assertTrue(book.cover.photos.none { cover -> book.pages.any { it.photos[0] === cover } })

        // The classic carousel and sort screens hand back one photo per page, in page order.
        val sorted = book.pages.map { it.photos[0] }.reversed()
        book.updatePages(sorted)
        assertEquals(listOf("c", "b", "a", "a"), book.pages.map { it.photos.single().id })

        // Numbered in the book's order, the cover's first, as the cart conversion sorts them.
        book.mergeTotalPhotos()
        assertEquals((0..7).toList(), (book.cover.photos + book.pages.map { it.photos[0] }).map { it.index })
    }

    @Test
    fun anLmbBookPreparesEveryPhotoAtTheSizeOfItsSlot() {
        val book = book(38174, photo("a", 1), photo("b", 1), photo("c", 1))
        var result: Boolean? = null
        book.preparePhotos { success, _ -> result = success }
        AppDriver.until { result != null }

        assertEquals(true, result)
        // 250 dpi: the landscape cover's slot is 156 x 113 mm, a page's 113 x 113 mm. The cover
        // keeps every photo; those past its one slot are prepared at that slot's size too.
        fun size(photo: Photo) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            .also { BitmapFactory.decodeFile(File(app.filesDir, photo.editedFileName!!).path, it) }
            .let { it.outWidth to it.outHeight }
        assertEquals(List(3) { 1535 to 1112 }, book.cover.photos.map { size(it) })
        assertEquals(List(3) { 1112 to 1112 }, book.pages.map { size(it.photos[0]) })
    }

    @Test
    fun aClassicBookConvertsToCoverFirstDoubleAndLastPagesOfTheUpload() {
        ShopServer.start(app)
        AppDriver.storedProduct(7562, MaterialType.PHOTOBOOK_HARDCOVER_STANDARD.id)
        ShopServer.stop()
        val book = book(7562, photo("a", 6), photo("b", 6), photo("c", 6), photo("d", 6))
        book.cover.photos.forEach { it.title = "Sommer" }
        book.pages[3].photos[0].title = "Strand"
        var prepared = false
        book.preparePhotos { success, _ -> prepared = success }
        AppDriver.until { prepared }
        book.addProductToCart()
        val item = SharedPreferencesManager(app).cartItems.single()

        val cart = ExternalCart().apply {
            deliveryGroups = arrayListOf(DeliveryGroup(1, arrayListOf(ExternalProduct(item.id, 7562, 1, ExternalPrice(30.0, 30.0, 30.0)))))
        }
        // The upload screen converts off the main thread (the database is read).
        val upload = Executors.newSingleThreadExecutor().submit<UploadCart> { CartConverter(app).prepareCartForUploading(cart) }.get().products.single()

        assertEquals(7562, upload.id)
        assertEquals((1..14).toList(), upload.pages.map { it.number })
        assertEquals(listOf("cover", "right") + List(11) { "double" } + "left", upload.pages.map { it.style.design.removePrefix("book/200X200/") })
        // The cover's first nine photos and its title; then page 1 alone on the right, pages 2
        // to 23 in pairs (left image 1, text 2; right image 3, text 4), page 24 alone on the left.
        assertEquals((1..10).toList(), upload.pages[0].containers.map { it.id })
        assertEquals("Sommer", upload.pages[0].containers.last().text!!.text)
        assertEquals(listOf(1), upload.pages[1].containers.map { it.id })
        assertEquals(listOf(1, 2, 3), upload.pages[3].containers.map { it.id })
        assertEquals("Strand", upload.pages[3].containers[1].text!!.text)
        assertEquals(listOf(1), upload.pages[13].containers.map { it.id })
        assertTrue(upload.pages.flatMap { it.containers }.mapNotNull { it.image }.all { File(it.fileUrl.path).exists() })
    }
}
