/*
 * Holds the editing state for one photo book page or cover. initData picks a layout style from the
 * product and the page index, and copies the page's photos into a separate list of slots.
 * selectDesign resizes that slot list to fit the chosen design. addPhoto and swapPhotos change
 * slots, and clearPhotoEdition deletes the edited files. A newly added photo is downloaded in the
 * background, and photosDownloaded first resets to null, then reports true or false.
 */
package de.galratix.modules.product.studio.photobook.design

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.LMBLandscapeCover
import de.galratix.model.LMBLandscapePage
import de.galratix.model.LMBSquareCover
import de.galratix.model.LMBSquarePage
import de.galratix.model.Photo
import de.galratix.model.PhotoBookContentStyle
import de.galratix.model.PhotoBookCoverStyle
import de.galratix.model.PhotoBookProductID
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.repositories.SharedPreferencesManager

import java.io.File

class PhotoBookDesignViewModel(application: Application) :  BaseViewModel(application) {
    lateinit var productContext: ProductContext
    lateinit var page: ProductPage
    var pageIndex: Int? = null
    lateinit var photos: ArrayList<Photo?>
    lateinit var photoBookContentStyle: PhotoBookContentStyle
    /**
     * Slot that addPhoto fills; it must hold a valid index of photos before addPhoto runs, since
     * -1 makes the list assignment throw.
     */
    var updatingPhotoIndex = -1

    private val _photosDownloaded = MutableLiveData<Boolean>()
    val photosDownloaded: LiveData<Boolean>
        get() {
            return _photosDownloaded
        }

    /**
     * Read and written through a new SharedPreferencesManager on every access, so no value is
     * cached in the view model.
     */
    var showTutorial: Boolean
        get() {
            return SharedPreferencesManager(context).showDesignTutorial
        }
        set(value) {
            SharedPreferencesManager(context).showDesignTutorial = value
        }

    fun isCover(): Boolean {
        return photoBookContentStyle is PhotoBookCoverStyle
    }

    override fun initData(data: Bundle) {
        productContext = data.getSerializable("product_context") as ProductContext
        page = data.getSerializable("page") as ProductPage

        // An absent key yields -1, which marks the cover; for example, page_index 3 gives
        // pageIndex 3, while no key gives null and a cover style.
        val pageIndex = data.getInt("page_index", -1)
        val isCover = pageIndex == -1
        this.pageIndex = if (isCover) null else pageIndex

        // Only the three LMB landscape ids count as landscape; every other id gets a square style.
        val landscape = PhotoBookProductID.fromValue(productContext.productId) in
                listOf(PhotoBookProductID.LMB_LANDSCAPE_24S, PhotoBookProductID.LMB_LANDSCAPE_36S, PhotoBookProductID.LMB_LANDSCAPE_48S)
        photoBookContentStyle = when {
            isCover -> if (landscape) LMBLandscapeCover() else LMBSquareCover()
            else -> if (landscape) LMBLandscapePage() else LMBSquarePage()
        }
        photos = ArrayList(page.photos)
    }

    private fun downloadPhotos(photos: ArrayList<Photo>) {
        PhotosDownloader(context, viewModelScope).downloadPhotos(photos, object : PhotosDownloader.Listener {
            // Progress is ignored; observers see only the final outcome.
            override fun progressUpdate(progress: Int) {}

            override fun downloadError() {
                _photosDownloaded.value = false
            }

            override fun downloadFinished() {
                _photosDownloaded.value = true
            }
        })
    }

    fun selectDesign(index: Int) {
        // The index must lie within the style's designs list.
        page.design = photoBookContentStyle.designs[index]

        //update photos
        while (photos.size < page.design.photosMetrics.size) {
            photos.add(null)
        }

        // Extra photos are dropped from the end; for example, 3 photos and a design with 1 metric
        // keep only the first.
        if (photos.size > page.design.photosMetrics.size) {
            photos = ArrayList(photos.subList(0, page.design.photosMetrics.size))
        }

        //clear edited files
        photos.forEach { if (it?.isEdited == true) clearPhotoEdition(it) }
    }

    fun addPhoto(photo: Photo) {
        // Reset to null so observers can tell a new download is pending instead of seeing the
        // previous result.
        _photosDownloaded.value = null
        downloadPhotos(arrayListOf(photo))
        photos[updatingPhotoIndex] = photo
    }

    fun swapPhotos(first: Int, second: Int) {
        val photo1 = photos[first]
        val photo2 = photos[second]

        // Both photos lose their edits before they trade slots; null slots are skipped and simply
        // move.
        photo1?.let {
            clearPhotoEdition(it)
        }
        photo2?.let {
            clearPhotoEdition(it)
        }

        photos[first] = photo2
        photos[second] = photo1
    }

    private fun clearPhotoEdition(photo: Photo) {
        // Only photos with an edited file name have a file in filesDir to delete; the edit data is
        // cleared either way.
        photo.editedFileName?.let {
            // delete edited file
            val file = File(context.filesDir, it)
            file.delete()
        }
        photo.clearEditionData()
    }
}
