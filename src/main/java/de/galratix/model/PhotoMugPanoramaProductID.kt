/*
 * Panorama mug colour variants with product IDs; unlike the classic mug there is no yellow
 * variant, so fromValue returns null for any unlisted ID.
 */
package de.galratix.model

enum class PhotoMugPanoramaProductID(val id: Int) {
  PHOTO_PANORAMA_MUG_WHITE(7348),
  PHOTO_PANORAMA_MUG_RED(7350),
  PHOTO_PANORAMA_MUG_BLUE(7352),
  PHOTO_PANORAMA_MUG_GREEN(7356),
  PHOTO_PANORAMA_MUG_ROSE(7358);

  companion object {
    fun fromValue(id: Int): PhotoMugPanoramaProductID? = values().find { it.id == id }
  }
}
