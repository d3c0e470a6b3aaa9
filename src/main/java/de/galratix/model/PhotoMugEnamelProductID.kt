/*
 * Single enamel mug product; fromValue returns it for ID 7950, else null.
 */
package de.galratix.model

enum class PhotoMugEnamelProductID(val id: Int) {
  PHOTO_ENAMEL_MUG(7950);

  companion object {
    fun fromValue(id: Int): PhotoMugEnamelProductID? = values().find { it.id == id }
  }
}
