/*
 * Opens the app's screens from one place. Each method asks the target activity's own createIntent
 * factory for an Intent and launches it, so the extras keys and their parsing stay with the screen
 * that reads them. Methods that take a Context call startActivity and get no result back. Methods
 * that take an Activity call startActivityForResult, with request code 0 unless the caller passes
 * one. Most product studios come in pairs: one overload starts a new design from a ProductContext
 * plus photos, and the other reopens a CartItem under a request code the caller chooses. The two
 * navigateToProductScreen methods choose a studio from the MaterialType, and magnets are also
 * split by product id.
 */
package de.galratix.common

import android.app.Activity
import android.content.Context

import de.galratix.model.CartItem
import de.galratix.model.CatalogItem
import de.galratix.model.CatalogItemCellModel
import de.galratix.model.CatalogItemType
import de.galratix.model.ExternalCart
import de.galratix.model.MagnetsProductID
import de.galratix.model.MaterialType
import de.galratix.model.PaymentSession
import de.galratix.model.Photo
import de.galratix.model.PhotoPickerContext
import de.galratix.model.ProductCatalog
import de.galratix.model.ProductContext
import de.galratix.model.ProductItem
import de.galratix.model.ProductPage
import de.galratix.model.RemoteTeaser
import de.galratix.model.Size
import de.galratix.model.SourceAlbum
import de.galratix.modules.cart.CartActivity
import de.galratix.modules.category.CategoryActivity
import de.galratix.modules.help.HelpActivity
import de.galratix.modules.main.MainActivity
import de.galratix.modules.onboarding.OnboardingActivity
import de.galratix.modules.order.OrderActivity
import de.galratix.modules.payment.WebPaymentActivity
import de.galratix.modules.photo.picker.PhotoPickerActivity
import de.galratix.modules.product.design.DesignActivity
import de.galratix.modules.product.details.ProductDetailsActivity
import de.galratix.modules.product.studio.adventcalendar.AdventCalendarActivity
import de.galratix.modules.product.studio.calendar.CalendarActivity
import de.galratix.modules.product.studio.collage.CollageActivity
import de.galratix.modules.product.studio.cushion.CushionActivity
import de.galratix.modules.product.studio.editor.EditorActivity
import de.galratix.modules.product.studio.gallerybox.GalleryBoxActivity
import de.galratix.modules.product.studio.magnets.booth.PhotoBoothMagnetsActivity
import de.galratix.modules.product.studio.magnets.shaped.ShapedMagnetsActivity
import de.galratix.modules.product.studio.magnets.square.MagnetsActivity
import de.galratix.modules.product.studio.mug.MugActivity
import de.galratix.modules.product.studio.photoblock.PhotoBlockActivity
import de.galratix.modules.product.studio.photobook.PhotoBookCarouselActivity
import de.galratix.modules.product.studio.photobook.PhotoBookContentActivity
import de.galratix.modules.product.studio.photobook.PhotoBookCoverActivity
import de.galratix.modules.product.studio.photobook.design.PhotoBookDesignActivity
import de.galratix.modules.product.studio.photobook.old.OldPhotoBookCarouselActivity
import de.galratix.modules.product.studio.photobook.old.OldPhotoBookContentActivity
import de.galratix.modules.product.studio.photobook.old.OldPhotoBookCoverActivity
import de.galratix.modules.product.studio.prints.PrintsActivity
import de.galratix.modules.product.studio.puzzle.PuzzleActivity
import de.galratix.modules.product.studio.reordering.PageReorderActivity
import de.galratix.modules.product.studio.reordering.ReorderActivity
import de.galratix.modules.product.studio.single.SinglePhotoActivity
import de.galratix.modules.product.studio.smallframedprint.SmallFramedPrintActivity
import de.galratix.modules.product.studio.smartphonecase.SmartphoneCaseActivity
import de.galratix.modules.splash.UpgradeActivity
import de.galratix.modules.upload.UploadActivity
import de.galratix.modules.video.VideoActivity
import de.galratix.modules.web.WebActivity

import java.net.URL

/**
 * Kotlin object with no fields, so there is no state to set up or reset between calls. Kotlin
 * callers write Navigator.startX, while Java callers go through Navigator.INSTANCE.
 */
object Navigator {

    /**
     * Uses startActivity, so the onboarding screen cannot send a result back to the caller. The
     * product items, teasers and optional material id are handed to the intent factory unchanged.
     */
    fun startOnboardingScreen(context: Context, productItems: ArrayList<ProductItem>, teasers: ArrayList<RemoteTeaser>, materialTypeId: String?) {
        context.startActivity(OnboardingActivity.createIntent(context, productItems, teasers, materialTypeId))
    }

    fun startUpgradeScreen(context: Context) {
        context.startActivity(UpgradeActivity.createIntent(context))
    }

    /**
     * Takes the same arguments as startOnboardingScreen, so a caller can choose either screen with
     * the same data in hand.
     */
    fun startMainScreen(context: Context, productItems: ArrayList<ProductItem>, teasers: ArrayList<RemoteTeaser>, materialTypeId: String?) {
        context.startActivity(MainActivity.createIntent(context, productItems, teasers, materialTypeId))
    }

    fun startHelpScreen(context: Context) {
        context.startActivity(HelpActivity.createIntent(context))
    }

    /**
     * showAnalytics defaults to false, so callers that leave it out open the web screen with that
     * flag off. The title and endpoint pass through unchanged.
     */
    fun startWebScreen(context: Context, title: String, endpoint: String, showAnalytics: Boolean = false) {
        context.startActivity(WebActivity.createIntent(context, title, endpoint, showAnalytics))
    }

    /**
     * The request code is fixed at 0, which is also the code used by the category, cart, upload,
     * payment, order and new-design studio launches. The caller's onActivityResult therefore
     * cannot tell these screens apart by code alone.
     */
    fun startProductDetailsScreen(activity: Activity, itemType: CatalogItemType, catalog: ProductCatalog, title: String?, categoryTitle: String?, xmasProductIds: IntArray) {
        activity.startActivityForResult(ProductDetailsActivity.createIntent(activity, itemType, catalog, title, categoryTitle, xmasProductIds), 0)
    }

    /**
     * Unpacks the cell model's type, title and categoryTitle into the same factory call as the
     * overload above. For equal values, both overloads give the details screen identical extras.
     */
    fun startProductDetailsScreen(activity: Activity, catalog: ProductCatalog, item: CatalogItemCellModel, xmasProductIds: IntArray) {
        activity.startActivityForResult(ProductDetailsActivity.createIntent(activity, item.type, catalog, item.title, item.categoryTitle, xmasProductIds), 0)
    }

    /**
     * Passes the catalog items, the catalog and the xmas id array to the category screen
     * unchanged; no filtering happens here.
     */
    fun startCategoryScreen(activity: Activity, catalogItems: ArrayList<CatalogItem>, catalog: ProductCatalog, title: String?, xmasProductsIds: IntArray) {
        activity.startActivityForResult(CategoryActivity.createIntent(activity, catalogItems, catalog, title, xmasProductsIds), 0)
    }

    /**
     * Starts the design screen with only a product context and request code 0.
     */
    fun startDesignScreen(activity: Activity, productContext: ProductContext) {
        activity.startActivityForResult(DesignActivity.createIntent(activity, productContext), 0)
    }

    /**
     * Unlike the overload above, this one also sends a photo and lets the caller pick the request
     * code. The reply can then be matched to this launch rather than to the shared code 0.
     */
    fun startDesignScreen(activity: Activity, productContext: ProductContext, photo: Photo, requestCode: Int) {
        activity.startActivityForResult(DesignActivity.createIntent(activity, productContext, photo), requestCode)
    }

    /**
     * Uses startActivity, so closing the video screen reports nothing back to the caller.
     */
    fun startVideoScreen(context: Context, url: URL) {
        context.startActivity(VideoActivity.createIntent(context, url))
    }

    /**
     * Picker without a product context, with the request code chosen by the caller.
     */
    fun startPhotoPickerScreen(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(PhotoPickerActivity.createIntent(activity), requestCode)
    }

    /**
     * Picker tied to a product context, always with request code 0.
     */
    fun startPhotoPickerScreen(activity: Activity, productContext: ProductContext) {
        activity.startActivityForResult(PhotoPickerActivity.createIntent(activity, productContext), 0)
    }

    /**
     * The most detailed picker launch. The productContext may be null here, while the picker
     * context, source album and already selected photos are always given. The caller picks the
     * request code so the returned selection can be told apart.
     */
    fun startPhotoPickerScreen(activity: Activity, productContext: ProductContext?, photoPickerContext: PhotoPickerContext, sourceAlbum: SourceAlbum, selectedPhotos: ArrayList<Photo>, requestCode: Int) {
        activity.startActivityForResult(PhotoPickerActivity.createIntent(activity, productContext, photoPickerContext, sourceAlbum, selectedPhotos), requestCode)
    }

    /**
     * New-design entry point for the single-photo studio. It starts from one photo and always
     * reports under request code 0.
     */
    fun startSinglePhotoScreen(activity: Activity, productContext: ProductContext, photo: Photo) {
        activity.startActivityForResult(SinglePhotoActivity.createIntent(activity, productContext, photo), 0)
    }

    /**
     * Edit entry point: it reopens an existing cart item, and the caller's request code identifies
     * the reply. Most studios below repeat this pairing of a ProductContext overload and a
     * CartItem overload.
     */
    fun startSinglePhotoScreen(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(SinglePhotoActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * The calendar studio receives the whole photo list, not just one photo.
     */
    fun startCalendarScreen(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        activity.startActivityForResult(CalendarActivity.createIntent(activity, productContext, photos), 0)
    }

    fun startCalendarScreen(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(CalendarActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * pageIndex may be null and is passed on as is. requestCode defaults to 0 when the caller
     * leaves it out.
     */
    fun startPageDesignScreen(activity: Activity, productContext: ProductContext, page: ProductPage, pageIndex: Int?, requestCode: Int = 0) {
        activity.startActivityForResult(PhotoBookDesignActivity.createIntent(activity, productContext, page, pageIndex), requestCode)
    }

    /**
     * containerSize is optional and handed to the editor unchanged. The request code defaults to 0
     * as in startPageDesignScreen.
     */
    fun startEditorScreen(activity: Activity, productContext: ProductContext, photo: Photo, containerSize: Size?, requestCode: Int = 0) {
        activity.startActivityForResult(EditorActivity.createIntent(activity, productContext, photo, containerSize), requestCode)
    }

    /**
     * Like the calendar, the collage studio takes the full photo list.
     */
    fun startCollageScreen(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        activity.startActivityForResult(CollageActivity.createIntent(activity, productContext, photos), 0)
    }

    fun startCollageScreen(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(CollageActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * Activity overload of startCartScreen, so the cart can reply under request code 0. Because
     * Activity is a subtype of Context, a call with an Activity argument resolves here, not to the
     * Context overload further down.
     */
    fun startCartScreen(activity: Activity) {
        activity.startActivityForResult(CartActivity.createIntent(activity), 0)
    }

    /**
     * Hands the external cart to the upload screen, with replies under code 0.
     */
    fun startUploadScreen(activity: Activity, externalCart: ExternalCart) {
        activity.startActivityForResult(UploadActivity.createIntent(activity, externalCart), 0)
    }

    /**
     * The payment screen gets both the payment session and the external cart it pays for.
     */
    fun startWebPaymentScreen(activity: Activity, paymentSession: PaymentSession, externalCart: ExternalCart) {
        activity.startActivityForResult(WebPaymentActivity.createIntent(activity, paymentSession, externalCart), 0)
    }

    /**
     * The gallery box studio starts from a single photo.
     */
    fun startGalleryBoxScreen(activity: Activity, productContext: ProductContext, photo: Photo) {
        activity.startActivityForResult(GalleryBoxActivity.createIntent(activity, productContext, photo), 0)
    }

    fun startGalleryBoxScreen(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(GalleryBoxActivity.createIntent(activity, cartItem), requestCode)
    }

    fun startPhotoBlockScreen(activity: Activity, productContext: ProductContext, photo: Photo) {
        activity.startActivityForResult(PhotoBlockActivity.createIntent(activity, productContext, photo), 0)
    }

    fun startPhotoBlockScreen(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(PhotoBlockActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * The advent calendar studio also starts from one photo. navigateToProductScreen uses it for
     * each of the four advent calendar materials.
     */
    fun startAdventCalendarScreen(activity: Activity, productContext: ProductContext, photo: Photo) {
        activity.startActivityForResult(AdventCalendarActivity.createIntent(activity, productContext, photo), 0)
    }

    fun startAdventCalendarScreen(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(AdventCalendarActivity.createIntent(activity, cartItem), requestCode)
    }

    fun startSmartphoneCaseScreen(activity: Activity, productContext: ProductContext, photo: Photo) {
        activity.startActivityForResult(SmartphoneCaseActivity.createIntent(activity, productContext, photo), 0)
    }

    fun startSmartphoneCaseScreen(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(SmartphoneCaseActivity.createIntent(activity, cartItem), requestCode)
    }

    fun startMugScreen(activity: Activity, productContext: ProductContext, photo: Photo) {
        activity.startActivityForResult(MugActivity.createIntent(activity, productContext, photo), 0)
    }

    fun startMugScreen(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(MugActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * The magnets launchers use an Activity suffix in their names instead of Screen.
     * navigateToMagnetsScreen decides which of the three is used.
     */
    fun startMagnetsActivity(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        activity.startActivityForResult(MagnetsActivity.createIntent(activity, productContext, photos), 0)
    }

    fun startMagnetsActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(MagnetsActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * Shaped magnets studio. From the dispatcher it opens for any known magnets id that is neither
     * square nor photo booth.
     */
    fun startShapedMagnetsActivity(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        activity.startActivityForResult(ShapedMagnetsActivity.createIntent(activity, productContext, photos), 0)
    }

    fun startShapedMagnetsActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(ShapedMagnetsActivity.createIntent(activity, cartItem), requestCode)
    }

    fun startPhotoBoothMagnetsActivity(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        activity.startActivityForResult(PhotoBoothMagnetsActivity.createIntent(activity, productContext, photos), 0)
    }

    fun startPhotoBoothMagnetsActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(PhotoBoothMagnetsActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * Context overload, launched with startActivity and no result. It is only chosen when the
     * argument's static type is Context rather than Activity.
     */
    fun startCartScreen(context: Context) {
        context.startActivity(CartActivity.createIntent(context))
    }

    /**
     * Reorders a photo list. The caller's request code lets it pick the reordered list out of
     * onActivityResult.
     */
    fun startReorderScreen(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>, requestCode: Int) {
        activity.startActivityForResult(ReorderActivity.createIntent(activity, productContext, photos), requestCode)
    }

    /**
     * Same as startReorderScreen, but it works on product pages instead of photos.
     */
    fun startPageReorderScreen(activity: Activity, productContext: ProductContext, pages: ArrayList<ProductPage>, requestCode: Int) {
        activity.startActivityForResult(PageReorderActivity.createIntent(activity, productContext, pages), requestCode)
    }

    /**
     * The prints studio takes the whole photo list. The dispatcher also sends multi-photo tiles
     * and photobox materials here.
     */
    fun startPrintsActivity(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        activity.startActivityForResult(PrintsActivity.createIntent(activity, productContext, photos), 0)
    }

    fun startPrintsActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(PrintsActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * Unlike startPhotoBookCoverActivity, the old cover studio needs a request code even when
     * starting a new design from photos.
     */
    fun startOldPhotoBookCoverActivity(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>, requestCode: Int) {
        activity.startActivityForResult(OldPhotoBookCoverActivity.createIntent(activity, productContext, photos), requestCode)
    }

    fun startOldPhotoBookCoverActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(OldPhotoBookCoverActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * The newer cover studio starts with request code 0.
     */
    fun startPhotoBookCoverActivity(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        activity.startActivityForResult(PhotoBookCoverActivity.createIntent(activity, productContext, photos), 0)
    }

    fun startPhotoBookCoverActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(PhotoBookCoverActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * The old content studio starts a new design from photos with code 0.
     */
    fun startOldPhotoBookContentActivity(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        activity.startActivityForResult(OldPhotoBookContentActivity.createIntent(activity, productContext, photos), 0)
    }

    /**
     * To reopen a cart item, the old content studio needs the product context as well as the cart
     * item. The newer content studio's cart overload takes only the cart item.
     */
    fun startOldPhotoBookContentActivity(activity: Activity, productContext: ProductContext, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(OldPhotoBookContentActivity.createIntent(activity, productContext, cartItem), requestCode)
    }

    /**
     * Content studio from raw photos. navigateToProductScreen uses it for
     * PHOTOBOOK_HARDCOVER_STANDARD when photos are picked.
     */
    fun startPhotoBookContentActivity(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        activity.startActivityForResult(PhotoBookContentActivity.createIntent(activity, productContext, photos), 0)
    }

    /**
     * Content studio from an existing cover page plus content pages. The second
     * navigateToProductScreen only reaches it when the cover is not null.
     */
    fun startPhotoBookContentActivity(activity: Activity, productContext: ProductContext, cover: ProductPage, pages: ArrayList<ProductPage>) {
        activity.startActivityForResult(PhotoBookContentActivity.createIntent(activity, productContext, cover, pages), 0)
    }

    fun startPhotoBookContentActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(PhotoBookContentActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * indexPhoto goes to the carousel unchanged, with no bounds check against photos here.
     */
    fun startOldPhotoBookCarouselActivity(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>, indexPhoto: Int, requestCode: Int) {
        activity.startActivityForResult(OldPhotoBookCarouselActivity.createIntent(activity, productContext, photos, indexPhoto), requestCode)
    }

    fun startOldPhotoBookCarouselActivity(activity: Activity, productContext: ProductContext, cartItem: CartItem, indexPhoto: Int, requestCode: Int) {
        activity.startActivityForResult(OldPhotoBookCarouselActivity.createIntent(activity, productContext, cartItem, indexPhoto), requestCode)
    }

    /**
     * Carousel over pages instead of photos. indexPhoto is forwarded the same way as in the old
     * carousel.
     */
    fun startPhotoBookCarouselActivity(activity: Activity, productContext: ProductContext, pages: ArrayList<ProductPage>, indexPhoto: Int, requestCode: Int) {
        activity.startActivityForResult(PhotoBookCarouselActivity.createIntent(activity, productContext, pages, indexPhoto), requestCode)
    }

    /**
     * The small framed print studio starts from a single photo.
     */
    fun startSmallFramedPrintActivity(activity: Activity, productContext: ProductContext, photo: Photo) {
        activity.startActivityForResult(SmallFramedPrintActivity.createIntent(activity, productContext, photo), 0)
    }

    fun startSmallFramedPrintActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(SmallFramedPrintActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * The puzzle studio also starts from a single photo.
     */
    fun startPuzzleActivity(activity: Activity, productContext: ProductContext, photo: Photo) {
        activity.startActivityForResult(PuzzleActivity.createIntent(activity, productContext, photo), 0)
    }

    fun startPuzzleActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(PuzzleActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * Private, so only navigateToProductScreen can start a new cushion design from a photo.
     */
    private fun startCushionActivity(activity: Activity, productContext: ProductContext, photo: Photo) {
        activity.startActivityForResult(CushionActivity.createIntent(activity, productContext, photo), 0)
    }

    /**
     * Private page-based variant, reached only from the page overload of navigateToProductScreen
     * when the material is CUSHION.
     */
    private fun startCushionActivity(activity: Activity, productContext: ProductContext, page: ProductPage) {
        activity.startActivityForResult(CushionActivity.createIntent(activity, productContext, page), 0)
    }

    /**
     * The cart-item overload is the only public cushion launcher.
     */
    fun startCushionActivity(activity: Activity, cartItem: CartItem, requestCode: Int) {
        activity.startActivityForResult(CushionActivity.createIntent(activity, cartItem), requestCode)
    }

    /**
     * The order screen replies under request code 0.
     */
    fun startOrderScreen(activity: Activity) {
        activity.startActivityForResult(OrderActivity.createIntent(activity), 0)
    }

    /**
     * Picks a studio from productContext.material and starts it with the picked photos. Each
     * branch that needs one photo reads photos[0] and ignores any others. An empty list then
     * throws IndexOutOfBoundsException before any screen starts, so callers must pass at least one
     * photo for those materials.
     */
    fun navigateToProductScreen(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {

        // The when has no else branch, so a material that matches no condition starts nothing and
        // the method just returns.
        when {
            // Acrylic, canvas and the three poster variants all share the single-photo studio.
            productContext.material == MaterialType.ACRYL || productContext.material == MaterialType.CANVAS || productContext.material == MaterialType.POSTER || productContext.material == MaterialType.POSTER_LAMINATE_MATT || productContext.material == MaterialType.POSTER_LAMINATE_BRILLIANT -> {
                val photo = photos[0]
                startSinglePhotoScreen(activity, productContext, photo)
            }

            // The calendar receives every photo, so an empty list reaches the studio unchanged
            // instead of failing here.
            productContext.material == MaterialType.PHOTO_CALENDAR -> {
                startCalendarScreen(activity, productContext, photos)
            }

            productContext.material == MaterialType.COLLAGE -> {
                startCollageScreen(activity, productContext, photos)
            }

            // All five gallery box colours share one studio; the colour stays in the product
            // context.
            productContext.material == MaterialType.GALLERY_BOX_BLACK || productContext.material == MaterialType.GALLERY_BOX_WHITE || productContext.material == MaterialType.GALLERY_BOX_BROWN || productContext.material == MaterialType.GALLERY_BOX_CREAM_WHITE || productContext.material == MaterialType.GALLERY_BOX_NATURAL -> {
                val photo = photos[0]
                startGalleryBoxScreen(activity, productContext, photo)
            }
            productContext.material == MaterialType.PHOTO_MUG -> {
                val photo = photos[0]
                startMugScreen(activity, productContext, photo)
            }

            // Matt and glossy external prints and the photobox all go to the prints studio with
            // the full list.
            productContext.material == MaterialType.PHOTO_STANDARD_MATT_EXTERN || productContext.material == MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN || productContext.material == MaterialType.PHOTOBOX -> {
                startPrintsActivity(activity, productContext, photos)
            }
            // Magnets and magnet collage are split further by product id in
            // navigateToMagnetsScreen.
            productContext.material == MaterialType.MAGNETS || productContext.material == MaterialType.MAGNET_COLLAGE -> {
                navigateToMagnetsScreen(activity, productContext, photos)
            }
            productContext.material == MaterialType.SMARTPHONE_CASE -> {
                val photo = photos[0]
                startSmartphoneCaseScreen(activity, productContext, photo)
            }
            productContext.material == MaterialType.PHOTOBLOCK -> {
                val photo = photos[0]
                startPhotoBlockScreen(activity, productContext, photo)
            }
            // The hardcover photobook goes straight to the content studio with the raw photos, not
            // to the cover studio.
            productContext.material == MaterialType.PHOTOBOOK_HARDCOVER_STANDARD -> {
                startPhotoBookContentActivity(activity, productContext, photos)
            }
            productContext.material == MaterialType.PHOTO_TILES -> {
                // The studio depends on the photo count in the context, not on photos.size. For
                // example, a count of 1 opens the single-photo studio with photos[0], while a
                // count of 4 sends the whole list to prints.
                if (productContext.numberOfPhotos.number == 1) {
                    val photo = photos[0]
                    startSinglePhotoScreen(activity, productContext, photo)
                } else {
                    startPrintsActivity(activity, productContext, photos)
                }
            }
            // The four chocolate advent calendar variants, L and S, each with and without glossy,
            // share one studio.
            productContext.material == MaterialType.ADVENT_CALENDAR_SCHOKO_L || productContext.material == MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY || productContext.material == MaterialType.ADVENT_CALENDAR_SCHOKO_S || productContext.material == MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY -> {
                val photo = photos[0]
                startAdventCalendarScreen(activity, productContext, photo)
            }
            productContext.material == MaterialType.SMALL_PRINT_FRAMED -> {
                val photo = photos[0]
                startSmallFramedPrintActivity(activity, productContext, photo)
            }
            productContext.material == MaterialType.PUZZLE_RAVENSBURGER -> {
                val photo = photos[0]
                startPuzzleActivity(activity, productContext, photo)
            }

            // Calls the private photo-based cushion launcher. This method and the page overload
            // below are the only ways to start a new cushion design.
            productContext.material == MaterialType.CUSHION -> {
                val photo = photos[0]
                startCushionActivity(activity, productContext, photo)
            }

        }
    }

    /**
     * Page-based dispatch used when pages already exist. Only the hardcover photobook and the
     * cushion are handled; any other material starts nothing.
     */
    fun navigateToProductScreen(activity: Activity, productContext: ProductContext, cover: ProductPage?, pages: ArrayList<ProductPage>) {
        if (productContext.material == MaterialType.PHOTOBOOK_HARDCOVER_STANDARD) {
            // With no cover the photobook branch does nothing, so the caller must supply a cover
            // for the content studio to open.
            if (cover != null) {
                startPhotoBookContentActivity(activity, productContext, cover, pages)
            }
        } else if (productContext.material == MaterialType.CUSHION) {
            // Only the first page is used for the cushion. An empty pages list throws
            // IndexOutOfBoundsException here.
            val page = pages[0]
            startCushionActivity(activity, productContext, page)
        }
    }

    private fun navigateToMagnetsScreen(activity: Activity, productContext: ProductContext, photos: ArrayList<Photo>) {
        // Maps the context's productId to a magnets id. A null from fromValue is handled on its
        // own branch, so the when is exhaustive without an error case.
        when (MagnetsProductID.fromValue(productContext.productId)) {
            // Both square sizes share the square studio, and the size stays in the product
            // context.
            MagnetsProductID.SQUARE_50x50, MagnetsProductID.SQUARE_75x75 -> {
                startMagnetsActivity(activity, productContext, photos)
            }
            // The single, 3 and 5 photo booth ids all share the photo booth studio.
            MagnetsProductID.PHOTO_BOOTH_SINGLE, MagnetsProductID.PHOTO_BOOTH_3,MagnetsProductID.PHOTO_BOOTH_5 -> {
                startPhotoBoothMagnetsActivity(activity, productContext, photos)
            }
            // An id that fromValue does not recognise falls back to the square studio rather than
            // to the shaped one.
            null -> {
                startMagnetsActivity(activity, productContext, photos)

            }
            else -> startShapedMagnetsActivity(activity, productContext, photos)
        }
    }

}
