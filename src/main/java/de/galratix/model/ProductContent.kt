/*
 * Pairs one Size with a list of ContainerDesign values.
 */
package de.galratix.model

class ProductContent(
        val size: Size,
        val designs: List<ContainerDesign>)
