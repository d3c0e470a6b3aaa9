package de.galratix.model

import java.io.Serializable

/**
 * Product detail text, optionally containing html
 */
class ProductDetail(val text: String, val hasHtml: Boolean) : Serializable
