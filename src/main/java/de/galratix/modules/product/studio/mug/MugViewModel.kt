/*
 * Sets up the single-photo studio for mugs. initData loads the photo and product context from a
 * cart item or from the bundle, then picks four offset factors by product family. It also sets the
 * crop orientation from the full page size and either marks the photo as present or starts its
 * download. Cropping uses the full page size as its aspect, and applying the crop orientation
 * leaves the product context as it is. getMugImageId maps panorama mug ids to the classic mug id
 * of the same colour and returns every other id unchanged.
 */
package de.galratix.modules.product.studio.mug

import android.app.Application
import android.os.Bundle

import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.Photo
import de.galratix.model.PhotoMugClassicProductID
import de.galratix.model.PhotoMugEnamelProductID
import de.galratix.model.PhotoMugLoveProductID
import de.galratix.model.PhotoMugMagicProductID
import de.galratix.model.PhotoMugPanoramaProductID
import de.galratix.model.ProductContext
import de.galratix.model.Size
import de.galratix.modules.product.studio.single.SinglePhotoViewModel

import java.io.File

class MugViewModel(application: Application) : SinglePhotoViewModel(application) {

    /**
     * Each factor is a fraction between 0 and 1, with left below right and top below bottom in
     * every branch of initData. All four stay 0 when the product id matches none of those
     * branches.
     */
    var leftOffsetFactor: Float = 0f
    var topOffsetFactor: Float = 0f
    var rightOffsetFactor: Float = 0f
    var bottomOffsetFactor: Float = 0f

    override fun initData(data: Bundle) {
        val cartItem = data.getSerializable("cart_item") as? CartItem
        if (cartItem != null) {
            this.cartItem = cartItem
            productContext = cartItem.productContext
            photo = cartItem.photos[0]
            // An item from the cart always gets its stored matrix applied; a new photo only gets
            // it if it was already edited.
            applyCurrentMatrix = true
        } else {
            productContext = data.getSerializable("product_context") as ProductContext
            photo = data.getSerializable("photo") as Photo
            applyCurrentMatrix = photo.isEdited
        }
        // The first matching branch wins. Classic, panorama and enamel ids match as a whole
        // family, while love and magic ids match only the named member.
        productContext.also {
            if (PhotoMugClassicProductID.fromValue(it.productId) != null) {
                leftOffsetFactor = 0.38f
                topOffsetFactor = 0.38f
                rightOffsetFactor = 0.67f
                bottomOffsetFactor = 0.635f
            } else if (PhotoMugLoveProductID.fromValue(it.productId) == PhotoMugLoveProductID.PHOTO_LOVE_CLASSIC_MUG) {
                leftOffsetFactor = 0.38f
                topOffsetFactor = 0.39f
                rightOffsetFactor = 0.67f
                bottomOffsetFactor = 0.625f
            } else if (PhotoMugMagicProductID.fromValue(it.productId) == PhotoMugMagicProductID.PHOTO_MAGIC_CLASSIC_MUG) {
                leftOffsetFactor = 0.38f
                topOffsetFactor = 0.37f
                rightOffsetFactor = 0.67f
                bottomOffsetFactor = 0.645f
            } else if (PhotoMugPanoramaProductID.fromValue(it.productId) != null) {
                // Panorama
                leftOffsetFactor = 0.56f
                topOffsetFactor = 0.412f
                rightOffsetFactor = 0.845f
                bottomOffsetFactor = 0.595f
            } else if (PhotoMugMagicProductID.fromValue(it.productId) == PhotoMugMagicProductID.PHOTO_MAGIC_PANORAMA_MUG) {
                // Panorama
                leftOffsetFactor = 0.56f
                topOffsetFactor = 0.412f
                rightOffsetFactor = 0.845f
                bottomOffsetFactor = 0.595f
            } else if (PhotoMugLoveProductID.fromValue(it.productId) == PhotoMugLoveProductID.PHOTO_LOVE_PANORAMA_MUG) {
                // Panorama
                leftOffsetFactor = 0.56f
                topOffsetFactor = 0.422f
                rightOffsetFactor = 0.845f
                bottomOffsetFactor = 0.585f
            } else if (PhotoMugEnamelProductID.fromValue(it.productId) != null) {
                leftOffsetFactor = 0.59f
                topOffsetFactor = 0.43f
                rightOffsetFactor = 0.852f
                bottomOffsetFactor = 0.58f
            }
        }
        cropOrientation = CropOrientation.fromSize(productContext.fullPageSize)
        // The scaled file is used when it exists, otherwise the original. With no original file
        // name the result is null, and the photo is downloaded.
        val photoFile = photo.originalFileName?.let {
            val scaledFileName = photo.scaledFileName
            when {
                scaledFileName == null -> File(context.filesDir, it)
                File(context.filesDir, scaledFileName).exists() -> File(context.filesDir, scaledFileName)
                else -> File(context.filesDir, it)
            }
        }
        if (photoFile != null && photoFile.exists()) {
            _photoDownloaded.value = true
        } else {
            downloadPhoto(photo)
        }
    }

    /**
     * Left empty, so a crop orientation change does not alter productContext.
     */
    override fun applyCropOrientationToContext() {
    }

    override val cropAspectSize: Size get() {
        return productContext.fullPageSize
    }

    fun getMugImageId(): Int {
        // Ids outside the panorama family give null here and fall through to the product id
        // itself. Example: PHOTO_PANORAMA_MUG_RED returns PHOTO_MUG_RED.id, while a classic mug id
        // is returned as it is.
        return PhotoMugPanoramaProductID.fromValue(productContext.productId)?.let {
              when (PhotoMugPanoramaProductID.fromValue(productContext.productId)) {
                   PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_WHITE -> PhotoMugClassicProductID.PHOTO_MUG_WHITE.id
                   PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_RED -> PhotoMugClassicProductID.PHOTO_MUG_RED.id
                   PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_ROSE -> PhotoMugClassicProductID.PHOTO_MUG_ROSE.id
                   PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_GREEN -> PhotoMugClassicProductID.PHOTO_MUG_GREEN.id
                   PhotoMugPanoramaProductID.PHOTO_PANORAMA_MUG_BLUE -> PhotoMugClassicProductID.PHOTO_MUG_BLUE.id
                   null -> null
            }
        } ?: productContext.productId
    }
}
