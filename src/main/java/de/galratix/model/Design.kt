/*
 * Turns a product's material into the list of design previews a user can pick from. The single
 * builder chooses an enum or content list by material, derives a drawable name from each entry,
 * looks that name up as a drawable id, and pairs it with an aspect ratio. The ratio comes from the
 * product's print page, from the cushion size or from a fixed pair. Nothing is cached, so each
 * call repeats every resource lookup.
 */
package de.galratix.model

import android.content.Context
import androidx.annotation.DrawableRes
import java.util.Locale

/**
 * One selectable design: an optional display name, a drawable id for its preview and an optional
 * width-then-height pair used to shape the preview.
 */
class Design(
    val nameDesign: String?,
    @DrawableRes val previewImageId: Int,
    val previewImageAspectRatio: Pair<Float, Float>?,
) {
    companion object {
        /**
         * Picks designs by material. Unmatched materials get an empty list.
         */
        fun build(context: Context, productContext: ProductContext): List<Design> {
            // The material decides the branch. Only the advent calendar branch also looks at the
            // product id.
            return when (productContext.material) {
                // The Polaroid style is dropped, but numbering still uses the enum ordinal. The
                // remaining drawables therefore keep their own numbers and are not shifted down.
                MaterialType.PHOTOBOX -> PhotoBoxStyle.values()
                    .filterNot { it == PhotoBoxStyle.POLAROID }
                    .map {
                        // Ordinal 0 becomes "photobox_design_1". Reordering the enum constants
                        // changes which drawable each style shows.
                        val drawableName = "photobox_design_${it.ordinal + 1}"
                        // getIdentifier returns 0 when no drawable has this name, and that 0 is
                        // stored in the Design unchanged.
                        val previewImageId =
                            context.resources.getIdentifier(drawableName, "drawable", context.packageName)

                        // Every photobox design shares the ratio of the print page's full size.
                        Design(it.designName, previewImageId, productContext.printPage.fullSize.getAspectRatio())
                    }

                MaterialType.MAGNETS -> PhotoBoothMagnetStyle.values().map {
                    // The lowercased constant name becomes the suffix, so renaming a constant also
                    // means renaming its drawable.
                    val drawableName = "photo_booth_design_${it.name.lowercase(Locale.getDefault())}"
                    val previewImageId =
                        context.resources.getIdentifier(drawableName, "drawable", context.packageName)

                    // Magnet previews use a fixed 100 by 160 ratio, whatever the print page is.
                    Design(it.designName, previewImageId, Pair(100f, 160f))
                }

                MaterialType.PHOTO_STANDARD_MATT_EXTERN, MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN -> PhotoPrintsDesign.values().map {
                    val drawableName = "prints_design_${it.name.lowercase(Locale.getDefault())}"
                    val previewImageId =
                        context.resources.getIdentifier(drawableName, "drawable", context.packageName)

                    // Print previews use a fixed 150 by 100 ratio.
                    Design(it.designName, previewImageId, Pair(150f, 100f))
                }

                MaterialType.ADVENT_CALENDAR_SCHOKO_S, MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY,
                MaterialType.ADVENT_CALENDAR_SCHOKO_L, MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY -> {
                    // An id that matches no advent calendar constant gives null, and orEmpty then
                    // turns that into an empty list.
                    val productID = AdventCalendarProductID.fromValue(productContext.productId)
                    productID?.let {
                        when (it) {
                            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR,
                            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_GLOSSY -> AdventCalendarLargeDesign.values()
                                .map { design ->
                                    val drawableName = "adventcalendar_xl_design_${design.localAssetSuffix}"
                                    val previewImageId =
                                        context.resources.getIdentifier(drawableName, "drawable", context.packageName)

                                    // Advent calendar designs have no name, and their ratio comes
                                    // from the image container size rather than the full page
                                    // size.
                                    Design(null, previewImageId, productContext.printPage.imageContainerSize.getAspectRatio())
                                }

                            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI,
                            AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI_GLOSSY -> AdventCalendarSmallDesign.values()
                                .map { design ->
                                    val drawableName = "adventcalendar_s_l_design_${design.localAssetSuffix}"
                                    val previewImageId =
                                        context.resources.getIdentifier(drawableName, "drawable", context.packageName)

                                    Design(null, previewImageId, productContext.printPage.imageContainerSize.getAspectRatio())
                                }
                        }
                    }.orEmpty()
                }

                // Cushion designs come from shared content, not an enum, and every entry shares
                // that content's single size.
                MaterialType.CUSHION -> {
                    val cushionContent = ProductsContent.cushionContent
                    cushionContent.designs.map {
                        val drawableName =
                            "cushion_design_${cushionContent.designs.indexOf(it)+1}"
                        val previewImageId =
                            context.resources.getIdentifier(drawableName, "drawable", context.packageName)
                        val size = cushionContent.size

                        // The cushion's width and height are converted to floats and used directly
                        // as the ratio pair.
                        Design(it.name, previewImageId, Pair(size.width.toFloat(), size.height.toFloat()))
                    }
                }

                else -> listOf()
            }
        }
    }
}
