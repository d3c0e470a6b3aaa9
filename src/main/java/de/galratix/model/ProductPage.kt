/*
 * Holds the design, photos and texts of one product page.
 */
package de.galratix.model

import java.io.Serializable
import java.util.ArrayList

class ProductPage(
    var design: ContainerDesign,
    var photos: ArrayList<Photo>,
    var texts: ArrayList<String> = arrayListOf()
) : Serializable {
    var title = ""

    fun setText(index: Int, text: String) {
        // Text for an index past the design's text slots is dropped. Otherwise the list is padded
        // with empty strings first. For example, index 2 on an empty list adds three entries and
        // then sets the last one.
        if (index < design.textsMetrics.size) {
            while (texts.size <= index) {
                texts.add("")
            }

            texts[index] = text
        }
    }
}
