/*
 * Holds one photo's identity, remote URL and crop-edit state, and builds the file names used for
 * it. The original file name is stored split into a private base name and an extension, and the
 * original, scaled and edited names are rebuilt from those parts plus a suffix. Crop values use -1
 * as unset, and clone copies them while raising cloneNumber so each copy gets its own edited name.
 */
package de.galratix.model

import java.io.Serializable

class Photo(val id: String, val albumId: String, val remoteUrl: String, val dateTakenMillis: Long, val source:
PhotoSource?): Serializable {

    // increment clone counter to make distinct names for clones like: originalPath_edited1.jpg
    // s3Key = null (clone should upload own)
    fun clone(): Photo {
        // Title, texts, orientation, s3Key, index and count are not copied, so the copy starts
        // with their defaults.
        val newPhoto = Photo(id, albumId, remoteUrl, dateTakenMillis, source)
        newPhoto.extension = this.extension
        newPhoto._originalFileName = this._originalFileName
        newPhoto.cloneNumber = cloneNumber + 1
        newPhoto.isCoverPhoto = isCoverPhoto
        newPhoto.scaleCrop = this.scaleCrop
        newPhoto.rotateCrop = this.rotateCrop
        newPhoto.offsetCropX = this.offsetCropX
        newPhoto.offsetCropY = this.offsetCropY

        return newPhoto
    }

    var title: String? = null
    var texts: ArrayList<String> = ArrayList()

    // specify photo orientation
    var orientation: CropOrientation = CropOrientation.PORTRAIT
    var isCoverPhoto: Boolean = false

    var s3Key: String? = null
    var cloneNumber: Int = 0

    // edit data
    var originalFileName: String?
        get() {
            return _originalFileName?.let { "$_originalFileName.$extension" }
        }
        set(value) {
            val arr = value?.split(".")
            // A name without a dot, such as "cover", is kept whole as the base name and leaves
            // extension unchanged; "a.b.jpg" splits into base "a.b" and extension "jpg".
            if (value == null || arr == null || arr.size <= 1) {
                _originalFileName = value
            } else {
                extension = arr.last()
                // base name without the trailing ".extension"
                _originalFileName = value.substring(0, value.length - extension.length - 1)
            }
        }
    val scaledFileName: String?
        get() {
            // For base "IMG_1" and extension "jpg" this gives "IMG_1_scaled.jpg".
            return originalFileName?.let { "${_originalFileName}$SCALED_FILE_SUFFIX.$extension" }
        }
    private var _originalFileName: String? = null
    var extension: String = ""
    var scaleCrop = -1f
    var rotateCrop = -1f
    var offsetCropX = -1f
    var offsetCropY = -1f

    fun clearEditionData() {
        scaleCrop = -1F
        rotateCrop = -1F
        offsetCropX = -1F
        offsetCropY = -1F
    }

    val isEdited: Boolean get() {
        // Counts as edited only when all four crop values differ from the -1 unset marker.
        return scaleCrop != -1F && rotateCrop != -1F && offsetCropX != -1F && offsetCropY != -1F
    }

    val editedFileName: String?
        get() {
            // With cloneNumber 1 this gives "IMG_1_edited1.jpg"; a photo that was never cloned
            // gives "IMG_1_edited0.jpg".
            return originalFileName?.let { "${_originalFileName}$EDITED_FILE_SUFFIX$cloneNumber.$extension" }
        }

    var index: Int = 0
    var count: Int = 0

    companion object {
        const val SCALED_FILE_SUFFIX = "_scaled"
        const val EDITED_FILE_SUFFIX = "_edited"
    }
}
