/*
 * Loads a calendar product's context and photo list, either from an existing cart item or from a
 * fresh product context plus photos. It then downloads any photo whose scaled file is missing and
 * reports the outcome through photosDownloaded. preparePhotos runs one background job per photo at
 * the image container size in pixels and reports either one overall success or the first failure.
 * Every save path (addProductToCart, storeUnfinishedProduct, updateCartProduct) first rotates the
 * print page sizes by cropOrientation. cartItem decides whether saving updates an existing cart
 * entry or stores an unfinished product. All later calls read the productContext and photos that
 * initData sets.
 */
package de.galratix.modules.product.studio.calendar

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import de.galratix.model.Size
import de.galratix.modules.product.studio.StudioViewModel
import de.galratix.repositories.SharedPreferencesManager
import java.io.File

class CalendarViewModel(application: Application) : StudioViewModel(application) {

    /**
     * Set to true when no photo is missing or the download finishes, and to false on a download
     * error.
     */
    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean> get() = _photosDownloaded
    /**
     * Recomputed on every read from the current imageContainerSize, so it follows any change to
     * the context.
     */
    val cropOrientation: CropOrientation get() = CropOrientation.fromSize(productContext.imageContainerSize)

    var updatingPhotoIndex = -1
    /**
     * Non-null when the studio was opened from a cart entry or after addProductToCart; while set,
     * updateCartProduct saves and storeUnfinishedProduct does nothing.
     */
    var cartItem: CartItem? = null

    override fun initData(data: Bundle) {
        val cartItem = data.getSerializable("cart_item") as? CartItem
        if (cartItem != null) {
            this.cartItem = cartItem
            productContext = cartItem.productContext
            // The cast makes the photo list mutable, so later edits change the list held by the
            // cart item.
            photos = cartItem.photos as ArrayList<Photo>
        } else {
            productContext = data.getSerializable("product_context") as ProductContext
            photos = data.getSerializable("photos") as ArrayList<Photo>

            // The filter takes a snapshot first, so the clones appended below are not iterated
            // again. For example, a photo with count 3 gets two clones at the end, giving three
            // entries.
            val multipleCountPhotos = photos.filter { it.count > 1 }
            for(photo in multipleCountPhotos) {
                for (i in 1 until photo.count) {
                    photos.add(photo.clone())
                }
            }
        }

        // A photo needs downloading if it has no scaled file name or its file is absent from the
        // app's files directory.
        val notDownloadedPhotos = photos.filter { photo ->
            val photoFileName = photo.scaledFileName
            var file: File? = null
            if (photoFileName != null) {
                file = File(context.filesDir, photoFileName)
            }
            // The !! is only reached when the name is non-null, because || short-circuits.
            return@filter photoFileName == null || !file!!.exists()
        }

        if (notDownloadedPhotos.isEmpty()) {
            _photosDownloaded.value = true
        } else {
            downloadPhotos(ArrayList(notDownloadedPhotos))
        }
    }

    override fun addProductToCart(): CartItem {
        // Rotates the sizes before the superclass builds the item, and keeps the result so later
        // saves update that entry.
        applyCropOrientationToContext()
        return super.addProductToCart().also { cartItem = it }
    }

    private fun downloadPhotos(photos: ArrayList<Photo>) {
        val photosDownloader = PhotosDownloader(context, viewModelScope)
        photosDownloader.downloadPhotos(photos, object : PhotosDownloader.Listener {
            override fun progressUpdate(progress: Int) {}

            override fun downloadFinished() {
                _photosDownloaded.value = true
            }

            override fun downloadError() {
                _photosDownloaded.value = false
            }
        })
    }

    // prepares all photos in the background and calls the completion block
    fun preparePhotos(completion: (successful: Boolean, rejectedIndex: Int?) -> Unit) {
        // Both counters are captured by every post callback, so they are shared across all photos
        // of one call.
        var succeededCount = 0
        var erroredCall = false

        val targetSize = Size(
            ProductContext.mmToPx(productContext.imageContainerSize.width),
            ProductContext.mmToPx(productContext.imageContainerSize.height)
        )

        photos.forEach { photo ->
            dispatchBackgroundProcess(
                work = {
                    // prepare photo
                    ImageUtils.preparePhoto(context, productContext.productId, photo, targetSize)
                },
                post = { result: Boolean? ->
                    if (result == true) {
                        // With 3 photos, completion(true) fires only on the third success; one
                        // failure keeps the count below the list size.
                        succeededCount++
                        // call completion after all photos succeeded
                        if (succeededCount == photos.size) {
                            completion(true, null)
                        }
                    } else if (!erroredCall) {
                        // take care completion isn't called multiple times with false
                        erroredCall = true
                        completion(false, photos.indexOf(photo))
                    }
                }
            )
        }
    }

    fun storeUnfinishedProduct() {
        // Only a product not yet in the cart is stored, under id -1.
        if (cartItem == null) {
            applyCropOrientationToContext()
            SharedPreferencesManager(context).unfinishedProduct = (
                CartItem(
                    id = -1,
                    productContext = productContext,
                    photos = photos
                )
            )
        }
    }

    fun updateCartProduct() {
        cartItem?.let { cartItem ->
            applyCropOrientationToContext()
            cartItem.productContext = productContext
            cartItem.photos = photos
            SharedPreferencesManager(context).updateCartItem(cartItem)
        }
    }

    private fun applyCropOrientationToContext() {
        productContext.printPage.fullSize = productContext.fullPageSize.rotating(cropOrientation)
        productContext.printPage.imageContainerSize = productContext.imageContainerSize.rotating(cropOrientation)
    }
}
