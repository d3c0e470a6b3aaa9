/*
 * Matt and glossy photo print products in three sizes, each with a numeric ID; fromValue returns
 * the constant whose ID matches, or null for an unknown ID.
 */
package de.galratix.model

enum class PhotoPrintsProductID(val id: Int) {
  PHOTO_PRINT_MATT_001_152x102(7982),
  PHOTO_PRINT_MATT_001_181x127(7983),
  PHOTO_PRINT_MATT_001_305x203(7984),
  PHOTO_PRINT_GLOSSY_001_152x102(7978),
  PHOTO_PRINT_GLOSSY_001_181x127(7979),
  PHOTO_PRINT_GLOSSY_001_305x203(7980);

  companion object {
    fun fromValue(id: Int): PhotoPrintsProductID? = values().find { it.id == id }
  }
}
