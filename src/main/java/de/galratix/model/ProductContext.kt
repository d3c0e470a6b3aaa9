/*
 * Holds the material, product id, name and style chosen in the product creation flow, together
 * with values derived from them: target and warning DPI, the pixel print layout, the navigation
 * title style and how many photos must be picked. Instances are meant to come from create, which
 * parses the material from a Product and then fills optimalDPI, qualityWarningDPI, printPage and
 * title; a directly constructed instance keeps the placeholder defaults. numberOfPhotos and the
 * two size getters are recomputed on every read from material, productId and printPage. The
 * companion also offers mmToPx overloads that convert millimetres to pixels at a given resolution.
 */
package de.galratix.model

import java.io.Serializable
import kotlin.math.roundToInt

/**
 * Global state object acting as a single source of truth in the product creation flow
 */
class ProductContext
    /**
     * @param material material type of the product
     * @param productId one of the Type-Specific ProductIDs, depending on material
     * @param productName person-friendly product name
     * @param styleId photoBoxStyleId, canvaStyleId, etc
     */
    (
        val material: MaterialType,
        val productId: Int,
        val productName: String,
        var styleId: Int = 0) : Serializable {

    // DERIVATED VALUES
    var trackingName = material.localizedName

    // Placeholder until create overwrites it with the per-material value from optimalDPI.
    var optimalDPI: Int = 250

    // Placeholder until create overwrites it with the per-material value from qualityWarningDPI.
    var qualityWarningDPI: Int = 100

    // Zero-sized placeholder; create replaces it with printDefinition, and the photobook branch
    // there yields the same 0×0 sizes.
    var printPage: PrintDefinition = PrintDefinition(Size(0, 0), Size(0, 0), Bleed.zero)

    // Read through printPage on every access, so assigning a new printPage changes this value too.
    val fullPageSize: Size get() = printPage.fullSize
    val imageContainerSize: Size get() = printPage.imageContainerSize

    // Default single line; create switches the large-format materials, puzzles and advent
    // calendars to two lines.
    var title: Title = Title(NavigationItemNumberOfLines.SINGLE_LINE)

    /**
     * Number of photos to be selected for this product
     */
    val numberOfPhotos: PhotoSelectionLimit
    get() {

        // Every branch returns, so the limit depends only on material and, for the multi-photo
        // products, on productId decoded with that material's own id enum.
        when (material) {
            MaterialType.POSTER, MaterialType.POSTER_LAMINATE_MATT,
            MaterialType.POSTER_LAMINATE_BRILLIANT,
            MaterialType.CANVAS, MaterialType.ACRYL, MaterialType.GALLERY_BOX_NATURAL,
            MaterialType.GALLERY_BOX_BROWN, MaterialType.GALLERY_BOX_CREAM_WHITE,
            MaterialType.GALLERY_BOX_BLACK, MaterialType.GALLERY_BOX_WHITE,
            MaterialType.CUSHION, MaterialType.PHOTO_MUG,
            MaterialType.PUZZLE_RAVENSBURGER, MaterialType.PHOTOBLOCK,
            MaterialType.SMARTPHONE_CASE, MaterialType.ADVENT_CALENDAR_SCHOKO_L,
            MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY, MaterialType.ADVENT_CALENDAR_SCHOKO_S,
            MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY, MaterialType.SMALL_PRINT_FRAMED -> {

                // One photo for all single-image products.
                return PhotoSelectionLimit(1)
            }
            MaterialType.PHOTO_STANDARD_MATT_EXTERN,
            MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN -> {

                // The only limit built with two arguments, 1 and 100, instead of a single count.
                return PhotoSelectionLimit(1, 100)
            }
            MaterialType.MAGNETS, MaterialType.MAGNET_COLLAGE -> {

                // fromValue can return null; an unrecognised magnet id gets 9 like the square
                // formats, while any other recognised magnet id falls to else and gets 7.
                return when (MagnetsProductID.fromValue(productId)) {
                    MagnetsProductID.PHOTO_BOOTH_3 -> {
                        PhotoSelectionLimit(12)
                    }
                    MagnetsProductID.PHOTO_BOOTH_5 -> {
                        PhotoSelectionLimit(20)
                    }
                    MagnetsProductID.PHOTO_BOOTH_SINGLE -> {
                        PhotoSelectionLimit(4)
                    }
                    MagnetsProductID.SQUARE_75x75,
                    MagnetsProductID.SQUARE_50x50 -> {
                        PhotoSelectionLimit(9)
                    }
                    null -> {
                        PhotoSelectionLimit(9)
                    }
                    else -> {
                        PhotoSelectionLimit(7)
                    }
                }
            }

            // Photobooks are grouped by page count in the id name: 24, 36 or 48 photos; any other
            // id yields a limit of 0.
            MaterialType.PHOTOBOOK_HARDCOVER_STANDARD -> {
                return when (PhotoBookProductID.fromValue(productId)) {
                    PhotoBookProductID.PHOTO_BOOK_20CM_24S,
                    PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
                    PhotoBookProductID.LMB_SQUARE_24S,
                    PhotoBookProductID.LMB_LANDSCAPE_24S -> PhotoSelectionLimit(24)

                    PhotoBookProductID.PHOTO_BOOK_20CM_36S,
                    PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
                    PhotoBookProductID.LMB_SQUARE_36S,
                    PhotoBookProductID.LMB_LANDSCAPE_36S -> PhotoSelectionLimit(36)

                    PhotoBookProductID.PHOTO_BOOK_20CM_48S,
                    PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S,
                    PhotoBookProductID.LMB_SQUARE_48S,
                    PhotoBookProductID.LMB_LANDSCAPE_48S -> PhotoSelectionLimit(48)
                    else -> PhotoSelectionLimit(0)
                }
            }
            // Calendars always need 13 photos, whatever the productId.
            MaterialType.PHOTO_CALENDAR -> return PhotoSelectionLimit(13)

            // Each collage size has a fixed count, e.g. COLLAGE_60x60 gives 25; unknown ids give
            // 0.
            MaterialType.COLLAGE -> {
                return when (CollageProductID.fromValue(productId)) {
                    CollageProductID.COLLAGE_40x40 -> PhotoSelectionLimit(9)
                    CollageProductID.COLLAGE_60x60 -> PhotoSelectionLimit(25)
                    CollageProductID.COLLAGE_40x60 -> PhotoSelectionLimit(15)
                    CollageProductID.COLLAGE_60x80 -> PhotoSelectionLimit(35)
                    else -> PhotoSelectionLimit(0)
                }
            }

            // Only the two box sizes are mapped, to 50 and 25; other ids give 0.
            MaterialType.PHOTOBOX -> {
                return when (PhotoBoxProductID.fromValue(productId)) {
                    PhotoBoxProductID.PHOTO_BOX_100x120x50 -> PhotoSelectionLimit(50)
                    PhotoBoxProductID.PHOTO_BOX_100x120x25 -> PhotoSelectionLimit(25)
                    else -> PhotoSelectionLimit(0)
                }
            }

            // The four tile families share the same counts 3, 6, 9 and 1, picked by the variant;
            // unknown ids give 0.
            MaterialType.PHOTO_TILES -> {
                return when (TilesProductID.fromValue(productId)) {
                    TilesProductID.TILES_HE3_200X173,
                    TilesProductID.TILES_LS3_267X267,
                    TilesProductID.TILES_RE3_267X200,
                    TilesProductID.TILES_SS3_200X200 -> PhotoSelectionLimit(3)

                    TilesProductID.TILES_HE6_200X173,
                    TilesProductID.TILES_LS6_267X267,
                    TilesProductID.TILES_RE6_267X200,
                    TilesProductID.TILES_SS6_200X200 -> PhotoSelectionLimit(6)

                    TilesProductID.TILES_HE9_200X173,
                    TilesProductID.TILES_LS9_267X267,
                    TilesProductID.TILES_RE9_267X200,
                    TilesProductID.TILES_SS9_200X200 -> PhotoSelectionLimit(9)

                    TilesProductID.TILES_HE1_200X173,
                    TilesProductID.TILES_LS1_267X267,
                    TilesProductID.TILES_RE1_267X200,
                    TilesProductID.TILES_SS1_200X200 -> PhotoSelectionLimit(1)

                    else -> PhotoSelectionLimit(0)
                }
            }
        }
    }


    companion object {
        /**
         * Factory method
         */
        fun create(model: Product, styleId: Int = 0): ProductContext {
            // The !! throws a NullPointerException when materialId maps to no MaterialType;
            // ProductFilter.isValid returns false for such ids.
            val materialType = MaterialType.fromValue(model.materialId)!!
            // A missing product name becomes an empty string rather than null.
            val productName: String = model.productName ?: ""
            val context = ProductContext(
                materialType,
                model.productId,
                productName,
                styleId)

            // These three assignments replace the placeholder defaults; printDefinition can throw
            // for an unsupported style or product id, and create passes that exception on.
            context.optimalDPI = optimalDPI(materialType)
            context.qualityWarningDPI = qualityWarningDPI(materialType)
            context.printPage = printDefinition(model, styleId)

            // Two-line titles go to posters, canvas, acrylic, the gallery boxes, puzzles and
            // advent calendars; all other materials get a single line.
            when (materialType) {
                MaterialType.POSTER, MaterialType.POSTER_LAMINATE_MATT,
                MaterialType.POSTER_LAMINATE_BRILLIANT,
                MaterialType.CANVAS, MaterialType.ACRYL,
                MaterialType.GALLERY_BOX_NATURAL, MaterialType.GALLERY_BOX_BROWN,
                MaterialType.GALLERY_BOX_CREAM_WHITE, MaterialType.GALLERY_BOX_BLACK,
                MaterialType.GALLERY_BOX_WHITE,
                MaterialType.PUZZLE_RAVENSBURGER, MaterialType.ADVENT_CALENDAR_SCHOKO_L,
                MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY, MaterialType.ADVENT_CALENDAR_SCHOKO_S,
                MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY -> {

                    context.title = Title(NavigationItemNumberOfLines.TWO_LINES)
                }
                else -> {
                    context.title = Title(NavigationItemNumberOfLines.SINGLE_LINE)
                }
            }

            return context
        }

        /**
         * Optimal dpi per material
         */
        private fun optimalDPI(materialType: MaterialType): Int {
            // Used as an expression with no else, so this when must cover every MaterialType; a
            // new enum constant fails compilation until it is given a DPI here.
            return when (materialType) {

                MaterialType.CUSHION, MaterialType.POSTER, MaterialType.POSTER_LAMINATE_MATT,
                MaterialType.POSTER_LAMINATE_BRILLIANT,
                MaterialType.CANVAS, MaterialType.ACRYL,
                MaterialType.GALLERY_BOX_NATURAL, MaterialType.GALLERY_BOX_BROWN,
                MaterialType.GALLERY_BOX_CREAM_WHITE, MaterialType.GALLERY_BOX_BLACK,
                MaterialType.GALLERY_BOX_WHITE -> 40

                MaterialType.SMARTPHONE_CASE, MaterialType.MAGNETS, MaterialType.MAGNET_COLLAGE,
                MaterialType.SMALL_PRINT_FRAMED, MaterialType.PHOTO_MUG, MaterialType.PHOTOBLOCK,
                MaterialType.PUZZLE_RAVENSBURGER, MaterialType.ADVENT_CALENDAR_SCHOKO_L,
                MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY, MaterialType.ADVENT_CALENDAR_SCHOKO_S,
                MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY -> 100

                // The photo, book, calendar, collage and tile products aim for 250, while their
                // quality warning threshold is 100.
                MaterialType.PHOTO_STANDARD_MATT_EXTERN, MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN,
                MaterialType.PHOTOBOX, MaterialType.PHOTOBOOK_HARDCOVER_STANDARD,
                MaterialType.COLLAGE, MaterialType.PHOTO_CALENDAR, MaterialType.PHOTO_TILES -> 250
            }
        }

        /**
         * Product-specific quality warning levels
         */
        private fun qualityWarningDPI(materialType: MaterialType): Int {
            // Also exhaustive; large-format materials and cushions use 40, the same as their
            // optimal DPI, so for them the two values coincide.
            return when (materialType) {
                MaterialType.POSTER, MaterialType.POSTER_LAMINATE_MATT,
                MaterialType.POSTER_LAMINATE_BRILLIANT,
                MaterialType.CANVAS, MaterialType.ACRYL,
                MaterialType.GALLERY_BOX_NATURAL, MaterialType.GALLERY_BOX_BROWN,
                MaterialType.GALLERY_BOX_CREAM_WHITE, MaterialType.GALLERY_BOX_BLACK,
                MaterialType.GALLERY_BOX_WHITE,
                MaterialType.CUSHION -> 40

                MaterialType.PHOTOBOX,
                MaterialType.PHOTO_STANDARD_MATT_EXTERN, MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN,
                MaterialType.PHOTOBOOK_HARDCOVER_STANDARD, MaterialType.PHOTO_CALENDAR,
                MaterialType.PHOTO_TILES, MaterialType.SMARTPHONE_CASE,
                MaterialType.PHOTO_MUG, MaterialType.COLLAGE, MaterialType.MAGNETS,
                MaterialType.MAGNET_COLLAGE,
                MaterialType.SMALL_PRINT_FRAMED, MaterialType.PHOTOBLOCK,
                MaterialType.PUZZLE_RAVENSBURGER, MaterialType.ADVENT_CALENDAR_SCHOKO_L,
                MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY, MaterialType.ADVENT_CALENDAR_SCHOKO_S,
                MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY -> 100
            }
        }

        /**
         * Printing definition of a product expressed in pixels
         */
        private fun printDefinition(productModel: Product, styleId: Int): PrintDefinition {
            // Re-parses the material from the model instead of taking it from create, so the same
            // !! failure applies.
            val materialType = MaterialType.fromValue(productModel.materialId)!!

            // Every branch returns a PrintDefinition or throws; the arguments are full page size,
            // image container size and bleed.
            when (materialType) {
                MaterialType.POSTER, MaterialType.POSTER_LAMINATE_MATT,
                MaterialType.POSTER_LAMINATE_BRILLIANT,
                MaterialType.CANVAS, MaterialType.ACRYL, MaterialType.GALLERY_BOX_NATURAL,
                MaterialType.GALLERY_BOX_BROWN, MaterialType.GALLERY_BOX_CREAM_WHITE,
                MaterialType.GALLERY_BOX_BLACK, MaterialType.GALLERY_BOX_WHITE,
                MaterialType.PUZZLE_RAVENSBURGER, MaterialType.ADVENT_CALENDAR_SCHOKO_L,
                MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY, MaterialType.ADVENT_CALENDAR_SCHOKO_S,
                MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY, MaterialType.CUSHION,
                MaterialType.SMARTPHONE_CASE, MaterialType.SMALL_PRINT_FRAMED -> {

                    // For these materials the image fills the whole page with no bleed.
                    return PrintDefinition(
                        productModel.fullPageSize,
                        productModel.fullPageSize,
                        Bleed.zero)
                }

                MaterialType.PHOTOBOX -> {
                    // styleId must name a PhotoBoxStyle, otherwise a plain Exception is thrown;
                    // the container size and bleed come from that style, not from the model.
                    val photoBoxStyle = PhotoBoxStyle.fromValue(styleId) ?: throw Exception("Unsupported style id $styleId")

                    return PrintDefinition(
                        productModel.fullPageSize,
                        photoBoxStyle.imageContainerSize,
                        photoBoxStyle.bleed)
                }

                MaterialType.PHOTO_STANDARD_MATT_EXTERN,
                MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN, MaterialType.PHOTO_TILES -> {
                    // Here styleId is read as a PhotoPrintsDesign, and the container size is
                    // computed by that design from the full page size.
                    val photoPrintsDesign = PhotoPrintsDesign.fromValue(styleId) ?: throw Exception("Unsupported style id $styleId")
                    return PrintDefinition(
                        productModel.fullPageSize,
                        photoPrintsDesign.imageContainerSize(productModel.fullPageSize),
                        Bleed.zero)
                }

                MaterialType.COLLAGE -> {
                    // The collage page size is rotated to portrait orientation, and the container
                    // size comes from the collage product id, which must be valid or an Exception
                    // is thrown.
                    val productId = CollageProductID.fromValue(productModel.productId) ?: throw Exception(
                        "Unsupported product id ${productModel.productId}")
                    return PrintDefinition(
                        productModel.fullPageSize.rotating(CropOrientation.PORTRAIT),
                        productId.imageContainerSize,
                        Bleed.zero)
                }

                MaterialType.PHOTOBOOK_HARDCOVER_STANDARD -> {
                    // Photobooks carry no page geometry here; both sizes stay 0×0.
                    return PrintDefinition(
                        Size(0, 0),
                        Size(0, 0),
                        Bleed.zero)
                }

                MaterialType.PHOTO_CALENDAR -> {
                    // The calendar product id must be recognised or an Exception is thrown; the
                    // container size comes from that id.
                    val productId = CalendarProductID.fromValue(productModel.productId) ?: throw Exception(
                        "Unsupported product id ${productModel.productId}")
                    return PrintDefinition(
                        productModel.fullPageSize,
                        productId.imageContainerSize,
                        Bleed.zero)
                }
                MaterialType.PHOTO_MUG -> {
                    return PrintDefinition(
                        productModel.fullPageSize,
                        productModel.fullPageSize,
                        Bleed.zero)
                }
                MaterialType.MAGNETS -> {
                    return PrintDefinition(
                        productModel.fullPageSize,
                        productModel.fullPageSize,
                        Bleed.zero)
                }

                // The only branch with a fixed nonzero bleed, Bleed(15); the photobox branch takes
                // its bleed from the style instead.
                MaterialType.MAGNET_COLLAGE -> {
                    return PrintDefinition(
                        productModel.fullPageSize,
                        productModel.fullPageSize,
                        Bleed(15))
                }

                MaterialType.PHOTOBLOCK -> {
                    return PrintDefinition(
                        productModel.fullPageSize,
                        productModel.fullPageSize,
                        Bleed.zero)
                }
            }
        }

        /**
         * Convenious method to convert millimeter to pixels
         */
        fun mmToPx(mm: Double, resolution: Float = 250F): Int {
            // Divides by 25.4 mm per inch, e.g. 100 mm at 250 dpi gives 100 * 250 / 25.4 ≈ 984.25,
            // rounded to 984; roundToInt throws on NaN and clamps values beyond the Int range to
            // Int.MAX_VALUE or Int.MIN_VALUE.
            return (mm * resolution / 25.4).roundToInt()
        }

        /**
         * Widens to Double and uses the same formula, e.g. 254 mm at 250 dpi gives 2500.
         */
        fun mmToPx(mm: Int, resolution: Float = 250F): Int = mmToPx(mm.toDouble(), resolution)

        fun mmToPx(mm: Float, resolution: Float = 250F): Int = mmToPx(mm.toDouble(), resolution)

        /**
         * The JvmName keeps this extension from clashing on the JVM with mmToPx(Int, Float), since
         * both compile to a method taking an int and a float.
         */
        @JvmName("intMmToPx")
        fun Int.mmToPx(resolution: Float = 250F): Int = mmToPx(this.toDouble(), resolution)

    }
}
