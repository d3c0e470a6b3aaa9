/*
 * The contract the content classes fill: outer size, photo size, and the available layout designs.
 */
package de.galratix.model

interface PhotoBookContentStyle {
    val fullSize: Size
    val imageSize: Size
    val designs: List<ContainerDesign>
}
