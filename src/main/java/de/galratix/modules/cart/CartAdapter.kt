/*
 * Shows a shopping cart in a RecyclerView as one flat list: each delivery group comes first, then
 * its products, and two fixed rows, subtotal and then voucher, close the list. getItemCount and
 * getItem walk listener.cart's groups in the same order. getItemViewType turns each position into
 * a view type, and for products it uses the material of the matching catalogue Product.
 * onCreateViewHolder builds the holder for that type and onBindViewHolder fills it. The adapter
 * keeps no cart state of its own and reads everything through Listener, so a change to the cart
 * must be followed by a notify call. The nested PhotosAdapter separately shows photo thumbnails
 * loaded from the app's files directory.
 */
package de.galratix.modules.cart

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.util.KeyboardUtils
import de.galratix.common.util.XmasDeliveryCalculator
import de.galratix.common.views.BackEditText
import de.galratix.databinding.CellCartDeliveryGroupBinding
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.databinding.CellCartSubtotalBinding
import de.galratix.databinding.CellCartVoucherBinding
import de.galratix.databinding.CellPhotoSortBinding
import de.galratix.model.CartItem
import de.galratix.model.DeliveryGroup
import de.galratix.model.ExternalCart
import de.galratix.model.ExternalProduct
import de.galratix.model.MagnetsProductID
import de.galratix.model.MaterialType
import de.galratix.model.Photo
import de.galratix.model.Product
import de.galratix.model.ProductsContent
import de.galratix.model.Summary
import de.galratix.modules.cart.cells.AdventCalendarViewHolder
import de.galratix.modules.cart.cells.CalendarViewHolder
import de.galratix.modules.cart.cells.CollageViewHolder
import de.galratix.modules.cart.cells.GalleryBoxViewHolder
import de.galratix.modules.cart.cells.MagnetsViewHolder
import de.galratix.modules.cart.cells.MugViewHolder
import de.galratix.modules.cart.cells.PageViewHolder
import de.galratix.modules.cart.cells.PhotoBlockViewHolder
import de.galratix.modules.cart.cells.PhotoBookViewHolder
import de.galratix.modules.cart.cells.PhotoBoothMagnetsViewHolder
import de.galratix.modules.cart.cells.PhotoTileViewHolder
import de.galratix.modules.cart.cells.PrintsViewHolder
import de.galratix.modules.cart.cells.PuzzleViewHolder
import de.galratix.modules.cart.cells.ShapedMagnetsViewHolder
import de.galratix.modules.cart.cells.SinglePhotoViewHolder
import de.galratix.modules.cart.cells.SmallFramedViewHolder
import de.galratix.modules.cart.cells.SmartphoneViewHolder
import de.galratix.modules.product.studio.reordering.ReorderActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Also serves as SinglePhotoViewHolder.Listener for the product holders, letting them look up and
 * delete the product at their position.
 */
class CartAdapter(
    val context: Context,
    val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SinglePhotoViewHolder.Listener {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; every value
     * must stay distinct, or two row kinds would share a holder.
     */
    companion object {
        const val DELIVERY_GROUP_VIEW_TYPE = 0
        const val SINGLE_PHOTO_VIEW_TYPE = 1
        const val SUBTOTAL_VIEW_TYPE = 2
        const val VOUCHER_VIEW_TYPE = 3
        const val GALLERY_PHOTO_VIEW_TYPE = 4
        const val COLLAGE_PHOTO_VIEW_TYPE = 5
        const val MUG_VIEW_TYPE = 6
        const val PRINTS_VIEW_TYPE = 7
        const val MAGNETS_VIEW_TYPE = 8
        const val SHAPED_MAGNETS_VIEW_TYPE = 9
        const val PHOTO_BOOTH_MAGNETS_VIEW_TYPE = 10
        const val CALENDAR_PHOTO_VIEW_TYPE = 11
        const val ADVENT_PHOTO_VIEW_TYPE = 12
        const val PHOTOBOOK_PHOTO_VIEW_TYPE = 13
        const val PHOTOBLOCK_PHOTO_VIEW_TYPE = 14
        const val PUZZLE_RAVENSBURGER_VIEW_TYPE = 15
        const val SMARTPHONE_VIEW_TYPE = 16
        const val SMALLFRAMED_VIEW_TYPE = 17
        const val PHOTOTILE_VIEW_TYPE = 18
        const val CUSHION_VIEW_TYPE = 19
    }

    /**
     * Only the delivery group, subtotal and voucher rows have their own layouts. Every product
     * type inflates cell_cart_single_photo and differs only in the holder class wrapped around it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            DELIVERY_GROUP_VIEW_TYPE -> {
                val binding = CellCartDeliveryGroupBinding.bind(LayoutInflater.from(context).inflate(R.layout.cell_cart_delivery_group, parent, false))
                return DeliveryGroupViewHolder(binding)
            }

            SUBTOTAL_VIEW_TYPE -> {
                val binding = CellCartSubtotalBinding.bind(LayoutInflater.from(context).inflate(R.layout.cell_cart_subtotal, parent, false))
                return SubtotalViewHolder(binding)
            }
            VOUCHER_VIEW_TYPE -> {
                val binding = CellCartVoucherBinding.bind(LayoutInflater.from(context).inflate(R.layout.cell_cart_voucher, parent, false))
                return VoucherViewHolder(binding)
            }
            else -> {
                // One binding is inflated here and passed to whichever product holder the inner
                // when picks.
                val binding = CellCartSinglePhotoBinding.bind(LayoutInflater.from(context).inflate(R.layout.cell_cart_single_photo, parent, false))

                return when (viewType) {
                    GALLERY_PHOTO_VIEW_TYPE -> GalleryBoxViewHolder(context, binding, listener, this)
                    COLLAGE_PHOTO_VIEW_TYPE -> CollageViewHolder(context, binding, listener, this)
                    MUG_VIEW_TYPE -> MugViewHolder(context, binding, listener, this)
                    PRINTS_VIEW_TYPE -> PrintsViewHolder(context, binding, listener, this)
                    MAGNETS_VIEW_TYPE -> MagnetsViewHolder(context, binding, listener, this)
                    SHAPED_MAGNETS_VIEW_TYPE -> ShapedMagnetsViewHolder(context, binding, listener, this)
                    PHOTO_BOOTH_MAGNETS_VIEW_TYPE -> PhotoBoothMagnetsViewHolder(context, binding, listener, this)
                    CALENDAR_PHOTO_VIEW_TYPE -> CalendarViewHolder(context, binding, listener, this)
                    ADVENT_PHOTO_VIEW_TYPE -> AdventCalendarViewHolder(context, binding, listener, this)
                    PHOTOBOOK_PHOTO_VIEW_TYPE -> PhotoBookViewHolder(context, binding, listener, this)
                    PHOTOBLOCK_PHOTO_VIEW_TYPE -> PhotoBlockViewHolder(context, binding, listener, this)
                    PUZZLE_RAVENSBURGER_VIEW_TYPE -> PuzzleViewHolder(context, binding, listener, this)
                    SMARTPHONE_VIEW_TYPE -> SmartphoneViewHolder(context, binding, listener, this)
                    SMALLFRAMED_VIEW_TYPE -> SmallFramedViewHolder(context, binding, listener, this)
                    PHOTOTILE_VIEW_TYPE -> PhotoTileViewHolder(context, binding, listener, this)
                    // Cushions have no holder class of their own and reuse PageViewHolder with the
                    // cushion content set passed in.
                    CUSHION_VIEW_TYPE -> PageViewHolder(context, binding, listener, this, ProductsContent.cushionContent)
                    else -> SinglePhotoViewHolder(context, binding, listener, this)
                }
            }
        }
    }

    /**
     * Delivery groups plus all their products plus 2 for the subtotal and voucher rows. For
     * example, 2 groups holding 3 and 1 products give 2 + 4 + 2 = 8. With no cart the list is
     * empty, so not even the subtotal and voucher rows appear.
     */
    override fun getItemCount(): Int = listener.cart?.let { cart ->
        cart.deliveryGroups.size +
                cart.deliveryGroups.flatMap { it.products }.size + 2
    } ?: 0

    /**
     * The when branches are tested in order and the first type that matches wins. A holder that
     * fits none of them is left as it was created and is not filled with data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DeliveryGroupViewHolder -> {
                (getItem(position) as? DeliveryGroup)?.let { holder.bindTo(it) }
            }

            is SubtotalViewHolder -> {
                // Without a cart or summary the row keeps whatever text it showed before, since
                // nothing is rebound.
                listener.cart?.summary?.let { holder.bindItem(it) }
            }

            is VoucherViewHolder -> {
                // When the server returned a voucher, its code, validity and price are shown, and
                // the code falls back to the text the user typed if the server code is null.
                if (listener.cart?.voucher != null) {
                    // A price of 0 or less is passed as null, so no discount line appears. The
                    // price!! throws if a voucher comes back without a price.
                    holder.bindTo(listener.cart!!.voucher!!.code ?: listener.voucherCode,
                            listener.cart!!.voucher!!.isValid,
                            if (listener.cart!!.voucher!!.price!! > 0) listener.cart!!.voucher!!.price else null)
                } else {
                    // No voucher yet: show the typed code with unknown validity, which bindTo
                    // styles as normal text.
                    holder.bindTo(listener.voucherCode, null, null)
                }
            }
            is GalleryBoxViewHolder -> {
                (getItem(position) as? ExternalProduct)?.let { holder.bindTo(it) }
            }
            is AdventCalendarViewHolder -> {
                (getItem(position) as? ExternalProduct)?.let { holder.bindTo(it) }
            }

            is SmartphoneViewHolder -> {
                (getItem(position) as? ExternalProduct)?.let { holder.bindTo(it) }
            }

            is SinglePhotoViewHolder -> {
                (getItem(position) as? ExternalProduct)?.let { holder.bindTo(it) }
            }
            is CollageViewHolder -> {
                (getItem(position) as? ExternalProduct)?.let { holder.bindTo(it) }
            }

            is PrintsViewHolder -> {
                (getItem(position) as? ExternalProduct)?.let { holder.bindTo(it) }
            }

            is CalendarViewHolder -> {
                (getItem(position) as? ExternalProduct)?.let { holder.bindTo(it) }
            }

            is PhotoBookViewHolder -> {
                (getItem(position) as? ExternalProduct)?.let { holder.bindTo(it) }
            }

            is PhotoBlockViewHolder -> {
                (getItem(position) as? ExternalProduct)?.let { holder.bindTo(it) }
            }
        }
    }

    /**
     * Rows after the last product make getItem return null, so the last position is treated as the
     * voucher row and every other unmatched position as the subtotal row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item is DeliveryGroup) return DELIVERY_GROUP_VIEW_TYPE
        if (item is ExternalProduct ) {
            // The cart product carries only a productId. Its material comes from the catalogue in
            // listener.products, and a product missing from that list gets a null material and
            // ends up as SINGLE_PHOTO_VIEW_TYPE.
            val product = listener.products.firstOrNull {
                it.productId == item.productId
            }
            val productMaterialId = product?.materialId

            if (productMaterialId == MaterialType.GALLERY_BOX_BLACK.id ||
                productMaterialId == MaterialType.GALLERY_BOX_BROWN.id ||
                productMaterialId == MaterialType.GALLERY_BOX_NATURAL.id ||
                productMaterialId == MaterialType.GALLERY_BOX_CREAM_WHITE.id ||
                productMaterialId == MaterialType.GALLERY_BOX_WHITE.id) {
                return GALLERY_PHOTO_VIEW_TYPE
            }
            if (productMaterialId == MaterialType.COLLAGE.id) return COLLAGE_PHOTO_VIEW_TYPE
            if (productMaterialId == MaterialType.PHOTO_MUG.id) return MUG_VIEW_TYPE
            // Both magnet materials are split further by product id: the three shaped ids and the
            // three photo booth ids get their own holders, and any other magnet id uses the plain
            // magnets holder.
            if (productMaterialId == MaterialType.MAGNETS.id || productMaterialId == MaterialType.MAGNET_COLLAGE.id) {
                when (MagnetsProductID.Companion.fromValue(product!!.productId)) {
                    MagnetsProductID.SHAPED_HEART,
                    MagnetsProductID.SHAPED_CIRCLE,
                    MagnetsProductID.SHAPED_HEXAGON -> {
                        return SHAPED_MAGNETS_VIEW_TYPE
                    }
                    MagnetsProductID.PHOTO_BOOTH_SINGLE,
                    MagnetsProductID.PHOTO_BOOTH_3,
                    MagnetsProductID.PHOTO_BOOTH_5 -> {
                        return PHOTO_BOOTH_MAGNETS_VIEW_TYPE
                    }
                    else -> {
                        return MAGNETS_VIEW_TYPE
                    }
                }
            }
            if (productMaterialId == MaterialType.PHOTOBOX.id ||
                    productMaterialId == MaterialType.PHOTO_STANDARD_MATT_EXTERN.id ||
                    productMaterialId == MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN.id) {
                return PRINTS_VIEW_TYPE
            }
            if (productMaterialId == MaterialType.PHOTO_CALENDAR.id) return CALENDAR_PHOTO_VIEW_TYPE
            if (
                productMaterialId == MaterialType.ADVENT_CALENDAR_SCHOKO_S.id ||
                productMaterialId == MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY.id ||
                productMaterialId == MaterialType.ADVENT_CALENDAR_SCHOKO_L.id ||
                productMaterialId == MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY.id) return ADVENT_PHOTO_VIEW_TYPE
            if (productMaterialId == MaterialType.SMARTPHONE_CASE.id) return SMARTPHONE_VIEW_TYPE
            if (productMaterialId == MaterialType.PHOTOBOOK_HARDCOVER_STANDARD.id) return PHOTOBOOK_PHOTO_VIEW_TYPE
            if (productMaterialId == MaterialType.PHOTOBLOCK.id) return PHOTOBLOCK_PHOTO_VIEW_TYPE
            if (productMaterialId == MaterialType.PUZZLE_RAVENSBURGER.id) return PUZZLE_RAVENSBURGER_VIEW_TYPE
            if (productMaterialId == MaterialType.SMALL_PRINT_FRAMED.id) return SMALLFRAMED_VIEW_TYPE
            if (productMaterialId == MaterialType.PHOTO_TILES.id) return PHOTOTILE_VIEW_TYPE
            if (productMaterialId == MaterialType.CUSHION.id) return CUSHION_VIEW_TYPE
            // Fallback for every material not listed above.
            return SINGLE_PHOTO_VIEW_TYPE
        }
        if (position == itemCount - 1) return VOUCHER_VIEW_TYPE
        return SUBTOTAL_VIEW_TYPE
    }

    /**
     * Lets a product holder get its ExternalProduct by adapter position; a group, subtotal or
     * voucher position gives null.
     */
    override fun getProduct(index: Int): ExternalProduct? = getItem(index) as? ExternalProduct

    /**
     * Asks for confirmation before removing anything. Positions that are not products are ignored.
     */
    override fun deleteProduct(index: Int) {
        val product = getItem(index) as? ExternalProduct
        product?.let {
            AlertDialog.Builder(context)
                    .setMessage(R.string.cart_delete_item_confirmation)
                    .setPositiveButton(R.string.yes) { dialog, _ ->
                        listener.deleteProduct(it)
                        // Removing a product shifts the position of every later row, and it may
                        // change the group rows too, so the whole list is refreshed.
                        notifyDataSetChanged()
                        dialog.dismiss()
                    }.setNegativeButton(R.string.no) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
        }
    }

    /**
     * Walks the cart in the same order getItemCount counts it, with i as the flat position. With
     * groups of 3 and 1 products, index 4 is the second group and index 5 is its only product. The
     * walk is linear in the cart size on every call.
     */
    private fun getItem(index: Int): Any? {
        var i = 0
        listener.cart?.let { cart ->
            for (deliveryGroup in cart.deliveryGroups) {
                if (i == index) {
                    return deliveryGroup
                }
                i++
                for (product in deliveryGroup.products) {
                    if (i == index) {
                        return product
                    }
                    i++
                }
            }
        }
        // Reached for the subtotal and voucher positions, for indices past the end, and when there
        // is no cart.
        return null
    }

    /**
     * Implemented by the owning screen, which holds the cart, the typed voucher code and the
     * product catalogue, and carries out every change the rows request.
     */
    interface Listener {
        /**
         * Last calculated cart. While it is null the adapter shows no rows.
         */
        val cart: ExternalCart?
        val voucherCode: String?
        val products: List<Product>
        /**
         * Cart entries passed to the product holders along with the per-item callbacks below.
         */
        val cartItems: List<CartItem>
        fun voucherCodeChanged(code: String)
        fun clearVoucherData()
        fun editItem(cartItem: CartItem)
        fun increaseItemCount(cartItem: CartItem)
        fun decreaseItemCount(cartItem: CartItem)
        fun getSubquantity(cartItem: CartItem): Int
        fun deleteProduct(externalProduct: ExternalProduct)
        /**
         * Recalculates the cart; the optional completion receives the new cart. The voucher row
         * calls it without a completion.
         */
        fun calculateCart(completion: ((ExternalCart) -> Unit)? = null)
    }

    /**
     * Header row for one delivery group, showing its number, delivery window and an optional
     * Christmas delivery note.
     */
    inner class DeliveryGroupViewHolder(private val binding: CellCartDeliveryGroupBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindTo(deliveryGroup: DeliveryGroup) {
            // Shows the group's 1-based position and the total count; for the second of three
            // groups the string gets 2 and 3.
            binding.packetTextView.text = listener.cart?.deliveryGroups?.let { deliveryGroups ->
                context.getString(
                        R.string.cart_packet,
                        deliveryGroups.indexOf(deliveryGroup) + 1,
                        deliveryGroups.size)
            }

            // Both ends of the delivery window are formatted as day.month.year. A group without a
            // date gets null text, which clears the field.
            binding.deliveryTextView.text = deliveryGroup.date?.let { date ->
                val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                return@let context.getString(R.string.cart_delivery_interval, simpleDateFormat.format(date.begin), simpleDateFormat.format(date.end))
            }

            // The note is only shown for carts marked with the Christmas tag. Visibility and
            // colour are set on every bind because recycled rows keep their earlier state.
            if (listener.cart?.hasXmasTag == true) {
                binding.xmasTextView.visibility = View.VISIBLE
                // A missing end date is passed on as null, and an UNDEFINED result hides the note
                // again.
                when (XmasDeliveryCalculator.calculateXmasDelivery(deliveryGroup.date?.end)) {
                    XmasDeliveryCalculator.XmasDeliveryStatus.UNDEFINED -> {
                        binding.xmasTextView.visibility = View.GONE
                    }
                    XmasDeliveryCalculator.XmasDeliveryStatus.IN_TIME -> {
                        binding.xmasTextView.text = context.getString(R.string.cart_delivery_in_time)
                        binding.xmasTextView.setTextColor(context.resources.getColor(R.color.colorAccent))
                    }
                    XmasDeliveryCalculator.XmasDeliveryStatus.DELAYED -> {
                        binding.xmasTextView.text = context.getString(R.string.cart_delivery_delayed)
                        binding.xmasTextView.setTextColor(context.resources.getColor(R.color.special_red))
                    }
                }
            } else {
                binding.xmasTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the cart summary's subtotal and shipping as formatted prices.
     */
    inner class SubtotalViewHolder(private val binding: CellCartSubtotalBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(summary: Summary) {
            binding.subtotalTextView.text = Product.formattedPrice(summary.subtotal)
            binding.shippingTextView.text = Product.formattedPrice(summary.shipping)
        }
    }

    /**
     * Edits the voucher code and shows whether it is valid and how much it takes off.
     */
    inner class VoucherViewHolder(val binding: CellCartVoucherBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are attached once per holder rather than in bindTo, so recycling a holder does
         * not stack duplicate callbacks.
         */
        init {
            binding.voucherEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Reports every edit, including the setText calls in bindTo and in the clear
                // button, so binding a code also passes it back through voucherCodeChanged.
                override fun afterTextChanged(s: Editable?) {
                    listener.voucherCodeChanged(s.toString())
                }
            })
            // The send key on the keyboard applies the code by recalculating the cart. Returning
            // true consumes the action, and any other action is left to the default handling.
            binding.voucherEditText.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    KeyboardUtils.hideKeyboard(context as? Activity, v)
                    listener.calculateCart()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            // Leaving the field with the back key also recalculates, so a typed code is applied
            // without pressing send.
            binding.voucherEditText.setOnBackClickListener(object : BackEditText.OnBackClickListener {
                override fun onBackClick() {
                    listener.calculateCart()
                }
            })
            // Clearing empties the text, which itself reports an empty code, and drops the stored
            // voucher data.
            binding.clearButton.setOnClickListener {
                KeyboardUtils.hideKeyboard(context as? Activity)
                binding.voucherEditText.setText("")
                listener.clearVoucherData()
                // The recalculation is posted to the view's message queue, so it runs only after
                // this click handler has finished.
                binding.voucherEditText.post {
                    listener.calculateCart ()
                }
            }
        }

        /**
         * A null code clears the field. A null validity means not checked yet.
         */
        fun bindTo(code: String?, isValid: Boolean?, discount: Double?) {
            binding.voucherEditText.setText(code)

            // Only a non-empty code that was explicitly judged invalid turns red; unknown validity
            // keeps the normal colour.
            if (code?.isNotEmpty() == true && isValid == false)  {
                binding.voucherEditText.setTextColor(context.resources.getColor(R.color.special_red))
                binding.clearButton.setImageDrawable(context.resources.getDrawable(R.drawable.ic_close_red, context.theme))
            } else {
                binding.voucherEditText.setTextColor(context.resources.getColor(R.color.standard_text))
                binding.clearButton.setImageDrawable(context.resources.getDrawable(R.drawable.ic_close, context.theme))
            }

            // The discount is shown as a negative amount, so 5.0 is formatted as -5.0. A null
            // discount clears the text.
            binding.voucherTextView.text = discount?.let { Product.formattedPrice(it.unaryMinus()) }
        }
    }

    /**
     * Separate list of photo thumbnails. ListAdapter computes updates with ReorderActivity's
     * PhotoDiffCallback, so new lists are given through submitList.
     */
    class PhotosAdapter(private val context: Context) : androidx.recyclerview.widget.ListAdapter<Photo, PhotosAdapter.ViewHolder> (ReorderActivity.PhotoDiffCallback()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = CellPhotoSortBinding.bind(LayoutInflater.from(context).inflate(R.layout.cell_photo_sort, parent, false))
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindTo(getItem(position), position)

        inner class ViewHolder(private val binding: CellPhotoSortBinding) : RecyclerView.ViewHolder(binding.root) {

            fun bindTo(photo: Photo, position: Int) {
                // The edited image is used only if its file still exists; otherwise the scaled
                // copy is used, and that file is not checked.
                var file = photo.editedFileName?.let { fileName ->
                    val file = File(context.filesDir, fileName)
                    return@let if (file.exists()) file else null
                }
                file = file ?: photo.scaledFileName?.let {
                    File(context.filesDir, it)
                }

                // The file's modification time is part of Glide's cache key, so rewriting a file
                // under the same name loads the new image instead of a cached one. If neither file
                // name is set, nothing is loaded.
                file?.let {
                    Glide.with(context)
                            .load(it)
                            .signature(ObjectKey(it.lastModified().toString()))
                            .centerCrop()
                            .into(binding.photoImageView)
                }

                // The position label is always hidden in this list.
                binding.positionTextView.visibility = View.GONE
            }
        }
    }
}
