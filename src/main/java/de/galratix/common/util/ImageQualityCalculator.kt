/*
 * Rates whether an image has enough pixels for a print size. Each method scales the print size
 * with scalingWithDPI using lowQualityDPI and, in most paths, rotates it by a CropOrientation. The
 * result is HIGH only if both dimensions fit within the image, otherwise LOW; MEDIUM and UNKNOWN
 * are never returned here.
 */
package de.galratix.common.util

import de.galratix.model.CropOrientation
import de.galratix.model.Size

class ImageQualityCalculator(private val lowQualityDPI: Int) {

    enum class ImageQuality {
        UNKNOWN,
        HIGH,
        MEDIUM,
        LOW
    }

    /**
     * When isRotatable, the scaled print size is turned to the image's own orientation before
     * comparing, so a portrait print can be judged against a landscape image.
     */
    fun calculateImageQuality(imageSize: Size, printSize: Size, isRotatable: Boolean = false): ImageQuality {
        val effectiveSize = if (isRotatable) {
            printSize
                .scalingWithDPI(lowQualityDPI)
                .rotating(CropOrientation.fromSize(imageSize))
        } else {
            printSize
                .scalingWithDPI(lowQualityDPI)
        }
        // Both sides must fit: an effective 3000x2000 against a 3000x1999 image gives LOW.
        return if (effectiveSize.width <= imageSize.width && effectiveSize.height <= imageSize.height) {
            ImageQuality.HIGH
        } else {
            ImageQuality.LOW
        }
    }

    /**
     * Here the orientation comes from the crop, not the image, and rotation is applied before
     * scaling, the reverse of the other overload.
     */
    fun calculateImageQuality(imageSize: Size, printSize: Size, cropSize: Size): ImageQuality {
        val effectiveSize = printSize
            .rotating(CropOrientation.fromSize(cropSize))
            .scalingWithDPI(lowQualityDPI)
        return if (effectiveSize.width <= imageSize.width && effectiveSize.height <= imageSize.height) {
            ImageQuality.HIGH
        } else {
            ImageQuality.LOW
        }
    }
}
