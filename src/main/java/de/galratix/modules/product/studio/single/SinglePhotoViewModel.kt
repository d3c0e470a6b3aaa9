/*
 * Drives the single-photo editing screen for a print product. initData resolves the product
 * context and photo from a Bundle, then makes sure a local copy of the photo exists, downloading
 * it if needed, and signals readiness through photoDownloaded. The view asks for a preview scaled
 * to its size via retrievePhotoBitmap. generateCroppedBitmap maps the view's crop rectangles back
 * onto the full-resolution file and writes the result to the photo's edited file name.
 * cropOrientation is set from the page or photo shape, flipped by rotateCrop, and written into the
 * product context before the product is stored as unfinished, added to the cart or updated.
 * initData must run first because productContext and photo are lateinit.
 */
package de.galratix.modules.product.studio.single

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.ImageQualityCalculator
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.AdventCalendarProductID
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.Size
import de.galratix.model.TilesProductID
import de.galratix.repositories.SharedPreferencesManager
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.min
import kotlin.math.roundToInt

open class SinglePhotoViewModel(application: Application) : BaseViewModel(application) {

    /**
     * True once a local file is available or a download finished; false after a download error and
     * while changePhoto's new download is running.
     */
    protected val _photoDownloaded = MutableLiveData<Boolean>()
    val photoDownloaded: LiveData<Boolean>
        get() = _photoDownloaded

    /**
     * Preview bitmap at the size the view requested, produced by retrievePhotoBitmap or
     * photoEdited; changePhoto clears it.
     */
    private val _adjustedPhotoBitmap = MutableLiveData<Bitmap>()
    val adjustedPhotoBitmap: LiveData<Bitmap>
        get() = _adjustedPhotoBitmap

    lateinit var productContext: ProductContext
    lateinit var photo: Photo
    /**
     * Starts from the page size's shape, is replaced by the downloaded photo's shape when that
     * photo is not square, and is toggled by rotateCrop.
     */
    protected lateinit var cropOrientation: CropOrientation
    var isTileHexagonal = false
    /**
     * True when reopening a cart item or a photo already marked as edited; this class only sets
     * it.
     */
    var applyCurrentMatrix = false
    var cartItem: CartItem? = null

    /**
     * Set by photoEdited as soon as an edited file is copied in, before the background re-render
     * finishes.
     */
    var photoHasEffects = false

    /**
     * Page size turned to cropOrientation when adjustAspectSizeToCropOrientation allows it;
     * hexagonal tiles and the listed fixed-shape materials keep the page size as is.
     */
    open val cropAspectSize: Size get() = if (adjustAspectSizeToCropOrientation()) {
        productContext.fullPageSize.rotating(cropOrientation)
    } else {
        productContext.fullPageSize
    }

    /**
     * A cart item in the Bundle takes precedence and its first photo is used, so its photo list
     * must not be empty; otherwise both product_context and photo must be present, or the non-null
     * casts throw.
     */
    override fun initData(data: Bundle) {
        val cartItem = data.getSerializable("cart_item") as? CartItem
        if (cartItem != null) {
            this.cartItem = cartItem
            productContext = cartItem.productContext
            photo = cartItem.photos[0]
            applyCurrentMatrix = true
        } else {
            productContext = data.getSerializable("product_context") as ProductContext
            photo = data.getSerializable("photo") as Photo
            applyCurrentMatrix = photo.isEdited
        }
        val productId = TilesProductID.fromValue(productContext.productId)
        // Products whose id is not a tile id count as not hexagonal.
        isTileHexagonal = productId?.let { productId.isHexagonal } ?: run { false }
        cropOrientation = CropOrientation.fromSize(productContext.fullPageSize)

        // The scaled file is preferred and the original is the fallback; a download starts if
        // either file name is null or neither file exists.
        photo.originalFileName?.let {
            photo.scaledFileName?.let { scaledFileName ->
                var photoFile = File(context.filesDir, scaledFileName)
                if (!photoFile.exists()) {
                    photoFile = File(context.filesDir, it)
                }

                if (photoFile.exists()) {
                    _photoDownloaded.value = true
                } else {
                    downloadPhoto(photo)
                }
            } ?: downloadPhoto(photo)
        } ?: downloadPhoto(photo)
    }

    /**
     * On success the original file's dimensions decide cropOrientation, but a square photo leaves
     * the current orientation unchanged.
     */
    protected fun downloadPhoto(photo: Photo) {
        PhotosDownloader(context, viewModelScope).downloadPhoto(photo,
            object : PhotosDownloader.Listener {
                override fun downloadFinished() {
                    getPhotoSize()?.let {
                        if (it.width != it.height) {
                            cropOrientation = CropOrientation.fromSize(
                                Size(
                                    it.width,
                                    it.height
                                )
                            )
                        }
                    }
                    // Set after the orientation update, so observers reacting to it already see
                    // the photo's orientation.
                    _photoDownloaded.value = true
                }

                override fun downloadError() {
                    _photoDownloaded.value = false
                }

                override fun progressUpdate(progress: Int) {}
            }
        )
    }

    /**
     * Reads dimensions of the original file, not the scaled one; null when the photo has no
     * original file name.
     */
    private fun getPhotoSize(): Size? {
        photo.originalFileName?.let {
            return ImageUtils.getSizeForBitmapAtPath(File(context.filesDir, it).path)
        }
        return null
    }

    /**
     * Does nothing unless both file names are set. Decoding and normalising run in the background,
     * and only a non-null Bitmap result is published.
     */
    fun retrievePhotoBitmap(requestedWidth: Int, requestedHeight: Int) {
        photo.originalFileName?.let { fileName ->
            photo.scaledFileName?.let { scaledFileName ->
                var photoFile = File(context.filesDir, scaledFileName)
                if (!photoFile.exists()) {
                    photoFile = File(context.filesDir, fileName)
                }
                dispatchBackgroundProcess({
                    val originalBitmap = BitmapFactory.decodeFile(
                        photoFile.path, BitmapFactory.Options()
                    )
                    var adjustedBitmap = ImageUtils.normalizeBitmap(photoFile.path, originalBitmap)
                    adjustedBitmap = scaleBitmap(adjustedBitmap, requestedWidth, requestedHeight)
                    return@dispatchBackgroundProcess adjustedBitmap
                }, {
                    (it as? Bitmap)?.let { bitmap ->
                        _adjustedPhotoBitmap.value = bitmap
                    }
                })
            }
        }
    }

    /**
     * Keeps the aspect ratio and uses the smaller of the two ratios, so the result covers the
     * requested box. For example, 4000x3000 into 1000x1000: 4.0 is not below 3.0, so the result is
     * 1333x1000.
     */
    private fun scaleBitmap(
        bitmap: Bitmap?,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        if (bitmap == null) return null
        if (bitmap.width / reqWidth.toFloat() < bitmap.height / reqHeight.toFloat()) {
            return Bitmap.createScaledBitmap(
                bitmap, reqWidth,
                (bitmap.height * reqWidth.toFloat() / bitmap.width).toInt(), false
            )
        }
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * reqHeight.toFloat() / bitmap.height).toInt(), reqHeight, false
        )
    }

    /**
     * Returns UNKNOWN when there is no original file name. Otherwise it rates the original's pixel
     * size against the page size and the current crop aspect, using the product's warning DPI.
     */
    fun evaluateImageQuality(): ImageQualityCalculator.ImageQuality {
        getPhotoSize()?.let {
            val imageQualityCalculator = ImageQualityCalculator(productContext.qualityWarningDPI)
            return imageQualityCalculator.calculateImageQuality(
                it,
                productContext.fullPageSize,
                cropAspectSize
            )
        }

        return ImageQualityCalculator.ImageQuality.UNKNOWN
    }

    /**
     * Only changes the in-memory orientation; it reaches the product context when
     * applyCropOrientationToContext runs.
     */
    fun rotateCrop() {
        cropOrientation = cropOrientation.rotated
    }

    /**
     * Overwrites the sandboxed original with the edited file and deletes the edited source. It
     * then rebuilds the scaled file and the preview in the background. Nothing happens when the
     * photo has no original file name.
     */
    fun photoEdited(editedPhotoFilePath: String, requestedWidth: Int, requestedHeight: Int) {
        val editedPhotoFile = File(editedPhotoFilePath)
        photo.originalFileName?.let {
            //copy edited photo to app's sandbox
            editedPhotoFile.copyTo(File(context.filesDir, it), true)
            editedPhotoFile.delete()
            val originalPhotoFile = File(context.filesDir, it)
            dispatchBackgroundProcess({
                photo.scaledFileName?.let { scaledPhotoFileName ->
                    val height = context.resources.displayMetrics.heightPixels.toDouble()
                    // Display height is used for both bounds, so the scaled copy fits in a square
                    // of that size; it is saved as JPEG at quality 90.
                    val bitmap = ImageUtils.getScaledBitmapAtPath(originalPhotoFile.path, height.roundToInt(), height.roundToInt())
                    val bytes = ByteArrayOutputStream()
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
                    context.openFileOutput(scaledPhotoFileName, Context.MODE_PRIVATE).use { file ->
                        file.write(bytes.toByteArray())
                    }
                }
                val originalBitmap =
                    BitmapFactory.decodeFile(originalPhotoFile.path, BitmapFactory.Options())
                var adjustedBitmap = ImageUtils.normalizeBitmap(originalPhotoFile.path, originalBitmap)
                adjustedBitmap = scaleBitmap(adjustedBitmap, requestedWidth, requestedHeight)
                return@dispatchBackgroundProcess adjustedBitmap
            }, {
                (it as? Bitmap)?.let { bitmap ->
                    _adjustedPhotoBitmap.value = bitmap
                }
            })
            photoHasEffects = true
        }
    }

    /**
     * Clears both LiveData values first so observers drop the old preview, then always downloads
     * without checking for local files.
     */
    fun changePhoto(photo: Photo) {
        this.photo = photo
        _photoDownloaded.value = false
        _adjustedPhotoBitmap.value = null
        downloadPhoto(photo)
    }

    /**
     * Runs on the calling thread and decodes the full-resolution original. Returns false when
     * there is no preview, no original name, decoding fails or no edited file name exists, and
     * true once the JPEG is written.
     */
    fun generateCroppedBitmap(
        mScaleFactor: Float, matrixRotation: Float,
        mImageCanvasRect: RectF, innerFrameRect: RectF
    ): Boolean {

        adjustedPhotoBitmap.value?.let { previewBitmap ->

            val previewWidth = previewBitmap.width
            val previewHeight = previewBitmap.height

            photo.originalFileName?.let {
                val originalPhotoFile = File(context.filesDir, it)
                val photoBitmap = ImageUtils.normalizeBitmap(
                    originalPhotoFile.path, BitmapFactory.decodeFile(
                        originalPhotoFile.path, BitmapFactory.Options()
                    )
                )
                // scale converts preview pixels to original pixels and undoes the zoom. For
                // example, a 4000x3000 original with a 1333x1000 preview gives min(3.0, 3.0) = 3;
                // with mScaleFactor 1.5 this becomes 2.
                photoBitmap?.let { originalBitmap ->

                    val scale = min(
                        originalBitmap.width / previewWidth.toFloat(),
                        originalBitmap.height / previewHeight.toFloat()
                    ) / mScaleFactor
                    val matrix = Matrix()
                    matrix.setRotate(-matrixRotation)
                    // left and top give the cut origin, and right and bottom, multiplied by the
                    // same scale, give its width and height in original pixels.
                    var finalCutX = mImageCanvasRect.left * scale
                    var finalCutY = mImageCanvasRect.top * scale
                    val finalCutWidth = mImageCanvasRect.right * scale
                    val finalCutHeight = mImageCanvasRect.bottom * scale

                    // Offsets below 0.001, including negative ones, become 0 so createBitmap never
                    // gets a negative origin.
                    if (finalCutX < 0.001) {
                        finalCutX = 0f
                    }
                    if (finalCutY < 0.001) {
                        finalCutY = 0f
                    }

                    // Width and height are shortened when origin plus extent would pass the
                    // bitmap's edge, so the region stays inside the source.
                    val rotatedBitmap = Bitmap.createBitmap(
                        originalBitmap, finalCutX.toInt(), finalCutY.toInt(),
                        if (finalCutX + finalCutWidth > originalBitmap.width) (originalBitmap.width - finalCutX).toInt() else finalCutWidth.toInt(),
                        if (finalCutY + finalCutHeight > originalBitmap.height) (originalBitmap.height - finalCutY).toInt() else finalCutHeight.toInt(),
                        matrix, true
                    )

                    // createBitmap can return its source unchanged, so the source is recycled only
                    // when a new bitmap was made.
                    if (rotatedBitmap != originalBitmap) {
                        originalBitmap.recycle()
                    }
                    System.gc()

                    // Centres the inner frame in the rotated cut. For example, rotated width 2000
                    // and frame right 800 at scale 2 gives x = (2000 - 1600) / 2 = 200.
                    var photoCutX: Float = ((rotatedBitmap.width - innerFrameRect.right * scale) / 2F)
                    var photoCutY: Float = ((rotatedBitmap.height - innerFrameRect.bottom * scale) / 2F)
                    val photoCutWidth: Float = innerFrameRect.right * scale
                    val photoCutHeight: Float = innerFrameRect.bottom * scale

                    if (photoCutX < 0.001) {
                        photoCutX = 0F
                    }
                    if (photoCutY < 0.001) {
                        photoCutY = 0F
                    }

                    val croppedBitmap = Bitmap.createBitmap(
                        rotatedBitmap, photoCutX.toInt(), photoCutY.toInt(),
                        if (photoCutX + photoCutWidth > rotatedBitmap.width) (rotatedBitmap.width - photoCutX).toInt() else photoCutWidth.toInt(),
                        if (photoCutY + photoCutHeight > rotatedBitmap.height) (rotatedBitmap.height - photoCutY).toInt() else photoCutHeight.toInt()
                    )

                    if (croppedBitmap != rotatedBitmap) {
                        rotatedBitmap.recycle()
                    }
                    System.gc()

                    // Output pixel size comes from the crop aspect in millimetres through mmToPx.
                    val resultImageWidth = ProductContext.mmToPx(cropAspectSize.width)
                    val resultImageHeight = ProductContext.mmToPx(cropAspectSize.height)
                    // Any Throwable, such as running out of memory, triggers a garbage collection
                    // and one retry; if that also fails, the unscaled crop is used.
                    val finalBitmap: Bitmap? = try {
                        Bitmap.createScaledBitmap(
                            croppedBitmap,
                            resultImageWidth,
                            resultImageHeight,
                            false
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        System.gc()
                        try {
                            Bitmap.createScaledBitmap(
                                croppedBitmap,
                                resultImageWidth,
                                resultImageHeight,
                                false
                            )
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            croppedBitmap
                        }
                    }

                    if (finalBitmap != croppedBitmap) {
                        croppedBitmap.recycle()
                    }

                    // Any old edited file is removed, the bitmap is written as JPEG at quality 90,
                    // and it is recycled after writing.
                    photo.editedFileName?.let { editedFilename ->
                        val finalFile = File(context.filesDir, editedFilename)
                        if (finalFile.exists()) {
                            finalFile.delete()
                        }

                        val bytes = ByteArrayOutputStream()
                        finalBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
                        context.openFileOutput(editedFilename, Context.MODE_PRIVATE).use { fos ->
                            fos.write(bytes.toByteArray())
                        }

                        finalBitmap?.recycle()

                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * True exactly when the product id maps to an advent calendar id.
     */
    fun designCanvasShow(): Boolean {
        return AdventCalendarProductID.fromValue(productContext.productId)?.let {
            true
        } ?: run {
            false
        }
    }

    /**
     * Photo tiles follow the crop orientation only when not hexagonal; the listed advent calendar,
     * phone case and puzzle materials never do; all other materials do.
     */
    private fun adjustAspectSizeToCropOrientation(): Boolean {
        return when (productContext.material) {
            MaterialType.PHOTO_TILES -> !isTileHexagonal
            MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY,
            MaterialType.ADVENT_CALENDAR_SCHOKO_L,
            MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY,
            MaterialType.ADVENT_CALENDAR_SCHOKO_S,
            MaterialType.SMARTPHONE_CASE,
            MaterialType.PUZZLE_RAVENSBURGER -> false
            else -> true
        }
    }

    /**
     * Skipped when editing an existing cart item. The orientation is written into the context
     * before saving with placeholder id -1.
     */
    fun storeUnfinishedProduct() {
        if (cartItem == null) {
            if (adjustAspectSizeToCropOrientation()) {
                applyCropOrientationToContext()
            }
            SharedPreferencesManager(context).unfinishedProduct = (
                CartItem(
                    -1, productContext, arrayListOf(photo)
                )
            )
        }
    }

    /**
     * Clears any unfinished product and keeps the returned item, so a later updateCartProduct
     * changes this entry.
     */
    fun addProductToCart(): CartItem {
        SharedPreferencesManager(context).unfinishedProduct = null
        if (adjustAspectSizeToCropOrientation()) {
            applyCropOrientationToContext()
        }
        cartItem = SharedPreferencesManager(context).addProductToCart(
            productContext, arrayListOf(photo)
        )
        return cartItem!!
    }

    /**
     * No-op without a cart item; it replaces the item's context and photo list with the current
     * ones.
     */
    fun updateCartProduct() {
        cartItem?.let {
            if (adjustAspectSizeToCropOrientation()) {
                applyCropOrientationToContext()
            }
            it.productContext = productContext
            it.photos = arrayListOf(photo)
            SharedPreferencesManager(context).updateCartItem(it)
        }
    }

    /**
     * Writes the page size and image container size, turned to cropOrientation, into printPage;
     * subclasses may override it.
     */
    protected open fun applyCropOrientationToContext() {
        productContext.printPage.fullSize =
            productContext.fullPageSize.rotating(cropOrientation)
        productContext.printPage.imageContainerSize =
            productContext.imageContainerSize.rotating(cropOrientation)
    }

}
