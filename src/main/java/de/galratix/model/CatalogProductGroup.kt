/*
 * Holds one catalog product group with its raw products, details and teaser.
 */
package de.galratix.model

import java.io.Serializable

class CatalogProductGroup(
        val id: String,
        val title: String,
        val products: List<RawProduct>,
        val details: List<ProductDetail>,
        val teaser: CatalogTeaser
): Serializable
