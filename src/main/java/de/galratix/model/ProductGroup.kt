/*
 * Groups a material with its display title, image and optional minimum-price text.
 */
package de.galratix.model

class ProductGroup(val material: MaterialType,
                   val title: String,
                   val image: String,
                   val formattedMinimalPriceString: String?) {


}
