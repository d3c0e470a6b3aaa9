/*
 * Love mug products by ID; fromValue returns the matching constant or null.
 */
package de.galratix.model

enum class PhotoMugLoveProductID(val id: Int) {
  PHOTO_LOVE_CLASSIC_MUG(7359),
  PHOTO_LOVE_PANORAMA_MUG(7727);

  companion object {
    fun fromValue(id: Int): PhotoMugLoveProductID? = values().find { it.id == id }
  }
}
