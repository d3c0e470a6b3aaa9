/*
 * Holds a print's full size, image area size and bleed; both sizes are reassignable.
 */
package de.galratix.model

import java.io.Serializable

class PrintDefinition(
    var fullSize: Size,
    var imageContainerSize: Size,
    val bleed: Bleed
) : Serializable
