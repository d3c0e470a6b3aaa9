/*
 * Sealed set of deep link targets, where product details carry a material type.
 */
package de.galratix.model

sealed class DeepLinkType {

    data class ProductDetails(val materialType: MaterialType): DeepLinkType()

}
