/*
 * Decides whether a material id and product id pair can be used: the material id is first parsed
 * into a MaterialType, and some materials are accepted regardless of the product id. The other
 * materials accept the product id only if the id enum belonging to that material recognises it.
 * The fromValue results are discarded; only whether they are null matters.
 */
package de.galratix.model

/**
 * Checks whether a material and product combination is supported
 */
object ProductFilter {

    fun isValid(materialId: Int, productId: Int): Boolean {
        // fromValue returns null for an unknown material id, which falls through to the else
        // branch.
        when (MaterialType.fromValue(materialId)) {
            MaterialType.POSTER, MaterialType.POSTER_LAMINATE_MATT,
            MaterialType.POSTER_LAMINATE_BRILLIANT,
            MaterialType.CANVAS, MaterialType.ACRYL,
            MaterialType.GALLERY_BOX_NATURAL, MaterialType.GALLERY_BOX_BROWN,
            MaterialType.GALLERY_BOX_BLACK, MaterialType.GALLERY_BOX_WHITE,
            MaterialType.GALLERY_BOX_CREAM_WHITE,
            MaterialType.MAGNETS, MaterialType.MAGNET_COLLAGE,
            MaterialType.CUSHION,  -> {
                // These materials accept any productId; for magnets, ProductContext.numberOfPhotos
                // still handles an unrecognised id by falling back to 9.
                return true
            }

            MaterialType.PHOTOBOOK_HARDCOVER_STANDARD -> {
                // An elvis with an early return: a null lookup rejects the pair, and any non-null
                // result is ignored beyond that check.
                PhotoBookProductID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.PHOTOBOX -> {
                PhotoBoxProductID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.PHOTO_MUG -> {
                // A mug id is valid if any of the five mug id families recognises it; the lookups
                // run left to right and stop at the first non-null result.
                PhotoMugClassicProductID.fromValue(productId) ?: PhotoMugPanoramaProductID.fromValue(
                    productId) ?: PhotoMugEnamelProductID.fromValue(productId) ?: PhotoMugLoveProductID.fromValue(
                    productId) ?: PhotoMugMagicProductID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.PHOTO_CALENDAR -> {
                CalendarProductID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.SMARTPHONE_CASE -> {
                SmartphoneCaseProductID.fromValue(productId) ?: return false
                return true
            }

            // All four advent calendar materials share one product id enum.
            MaterialType.ADVENT_CALENDAR_SCHOKO_L, MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY,
            MaterialType.ADVENT_CALENDAR_SCHOKO_S, MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY -> {
                AdventCalendarProductID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.PHOTO_STANDARD_MATT_EXTERN, MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN -> {
                PhotoPrintsProductID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.COLLAGE -> {
                CollageProductID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.PHOTO_TILES -> {
                TilesProductID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.PHOTOBLOCK -> {
                PhotoBlockID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.PUZZLE_RAVENSBURGER -> {
                PuzzleProductID.fromValue(productId) ?: return false
                return true
            }

            MaterialType.SMALL_PRINT_FRAMED -> {
                SmallFramedPrintsProductID.fromValue(productId) ?: return false
                return true
            }
            else -> return false
        }
    }
}
