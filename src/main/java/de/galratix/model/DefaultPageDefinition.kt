/*
 * Full page dimensions and the default design name for a product's page.
 */
package de.galratix.model

import java.io.Serializable

class DefaultPageDefinition(
        val fullWidth: Int,
        val fullHeight: Int,
        val defaultDesign: String
): Serializable
