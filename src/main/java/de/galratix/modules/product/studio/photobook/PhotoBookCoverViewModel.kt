/*
 * Builds the state for a photo book cover editor. It reads a cart item, or a product context with
 * photos, from a Bundle and splits the photos into cover and content lists. It picks a cover style
 * from the product ID and downloads every photo whose scaled file is not in the app's files
 * directory. photosDownloaded reports true when all files are local and false on a download error.
 * After edits, mergeTotalPhotos writes cover photos, then content photos, back into photos and the
 * cart item; initData must run first because it sets the lateinit fields.
 */
package de.galratix.modules.product.studio.photobook

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.Photo
import de.galratix.model.PhotoBookContent21x21Cover
import de.galratix.model.PhotoBookContentA4Cover
import de.galratix.model.PhotoBookContentStyle
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.model.Size
import java.io.File
import java.util.ArrayList
import java.util.Collections

class PhotoBookCoverViewModel(
    application: Application
) : BaseViewModel(application) {

    var cartItem: CartItem? = null

    lateinit var productContext: ProductContext
    lateinit var photos: ArrayList<Photo>
    lateinit var cover: ProductPage

    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean>
        get() = _photosDownloaded

    var coverPhotos = ArrayList<Photo>()
    var contentPhotos = ArrayList<Photo>()

    var updatingPhotoIndex: Int = -1

    lateinit var coverStyle: PhotoBookContentStyle

    override fun initData(data: Bundle) {
        super.initData(data)

        val cartItem = data.getSerializable("cart_item") as? CartItem
        if (cartItem != null) {
            this.cartItem = cartItem
            productContext = cartItem.productContext
            // The cast keeps the cart item's own list object, so mergeTotalPhotos later clears and
            // refills that same list.
            photos = cartItem.photos as ArrayList<Photo>
        } else {
            productContext = data.getSerializable("product_context") as ProductContext
            // The expansion below iterates a filtered snapshot, so appended clones are not
            // revisited; a photo with count 3 ends up as three entries.
            photos = data.getSerializable("photos") as ArrayList<Photo>
            // Add a separate copy for every additional count of a photo
            photos.filter { it.count > 1 }.forEach { photo ->
                repeat(photo.count - 1) { _ ->
                    photos.add(photo.clone())
                }
            }
        }

        // Runs after photos is set and before the cover page is built, because both the page and
        // the download check read coverPhotos and contentPhotos.
        preparePhotos()

        when (PhotoBookProductID.fromValue(productContext.productId)) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S -> {
                coverStyle = PhotoBookContent21x21Cover()
            }
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S -> {
                coverStyle = PhotoBookContentA4Cover()
            }
            else -> {
            }
        }

        // The cover page uses the first design of the chosen style.
        cover = ProductPage(
            coverStyle.designs[0],
            coverPhotos
        )

        // A photo needs downloading when it has no scaled file name or its scaled file is missing;
        // the cover and content lists are checked alike.
        val photosToDownload =
            coverPhotos.filter {
                val fileName = it.scaledFileName
                if (fileName != null) {
                    val file = File(context.filesDir, fileName)
                    !file.exists()
                } else {
                    true
                }
            }.toMutableList()

        photosToDownload.addAll(
            contentPhotos.filter {
                val fileName = it.scaledFileName
                if (fileName != null) {
                    val file = File(context.filesDir, fileName)
                    !file.exists()
                } else {
                    true
                }
            }
        )

        when {
            // With nothing to fetch, observers get true at once and the orientation pass in
            // downloadFinished is skipped.
            photosToDownload.isEmpty() -> _photosDownloaded.value = true
            else -> {
                downloadPhotos(ArrayList(photosToDownload))
            }
        }
    }

    /**
     * Moves one item by adjacent swaps, shifting the others by one; from 0 to 2 on [A,B,C] swaps
     * (0,1) then (1,2), giving [B,C,A]. Equal positions change nothing.
     */
    fun movePhoto(fromPosition: Int, toPosition: Int) {

        when {
            fromPosition < toPosition -> {
                for (i in fromPosition until toPosition) {
                    Collections.swap(coverPhotos, i, i + 1)
                }
            }
            toPosition + 1 <= fromPosition -> {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(coverPhotos, i, i - 1)
                }
            }
        }
    }

    private fun downloadPhotos(photos: ArrayList<Photo>) {
        PhotosDownloader(context, viewModelScope).downloadPhotos(photos, object : PhotosDownloader.Listener {
            override fun progressUpdate(progress: Int) {
            }

            // Cover photos are all set to square crops; a content photo keeps its orientation when
            // its size cannot be read.
            override fun downloadFinished() {
                coverPhotos.forEach {
                    it.orientation = CropOrientation.SQUARE
                }
                contentPhotos.forEach {
                    getPhotoSize(it)?.let { size ->
                        it.orientation = CropOrientation.fromSize(size)
                    }
                }
                _photosDownloaded.value = true
            }

            override fun downloadError() {
                _photosDownloaded.value = false
            }
        })
    }

    /**
     * With no photo flagged as cover, each photo is cloned twice, once flagged into the cover list
     * and once into the content list, so edits to one list do not touch the other. Otherwise the
     * flag splits photos into the two lists.
     */
    fun preparePhotos() {
        val firstCoverPhoto = photos.firstOrNull { it.isCoverPhoto }

        if (firstCoverPhoto == null) {
            coverPhotos = ArrayList()
            photos.forEach { photo ->
                val copy = photo.clone().apply {
                    isCoverPhoto = true
                }
                coverPhotos.add(copy)
            }

            contentPhotos = ArrayList()
            photos.forEach { photo ->
                contentPhotos.add(photo.clone())
            }
        } else {
            coverPhotos = ArrayList(photos.filter { it.isCoverPhoto })
            contentPhotos = ArrayList(photos.filterNot { it.isCoverPhoto })
        }
    }

    fun shuffle() {
        coverPhotos.shuffle()
    }

    /**
     * The flagged cover photos come first, so preparePhotos on the merged list takes the
     * flag-splitting branch.
     */
    fun mergeTotalPhotos() {
        photos.clear()
        photos.addAll(coverPhotos)
        photos.addAll(contentPhotos)

        cartItem?.apply {
            this.photos = this@PhotoBookCoverViewModel.photos
        }
    }

    private fun getPhotoSize(photo: Photo): Size? {

        // Both names must be set; the scaled file is measured when present, otherwise the
        // original.
        if (photo.originalFileName != null && photo.scaledFileName != null) {
            var fileToModify = File(context.filesDir, photo.scaledFileName ?: "")
            if (!fileToModify.exists()) {
                fileToModify = File(context.filesDir, photo.originalFileName ?: "")
            }
            return ImageUtils.getSizeForBitmapAtPath(fileToModify.path)
        }
        return null
    }

    /**
     * Every cover photo gets the same title.
     */
    fun updateText(text: String) {
        coverPhotos.forEach { photo ->
            photo.title = text
        }
    }
}
