/*
 * Gives each photo block variant a numeric id; fromValue checks every entry in turn and returns
 * null when no entry has that id.
 */
package de.galratix.model

enum class PhotoBlockID(val id:Int) {
    PHOTO_BLOCK_WHI_120x120(26976),
    PHOTO_BLOCK_BLA_120x120(26977),
    PHOTO_BLOCK_WHI_120x150(26978),
    PHOTO_BLOCK_BLA_120x150(26979),
    PHOTO_BLOCK_WHI_120x170(26980),
    PHOTO_BLOCK_BLA_120x170(26981),
    PHOTO_BLOCK_WHI_150x200(26982),
    PHOTO_BLOCK_BLA_150x200(26983);

    companion object {
        fun fromValue(id: Int): PhotoBlockID? = values().firstOrNull { it.id == id }

    }
}
