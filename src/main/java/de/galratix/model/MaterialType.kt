/*
 * Enumerates the printable product materials, each tied to a numeric id, and derives German
 * display labels, shorter variant labels and asset names from each constant. Ids come in through
 * fromValue, which maps a number back to its constant. The three string properties build on each
 * other: shortName and assetName fall back to localizedName for every constant they do not name
 * themselves. rotatable is a separate fixed selection of materials.
 */
package de.galratix.model

import java.util.ArrayList

/**
 * Each id is unique among the constants, but the ids are not in ascending order, so lookups must
 * go by id and not by ordinal.
 */
enum class MaterialType(val id: Int) {
    ACRYL(6),
    CANVAS(18),
    POSTER(22),
    POSTER_LAMINATE_MATT(23),
    POSTER_LAMINATE_BRILLIANT(24),
    PHOTOBOOK_HARDCOVER_STANDARD(32),
    PHOTOBOX(44),
    GALLERY_BOX_NATURAL(76),
    GALLERY_BOX_BROWN(77),
    GALLERY_BOX_BLACK(78),
    GALLERY_BOX_CREAM_WHITE(82),
    GALLERY_BOX_WHITE(195),
    PHOTO_MUG(58),
    PHOTO_CALENDAR(63),
    SMARTPHONE_CASE(94),
    ADVENT_CALENDAR_SCHOKO_S(196),
    ADVENT_CALENDAR_SCHOKO_S_GLOSSY(197),
    ADVENT_CALENDAR_SCHOKO_L(198),
    ADVENT_CALENDAR_SCHOKO_L_GLOSSY(199),
    PHOTO_STANDARD_MATT_EXTERN(34),
    PHOTO_STANDARD_GLOSSY_EXTERN(35),
    PHOTOBLOCK(450),
    MAGNETS(454),
    MAGNET_COLLAGE(455),
    PHOTO_TILES(456),
    SMALL_PRINT_FRAMED(457),
    COLLAGE(1232),
    PUZZLE_RAVENSBURGER(204),
    CUSHION(61)
    ;

    /**
     * Several constants share a label: all four advent calendar variants return "Adventskalender",
     * so the label alone cannot recover the constant.
     */
    val localizedName: String get() {
        return when (this) {
            ACRYL -> "Acrylglas"
            CANVAS -> "Leinwand"
            POSTER -> "Poster (unlaminiert)"
            POSTER_LAMINATE_MATT -> "Poster (laminiert, matt)"
            POSTER_LAMINATE_BRILLIANT -> "Poster (laminiert, glänzend)"
            PHOTOBOOK_HARDCOVER_STANDARD -> "Fotobuch"
            PHOTOBOX -> "Bilder-Box"
            GALLERY_BOX_NATURAL -> "Galerie-Box Natur"
            GALLERY_BOX_BROWN -> "Galerie-Box Braun"
            GALLERY_BOX_BLACK -> "Galerie-Box Schwarz"
            GALLERY_BOX_CREAM_WHITE -> "Galerie-Box Cremeweiß"
            GALLERY_BOX_WHITE -> "Galerie-Box Weiß"
            PHOTO_MUG -> "Foto-Tasse"
            PHOTO_CALENDAR -> "Fotokalender"
            SMARTPHONE_CASE -> "Samsung Case"
            ADVENT_CALENDAR_SCHOKO_S,
            ADVENT_CALENDAR_SCHOKO_S_GLOSSY,
            ADVENT_CALENDAR_SCHOKO_L,
            ADVENT_CALENDAR_SCHOKO_L_GLOSSY -> "Adventskalender"
            PHOTO_STANDARD_MATT_EXTERN -> "Fotos, matt"
            PHOTO_STANDARD_GLOSSY_EXTERN -> "Fotos, glänzend"
            PHOTOBLOCK -> "Foto-Holzblock"
            MAGNETS -> "Magnets"
            MAGNET_COLLAGE -> "Magnet Collage"
            PHOTO_TILES -> "Fotokacheln"
            SMALL_PRINT_FRAMED -> "Foto mit Rahmen"
            COLLAGE -> "Collage"
            PUZZLE_RAVENSBURGER -> "Fotopuzzle Ravensburger"
            CUSHION -> "Kissen"
        }

    }

    /**
     * Only posters and gallery boxes get a shorter label that names just their variant, e.g.
     * GALLERY_BOX_BLACK gives "Schwarz"; every other constant returns its localizedName.
     */
    val shortName: String get() {
        return when (this) {
            POSTER -> "unlaminiert"
            POSTER_LAMINATE_MATT -> "laminiert, matt"
            POSTER_LAMINATE_BRILLIANT -> "laminiert, glänzend"
            GALLERY_BOX_NATURAL -> "Natur"
            GALLERY_BOX_BROWN -> "Braun"
            GALLERY_BOX_BLACK -> "Schwarz"
            GALLERY_BOX_CREAM_WHITE -> "Cremeweiß"
            GALLERY_BOX_WHITE -> "Weiß"
            else -> localizedName
        }
    }

    /**
     * Gallery boxes map to lowercase names without spaces; any other constant reuses its
     * localizedName as is, e.g. CANVAS gives "Leinwand" and PHOTO_STANDARD_MATT_EXTERN gives
     * "Fotos, matt".
     */
    val assetName: String get() {
        return when (this) {
            GALLERY_BOX_NATURAL -> "galleryboxnatural"
            GALLERY_BOX_BROWN -> "galleryboxbrown"
            GALLERY_BOX_BLACK -> "galleryboxblack"
            GALLERY_BOX_CREAM_WHITE -> "galleryboxcreamwhite"
            GALLERY_BOX_WHITE -> "galleryboxwhite"
            else -> localizedName
        }
    }

    companion object {

        /**
         * Scans all constants in declaration order and returns the first with a matching id, or
         * null when none matches, e.g. 18 gives CANVAS and 19 gives null.
         */
        fun fromValue(id: Int): MaterialType? {
            return MaterialType.values().firstOrNull { it.id == id }
        }

        /**
         * The getter builds a new list on every access, so a caller that changes the returned list
         * does not affect later reads.
         */
        val rotatable: ArrayList<MaterialType>
            get() = arrayListOf(
                    ACRYL,
                    CANVAS,
                    POSTER,
                    POSTER_LAMINATE_MATT,
                    POSTER_LAMINATE_BRILLIANT,
                    COLLAGE,
                    GALLERY_BOX_NATURAL,
                    GALLERY_BOX_BROWN,
                    GALLERY_BOX_BLACK,
                    GALLERY_BOX_CREAM_WHITE,
                    GALLERY_BOX_WHITE,
                    PHOTOBOX,
                    PHOTO_STANDARD_MATT_EXTERN,
                    PHOTO_STANDARD_GLOSSY_EXTERN,
                    PHOTOBLOCK,
                    SMALL_PRINT_FRAMED
            )
    }
}
