/*
 * Backs the cushion editing screen. initData must run before anything else because it fills the
 * lateinit page, photos and productContext fields. It builds one page from an existing cart item,
 * or from a product context plus a photo or page in the Bundle. It then keeps a working list of
 * photo slots, sized to the current design's photo metrics, and downloads any photo that lacks a
 * local scaled file, reporting the outcome through photosDownloaded. Design changes, swaps and
 * background cropping act on that list, and its non-null photos are written back into page when
 * saving a draft, adding to the cart or updating the cart.
 */
package de.galratix.modules.product.studio.cushion

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CartItem
import de.galratix.model.Photo
import de.galratix.model.ProductContent
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.model.ProductsContent
import de.galratix.model.Size
import de.galratix.repositories.SharedPreferencesManager
import java.io.File

class CushionViewModel(application: Application) : BaseViewModel(application) {

    val productContent: ProductContent = ProductsContent.cushionContent

    lateinit var productContext: ProductContext
    lateinit var page: ProductPage
    /**
     * Slots by index, matching design.photosMetrics; null marks an empty slot.
     */
    lateinit var photos: ArrayList<Photo?>

    var cartItem: CartItem? = null

    /**
     * Slot that addPhoto writes into; the caller must set it to a valid index first, since -1
     * would throw.
     */
    var updatingPhotoIndex = -1

    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean>
        get() = _photosDownloaded

    var variant: String? = null

    override fun initData(data: Bundle) {

        val fetchedVariant = Firebase.remoteConfig.getString("cushion_variant")
        // An empty remote config value is treated as no variant.
        variant = fetchedVariant.ifEmpty { null }

        cartItem = data.getSerializable("cart_item") as? CartItem

        //region Product setup
        if (cartItem != null) {
            productContext = cartItem!!.productContext
            page = cartItem!!.pages[0]
        } else {
            productContext =
                data.getSerializable("product_context") as ProductContext
            val photo = data.getSerializable("photo") as? Photo
            if (photo != null) {
                val photos = arrayListOf(photo)
                page = ProductPage(
                    productContent.designs[0],
                    photos
                )
            }

            (data.getSerializable("page") as? ProductPage)?.let {
                // A page passed in the Bundle replaces the page built from a single photo.
                page = it
            }
        }
        //endregion

        //region Photos setup
        photos = ArrayList(page.photos)
        // A stored draft drops its empty slots: they come back as empty slots after its photos.
        while (photos.size < page.design.photosMetrics.size) {
            photos.add(null)
        }
        val photosToDownload = arrayListOf<Photo>()
        page.photos.forEach {
            // A photo is fetched when it has no scaled file name or that file is not present in
            // filesDir.
            if (it.scaledFileName == null || !File(context.filesDir, it.scaledFileName!!).exists()) {
                photosToDownload.add(it)
            }
        }

        if (photosToDownload.isEmpty()) {
            // Nothing to fetch, so the screen is marked ready at once.
            _photosDownloaded.value = true
        } else {
            downloadPhotos(ArrayList(photosToDownload))
        }
        //endregion
    }

    private fun downloadPhotos(photos: ArrayList<Photo>) {
        PhotosDownloader(context, viewModelScope).downloadPhotos(photos, object : PhotosDownloader.Listener {

            override fun downloadError() {
                _photosDownloaded.value = false
            }

            override fun downloadFinished() {
                _photosDownloaded.value = true
            }

            override fun progressUpdate(progressPercentage: Int) {
                /* no progress to be shown */
            }
        })
    }

    fun selectDesign(designIndex: Int) {
        // Pads or trims the slots to the new design, e.g. three photos with a two-photo design
        // keeps the first two. The remaining photos then lose their edits, since those edits were
        // made against the previous design's metrics.
        page.design = productContent.designs[designIndex]

        while (photos.size < page.design.photosMetrics.size) {
            photos.add(null)
        }

        if (photos.size > page.design.photosMetrics.size) {
            photos = ArrayList(photos.subList(0, page.design.photosMetrics.size))
        }

        for (photo in photos) {
            if (photo != null && photo.isEdited) {
                clearPhotoEdition(photo)
            }
        }
    }

    fun addPhoto(photo: Photo) {
        // Null resets the download state until the new photo's download reports true or false.
        _photosDownloaded.value = null
        downloadPhotos(arrayListOf(photo))
        photos[updatingPhotoIndex] = photo
    }

    /**
     * Both photos lose their edits because each edit belonged to its old slot's metrics.
     */
    fun swapPhotos(position1: Int, position2: Int) {
        val photoA = photos[position1]
        val photoB = photos[position2]

        if (photoA != null) {
            clearPhotoEdition(photoA)
        }
        if (photoB != null) {
            clearPhotoEdition(photoB)
        }

        photos[position1] = photoB
        photos[position2] = photoA
    }

    fun storeUnfinishedProduct() {
        if (cartItem == null) {
            // Only a product not yet in the cart is kept as a draft, with id -1 and empty slots
            // dropped.
            page.photos = ArrayList(photos.filterNotNull())
            SharedPreferencesManager(context).unfinishedProduct = (
                CartItem(
                    -1,
                    productContext,
                    null,
                    arrayListOf(page)
                )
            )
        }
    }

    fun preparePhotos(completion: (succeeded: Boolean, errorIndex: Int?) -> Unit) {

        // Shared by all background callbacks: success is reported once every slot has succeeded,
        // and only the first failure is reported.
        var preparedCounter = 0
        var errorReported = false

        photos.forEachIndexed { index, photo ->
            dispatchBackgroundProcess({
                val cropMetrics = page.design.photosMetrics[index]
                // Slot metrics are in millimetres and are converted to a pixel target size.
                val widthPx = ProductContext.mmToPx(cropMetrics.width)
                val heightPx = ProductContext.mmToPx(cropMetrics.height)
                // An empty slot yields null, which the callback counts as a failure.
                photo?.let { ImageUtils.preparePhoto(context, productContext.productId, it, Size(widthPx, heightPx)) }
            }, { result ->
                if (result == true) {
                    preparedCounter++
                    if (preparedCounter == photos.size) {
                        completion.invoke(true, null)
                    }
                } else if (!errorReported) {
                    errorReported = true
                    // The reported index is that of the failing photo in the current list.
                    completion.invoke(false, photos.indexOf(photo))
                }
            })
        }
    }

    fun addProductToCart(): CartItem {
        // The draft is cleared so that a finished product is not offered again as unfinished.
        SharedPreferencesManager(context).unfinishedProduct = null
        page.photos = ArrayList(photos.filterNotNull())
        cartItem = SharedPreferencesManager(context).addPagedProductToCart(productContext, null, arrayListOf(page))

        return cartItem!!
    }

    fun updateCartProduct() {
        // Does nothing unless a cart item is being edited.
        cartItem?.let { cartItem ->
            page.photos = ArrayList(photos.filterNotNull())
            cartItem.productContext = productContext
            cartItem.pages = arrayListOf(page)
            SharedPreferencesManager(context).updateCartItem(cartItem)
        }
    }

    private fun clearPhotoEdition(photo: Photo) {
        // Removes the edited image file before dropping its edit data.
        photo.editedFileName?.let { File(context.filesDir, it).delete() }
        photo.clearEditionData()
    }
}
