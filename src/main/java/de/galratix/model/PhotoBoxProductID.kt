/*
 * Photo box products with numeric IDs; fromValue returns the matching constant or null.
 */
package de.galratix.model

enum class PhotoBoxProductID(val id: Int) {
  PHOTO_BOX_100x120x25(6236),
  PHOTO_BOX_100x120x50(6237);

  companion object {
    fun fromValue(id: Int): PhotoBoxProductID? = values().find { it.id == id }
  }
}
