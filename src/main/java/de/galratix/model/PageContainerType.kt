package de.galratix.model

/**
 * the available types of page containers
 */
enum class PageContainerType {
    /**
     * the container holds an image
     */
    image,
    /**
     * the container holds text
     */
    text
}
