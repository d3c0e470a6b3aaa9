/*
 * Drives the photo picker under Robolectric, with device photos put into two albums before each
 * test, and checks selection, copy counts, limits, the permission flow and where continue leads.
 * Most tests open the picker, tap an album row to start the album screen, select photos there,
 * press back, and then pass the album's result to the picker with AppDriver.returnResult. The
 * picker's counts change only after that hand-over. Continue either starts a studio, whose intent
 * extras are read without launching it, or, when there is no product context, finishes the picker
 * with the selection as its result. The last test calls Navigator.navigateToProductScreen directly
 * for every material.
 */
package de.galratix.modules.photo.picker

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.model.ContainerDesign
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.PhotoSource
import de.galratix.model.Product
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.modules.product.studio.adventcalendar.AdventCalendarActivity
import de.galratix.modules.product.studio.calendar.CalendarActivity
import de.galratix.modules.product.studio.collage.CollageActivity
import de.galratix.modules.product.studio.cushion.CushionActivity
import de.galratix.modules.product.studio.gallerybox.GalleryBoxActivity
import de.galratix.modules.product.studio.magnets.booth.PhotoBoothMagnetsActivity
import de.galratix.modules.product.studio.magnets.shaped.ShapedMagnetsActivity
import de.galratix.modules.product.studio.magnets.square.MagnetsActivity
import de.galratix.modules.product.studio.mug.MugActivity
import de.galratix.modules.product.studio.photoblock.PhotoBlockActivity
import de.galratix.modules.product.studio.photobook.PhotoBookContentActivity
import de.galratix.modules.product.studio.prints.PrintsActivity
import de.galratix.modules.product.studio.puzzle.PuzzleActivity
import de.galratix.modules.product.studio.single.SinglePhotoActivity
import de.galratix.modules.product.studio.smallframedprint.SmallFramedPrintActivity
import de.galratix.modules.product.studio.smartphonecase.SmartphoneCaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopData

/** Device photos in the photo picker, opened as product details open it. */
@RunWith(RobolectricTestRunner::class)
class PhotoPickerTest {

    private val app = AppDriver.app
    /**
     * The assertions rely on this order: Camera's three files sit at indexes 0 to 2 and Urlaub's
     * two at 3 and 4. So Urlaub's position 1 is index 4.
     */
    private lateinit var devicePhotos: List<java.io.File>

    @Before
    fun setUp() {
        // These counts come back as row text (3 and 2). The limit test needs at least three photos
        // in one album.
        devicePhotos = AppDriver.putDevicePhotos("Camera" to 3, "Urlaub" to 2)
    }

    /**
     * Granted on the application shadow before the picker opens, so the picker finds it already
     * held. A test that skips this call sees the permission request instead.
     */
    private fun grantStorage() = shadowOf(app as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

    /** The context product details make for one of the shop's products. */
    private fun product(id: Int, material: MaterialType = ShopData.products.first { it.id == id }.material): ProductContext {
        // first throws NoSuchElementException for an id missing from ShopData. The material
        // parameter defaults to the shop's own material, so only the collage context overrides it.
        val shop = ShopData.products.first { it.id == id }
        return ProductContext.create(Product(id, shop.name, material.id, null, shop.regular, shop.special, shop.article,
            shop.deliveryGroup, shop.delivery, shop.production, shop.design, shop.width, shop.height))
    }

    /**
     * A null context uses the intent factory without a product. In that mode the picker hands its
     * selection back instead of opening a studio.
     */
    private fun picker(context: ProductContext?) =
        AppDriver.open(if (context == null) PhotoPickerActivity.createIntent(app) else PhotoPickerActivity.createIntent(app, context)) as PhotoPickerActivity

    /**
     * The picker and the album screen use the same list id, so this one helper serves both.
     */
    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.photoPickerRecyclerView)

    private fun openAlbum(picker: Activity, name: String): Activity {
        // The row is found by its visible text. AppDriver.next then follows to the activity the
        // click started, which the tests treat as the album.
        AppDriver.row(list(picker), name).performClick()
        return AppDriver.next(picker)
    }

    private fun photo(album: Activity, position: Int): View {
        // The album's photos may arrive after the screen opens, so this waits until the adapter
        // holds more than position items. After that, the view holder at that position must exist,
        // or the !! throws.
        AppDriver.until { (list(album).adapter?.itemCount ?: 0) > position }
        return list(album).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Collects every text in the current dialog's window and throws when no dialog is showing.
     */
    private fun dialogText() = AppDriver.texts(AppDriver.dialog()!!.window!!.decorView)

    @Test
    fun devicePhotosAreSelectedWithCopiesAndContinueOpensTheStudio() {
        grantStorage()
        val picker = picker(product(7982))
        assertTrue(AppDriver.texts(AppDriver.row(list(picker), "Camera")).contains("3"))
        assertTrue(AppDriver.texts(AppDriver.row(list(picker), "Urlaub")).contains("2"))

        val album = openAlbum(picker, "Camera")
        assertEquals(3, list(album).adapter!!.itemCount)
        // Worked through: a tap selects photo 0 with one copy and plus raises it to 2. Photo 1 is
        // tapped and its single copy is removed with minus, so it drops out. The title therefore
        // counts 2 copies, and photo 1's selection layout is invisible.
        photo(album, 0).performClick()
        photo(album, 0).findViewById<View>(R.id.plusButton).performClick()
        photo(album, 1).performClick()
        photo(album, 1).findViewById<View>(R.id.minusButton).performClick()
        assertEquals("2", photo(album, 0).findViewById<TextView>(R.id.countTextView).text.toString())
        assertEquals(View.INVISIBLE, photo(album, 1).findViewById<View>(R.id.selectedLayout).visibility)
        assertEquals(app.getString(R.string.photos_count, 2), text(album, R.id.titleTextView))

        // Back keeps the album's selection. The picker only learns of it once returnResult
        // delivers the album's result.
        album.onBackPressed()
        AppDriver.returnResult(picker, album)
        assertEquals("2", text(picker, R.id.deviceCountTextView))
        // The Camera row now shows its photo count, 3, next to the 2 selected copies.
        assertTrue(AppDriver.texts(AppDriver.row(list(picker), "Camera")).containsAll(listOf("3", "2")))

        picker.findViewById<View>(R.id.continueButton).performClick()
        // Reads the intent the click started without launching the studio.
        val studio = shadowOf(picker).nextStartedActivity
        assertEquals(PrintsActivity::class.java.name, studio.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val photos = studio.getSerializableExtra(PrintsActivity.KEY_PHOTOS) as List<Photo>
        // One photo with 2 copies. Its remoteUrl is the device file's path.
        assertEquals(listOf(2), photos.map { it.count })
        assertEquals(devicePhotos[0].path, photos[0].remoteUrl)
    }

    @Test
    fun aSinglePhotoProductContinuesIntoItsStudioWithThePhoto() {
        grantStorage()
        val picker = picker(product(22001))
        val album = openAlbum(picker, "Urlaub")
        photo(album, 1).performClick()
        album.onBackPressed()
        AppDriver.returnResult(picker, album)
        // For 22001 the title shows progress, 1 of 1, rather than the plain count the prints
        // product shows.
        assertEquals(app.getString(R.string.photos_progress, 1, 1), text(picker, R.id.titleTextView))

        picker.findViewById<View>(R.id.continueButton).performClick()
        // Unlike the first test, this one follows into the studio, so its view model and visible
        // texts can be checked.
        val studio = AppDriver.next(picker) as SinglePhotoActivity
        assertEquals(22001, studio.viewModel.productContext.productId)
        // Index 4 is Urlaub's second file, the one tapped at position 1.
        assertEquals(devicePhotos[4].path, studio.viewModel.photo.remoteUrl)
        assertTrue(AppDriver.texts(studio).contains("30 x 40 cm"))
    }

    @Test
    fun withoutStoragePermissionThePickerAsksAndAfterTheSettingsShowsTheAlbums() {
        // Without grantStorage, opening the picker makes it request the storage permission.
        val picker = picker(product(22001))
        // the storage permission stands for the photos only for apps targeting 32 or less
        assertEquals(32, app.applicationInfo.targetSdkVersion)
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(picker).lastRequestedPermission.requestedPermissions.single())
        // The denial is delivered by calling the callback directly.
        picker.onRequestPermissionsResult(0, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.noPermissionLayout).visibility)

        picker.findViewById<View>(R.id.givePermissionButton).performClick()
        val settings = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // Granted before the settings result comes back, and the result is RESULT_CANCELED. The
        // picker must therefore recheck the permission itself rather than trust the result code.
        grantStorage()
        shadowOf(picker).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.noPermissionLayout).visibility)
        // row fails when no Camera row appears, so this line is the check that the albums are
        // listed.
        AppDriver.row(list(picker), "Camera")
    }

    @Test
    fun theSelectionLimitKeepsCountsAndContinueNamesTheMissingPhotos() {
        grantStorage()
        // Exactly 4 photos for a photo booth strip.
        val booth = picker(product(27062))
        val album = openAlbum(booth, "Camera")
        (0..2).forEach { photo(album, it).performClick() }
        // Three taps give photos 0 to 2 one copy each. Plus on photo 0 makes 2, for 4 in all,
        // which fills the strip. Plus on photo 1 is then refused, so it stays at 1 and the title
        // reads 4 of 4.
        photo(album, 0).findViewById<View>(R.id.plusButton).performClick()
        photo(album, 1).findViewById<View>(R.id.plusButton).performClick()
        assertEquals("1", photo(album, 1).findViewById<TextView>(R.id.countTextView).text.toString())
        assertEquals(app.getString(R.string.photos_progress, 4, 4), text(album, R.id.titleTextView))
        // Two minus presses take photo 0 from 2 copies to none, leaving 2 copies in total.
        photo(album, 0).findViewById<View>(R.id.minusButton).performClick()
        photo(album, 0).findViewById<View>(R.id.minusButton).performClick()
        album.onBackPressed()
        AppDriver.returnResult(booth, album)
        booth.findViewById<View>(R.id.continueButton).performClick()
        // Continue starts nothing while the strip is short; a dialog appears instead, with the
        // required-count plural formatted with 4.
        assertNull(shadowOf(booth).nextStartedActivity)
        assertTrue(dialogText().contains(app.resources.getQuantityString(R.plurals.photo_picker_photos_missing_required, 4, 4)))

        // At least one photo for prints.
        val prints = picker(product(7982))
        // A second picker, for prints, with nothing selected. Continue is blocked again, this time
        // with the limited plural formatted with 1.
        prints.findViewById<View>(R.id.continueButton).performClick()
        assertNull(shadowOf(prints).nextStartedActivity)
        assertTrue(dialogText().contains(app.resources.getQuantityString(R.plurals.photo_picker_photos_missing_limited, 1, 1)))
    }

    @Test
    fun backWithASelectionAsksBeforeItDiscardsIt() {
        grantStorage()
        val picker = picker(product(22001))
        val album = openAlbum(picker, "Camera")
        photo(album, 0).performClick()
        album.onBackPressed()
        AppDriver.returnResult(picker, album)

        picker.onBackPressed()
        assertTrue(dialogText().contains(app.getString(R.string.photo_picker_cancel_title)))
        (AppDriver.dialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idle lets delayed work run before isFinishing is read. The negative button leaves the
        // picker open; the positive one below finishes it.
        AppDriver.idle(300)
        assertFalse(picker.isFinishing)
        picker.onBackPressed()
        (AppDriver.dialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle(300)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun withoutAProductThePickerReturnsTheSelection() {
        grantStorage()
        // As a studio opens it to change a photo (Navigator.startPhotoPickerScreen).
        val picker = picker(null)
        val album = openAlbum(picker, "Urlaub")
        photo(album, 0).performClick()
        // Continue on the album screen finishes it directly. With no product, the picker then
        // passes the photos on as its own result.
        album.findViewById<View>(R.id.continueButton).performClick()
        assertTrue(album.isFinishing)
        AppDriver.returnResult(picker, album)

        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        @Suppress("UNCHECKED_CAST")
        val photos = shadowOf(picker).resultIntent.getSerializableExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS) as List<Photo>
        // Each returned remoteUrl is a device file path, so its parent folder names the album the
        // photo came from.
        assertEquals(listOf("Urlaub"), photos.map { java.io.File(it.remoteUrl).parentFile!!.name })
    }

    @Test
    fun continueOpensTheStudioOfEachMaterial() {
        val studios = mapOf(
            22001 to SinglePhotoActivity::class, 23001 to SinglePhotoActivity::class, 24001 to SinglePhotoActivity::class,
            18001 to SinglePhotoActivity::class, 6001 to SinglePhotoActivity::class, 27029 to SinglePhotoActivity::class,
            27030 to PrintsActivity::class, 7982 to PrintsActivity::class, 7978 to PrintsActivity::class, 6236 to PrintsActivity::class,
            76001 to GalleryBoxActivity::class, 77001 to GalleryBoxActivity::class, 78001 to GalleryBoxActivity::class,
            82001 to GalleryBoxActivity::class, 195001 to GalleryBoxActivity::class,
            5915 to CalendarActivity::class, 7347 to MugActivity::class, 61001 to CushionActivity::class,
            27023 to MagnetsActivity::class, 27069 to MagnetsActivity::class, 45501 to MagnetsActivity::class,
            27066 to ShapedMagnetsActivity::class, 27067 to ShapedMagnetsActivity::class, 27068 to ShapedMagnetsActivity::class,
            27062 to PhotoBoothMagnetsActivity::class, 27063 to PhotoBoothMagnetsActivity::class, 27064 to PhotoBoothMagnetsActivity::class,
            8788 to SmartphoneCaseActivity::class, 26976 to PhotoBlockActivity::class, 7518 to PhotoBookContentActivity::class,
            7952 to AdventCalendarActivity::class, 7954 to AdventCalendarActivity::class, 7732 to AdventCalendarActivity::class,
            7734 to AdventCalendarActivity::class, 27054 to SmallFramedPrintActivity::class, 7517 to PuzzleActivity::class
        )
        // All mapped ids, plus 2576 forced to COLLAGE. The next line checks that together they
        // cover every MaterialType, so a material added without an entry fails there.
        val contexts = studios.keys.map { product(it) } + product(2576, MaterialType.COLLAGE)
        assertEquals(MaterialType.values().toSet(), contexts.map { it.material }.toSet())
        // Any activity serves as the start point, because navigateToProductScreen is called
        // directly.
        val screen = picker(product(22001))
        val photos = (1..3).map { Photo("$it", "a", "/photo$it.jpg", 0, PhotoSource.LIBRARY) }
        for (context in contexts) {
            Navigator.navigateToProductScreen(screen, context, ArrayList(photos))
            val studio = shadowOf(screen).nextStartedActivity
            // Only the collage context has no map entry, so it falls to CollageActivity.
            val expected = studios[context.productId] ?: CollageActivity::class
            assertEquals("${context.material} ${context.productId}", expected.java.name, studio.component!!.className)
            assertEquals(context.productId, (studio.getSerializableExtra("product_context") as ProductContext).productId)
            @Suppress("UNCHECKED_CAST")
            val handed = (studio.getSerializableExtra("photo") as? Photo)?.let { listOf(it) } ?: studio.getSerializableExtra("photos") as List<Photo>
            assertEquals(photos.take(handed.size).map { it.remoteUrl }, handed.map { it.remoteUrl })
        }

        // Products kept as pages (an unfinished photo book or cushion) reopen from their pages.
        val page = ProductPage(ContainerDesign("1", "one", emptyList()), ArrayList(photos))
        // The page overload reopens a photo book from its current page and page list.
        Navigator.navigateToProductScreen(screen, product(7518), page, arrayListOf(page, page))
        assertEquals(PhotoBookContentActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // With no current page, the cushion gets the first page of the list under KEY_PAGE, and
        // its first photo is /photo1.jpg.
        Navigator.navigateToProductScreen(screen, product(61001), null, arrayListOf(page))
        val cushion = shadowOf(screen).nextStartedActivity
        assertEquals(CushionActivity::class.java.name, cushion.component!!.className)
        assertEquals("/photo1.jpg", (cushion.getSerializableExtra(CushionActivity.KEY_PAGE) as ProductPage).photos[0].remoteUrl)
    }
}
