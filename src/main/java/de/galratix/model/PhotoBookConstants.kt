/*
 * Holds the fixed layout data for each photo book format: an outer Size, a photo Size for some
 * formats, and lists of ContainerDesign entries. Each entry holds a list of ContainerMetrics and,
 * in some entries, a list of TextMetrics. The content classes read these values for fullSize,
 * imageSize and designs, so one value here can feed several classes; photoBookA4PageSize, for
 * example, backs four A4 page classes. Sizes are whole numbers while the metrics are floats, which
 * allows half-unit offsets such as 17.5.
 */
package de.galratix.model

object PhotoBookConstants {

    val photoBook21x21cmCoverSize = Size(215, 215)
    /**
     * A three-by-three grid whose first values 35, 85 and 135 step by 50 against a third and
     * fourth value of 45. Read as position and size, 135 + 45 = 180 leaves 35 on each side of the
     * 215 cover. The text row at 188 then sits below the last grid row, which ends at 180.
     */
    val photoBook21x21cmCoverDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(35f, 35f, 45f, 45f),
                ContainerMetrics(85f, 35f, 45f, 45f),
                ContainerMetrics(135f, 35f, 45f, 45f),
                ContainerMetrics(35f, 85f, 45f, 45f),
                ContainerMetrics(85f, 85f, 45f, 45f),
                ContainerMetrics(135f, 85f, 45f, 45f),
                ContainerMetrics(35f, 135f, 45f, 45f),
                ContainerMetrics(85f, 135f, 45f, 45f),
                ContainerMetrics(135f, 135f, 45f, 45f)
            ),
            listOf(TextMetrics(50f, 188f, 115f, 14f, 28f))
        )
    )

    val photoBook21x21cmPageSize = Size(205, 205)
    /**
     * Equals the single 145 container of the page design below, and the cover class uses it even
     * though its slots are 45.
     */
    val photoBook21x21cmPhotoSize = Size(145, 145)
    /**
     * 30 + 145 = 175 leaves 30 on the far side of the 205 page, and the text row 17.5 + 170 =
     * 187.5 leaves 17.5, so both sit centred across the page.
     */
    val photoBook21x21cmPageDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(30f, 30f, 145f, 145f)
            ),
            listOf(TextMetrics(17.5f, 178f, 170f, 14f, 36f))
        )
    )

    val photoBookA4CoverSize = Size(212, 287)
    /**
     * Four rows of three slots: rows start at 45, 95, 145 and 195, the last row ends at 240, and
     * the text starts at 248.
     */
    val photoBookA4CoverDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(32f, 45f, 45f, 45f),
                ContainerMetrics(82f, 45f, 45f, 45f),
                ContainerMetrics(132f, 45f, 45f, 45f),
                ContainerMetrics(32f, 95f, 45f, 45f),
                ContainerMetrics(82f, 95f, 45f, 45f),
                ContainerMetrics(132f, 95f, 45f, 45f),
                ContainerMetrics(32f, 145f, 45f, 45f),
                ContainerMetrics(82f, 145f, 45f, 45f),
                ContainerMetrics(132f, 145f, 45f, 45f),
                ContainerMetrics(32f, 195f, 45f, 45f),
                ContainerMetrics(82f, 195f, 45f, 45f),
                ContainerMetrics(132f, 195f, 45f, 45f)
            ),
            listOf(TextMetrics(48f, 248f, 115f, 14f, 28f))
        )
    )

    val photoBookA4PageSize = Size(205, 279)
    /**
     * Each A4 photo size equals the container of its matching single-photo design below, for
     * example portrait 135 by 180 and landscape 160 by 120.
     */
    val photoBookA4PortraitPhotoSize = Size(135, 180)
    val photoBookA4LandscapePhotoSize = Size(160, 120)
    val photoBookA4SquarePhotoSize = Size(140, 140)

    /**
     * Ordered by slot count from one to four, with no text rows. For example, two 155 by 102 slots
     * at y 25 and y 152 leave 25 above, between and below them on the 279 page (25 + 102 = 127,
     * 152 + 102 = 254).
     */
    val photoBookA4PageDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(35f, 35f, 135f, 209f)
            )
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(25f, 25f, 155f, 102f),
                ContainerMetrics(25f, 152f, 155f, 102f)
            )
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(25f, 25f, 65f, 102f),
                ContainerMetrics(115f, 25f, 65f, 102f),
                ContainerMetrics(25f, 152f, 155f, 102f)
            )
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(25f, 25f, 65f, 102f),
                ContainerMetrics(115f, 25f, 65f, 102f),
                ContainerMetrics(25f, 152f, 65f, 102f),
                ContainerMetrics(115f, 152f, 65f, 102f)
            )
        )
    )

    /**
     * The three single-photo A4 lists share the text row at y 235, which sits below each photo;
     * here 49.5 + 180 = 229.5.
     */
    val photoBookA4PortraitPageDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(35f, 49.5f, 135f, 180f)
            ),
            listOf(TextMetrics(17.5f, 235f, 170f, 14f, 36f))
        )
    )
    /**
     * 22.5 + 160 = 182.5 leaves 22.5 on the right of the 205 page, matching the left offset.
     */
    val photoBookA4LandscapePageDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(22.5f, 79.5f, 160f, 120f)
            ),
            listOf(TextMetrics(17.5f, 235f, 170f, 14f, 36f))
        )
    )
    val photoBookA4SquarePageDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(32.5f, 69.5f, 140f, 140f)
            ),
            listOf(TextMetrics(17.5f, 235f, 170f, 14f, 36f))
        )
    )

    val lmbSquareCoverSize = Size(137, 137)
    /**
     * The fourth design repeats the third but adds a fifth value of 40.5, which is half of its 81
     * side. Cover text rows end in 18, while page text rows end in 16.
     */
    val lmbSquareCoverDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 12f, 113f, 113f),
            )
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 12f, 113f, 97f),
            ),
            listOf(TextMetrics(12f, 115f, 113f, 10f, 18f))
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(27.5f, 29.5f, 81f, 81f),
            ),
            listOf(TextMetrics(12f, 115f, 113f, 10f, 18f))
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(27.5f, 29.5f, 81f, 81f, 40.5f),
            ),
            listOf(TextMetrics(12f, 115f, 113f, 10f, 18f))
        ),
    )

    val lmbSquarePageSize = Size(137, 137)
    /**
     * The third design fills the whole 137 page starting at 0. The last design holds a 56-wide
     * slot: 40.5 + 56 = 96.5 leaves 40.5 on the other side.
     */
    val lmbSquarePageDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 12f, 113f, 113f),
            )
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 12f, 113f, 97f),
            ),
            listOf(TextMetrics(12f, 115f, 113f, 10f, 16f))
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(0f, 0f, 137f, 137f),
            ),
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 26f, 113f, 81f),
            ),
            listOf(TextMetrics(12f, 115f, 113f, 10f, 16f))
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(40.5f, 12f, 56f, 113f),
            )
        ),
    )

    val lmbLandscapeCoverSize = Size(180, 137)
    /**
     * The 137-wide slot at 21.5 and the 113-wide text at 33.5 each leave equal space on both sides
     * of the 180 cover, for example 21.5 + 137 = 158.5.
     */
    val lmbLandscapeCoverDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 12f, 156f, 113f),
            )
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(21.5f, 0f, 137f, 137f),
            ),
            listOf(TextMetrics(33.5f, 115f, 113f, 10f, 18f))
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 12f, 156f, 97f),
            ),
            listOf(TextMetrics(12f, 115f, 156f, 10f, 18f))
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(49.5f, 28f, 81f, 81f, 40.5f),
            ),
            listOf(TextMetrics(33.5f, 115f, 113f, 10f, 18f))
        ),
    )

    /**
     * Landscape pages are square at 137, like the square pages, and the designs below repeat
     * lmbSquarePageDesigns value for value.
     */
    val lmbLandscapePageSize = Size(137, 137)
    val lmbLandscapePageDesigns = listOf(
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 12f, 113f, 113f),
            )
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 12f, 113f, 97f),
            ),
            listOf(TextMetrics(12f, 115f, 113f, 10f, 16f))
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(0f, 0f, 137f, 137f)
            )
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(12f, 26f, 113f, 81f),
            ),
            listOf(TextMetrics(12f, 115f, 113f, 10f, 16f))
        ),
        ContainerDesign(
            "", "",
            listOf(
                ContainerMetrics(40.5f, 12f, 56f, 113f),
            )
        ),
    )
}
