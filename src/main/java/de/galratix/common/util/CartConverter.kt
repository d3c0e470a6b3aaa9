/*
 * Turns the external cart into an upload cart. For each product it finds the locally stored cart
 * item and the database product record, then uses the material to pick a builder that lays out
 * pages of image and text containers. Every builder resolves photos through getImageURL, so a
 * photo without an edited file in app storage gets no image container. Single-image, print and
 * non-retro photo box pages come from createSingleImagePage, which asks shouldRotateUploadImage
 * whether to rotate. Photo books are built in a fixed order (cover, first right page, paired
 * double pages, last left page), with designs and container ids taken from per-product lookup
 * tables.
 */
package de.galratix.common.util

import android.content.Context
import de.galratix.model.AdventCalendarLargeDesign
import de.galratix.model.AdventCalendarProductID
import de.galratix.model.AdventCalendarSmallDesign
import de.galratix.model.AdventCalendarStyle
import de.galratix.model.Bleed
import de.galratix.model.CalendarProductID
import de.galratix.model.CartItem
import de.galratix.model.CollageProductID
import de.galratix.model.CropOrientation
import de.galratix.model.ExternalCart
import de.galratix.model.ImageContainer
import de.galratix.model.InternalVoucher
import de.galratix.model.MagnetsProductID
import de.galratix.model.MaterialType
import de.galratix.model.PageContainer
import de.galratix.model.PageContainerType
import de.galratix.model.PageStyle
import de.galratix.model.Photo
import de.galratix.model.PhotoBookProductID
import de.galratix.model.PhotoBoothMagnetStyle
import de.galratix.model.PhotoBoxStyle
import de.galratix.model.PhotoPrintsDesign
import de.galratix.model.ProductContext
import de.galratix.model.Side
import de.galratix.model.Size
import de.galratix.model.TextContainer
import de.galratix.model.UploadCart
import de.galratix.model.UploadPage
import de.galratix.model.UploadProduct
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.repositories.database.DatabaseManager
import java.io.File
import java.net.URL
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Keeps no state besides the context, which it uses to read shared preferences, the database and
 * the files directory; each conversion builds new lists, so repeated calls do not affect each
 * other.
 */
class CartConverter(val context: Context) {

    /**
     * Walks every product of every delivery group in order. A product is silently left out when it
     * has no matching cart item, database product or design, so the upload cart can hold fewer
     * products than the external cart.
     */
    fun prepareCartForUploading(externalCart: ExternalCart): UploadCart {
        val uploadProducts = arrayListOf<UploadProduct>()
        for (product in externalCart.deliveryGroups.flatMap { it.products }) {
            // A new SharedPreferencesManager is created and its cartItems read once per product;
            // matching is by the product's uniqueId against the cart item id, and the first match
            // wins.
            val cartItem = SharedPreferencesManager(context).cartItems.find { it.id == product.uniqueId } ?: continue
            val materialId = cartItem.productContext.material.id
            val productId = cartItem.productContext.productId
            val styleId = cartItem.productContext.styleId
            // A count of zero or less is raised to 1, for example count 0 gives quantity 1 and
            // count 3 stays 3.
            val quantity = max(1, cartItem.count)

            // The lookup needs both the product id and the material id; the stored width and
            // height become the page size that the rotation checks compare against.
            val materialProduct = DatabaseManager.getProduct(context, productId, materialId) ?: continue
            val pageSize = Size(materialProduct.width, materialProduct.height)

            // From here on the design is known to be non-null, which is what lets the collage
            // branch below use materialProduct.design!! without failing.
            val productDesign = materialProduct.design ?: continue

            // This is a when expression over the enum with no else branch, so it must cover every
            // MaterialType; a new material will not compile until it gets a branch here.
            val uploadProduct = when (cartItem.productContext.material) {
                // Wall art, cases, mugs, puzzles and gallery boxes all become one page built from
                // the first photo, using the database design, and rotation is allowed.
                MaterialType.POSTER,
                MaterialType.POSTER_LAMINATE_MATT,
                MaterialType.POSTER_LAMINATE_BRILLIANT,
                MaterialType.SMARTPHONE_CASE,
                MaterialType.PHOTOBLOCK,
                MaterialType.ACRYL,
                MaterialType.CANVAS,
                MaterialType.PHOTO_MUG,
                MaterialType.SMALL_PRINT_FRAMED,
                MaterialType.PUZZLE_RAVENSBURGER,
                MaterialType.GALLERY_BOX_NATURAL,
                MaterialType.GALLERY_BOX_WHITE,
                MaterialType.GALLERY_BOX_BROWN,
                MaterialType.GALLERY_BOX_BLACK,
                MaterialType.GALLERY_BOX_CREAM_WHITE,
                ->
                    createSingleImageProduct(
                        cartItem = cartItem,
                        material = cartItem.productContext.material,
                        productId = productId,
                        design = productDesign,
                        pageSize = pageSize,
                        quantity = quantity,
                        rotatable = true,
                    )
                // Photo books ignore pageSize and the database design; their layout comes from the
                // cart item's cover and pages and from photoBookPageDesign.
                MaterialType.PHOTOBOOK_HARDCOVER_STANDARD ->
                    createPhotoBookProduct(
                        cartItem = cartItem,
                        productID = productId,
                        quantity = quantity,
                    )
                // Prints and tiles produce one page per photo, with the design taken from the
                // style id rather than the database.
                MaterialType.PHOTO_STANDARD_MATT_EXTERN,
                MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN,
                MaterialType.PHOTO_TILES,
                -> createPhotoPrintsProduct(
                    cartItem = cartItem,
                    material = cartItem.productContext.material,
                    productId = productId,
                    styleId = styleId,
                    pageSize = pageSize,
                    quantity = quantity,
                )
                // Calendars take their page size and design prefix from CalendarProductID instead
                // of the database product.
                MaterialType.PHOTO_CALENDAR -> createCalendarProduct(
                    cartItem = cartItem,
                    productId = productId,
                    quantity = quantity,
                )
                // All three materials read productId as a MagnetsProductID. Shaped magnets go to
                // the prints builder, photo booth magnets to the four-per-page builder, and every
                // other id, including any plain collage, becomes a single collage page.
                MaterialType.MAGNETS,
                MaterialType.MAGNET_COLLAGE,
                MaterialType.COLLAGE,
                -> {
                    val collageProductId = productId
                    // Any id outside the two lists below, including an id with no
                    // MagnetsProductID, makes both flags false and ends in the collage case.
                    val magnetsProductID = MagnetsProductID.fromValue(productId)
                    val magnetsCustomShape = magnetsProductID in listOf(
                        MagnetsProductID.SHAPED_HEART,
                        MagnetsProductID.SHAPED_CIRCLE,
                        MagnetsProductID.SHAPED_HEXAGON,
                    )
                    val photoBoothProduct = magnetsProductID in listOf(
                        MagnetsProductID.PHOTO_BOOTH_SINGLE,
                        MagnetsProductID.PHOTO_BOOTH_3,
                        MagnetsProductID.PHOTO_BOOTH_5,
                    )
                    when {
                        magnetsCustomShape -> createPhotoPrintsProduct(
                            cartItem = cartItem,
                            material = cartItem.productContext.material,
                            productId = productId,
                            styleId = styleId,
                            pageSize = pageSize,
                            quantity = quantity,
                        )
                        photoBoothProduct -> createPhotoBoothMagnetsProduct(
                            cartItem = cartItem,
                            productId = productId,
                            styleId = styleId,
                            quantity = quantity,
                        )
                        else -> {
                            // Collage products use the "collage" variant as the last design path segment
                            val design = if (materialProduct.materialId == MaterialType.COLLAGE.id) {
                                // For example a design of a/b/c becomes a/b/collage, and a design
                                // with no slash becomes just collage.
                                productDesign.split("/").toMutableList().apply { this[lastIndex] = "collage" }.joinToString("/")
                            } else {
                                // Same value as productDesign; its non-null state was already
                                // checked before the when.
                                materialProduct.design!!
                            }

                            createCollageProduct(
                                cartItem = cartItem,
                                productId = collageProductId,
                                design = design,
                                pageSize = pageSize,
                                quantity = quantity,
                            )
                        }
                    }
                }
                // The product id must resolve to an AdventCalendarProductID and the style id to an
                // AdventCalendarStyle, otherwise the !! throws a NullPointerException. The design
                // comes from the style, not the database, and rotation is turned off.
                MaterialType.ADVENT_CALENDAR_SCHOKO_S,
                MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY,
                MaterialType.ADVENT_CALENDAR_SCHOKO_L,
                MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY,
                ->
                    when (AdventCalendarProductID.fromValue(productId)!!) {
                        // Because this when has no else branch, these four ids are all the values
                        // of AdventCalendarProductID; the mini variants take the small design set.
                        AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI,
                        AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_MINI_GLOSSY,
                        ->
                            createSingleImageProduct(
                                cartItem = cartItem,
                                material = cartItem.productContext.material,
                                productId = productId,
                                design = AdventCalendarSmallDesign.fromStyle(AdventCalendarStyle.fromValue(styleId)!!).designString,
                                pageSize = pageSize,
                                quantity = quantity,
                                rotatable = false,
                            )
                        // The full-size variants take the large design set for the same style.
                        AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR,
                        AdventCalendarProductID.ADVENT_CALENDAR_LINDT_LINDOR_GLOSSY,
                        ->
                            createSingleImageProduct(
                                cartItem = cartItem,
                                material = cartItem.productContext.material,
                                productId = productId,
                                design = AdventCalendarLargeDesign.fromStyle(AdventCalendarStyle.fromValue(styleId)!!).designString,
                                pageSize = pageSize,
                                quantity = quantity,
                                rotatable = false,
                            )
                    }
                // Photo boxes pick their page layout from the style id; see createPhotoBoxProduct
                // for the retro case.
                MaterialType.PHOTOBOX ->
                    createPhotoBoxProduct(
                        cartItem = cartItem,
                        productId = productId,
                        styleId = styleId,
                        pageSize = pageSize,
                        quantity = quantity,
                    )
                // Cushions use the per-page designs and text slots stored in the cart item instead
                // of a single design.
                MaterialType.CUSHION -> createPagedProduct(
                    cartItem = cartItem,
                    productId = productId,
                    quantity = quantity,
                )
            }
            // Products are added in delivery-group order, skipped items aside.
            uploadProducts.add(uploadProduct)
        }
        // No InternalVoucher is created when the cart has no voucher or its code is null.
        val voucher = externalCart.voucher?.code?.let { voucherCode -> InternalVoucher(voucherCode) }
        return UploadCart(uploadProducts, voucher)
    }

    /**
     * Materials outside MaterialType.rotatable never rotate. Photoblocks rotate when the product
     * is not square and the image orientation differs, photo boxes rotate landscape images,
     * collages rotate only for two product sizes, and all other materials rotate portrait images.
     * Except for collages, the answer depends on the pixel size of the file at fileURL.
     */
    private fun shouldRotateUploadImage(
        fileURL: URL,
        material: MaterialType,
        productId: Int,
        pageSize: Size,
    ): Boolean {
        val rotatable = material in MaterialType.rotatable
        if (!rotatable) return false
        return when (material) {
            MaterialType.PHOTOBLOCK -> {
                // Reads the bitmap dimensions from the local file path; fileURL always points into
                // the files directory (see getImageURL).
                val imageSize = ImageUtils.getSizeForBitmapAtPath(fileURL.path)
                val productOrientation = CropOrientation.fromSize(pageSize)
                val imageOrientation = CropOrientation.fromSize(imageSize)
                // For example a landscape photoblock with a portrait photo gives true, a square
                // photoblock always gives false, and a landscape photo on a landscape block gives
                // false.
                productOrientation != CropOrientation.SQUARE && productOrientation != imageOrientation
            }
            MaterialType.PHOTOBOX -> {
                val imageSize = ImageUtils.getSizeForBitmapAtPath(fileURL.path)
                // A 4000x3000 photo gives true; a portrait or square photo gives false.
                imageSize.width > imageSize.height
            }
            MaterialType.COLLAGE -> {
                val collageProductID = CollageProductID.fromValue(productId)
                // No image is read here, so for the two listed sizes every collage photo is
                // rotated and for all other sizes none is.
                collageProductID == CollageProductID.COLLAGE_40x60 || collageProductID == CollageProductID.COLLAGE_60x80
            }
            else -> {
                val imageSize = ImageUtils.getSizeForBitmapAtPath(fileURL.path)
                // For example 3000x4000 gives true, while a square or landscape image gives false.
                imageSize.width < imageSize.height
            }
        }
    }

    /**
     * Only the edited copy is used. A URL comes back only when editedFileName is set and that file
     * exists in the app's files directory; otherwise null, and each caller then leaves out that
     * photo's image container.
     */
    private fun getImageURL(imageUpload: Photo): URL? {
        imageUpload.editedFileName?.let { editedFileName ->
            val editedImageFile = File(context.filesDir, editedFileName)
            if (editedImageFile.exists()) {
                return editedImageFile.toURI().toURL()
            }
        }
        return null
    }

    /**
     * Takes the first 13 photos by list position and sorts them by index; sorted position 1 gets
     * the cover design and positions 2 to 13 the months. An unknown product id gives a product
     * with no pages.
     */
    private fun createCalendarProduct(
        cartItem: CartItem,
        productId: Int,
        quantity: Int,
    ): UploadProduct {
        val pages = arrayListOf<UploadPage>()
        // subList needs at least 13 photos and throws IndexOutOfBoundsException with fewer; photos
        // beyond the 13th are ignored, and the cut is made before sorting by index.
        val photos = cartItem.photos.subList(0, 13)
        CalendarProductID.fromValue(productId)?.let { calendarProductId ->
            val sortedImages = photos.sortedBy { it.index }
            for (calendarPhoto in sortedImages) {
                // indexOf returns the first equal element, so two photos that compare equal would
                // get the same page number.
                val i = sortedImages.indexOf(calendarPhoto)
                val photoIndex = i + 1
                val productSize = calendarProductId.pageSize
                // For example photoIndex 1 gives the product's designPrefix plus cover, and
                // photoIndex 13 gives the prefix plus dec.
                val pageDesign = calendarPageDesign(
                    productID = calendarProductId,
                    pageNumber = photoIndex,
                )
                val userImagePageContainers = arrayListOf<PageContainer>()
                val imageURL = getImageURL(calendarPhoto)
                if (imageURL != null) {
                    val imageContainer = ImageContainer(
                        fileUrl = imageURL,
                        s3Key = calendarPhoto.s3Key,
                        objectId = calendarPhoto.hashCode(),
                        photoId = calendarPhoto.id,
                    ).apply {
                        // Every calendar page uses the same container size from the product
                        // context, not per-page metrics.
                        width = cartItem.productContext.imageContainerSize.width
                        height = cartItem.productContext.imageContainerSize.height
                    }
                    userImagePageContainers.add(
                        PageContainer(1, imageContainer),
                    )
                } else {
                    // A photo without an edited file gets no page, while later photos keep their
                    // own numbers, so the page numbers can skip.
                    continue
                }
                val userImagePage = UploadPage(
                    number = photoIndex,
                    style = PageStyle(pageDesign),
                    containers = userImagePageContainers,
                ).apply {
                    // Unlike the other builders, calendar pages carry an explicit width and height
                    // taken from the calendar product's pageSize.
                    this.bleed = calendarBleed
                    this.height = productSize.height
                    this.width = productSize.width
                }
                pages.add(userImagePage)
            }
        }
        return UploadProduct(
            id = productId,
            quantity = quantity,
            pages = pages,
        )
    }

    /**
     * A getter, so every access builds a new Bleed with radiusAbs 3; photo box pages use it as
     * well.
     */
    private val calendarBleed: Bleed
        get() = Bleed(radiusAbs = 3)

    /**
     * Uses only the first photo, so an empty photo list makes first() throw
     * NoSuchElementException. The result always has exactly one page, numbered 1.
     */
    private fun createSingleImageProduct(
        cartItem: CartItem,
        material: MaterialType,
        productId: Int,
        design: String,
        pageSize: Size,
        quantity: Int,
        rotatable: Boolean,
    ): UploadProduct {
        val photo = cartItem.photos.first()
        val singleImagePage = createSingleImagePage(
            productContext = cartItem.productContext,
            image = photo,
            material = material,
            productId = productId,
            number = 1,
            design = design,
            pageSize = pageSize,
            rotatable = rotatable,
        )
        return UploadProduct(
            id = productId,
            quantity = quantity,
            pages = arrayListOf(singleImagePage),
        )
    }

    /**
     * An unknown style id gives a product with no pages. Retro styles are built here without
     * rotation and with the photo's texts as extra containers; every other style goes through
     * createSingleImagePage with rotation allowed except for POLAROID. Every page gets
     * calendarBleed.
     */
    private fun createPhotoBoxProduct(
        cartItem: CartItem,
        productId: Int,
        styleId: Int,
        pageSize: Size,
        quantity: Int,
    ): UploadProduct {
        val pages = arrayListOf<UploadPage>()
        PhotoBoxStyle.fromValue(styleId)?.let { style ->
            if (
                style == PhotoBoxStyle.RETRO ||
                style == PhotoBoxStyle.RETRO_TEXTS
            ) {
                // The counter advances for every photo, including ones without a file, so page
                // numbers follow list position.
                var pageNumber = 0
                for (image in cartItem.photos) {
                    pageNumber += 1
                    val pageStyle = PageStyle(style.designString)
                    val pageContainers = arrayListOf<PageContainer>()
                    val imageURL = getImageURL(image)
                    if (imageURL != null) {
                        val imageContainer = ImageContainer(
                            fileUrl = imageURL,
                            s3Key = image.s3Key,
                            objectId = image.hashCode(),
                            photoId = image.id,
                            shouldRotate = false,
                        ).apply {
                            width = cartItem.productContext.imageContainerSize.width
                            height = cartItem.productContext.imageContainerSize.height
                        }
                        pageContainers.add(
                            PageContainer(1, imageContainer),
                        )
                        // The image takes id 1 and the texts follow in order, for example two
                        // texts get ids 2 and 3; texts are added only when the image container
                        // exists.
                        var containerId = 1
                        for (textContainer in image.texts) {
                            containerId += 1
                            pageContainers.add(
                                PageContainer(containerId, TextContainer(textContainer)),
                            )
                        }
                    }
                    // The page is added even when the photo has no edited file, with an empty
                    // container list but the photo's count as its quantity.
                    pages.add(
                        UploadPage(
                            number = pageNumber,
                            style = pageStyle,
                            containers = pageContainers,
                            quantity = image.count,
                        ).apply {
                            this.bleed = calendarBleed
                        },
                    )
                }
            } else {
                for (image in cartItem.photos) {
                    val singleImagePage = createSingleImagePage(
                        productContext = cartItem.productContext,
                        image = image,
                        material = MaterialType.PHOTOBOX,
                        productId = productId,
                        number = cartItem.photos.indexOf(image) + 1,
                        design = style.designString,
                        pageSize = pageSize,
                        rotatable = style != PhotoBoxStyle.POLAROID,
                    )
                    // createSingleImagePage sets no bleed, so it is set here after the page is
                    // built.
                    singleImagePage.bleed = calendarBleed
                    pages.add(
                        singleImagePage,
                    )
                }
            }
        }
        return UploadProduct(
            id = productId,
            quantity = quantity,
            pages = pages,
            subQuantity = 1,
            requiresExpansion = true,
        )
    }

    /**
     * Cover photos come from cartItem.cover and content photos from all cart pages flattened and
     * sorted by index. Page numbers are pages.size + 1 when each page is added, so with a cover
     * the first content page is 2. For example a cover plus six photos gives cover 1, first 2
     * (photo 0), doubles 3 (1,2) and 4 (3,4), last 5 (photo 5). At least two content photos are
     * needed, and the photos between first and last must be an even number. An unknown product id
     * gives no pages.
     */
    private fun createPhotoBookProduct(
        cartItem: CartItem,
        productID: Int,
        quantity: Int,
    ): UploadProduct {
        val images = cartItem.pages.flatMap { it.photos }
        val pages = arrayListOf<UploadPage>()
        PhotoBookProductID.fromValue(productID)?.let { bookProductId ->
            cartItem.cover?.let { cover ->
                val coverImages = cover.photos.sortedBy { it.index }
                val coverImageCount = numberOfCoverImages(bookProductId)
                // The cover must hold at least numberOfCoverImages photos, or subList throws;
                // extra cover photos are dropped.
                val coverImageData = ArrayList(coverImages.subList(0, coverImageCount))
                pages.add(
                    createPhotoBookCoverPage(
                        uploads = coverImageData,
                        design = photoBookPageDesign(
                            productID = bookProductId,
                            page = PhotoBookPageType.COVER,
                        ),
                    ),
                )
            }
            // The first sorted photo always goes on the right-hand first page and the last on the
            // left-hand last page.
            val imagesSorted = images.sortedBy { it.index }
            pages.add(
                createPhotoBookLeftRightPage(
                    number = pages.size + 1,
                    design = photoBookPageDesign(
                        productID = bookProductId,
                        page = PhotoBookPageType.FIRST,
                    ),
                    page = PhotoBookPageType.FIRST,
                    side = Side.RIGHT,
                    image = imagesSorted[0],
                    productID = bookProductId,
                ),
            )
            // Photos between the first and the last page fill double pages in pairs
            val imageData = ArrayList(imagesSorted.subList(1, imagesSorted.size - 1))
            // Only even positions start a double page, with position + 1 as its right photo; four
            // middle photos give pairs (0,1) and (2,3). With an odd count the last even position
            // has no partner and imageData[position + 1] is out of range.
            for (position in 0 until imageData.size) {
                if (position % 2 == 0) {
                    pages.add(
                        createPhotoBookDoublePage(
                            number = pages.size + 1,
                            design = photoBookPageDesign(
                                productID = bookProductId,
                                page = PhotoBookPageType.DOUBLE,
                            ),
                            left = imageData[position],
                            right = imageData[position + 1],
                            productID = bookProductId,
                        ),
                    )
                }
            }
            // Numbered after all double pages, so it is always the highest page number.
            pages.add(
                createPhotoBookLeftRightPage(
                    number = pages.size + 1,
                    design = photoBookPageDesign(
                        productID = bookProductId,
                        page = PhotoBookPageType.LAST,
                    ),
                    page = PhotoBookPageType.LAST,
                    side = Side.LEFT,
                    image = imagesSorted.last(),
                    productID = bookProductId,
                ),
            )
        }
        return UploadProduct(
            id = productID,
            quantity = quantity,
            pages = pages,
        )
    }

    /**
     * One page per photo, in list order, with the design string of the style id and rotation
     * allowed. An unknown style gives no pages, but subQuantity is still computed from the photos.
     */
    private fun createPhotoPrintsProduct(
        cartItem: CartItem,
        material: MaterialType,
        productId: Int,
        styleId: Int,
        pageSize: Size,
        quantity: Int,
    ): UploadProduct {
        val pages = arrayListOf<UploadPage>()
        PhotoPrintsDesign.fromValue(styleId)?.let { style ->
            for (image in cartItem.photos) {
                pages.add(
                    createSingleImagePage(
                        productContext = cartItem.productContext,
                        image = image,
                        material = material,
                        productId = productId,
                        number = cartItem.photos.indexOf(image) + 1,
                        design = style.designString,
                        pageSize = pageSize,
                        rotatable = true,
                    ),
                )
            }
        }
        // For example three prints with counts 2, 1 and 4 give a subQuantity of 7, while
        // PHOTO_TILES and MAGNETS always give 1.
        return UploadProduct(
            id = productId,
            quantity = quantity,
            pages = pages,
            // Tiles and shaped magnets are priced per set, as the cart calculates them; only prints
            // count their copies.
            subQuantity = if (cartItem.productContext.material == MaterialType.PHOTO_TILES || cartItem.productContext.material == MaterialType.MAGNETS) 1 else cartItem.photos.map { it.count }.sum(),
            requiresExpansion = true,
        )
    }

    /**
     * Groups photos in fours by list order, giving each page image containers 1 to 4 and an
     * optional title container. Every page shares one PageStyle from the style id and has quantity
     * 1.
     */
    private fun createPhotoBoothMagnetsProduct(
        cartItem: CartItem,
        productId: Int,
        styleId: Int,
        quantity: Int,
    ): UploadProduct {
        val design = PhotoBoothMagnetStyle.fromValue(styleId)?.designString ?: ""
        val pageStyle = PageStyle(design)
        val pages = arrayListOf<UploadPage>()
        // Four photos per page; the page title is taken from the page's first photo
        val numberOfPages = cartItem.photos.size / 4
        if (numberOfPages > 0) {
            for (pageIndex in (0 until numberOfPages)) {
                val pageNumber = pageIndex + 1
                val pageContainers = arrayListOf<PageContainer>()
                var itemIndex = 0
                var containerNumber = 0
                // Runs exactly four times per page, because the break below fires once itemIndex
                // reaches 4.
                while (true) {
                    itemIndex += 1
                    containerNumber += 1
                    // For example pageIndex 1 reads photos 4, 5, 6 and 7.
                    val index = pageIndex * 4 + (itemIndex - 1)
                    val image = cartItem.photos[index]
                    val imageURL = getImageURL(image)
                    // A photo without an edited file still uses up its container number, so ids on
                    // that page can skip.
                    if (imageURL != null) {
                        val imageContainer = ImageContainer(
                            fileUrl = imageURL,
                            s3Key = image.s3Key,
                            objectId = image.hashCode(),
                            photoId = image.id,
                            shouldRotate = false,
                        ).apply {
                            width = cartItem.productContext.imageContainerSize.width
                            height = cartItem.productContext.imageContainerSize.height
                        }
                        pageContainers.add(
                            PageContainer(containerNumber, imageContainer),
                        )
                    }
                    // The title is checked after the fourth photo, so it always gets container
                    // number 5.
                    if (itemIndex > 3) {
                        cartItem.photos[pageIndex * 4].title?.let { title ->
                            if (title.isNotEmpty()) {
                                containerNumber += 1
                                pageContainers.add(
                                    PageContainer(containerNumber, TextContainer(title)),
                                )
                            }
                        }
                        break
                    }
                }
                pages.add(
                    UploadPage(
                        number = pageNumber,
                        style = pageStyle,
                        containers = pageContainers,
                        quantity = 1,
                    ),
                )
            }
        }
        return UploadProduct(
            id = productId,
            quantity = quantity,
            pages = pages,
            requiresExpansion = true,
        )
    }

    /**
     * Builds a single page whose containers are the photos sorted by index, each with id equal to
     * its 1-based sorted position. Rotation uses the COLLAGE rules of shouldRotateUploadImage, so
     * it depends on the product id.
     */
    private fun createCollageProduct(
        cartItem: CartItem,
        productId: Int,
        design: String,
        pageSize: Size,
        quantity: Int,
    ): UploadProduct {
        val images = cartItem.photos
        val containers = arrayListOf<PageContainer>()
        val sortedImages = images.sortedBy { it.index }
        for (image in sortedImages) {
            val imageIndex = sortedImages.indexOf(image)
            val imageContainer = getImageURL(image)?.let { imageURL ->
                ImageContainer(
                    fileUrl = imageURL,
                    s3Key = image.s3Key,
                    objectId = image.hashCode(),
                    photoId = image.id,
                    shouldRotate = shouldRotateUploadImage(
                        fileURL = imageURL,
                        material = MaterialType.COLLAGE,
                        productId = productId,
                        pageSize = pageSize,
                    ),
                ).apply {
                    width = cartItem.productContext.imageContainerSize.width
                    height = cartItem.productContext.imageContainerSize.height
                }
            } ?: continue
            containers.add(
                PageContainer(imageIndex + 1, imageContainer),
            )
        }
        return UploadProduct(
            id = productId,
            quantity = quantity,
            pages = arrayListOf(
                UploadPage(
                    number = 1,
                    style = PageStyle(design),
                    containers = containers,
                ).apply {
                    // The collage page is marked with the COVER index value 0, like a photo book
                    // cover.
                    this.type = PhotoBookPageIndexType.COVER.value
                },
            ),
        )
    }

    /**
     * The image container is id 1 and a non-empty title adds id 2. If the photo has no edited
     * file, the page is still returned with its number, design and quantity but with no
     * containers. Rotation is checked only when rotatable is true.
     */
    private fun createSingleImagePage(
        productContext: ProductContext,
        image: Photo,
        material: MaterialType,
        productId: Int,
        number: Int,
        design: String,
        pageSize: Size,
        rotatable: Boolean,
    ): UploadPage {
        val pageStyle = PageStyle(design)
        val pageContainers = arrayListOf<PageContainer>()
        getImageURL(image)?.let { imageURL ->
            val rotated = if (rotatable) {
                shouldRotateUploadImage(
                    fileURL = imageURL,
                    material = material,
                    productId = productId,
                    pageSize = pageSize,
                )
            } else {
                false
            }
            val productImage = ImageContainer(
                fileUrl = imageURL,
                s3Key = image.s3Key,
                objectId = image.hashCode(),
                photoId = image.id,
                shouldRotate = rotated,
            ).apply {
                width = productContext.imageContainerSize.width
                height = productContext.imageContainerSize.height
            }
            pageContainers.add(
                PageContainer(
                    id = 1,
                    image = productImage,
                ),
            )
            // The title sits inside the image block, so it is left out whenever the image file is
            // missing.
            image.title?.let { title ->
                if (title.isNotEmpty()) {
                    pageContainers.add(
                        PageContainer(
                            id = 2,
                            text = TextContainer(
                                text = title,
                            ),
                        ),
                    )
                }
            }
        }
        // Page quantity is the photo's own count, separate from the product quantity.
        return UploadPage(
            number = number,
            style = pageStyle,
            containers = pageContainers,
            quantity = image.count,
        )
    }

    /**
     * One upload page per cart page, using the page's design id as its style. Container ids are
     * not reset between pages: a first page with two photos and one text slot uses ids 1 to 3, and
     * the next page starts at 4. Photos without a file still use up an id.
     */
    private fun createPagedProduct(
        cartItem: CartItem,
        productId: Int,
        quantity: Int,
    ): UploadProduct {
        val pages = arrayListOf<UploadPage>()
        var pageNumber = 0
        var itemIndex = 0
        for (page in cartItem.pages) {
            pageNumber += 1
            val pageStyle = PageStyle(page.design.id)
            val pageContainers = arrayListOf<PageContainer>()
            for ((photoIndex, photo) in page.photos.withIndex()) {
                itemIndex += 1
                getImageURL(photo)?.let { imageURL ->
                    val imageContainer = ImageContainer(
                        fileUrl = imageURL,
                        s3Key = photo.s3Key,
                        objectId = photo.hashCode(),
                        photoId = photo.id,
                        shouldRotate = false,
                    ).apply {
                        // Each container is sized from the design's photo metrics at the photo's
                        // position on the page, rounded, for example 120.5 by 80.4 becomes 121 by
                        // 80.
                        val frameSize = page.design.photosMetrics[photoIndex]
                        width = frameSize.width.roundToInt()
                        height = frameSize.height.roundToInt()
                    }
                    pageContainers.add(
                        PageContainer(itemIndex, imageContainer),
                    )
                }
            }
            // The number of text containers follows the design's text slots, not the page's texts;
            // a slot with no matching text gets a container with empty text, and extra texts are
            // ignored.
            for (positionIndex in (0 until page.design.textsMetrics.size)) {
                val text = page.texts.getOrElse(positionIndex) { "" }
                itemIndex += 1
                pageContainers.add(
                    PageContainer(itemIndex, TextContainer(text)),
                )
            }
            pages.add(
                UploadPage(
                    number = pageNumber,
                    style = pageStyle,
                    containers = pageContainers,
                    quantity = 1,
                ),
            )
        }
        return UploadProduct(
            id = productId,
            quantity = quantity,
            pages = pages,
            requiresExpansion = true,
        )
    }

    /**
     * Page numbers are 1-based: 1 gives designPrefix plus cover, 2 gives plus jan and 13 gives
     * plus dec; any number outside 1 to 13 returns an empty string.
     */
    private fun calendarPageDesign(
        productID: CalendarProductID,
        pageNumber: Int,
    ): String {
        calendarPages.getOrNull(pageNumber - 1)?.let {
            return productID.designPrefix + it
        }
        return ""
    }

    /**
     * A getter, so each access builds a new 13-entry list, the cover first and then the twelve
     * months in order.
     */
    private val calendarPages: ArrayList<String>
        get() = arrayListOf(
            "cover",
            "jan",
            "feb",
            "mar",
            "apr",
            "may",
            "june",
            "july",
            "aug",
            "sept",
            "oct",
            "nov",
            "dec",
        )

    /**
     * Image ids are the 1-based position in uploads, and the title of the last upload becomes one
     * more container whose id is the container count plus one; nine images all present give a
     * title id of 10. uploads must not be empty because last() throws on an empty list. The page
     * is always number 1 and is marked with the COVER index value.
     */
    private fun createPhotoBookCoverPage(
        uploads: ArrayList<Photo>,
        design: String,
    ): UploadPage {
        val pageStyle = PageStyle(design)
        val pageContainers = arrayListOf<PageContainer>()
        for (upload in uploads) {
            getImageURL(upload)?.let { imageURL ->
                val imageContainer = ImageContainer(
                    fileUrl = imageURL,
                    s3Key = upload.s3Key,
                    objectId = upload.hashCode(),
                    photoId = upload.id,
                )
                pageContainers.add(
                    PageContainer(
                        uploads.indexOf(upload) + 1,
                        imageContainer,
                    ),
                )
            }
        }
        val title = uploads.last().title
        if (title != null && title.isNotEmpty()) {
            pageContainers.add(
                PageContainer(
                    pageContainers.size + 1,
                    TextContainer(title),
                ),
            )
        }
        return UploadPage(
            number = 1,
            style = pageStyle,
            containers = pageContainers,
        ).apply { type = PhotoBookPageIndexType.COVER.value }
    }

    /**
     * Container ids come from photoBookPageContainerId for this page type and side. The page is
     * marked with the DOUBLE index value even though it holds a single photo.
     */
    private fun createPhotoBookLeftRightPage(
        number: Int,
        design: String,
        page: PhotoBookPageType,
        side: Side,
        image: Photo,
        productID: PhotoBookProductID,
    ): UploadPage {
        val pageStyle = PageStyle(design)
        val pageContainers = arrayListOf<PageContainer>()
        getImageURL(image)?.let { imageURL ->
            val productImage = ImageContainer(
                fileUrl = imageURL,
                s3Key = image.s3Key,
                objectId = image.hashCode(),
                photoId = image.id,
            )
            pageContainers.add(
                PageContainer(
                    id = photoBookPageContainerId(
                        productID = productID,
                        page = page,
                        side = side,
                        type = PageContainerType.image,
                        upload = image,
                    ),
                    image = productImage,
                ),
            )
        }
        // Unlike createSingleImagePage, the title is added even when the image file is missing.
        image.title?.let { title ->
            if (title.isNotEmpty()) {
                val textContainer = TextContainer(title)
                pageContainers.add(
                    PageContainer(
                        id = photoBookPageContainerId(
                            productID = productID,
                            page = page,
                            side = side,
                            type = PageContainerType.text,
                            upload = image,
                        ),
                        text = textContainer,
                    ),
                )
            }
        }
        return UploadPage(
            number = number,
            style = pageStyle,
            containers = pageContainers,
        ).apply { type = PhotoBookPageIndexType.DOUBLE.value }
    }

    /**
     * Adds the left photo and then the right one, each followed by its title, using DOUBLE
     * container ids for its side; a missing file drops only that image container.
     */
    private fun createPhotoBookDoublePage(
        number: Int,
        design: String,
        left: Photo,
        right: Photo,
        productID: PhotoBookProductID,
    ): UploadPage {
        val pageStyle = PageStyle(design)
        val pageContainers = arrayListOf<PageContainer>()
        for (side in arrayListOf(Side.LEFT, Side.RIGHT)) {
            val image = if (side == Side.LEFT) left else right
            getImageURL(image)?.let { imageURL ->
                val productImage = ImageContainer(
                    fileUrl = imageURL,
                    s3Key = image.s3Key,
                    objectId = image.hashCode(),
                    photoId = image.id,
                )
                pageContainers.add(
                    PageContainer(
                        id = photoBookPageContainerId(
                            productID = productID,
                            page = PhotoBookPageType.DOUBLE,
                            side = side,
                            type = PageContainerType.image,
                            upload = image,
                        ),
                        image = productImage,
                    ),
                )
            }
            image.title?.let { title ->
                if (title.isNotEmpty()) {
                    val textContainer = TextContainer(title)
                    pageContainers.add(
                        PageContainer(
                            id = photoBookPageContainerId(
                                productID = productID,
                                page = PhotoBookPageType.DOUBLE,
                                side = side,
                                type = PageContainerType.text,
                                upload = image,
                            ),
                            text = textContainer,
                        ),
                    )
                }
            }
        }
        return UploadPage(
            number = number,
            style = pageStyle,
            containers = pageContainers,
        ).apply { type = PhotoBookPageIndexType.DOUBLE.value }
    }

    /**
     * The 20 cm and A4 portrait books each have their own designs for all four page types; any
     * other product id gives an empty string for every page type.
     */
    private fun photoBookPageDesign(
        productID: PhotoBookProductID,
        page: PhotoBookPageType,
    ): String {
        return when (productID) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            ->
                when (page) {
                    PhotoBookPageType.COVER -> "book/200X200/cover"
                    PhotoBookPageType.FIRST -> "book/200X200/right"
                    PhotoBookPageType.LAST -> "book/200X200/left"
                    PhotoBookPageType.DOUBLE -> "book/200X200/double"
                }
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S,
            ->
                when (page) {
                    PhotoBookPageType.COVER -> "book/212X287/cover/12"
                    PhotoBookPageType.FIRST -> "book/212X287/right"
                    PhotoBookPageType.LAST -> "book/212X287/left"
                    PhotoBookPageType.DOUBLE -> "book/212X287/double"
                }
            else -> ""
        }
    }

    /**
     * For 20 cm books, the first and last pages use 1 for the image and 2 for the text, and a
     * double page uses 1 and 2 on the left and 3 and 4 on the right. For A4 books the id also
     * depends on the photo's orientation, and a text id is always its image id plus one. COVER
     * throws, since cover containers are numbered in createPhotoBookCoverPage. Other products get
     * 1 for everything.
     */
    private fun photoBookPageContainerId(
        productID: PhotoBookProductID,
        page: PhotoBookPageType,
        side: Side,
        type: PageContainerType,
        upload: Photo,
    ): Int {
        return when (productID) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            ->
                when (page) {
                    PhotoBookPageType.COVER -> throw Exception("Not supported yet")
                    PhotoBookPageType.FIRST,
                    PhotoBookPageType.LAST,
                    ->
                        if (type == PageContainerType.image) 1 else 2
                    PhotoBookPageType.DOUBLE ->
                        when (side) {
                            Side.LEFT -> if (type == PageContainerType.image) 1 else 2
                            Side.RIGHT -> if (type == PageContainerType.image) 3 else 4
                        }
                }
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S,
            ->
                when (page) {
                    PhotoBookPageType.COVER -> throw Exception("Not supported yet")
                    PhotoBookPageType.FIRST,
                    PhotoBookPageType.LAST,
                    ->
                        when (type) {
                            // For example a landscape photo on an A4 first or last page gets image
                            // id 3 and text id 4.
                            PageContainerType.image ->
                                when (upload.orientation) {
                                    CropOrientation.PORTRAIT -> 1
                                    CropOrientation.LANDSCAPE -> 3
                                    CropOrientation.SQUARE -> 5
                                }
                            PageContainerType.text ->
                                when (upload.orientation) {
                                    CropOrientation.PORTRAIT -> 2
                                    CropOrientation.LANDSCAPE -> 4
                                    CropOrientation.SQUARE -> 6
                                }
                        }
                    // On an A4 double page a square right-hand photo gets 11 for its image and 12
                    // for its text, and a portrait left-hand photo gets 1 and 2.
                    PhotoBookPageType.DOUBLE ->
                        when (side) {
                            Side.LEFT ->
                                when (type) {
                                    PageContainerType.image ->
                                        when (upload.orientation) {
                                            CropOrientation.PORTRAIT -> 1
                                            CropOrientation.LANDSCAPE -> 5
                                            CropOrientation.SQUARE -> 9
                                        }
                                    PageContainerType.text ->
                                        when (upload.orientation) {
                                            CropOrientation.PORTRAIT -> 2
                                            CropOrientation.LANDSCAPE -> 6
                                            CropOrientation.SQUARE -> 10
                                        }
                                }
                            Side.RIGHT ->
                                when (type) {
                                    PageContainerType.image ->
                                        when (upload.orientation) {
                                            CropOrientation.PORTRAIT -> 3
                                            CropOrientation.LANDSCAPE -> 7
                                            CropOrientation.SQUARE -> 11
                                        }
                                    PageContainerType.text ->
                                        when (upload.orientation) {
                                            CropOrientation.PORTRAIT -> 4
                                            CropOrientation.LANDSCAPE -> 8
                                            CropOrientation.SQUARE -> 12
                                        }
                                }
                        }
                }
            else -> 1
        }
    }

    /**
     * Sets how many sorted cover photos are passed to the cover page; at least this many must
     * exist in the cover.
     */
    private fun numberOfCoverImages(productID: PhotoBookProductID) =
        when (productID) {
            PhotoBookProductID.PHOTO_BOOK_20CM_24S,
            PhotoBookProductID.PHOTO_BOOK_20CM_36S,
            PhotoBookProductID.PHOTO_BOOK_20CM_48S,
            -> 9
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_24S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_36S,
            PhotoBookProductID.PHOTO_BOOK_A4_PORTRAIT_48S,
            -> 12
            else -> 1
        }

    /**
     * Selects which design and container-id table applies to a photo book page. It is separate
     * from the numeric page type sent in the upload.
     */
    enum class PhotoBookPageType {
        COVER,
        FIRST,
        LAST,
        DOUBLE,
    }

    /**
     * The value is written to UploadPage.type: 0 for photo book covers and the collage page, 1 for
     * every other photo book page.
     */
    enum class PhotoBookPageIndexType(val value: Int) {
        COVER(0),
        DOUBLE(1),
    }
}
