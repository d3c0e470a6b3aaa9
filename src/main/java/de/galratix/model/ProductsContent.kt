/*
 * Defines a fixed cushion product content on a 400 by 400 size with three container designs. Their
 * keys are "image", "image-text" and "image-collage-4". Only "image-text" is given a TextMetrics
 * entry, so it is the only design here that declares text slots.
 */
package de.galratix.model

object ProductsContent {

    /**
     * The collage design lists four container metrics, while the two other designs list one each.
     */
    val cushionContent = ProductContent(
        Size(400, 400),
        listOf(
            ContainerDesign(
                "image",
                "Bild",
                listOf(
                    ContainerMetrics(20f, 20f, 360f, 360f)
                )
            ),
            ContainerDesign(
                "image-text",
                "Bild und Text",
                listOf(
                    ContainerMetrics(20f, 20f, 360f, 360f)
                ),
                listOf(
                    TextMetrics(28f, 200f, 344f, 172f, 72f, lines = 3)
                )
            ),
            ContainerDesign(
                "image-collage-4",
                "Collage 4",
                listOf(
                    ContainerMetrics(20f, 20f, 180f, 180f),
                    ContainerMetrics(200f, 20f, 180f, 180f),
                    ContainerMetrics(20f, 200f, 180f, 180f),
                    ContainerMetrics(200f, 200f, 180f, 180f)
                )
            )
        )
    )
}
