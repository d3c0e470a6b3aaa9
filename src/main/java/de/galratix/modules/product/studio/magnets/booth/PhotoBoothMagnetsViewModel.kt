/*
 * Sets up the photo booth magnet studio and keeps its photo list and cart state. initData fills
 * productContext and photos either from an existing cart item or from the arguments. In the
 * argument case it splits multi-count photos into separate entries and downloads any without a
 * local scaled file, with the outcome reported through photosDownloaded. preparePhotos then
 * processes every photo in the background. Afterwards the state is either saved as an unfinished
 * product or written back to the cart item.
 */
package de.galratix.modules.product.studio.magnets.booth

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.PhotoBoothMagnetStyle
import de.galratix.model.ProductContext
import de.galratix.model.ProductContext.Companion.mmToPx
import de.galratix.model.Size
import de.galratix.modules.product.studio.StudioViewModel
import de.galratix.repositories.SharedPreferencesManager
import java.io.File

class PhotoBoothMagnetsViewModel(application: Application) : StudioViewModel(application) {

    /**
     * Set to true when nothing needed downloading or the download finished, and false when the
     * download reported an error.
     */
    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean>
        get() = _photosDownloaded

    /**
     * Non-null when the studio edits an item already in the cart, or after addProductToCart. It
     * decides whether storeUnfinishedProduct or updateCartProduct does anything.
     */
    var cartItem: CartItem? = null
    var updatingPhotoIndex = -1

    override fun initData(data: Bundle) {

        // The safe cast gives null when the key is absent or holds another type, which selects the
        // argument path below.
        val item = data.getSerializable("cart_item") as? CartItem
        if (item != null) {
            cartItem = item
            productContext = item.productContext
            photos = item.photos as ArrayList<Photo>
        } else {
            // get info from arguments
            productContext = data.getSerializable("product_context") as ProductContext
            photos = data.getSerializable("photos") as ArrayList<Photo>

            // photos that appear 2 or more times should appear as separated photos here
            photos = ArrayList(photos.map {
                val list = mutableListOf<Photo>()
                for (i in 0 until it.count) {
                    list.add(if (it.count > 1 && i > 0) it.clone() else it)
                }
                list
            }.flatten())

            // download missing images
            val photosToDownload = photos
                .filter {
                    // A photo is downloaded when it has no scaled file name, or when that name has
                    // no file under filesDir.
                    val scaledFileName = it.scaledFileName
                    scaledFileName == null || !File(context.filesDir, scaledFileName).exists()
                }

            // With nothing to fetch, photosDownloaded is set to true at once, so observers need
            // not wait on a download.
            if (photosToDownload.isEmpty()) {
                _photosDownloaded.value = true
            } else {
                downloadPhotos(ArrayList(photosToDownload))
            }
        }
    }

    private fun downloadPhotos(photos: ArrayList<Photo>) {
        // Progress updates are ignored. Only the final success or error reaches photosDownloaded.
        PhotosDownloader(context, viewModelScope).downloadPhotos(photos, object : PhotosDownloader.Listener {
            override fun progressUpdate(progress: Int) {
            }

            override fun downloadFinished() {
                _photosDownloaded.value = true
            }

            override fun downloadError() {
                _photosDownloaded.value = false
            }
        })

    }

    val photoBoothMagnetStyle: PhotoBoothMagnetStyle
        get() {
            // A styleId that fromValue does not recognise falls back to PHOTOS_ONLY.
            return PhotoBoothMagnetStyle.fromValue(productContext.styleId) ?: PhotoBoothMagnetStyle.PHOTOS_ONLY
        }

    fun preparePhotos(completion: (success: Boolean, errorPosition: Int?) -> Unit) {
        // These counters are captured by every result callback, so together they track the whole
        // batch.
        var preparedPhotos = 0
        var abortPreparation = false
        photos.forEach { photo ->

            dispatchBackgroundProcess({
                ImageUtils.preparePhoto(
                    context,
                    productContext.productId,
                    photo,
                    Size(
                        productContext.imageContainerSize.width.mmToPx(),
                        productContext.imageContainerSize.height.mmToPx()
                    )
                )
            }, { result ->
                if (result == true) {
                    preparedPhotos++
                    if (preparedPhotos == photos.size) {
                        completion(true, null)
                    }
                } else {
                    // Only the first failure calls completion; later failures and successes past
                    // that point report nothing.
                    if (!abortPreparation) {
                        abortPreparation = true
                        // indexOf gives the position of the first entry equal to this photo.
                        completion(false, photos.indexOf(photo))
                    }
                }
            })
        }
    }

    /**
     * The item it added is kept, as the photo book's view model keeps it: the studio stops after
     * Continue, and the product, in the cart now, is then no longer stored as unfinished.
     */
    override fun addProductToCart() = super.addProductToCart().also { cartItem = it }

    fun storeUnfinishedProduct() {
        if (cartItem == null) { // Do not store if the product is already in the cart
            // The unfinished product is a new CartItem built with -1, the current context and the
            // photo list.
            SharedPreferencesManager(context).unfinishedProduct = CartItem(-1, productContext, photos)
        }
    }

    fun updateCartProduct() {
        // Does nothing when the studio did not start from, or add, a cart item.
        cartItem?.let {
            it.productContext = productContext
            it.photos = photos
            SharedPreferencesManager(context).updateCartItem(it)
        }
    }

}
