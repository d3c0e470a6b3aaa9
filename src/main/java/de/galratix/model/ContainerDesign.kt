/*
 * Describes a named container layout of photo and text metrics, where equality depends on geometry
 * alone.
 */
package de.galratix.model

import java.io.Serializable

data class ContainerDesign(
        val id: String,
        val name: String,
        val photosMetrics: List<ContainerMetrics>,
        val textsMetrics: List<TextMetrics> = emptyList()
) : Serializable {

    /**
     * Ignores id and name: two designs are equal when both metric lists have equal sizes and match
     * index by index on x, y, width and height, plus radius for photos, so list order matters.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ContainerDesign) {
            // Sizes are checked first so the index loops below can read the other design's lists
            // without going out of range.
            if (photosMetrics.size != other.photosMetrics.size ||
                    textsMetrics.size != other.textsMetrics.size) {
                false
            } else {
                for (i in photosMetrics.indices) {
                    if (photosMetrics[i].x != other.photosMetrics[i].x ||
                            photosMetrics[i].y != other.photosMetrics[i].y ||
                            photosMetrics[i].width != other.photosMetrics[i].width ||
                            photosMetrics[i].height != other.photosMetrics[i].height ||
                            photosMetrics[i].radius != other.photosMetrics[i].radius
                    ) {
                        return false
                    }
                }
                for (i in textsMetrics.indices) {
                    if (textsMetrics[i].x != other.textsMetrics[i].x ||
                            textsMetrics[i].y != other.textsMetrics[i].y ||
                            textsMetrics[i].width != other.textsMetrics[i].width ||
                            textsMetrics[i].height != other.textsMetrics[i].height
                    ) {
                        return false
                    }
                }
                true
            }
        } else false
    }

    /**
     * Uses only the photo metrics list, so the result depends on those elements' own hash codes.
     */
    override fun hashCode(): Int = photosMetrics.hashCode()
}
