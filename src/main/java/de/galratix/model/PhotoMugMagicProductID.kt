/*
 * Magic mug products by ID; fromValue returns the constant whose ID matches, else null.
 */
package de.galratix.model

enum class PhotoMugMagicProductID(val id: Int) {
  PHOTO_MAGIC_CLASSIC_MUG(7959),
  PHOTO_MAGIC_PANORAMA_MUG(7949);

  companion object {
    fun fromValue(id: Int): PhotoMugMagicProductID? = values().find { it.id == id }
  }
}
