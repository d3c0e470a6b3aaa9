/*
 * Uploads every image of an external cart one after another, then submits the expanded cart, and
 * reports progress, errors and the cart result through LiveData. initData converts the cart in the
 * background and collects the image containers. checkNextImage, uploadImage, the uploadCompletion
 * callback and imageUploaded then form a callback-driven loop that moves forward one image at a
 * time through uploadedImagesCount. An image already stored in shared preferences is checked with
 * the repository and skipped if present. Other images may be center-cropped and rewritten before
 * upload. processCancelled is checked at each step to stop the chain, and retryPhotoUpload resumes
 * at the image that last started uploading.
 */
package de.galratix.modules.upload

import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import de.galratix.R
import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.CartConverter
import de.galratix.common.util.ImageUtils
import de.galratix.model.ExternalCart
import de.galratix.model.ImageContainer
import de.galratix.model.PaymentSession
import de.galratix.model.ProductContext
import de.galratix.model.Resource
import de.galratix.model.Size
import de.galratix.model.Transformation
import de.galratix.model.UploadCart
import de.galratix.repositories.CartRepository
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.repositories.UploadRepository
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * All outputs use postValue, so the repository callbacks can publish them from any thread.
 */
class UploadViewModel(application: Application) : BaseViewModel(application) {

    private val _uploadingImages = MutableLiveData<Boolean>()
    val uploadingImages: LiveData<Boolean>
        get() = _uploadingImages

    /**
     * A percentage of the whole job rather than of a single image.
     */
    private val _uploadProgress = MutableLiveData<Float>()
    val uploadProgress: LiveData<Float>
        get() = _uploadProgress

    /**
     * Set on an empty cart (status 400) or when an upload result carries an error.
     */
    private val _uploadError = MutableLiveData<Resource<ImageContainer>>()
    val uploadError: LiveData<Resource<ImageContainer>>
        get() = _uploadError

    private val _cartResult = MutableLiveData<Resource<PaymentSession>>()
    val cartResult: LiveData<Resource<PaymentSession>>
        get() = _cartResult

    lateinit var externalCart: ExternalCart

    private lateinit var uploadCart: UploadCart
    private lateinit var imageContainers: List<ImageContainer>
    /**
     * The container whose upload is in flight; uploadCompletion and retryPhotoUpload both act on
     * it.
     */
    private var lastUploadingImage: ImageContainer? = null

    private var totalImages: Int = 0
    /**
     * Serves both as the number of finished images and as the index of the next image to handle.
     */
    private var uploadedImagesCount: Int = 0

    var processCancelled = false

    override fun initData(data: Bundle) {

        // Throws if the key is absent or holds another type.
        externalCart = data.getSerializable("external_cart") as ExternalCart

        dispatchDataBackgroundProcess({
            CartConverter(context).prepareCartForUploading(externalCart)

        }, { result ->
            uploadCart = result
            // Flattens products, then pages, then containers, and drops containers without an
            // image; this order is the upload order.
            imageContainers = uploadCart.products
                .flatMap { it.pages }
                .flatMap { it.containers }
                .mapNotNull { it.image }

            totalImages = imageContainers.size
            // With no images, nothing is uploaded and the cart is never submitted.
            if (totalImages == 0) {
                _uploadError.postValue(Resource(400, context.getString(R.string.upload_error), null))

            } else {
                _uploadingImages.postValue(true)
                checkNextImage()
            }
        })
    }

    private fun checkNextImage() {

        if (processCancelled) {
            return
        }

        // Once the index passes the end, imageUploaded submits the cart.
        if (uploadedImagesCount < imageContainers.size) {

            imageContainers[uploadedImagesCount]?.let { imageContainer ->

                val correctAspectRatio = isImageAspectRatioCorrect(imageContainer)
                // Only images with a correct ratio can take the skip path, because any other image
                // is cropped and rewritten before upload.
                if (correctAspectRatio) {

                    // if upload completed before, then update image info, skip upload and continue with next image
                    SharedPreferencesManager(context).uploadedImages
                        .find { it.s3Key == imageContainer.s3Key }?.let {
                            it.s3Key?.let { s3Key ->
                                UploadRepository.checkImage(s3Key) { resource ->
                                    if (processCancelled) {
                                        return@checkImage
                                    }

                                    // The image is skipped only on a successful check returning
                                    // true; an error or false result falls back to a fresh upload.
                                    if (resource.status == Resource.Status.SUCCESS && resource.data == true) {
                                        uploadedImagesCount++
                                        val uploadProgressTracking = ((uploadedImagesCount * 100).toFloat() / totalImages)
                                        _uploadProgress.postValue(uploadProgressTracking)
                                        imageContainer.update(it)
                                        imageUploaded()

                                    } else {
                                        uploadImage(imageContainer)
                                    }
                                }
                            } ?: uploadImage(imageContainer)
                        } ?: uploadImage(imageContainer)

                } else {
                    uploadImage(imageContainer)
                }
            }

        } else {
            imageUploaded()
        }
    }

    private fun uploadImage(imageContainer: ImageContainer) {

        if (processCancelled) {
            return
        }

        val correctAspectRatio = isImageAspectRatioCorrect(imageContainer)
        // The crop overwrites the file in place, so the upload below sends the cropped version.
        if (!correctAspectRatio) {
            prepareImage(imageContainer.fileUrl.path, imageContainer.size)
        }

        lastUploadingImage = imageContainer

        UploadRepository.uploadPhoto(imageContainer.fileUrl, { progress ->
            val uploadProgressTracking =
                ((uploadedImagesCount * 100).toFloat() / totalImages + progress.toFloat() / totalImages)
            _uploadProgress.postValue(uploadProgressTracking)
        }, uploadCompletion)
    }

    private fun isImageAspectRatioCorrect(imageContainer: ImageContainer): Boolean {

        // A zero width or height is treated as no size, so such an image is accepted unchanged.
        var size = imageContainer.size
            ?.takeIf { it.width != 0 && it.height != 0 }

        size?.let {
            // For rotated images, target width and height are swapped before the ratio is
            // compared.
            val sizeAspectRatio = if (imageContainer.shouldRotate) {
                it.height.toFloat() / it.width
            } else {
                it.width.toFloat() / it.height
            }

            val imageAspectRatio =
                ImageUtils.getSizeForBitmapAtPath(imageContainer.fileUrl.path).let {
                    it.width.toFloat() / it.height
                }

            // The bounds are exclusive and ±10%; a target of 1.5 accepts only ratios strictly
            // between 1.35 and 1.65.
            return !(imageAspectRatio <= sizeAspectRatio * 0.9 || imageAspectRatio >= sizeAspectRatio * 1.1)
        }

        return true
    }

    private fun prepareImage(imageFilePath: String, size: Size) {

        // The target millimetres are converted to pixels. A null result leaves the file untouched.
        val croppedBitmap = ImageUtils.centerCropImage(
            imageFilePath,
            ProductContext.mmToPx(size.width),
            ProductContext.mmToPx(size.height)
        ) ?: return

        val bytes = ByteArrayOutputStream()
        // Rewrites the file as JPEG at quality 90, so a later aspect-ratio check reads the cropped
        // dimensions.
        croppedBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        FileOutputStream(File(imageFilePath)).use {
            it.write(bytes.toByteArray())
        }
    }

    private fun imageUploaded() {

        if (processCancelled) {
            return
        }

        // The loop continues through callbacks rather than iteration, one image per round trip.
        if (uploadedImagesCount < imageContainers.size) {
            checkNextImage()
            return
        }

        // An empty Resource is posted first, so observers see a change before the repository
        // answers.
        _cartResult.postValue(Resource())

        val expandedUploadCart = uploadCart.expandedUploadCart()
        CartRepository.uploadCart(context, expandedUploadCart) { resource ->
            _cartResult.postValue(resource)
            if (resource.status == Resource.Status.ERROR) {

                // Before the exception is recorded, each product is logged as JSON so the crash
                // report carries the cart contents.
                FirebaseCrashlytics.getInstance().apply {
                    expandedUploadCart.products.forEach { product ->
                        log(Gson().toJson(product))
                    }
                }

                val errorMessage =
                    "${resource.statusCode} - ${resource.errorMessage}"

                FirebaseCrashlytics.getInstance().recordException(
                    Exception("Cart creation error: $errorMessage")
                )
            }
        }
    }

    /**
     * A result with data advances the loop. An error result without data posts an error and halts
     * until retryPhotoUpload. Any other result without data does nothing.
     */
    private val uploadCompletion: (Resource<ImageContainer>) -> Unit = {
        val imageContainer = it.data
        if (imageContainer != null) {
            // For a rotated image, this attaches a 90-degree transformation plus one spanning the
            // flipped width and height.
            if (lastUploadingImage?.shouldRotate == true) {
                val size = imageContainer.size.flipped
                imageContainer.transformations = arrayListOf(
                    Transformation(0, 90),
                    Transformation(1, 0f, 0f, size.width.toFloat(), size.height.toFloat())
                )

            }

            lastUploadingImage?.update(imageContainer)

            SharedPreferencesManager(context).apply {
                // Removes any stored entry with the same photoId, leaving one entry per photo;
                // checkNextImage reads this list to decide skips.
                val images = uploadedImages.toMutableList()
                images
                    .find { it.photoId == lastUploadingImage?.photoId }
                    ?.let {
                        images.remove(it)
                    }
                lastUploadingImage?.let { images.add(it) }
                uploadedImages = images
            }

            // Copies the new s3Key into every cart item photo whose id matches, and persists each
            // changed item.
            SharedPreferencesManager(context).cartItems.forEach { cartItem ->
                cartItem.photos.find { it.id == lastUploadingImage?.photoId }?.let {
                    it.s3Key = lastUploadingImage?.s3Key
                    SharedPreferencesManager(context).updateCartItem(cartItem)
                }
            }

            uploadedImagesCount++
            val progress = ((uploadedImagesCount * 100).toFloat() / totalImages)
            _uploadProgress.postValue(progress)
            imageUploaded()

        } else if (it.status == Resource.Status.ERROR) {
            _uploadError.postValue(it)
        }
    }

    /**
     * uploadedImagesCount stays unchanged, so the loop resumes at the failed image. Nothing
     * happens if no upload has started yet.
     */
    fun retryPhotoUpload() {
        lastUploadingImage?.let {
            uploadImage(it)
        }
    }
}
