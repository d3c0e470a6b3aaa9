/*
 * Tests the rules under the studios without their screens. The crop aspect comes from
 * SinglePhotoViewModel and EditorViewModel, each started with the extras its activity's
 * createIntent builds and, for the single-photo model, after its photo download. The other tests
 * call ImageQualityCalculator, ImageUtils.preparePhoto and PhotosDownloader directly. Photo files
 * are made with AppDriver.putDevicePhotosOfSizes or written to filesDir, and results are read back
 * by decoding only the file bounds.
 */
package de.galratix.studio

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import de.galratix.AppDriver
import de.galratix.common.util.ImageQualityCalculator
import de.galratix.common.util.ImageQualityCalculator.ImageQuality.HIGH
import de.galratix.common.util.ImageQualityCalculator.ImageQuality.LOW
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.PhotoSource
import de.galratix.model.ProductContext
import de.galratix.model.Size
import de.galratix.modules.product.studio.editor.EditorActivity
import de.galratix.modules.product.studio.editor.EditorViewModel
import de.galratix.modules.product.studio.single.SinglePhotoActivity
import de.galratix.modules.product.studio.single.SinglePhotoViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer
import java.io.File

/** The rules the studios rest on: the crop's aspect and orientation, the low-quality alert, the prepared photos, the downloads. */
@RunWith(RobolectricTestRunner::class)
class StudioRulesTest {

    /**
     * A getter, so each use reads AppDriver.app anew rather than keeping a copy.
     */
    private val app get() = AppDriver.app

    @Before fun start() = ShopServer.start(AppDriver.app)
    @After fun stop() = ShopServer.stop()

    /**
     * Builds a library photo whose id is 1000 + index and whose path is the device file, so photos
     * in one test get distinct ids.
     */
    private fun devicePhoto(file: File, index: Int) = Photo("${1000 + index}", "1", file.path, 0L, PhotoSource.LIBRARY)

    private fun Size.pair() = width to height

    /** The single-photo studio's view model as its screen starts it, once the photo is downloaded. */
    private fun singlePhoto(productContext: ProductContext, photo: Photo) = SinglePhotoViewModel(app as android.app.Application).apply {
        initData(SinglePhotoActivity.createIntent(app, productContext, photo).extras!!)
        StudioDriver.idleUntil("the download") { photoDownloaded.value == true }
    }

    @Test
    fun theCropFollowsThePhotoUnlessTheProductKeepsItsShape() {
        val canvas = StudioDriver.productContext(18001, MaterialType.CANVAS)
        val puzzle = StudioDriver.productContext(7517, MaterialType.PUZZLE_RAVENSBURGER)
        val files = AppDriver.putDevicePhotosOfSizes(600 to 900, 800 to 800)

        // a portrait photo turns a landscape canvas; rotating the crop turns it back
        singlePhoto(canvas, devicePhoto(files[0], 0)).run {
            // The portrait 600 x 900 photo turns the 300 x 200 canvas to 200 x 300; rotateCrop
            // swaps it back.
            assertEquals(200 to 300, cropAspectSize.pair())
            rotateCrop()
            assertEquals(300 to 200, cropAspectSize.pair())
        }
        // a square photo leaves the product's own orientation
        assertEquals(300 to 200, singlePhoto(canvas, devicePhoto(files[1], 1)).cropAspectSize.pair())
        // a puzzle keeps its shape whatever the photo
        assertEquals(493 to 362, singlePhoto(puzzle, devicePhoto(files[0], 0)).cropAspectSize.pair())

        // the photo editor crops a square magnet to its own size, a photo-booth strip's photo to its style's
        fun editorCrop(productContext: ProductContext) = EditorViewModel(app as android.app.Application).run {
            initData(EditorActivity.createIntent(app, productContext, devicePhoto(files[0], 0), null).extras!!)
            cropAspectSize.pair()
        }
        assertEquals(50 to 50, editorCrop(StudioDriver.productContext(27023, MaterialType.MAGNETS)))
        // Two magnet products differ: 27023 crops 50 x 50, while 27062 crops 46 x 42.
        assertEquals(46 to 42, editorCrop(StudioDriver.productContext(27062, MaterialType.MAGNETS)))
    }

    @Test
    fun aPhotoIsLowQualityBelowTheMaterialsWarningDpiForThePrintInTheCropsOrientation() {
        // canvas, 40 dpi: 300 x 200 mm need 472 x 315 px
        val canvas = ImageQualityCalculator(40)
        assertEquals(HIGH, canvas.calculateImageQuality(Size(472, 315), Size(300, 200), Size(300, 200)))
        // At 40 dpi, 300 mm is 300 / 25.4 * 40, about 472.4 px, and 200 mm is about 314.96 px; the
        // test puts the limits at 472 and 315, so one pixel less on either side is LOW.
        assertEquals(LOW, canvas.calculateImageQuality(Size(471, 315), Size(300, 200), Size(300, 200)))
        assertEquals(LOW, canvas.calculateImageQuality(Size(472, 314), Size(300, 200), Size(300, 200)))
        // a portrait crop needs 315 x 472
        assertEquals(LOW, canvas.calculateImageQuality(Size(472, 315), Size(300, 200), Size(200, 300)))
        assertEquals(HIGH, canvas.calculateImageQuality(Size(315, 472), Size(300, 200), Size(200, 300)))
        // where the print may turn, it turns with the image
        assertEquals(HIGH, canvas.calculateImageQuality(Size(315, 472), Size(300, 200), isRotatable = true))
        assertEquals(LOW, canvas.calculateImageQuality(Size(315, 472), Size(300, 200)))
    }

    @Test
    fun preparePhotoWritesTheCentreCropAtTheSizeOnceAndReportsWhatIsMissing() {
        val original = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888)
        File(app.filesDir, "orig.jpg").outputStream().use { original.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val photo = Photo("1", "1", "", 0L, PhotoSource.LIBRARY).apply { originalFileName = "orig.jpg" }

        // A 1200 x 600 original gives a 300 x 400 edited file named from the original plus
        // "_edited0".
        assertTrue(ImageUtils.preparePhoto(app, 1, photo, Size(300, 400)))
        assertEquals("orig_edited0.jpg", photo.editedFileName)
        assertEquals(300 to 400, StudioDriver.editedSize(photo))
        // an edited file that is there is kept
        assertTrue(ImageUtils.preparePhoto(app, 1, photo, Size(100, 100)))
        assertEquals(300 to 400, StudioDriver.editedSize(photo))

        // no original: nothing to prepare
        assertFalse(ImageUtils.preparePhoto(app, 1, Photo("2", "1", "", 0L, PhotoSource.LIBRARY), Size(100, 100)))
        val gone = Photo("3", "1", "", 0L, PhotoSource.LIBRARY).apply { originalFileName = "gone.jpg" }
        assertFalse(ImageUtils.preparePhoto(app, 1, gone, Size(100, 100)))
        // A named but missing original returns false; editedFileName is set anyway (the !! would
        // throw otherwise), but no file is written.
        assertFalse(File(app.filesDir, gone.editedFileName!!).exists())
    }

    @Test
    fun downloadsReportProgressByFinishedCountAndAFailureOnce() {
        val files = AppDriver.putDevicePhotosOfSizes(300 to 200, 300 to 200, 300 to 200)
        // A fresh view model is built only for its viewModelScope, in which the downloads run.
        val scope = SinglePhotoViewModel(app as android.app.Application).viewModelScope
        val events = mutableListOf<String>()
        val listener = object : PhotosDownloader.Listener {
            override fun downloadFinished() { events += "finished" }
            override fun progressUpdate(progress: Int) { events += "$progress" }
            override fun downloadError() { events += "error" }
        }

        val photos = files.mapIndexed { i, file -> devicePhoto(file, i) }
        PhotosDownloader(app, scope).downloadPhotos(ArrayList(photos), listener)
        // Waits for exactly four events: three progress updates and the finish.
        StudioDriver.idleUntil("the downloads") { events.size == 4 }
        // Progress is the finished count over the total as a truncated percent: 1/3 gives 33, 2/3
        // gives 66 and 3/3 gives 100, with finished reported last.
        assertEquals(listOf("33", "66", "100", "finished"), events)
        photos.forEach { assertTrue(File(app.filesDir, it.originalFileName!!).exists()) }

        // the first photo is gone from the device: one error, whatever the others do
        events.clear()
        // The first photo points to a missing file in the same folder; the others keep their
        // indices 1 and 2, and so their ids.
        val broken = listOf(Photo("9", "1", File(files[0].parent, "missing.jpg").path, 0L, PhotoSource.LIBRARY)) +
            files.drop(1).mapIndexed { i, file -> devicePhoto(file, i + 1) }
        PhotosDownloader(app, scope).downloadPhotos(ArrayList(broken), listener)
        // A fixed wait, since the number of progress events in a failed run is not pinned; what
        // matters is one error and no finish.
        AppDriver.idle(3000)
        assertEquals(1, events.count { it == "error" })
        assertFalse("finished" in events)
    }
}
