/*
 * Edits one photo-book page: the user picks a layout design, fills and edits photo slots, types
 * slot texts and, on covers, a spine title, then returns the changed page to the caller. State
 * lives in the view model; setUpViews wires listeners, and a one-shot pre-draw pass sizes the page
 * preview to the free space. PhotosLayout callbacks start the photo picker or the editor, and
 * their results come back through onActivityResult into viewModel.photos. Apply copies the filled
 * photos into the page and finishes with it as the result.
 */
package de.galratix.modules.product.studio.photobook.design

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.util.TextUtils
import de.galratix.common.views.DesignButton
import de.galratix.common.views.PhotosLayout
import de.galratix.databinding.ActivityPhotoBookDesignBinding
import de.galratix.model.ContainerDesign
import de.galratix.model.Photo
import de.galratix.model.PhotoBookCoverStyle
import de.galratix.model.ProductContext
import de.galratix.model.ProductPage
import de.galratix.model.Size
import kotlin.math.roundToInt

/**
 * Acts as the PhotosLayout listener, so slot taps, slot swaps and text edits on the preview are
 * all handled here.
 */
class PhotoBookDesignActivity : BaseActivity<ActivityPhotoBookDesignBinding, PhotoBookDesignViewModel>(),
    PhotosLayout.Listener {

    override val bindingInflater: () -> ActivityPhotoBookDesignBinding
        get() = { ActivityPhotoBookDesignBinding.inflate(layoutInflater) }

    companion object {
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PAGE = "page"
        const val KEY_PAGE_INDEX = "page_index"
        /**
         * The two request codes let onActivityResult tell a picker result from an editor result.
         */
        const val REQUEST_CODE_PHOTO_SELECTION = 0
        const val REQUEST_CODE_PHOTO_EDITION = 1

        /**
         * pageIndex may be null; setUpViews then hides the page number instead of showing one.
         */
        fun createIntent(context: Context, productContext: ProductContext, page: ProductPage,
                         pageIndex: Int?): Intent {
            val intent = Intent(context, PhotoBookDesignActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_PAGE, page)
            intent.putExtra(KEY_PAGE_INDEX, pageIndex)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observed value is three-way: true stops the loader and refreshes the slots, false
        // shows an error whose OK button closes the screen, and null does nothing.
        viewModel.photosDownloaded.observe(this) { downloaded ->
            if (downloaded == true) {
                binding.downloadingView.setLoading(false)
                binding.photosLayout.updatePhotos(viewModel.photos)
            } else if (downloaded == false) {
                AlertDialog.Builder(this)
                    .setMessage(R.string.error_download)
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PHOTO_SELECTION && resultCode == Activity.RESULT_OK) {
            // An empty list counts as no selection, and only the first photo is used even when
            // several come back.
            val selectedPhotos = (data?.getSerializableExtra("selected_photos") as? ArrayList<Photo>)?.takeIf { it.isNotEmpty() }
            if (selectedPhotos != null) {
                binding.downloadingView.setTitle(getString(R.string.download_please_wait))
                binding.downloadingView.setLoading(true)
                viewModel.addPhoto(selectedPhotos[0])
                // Re-evaluates the apply button, because the set of filled slots may have changed.
                checkPhotosSet()
            }
        } else if (requestCode == REQUEST_CODE_PHOTO_EDITION && resultCode == Activity.RESULT_OK) {
            val editedPhoto = data?.getSerializableExtra("photo_edit") as? Photo
            if (editedPhoto != null) {
                // The slot index was stored by onImageClick before the editor opened, so the
                // edited photo replaces the photo in that same slot.
                viewModel.photos[viewModel.updatingPhotoIndex] = editedPhoto
                binding.photosLayout.updatePhotos(viewModel.photos)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(null)
        binding.cancelButton.setOnClickListener { onBackPressed() }
        binding.applyButton.setOnClickListener {
            // Empty slots are dropped, so the returned page holds only the photos that are set,
            // under the "page" extra.
            viewModel.page.photos = ArrayList(viewModel.photos.filterNotNull())
            setResult(Activity.RESULT_OK, Intent().putExtra("page", viewModel.page))
            finish()
        }
        val index = viewModel.pageIndex
        if (index != null) {
            // The label is one-based: index 2 shows "3". INVISIBLE keeps the label's space in the
            // layout.
            binding.numberTextView.text = (index + 1).toString()
        } else {
            binding.numberTextView.visibility = View.INVISIBLE
        }
        binding.spineTitleEditText.setText(viewModel.page.title)
        binding.spineTitleEditText.setTextColor(Color.parseColor("#333333"))
        binding.spineTitleEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                // The title is stored only when adjustText returns true; otherwise the page keeps
                // its previous title.
                if (TextUtils.adjustText(binding.spineTitleEditText, s.toString())) {
                    viewModel.page.title = s.toString()
                }
            }
        })
        binding.photosLayout.setEditable(true)
        binding.photosLayout.setTextEditable(true)
        binding.photosLayout.setListener(this)
        binding.designsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.designsRecyclerView.adapter = DesignsAdapter()
        if (!viewModel.showTutorial) {
            binding.tutorialLayout.visibility = View.INVISIBLE
        }
        binding.acceptButton.setOnClickListener {
            // Accept only fades the tutorial out, while hide also clears showTutorial so the
            // overlay starts hidden next time.
            ObjectAnimator.ofFloat(binding.tutorialLayout, View.ALPHA, 0f).setDuration(300).start()
        }
        binding.hideButton.setOnClickListener {
            ObjectAnimator.ofFloat(binding.tutorialLayout, View.ALPHA, 0f).setDuration(300).start()
            viewModel.showTutorial = false
        }
        // Runs once, when availableSpace has been measured. The listener removes itself, and
        // returning false cancels this frame so the page is drawn only after it has been resized.
        binding.availableSpace.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

            override fun onPreDraw(): Boolean {
                adjustPageView()
                binding.availableSpace.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    /**
     * A filled slot opens the editor, cropped to that slot's rounded size, while an empty slot
     * opens the picker; either way the tapped index is remembered for onActivityResult.
     */
    override fun onImageClick(index: Int) {
        viewModel.updatingPhotoIndex = index
        val photo = viewModel.photos[index]
        if (photo != null) {
            // Metrics and photos share indices, one entry per slot of the current design.
            val metrics = viewModel.page.design.photosMetrics[index]
            Navigator.startEditorScreen(this, viewModel.productContext, photo,
                Size(metrics.width.roundToInt(), metrics.height.roundToInt()),
                REQUEST_CODE_PHOTO_EDITION)
        } else {
            Navigator.startPhotoPickerScreen(this, REQUEST_CODE_PHOTO_SELECTION)
        }
    }

    override fun onPhotosSwapped(first: Int, second: Int) {
        // The model swaps the slots first, then the preview is redrawn from the updated list.
        viewModel.swapPhotos(first, second)
        binding.photosLayout.updatePhotos(viewModel.photos)
    }

    override fun onTextChanged(index: Int, text: String) {
        // Slot text edits go straight into the page without any further check.
        viewModel.page.setText(index, text)
    }

    // Fits the page (plus the spine on covers) into the available space, keeping its aspect ratio
    private fun adjustPageView() {
        val size = viewModel.photoBookContentStyle.fullSize
        val spineWidth = (viewModel.photoBookContentStyle as? PhotoBookCoverStyle)?.spineWidth ?: 0f
        val realWidth = size.width + spineWidth
        val scale: Float
        val scaledWidth: Float
        // The width-bound height comes first. Example: page 200x100 with a 20 spine and 440x300 of
        // space gives 440*100/220 = 200 < 300, so scale = 2, width 400 and height 200. With
        // 440x150 of space, 200 is not < 150, so the height-bound branch gives scale 1.5, width
        // 300 and height 150.
        var scaledHeight = binding.availableSpace.width * size.height / realWidth
        if (scaledHeight < binding.availableSpace.height) {
            scale = binding.availableSpace.width / realWidth
            scaledWidth = size.width * scale
        } else {
            scale = binding.availableSpace.height.toFloat() / size.height
            scaledWidth = size.width * scale
            scaledHeight = size.height * scale
        }
        binding.photosLayout.apply {
            // The cast requires photosLayout to sit in a ConstraintLayout, as do the similar casts
            // below.
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.width = scaledWidth.roundToInt()
            params.height = scaledHeight.roundToInt()
            layoutParams = params
        }
        (viewModel.photoBookContentStyle as? PhotoBookCoverStyle)?.let { coverStyle ->
            binding.pageLayout.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.width = (realWidth * scale).roundToInt()
                layoutParams = params
            }
            binding.spineView.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.width = (coverStyle.spineWidth * scale).roundToInt()
                layoutParams = params
            }
            // textHeight is in pixels. Dividing by density gives the value passed to
            // getMaxTextSize, and its result is applied as an SP size.
            val textHeight = coverStyle.spineTitleMetrics.height * scale
            binding.spineTitleEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                TextUtils.getMaxTextSize(textHeight / resources.displayMetrics.density,
                    binding.spineTitleEditText.paint))
            binding.spineTitleEditText.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.width = (coverStyle.spineTitleMetrics.width * scale).roundToInt()
                params.height = textHeight.roundToInt()
                layoutParams = params
            }
            // The rotation is posted to the view's queue, so it runs after this pre-draw pass
            // rather than inside it.
            binding.spineTitleEditText.post { binding.spineTitleEditText.rotation = -90f }
            binding.spineView.visibility = View.VISIBLE
            binding.dividerView.visibility = View.VISIBLE
            binding.spineTitleEditText.visibility = View.VISIBLE
        }
        // This is posted so photosLayout has taken its new size before the slot views are built.
        binding.photosLayout.post { updatePageLayout() }
    }

    /**
     * Rebuilds the slot and text views for the current design in the page's full-size coordinates.
     * It is also called after a design change.
     */
    private fun updatePageLayout() {
        val size = viewModel.photoBookContentStyle.fullSize
        binding.photosLayout.setViews(size.width, size.height, viewModel.page.design.photosMetrics,
            viewModel.page.design.textsMetrics)
        // Photos and texts are filled in on a later pass, after setViews has created the views
        // that hold them.
        binding.photosLayout.post {
            binding.photosLayout.updatePhotos(viewModel.photos)
            binding.photosLayout.updateTexts(viewModel.page.texts)
        }
    }

    private fun checkPhotosSet() {
        // The button is enabled only when no slot is empty; with zero slots, all() is true and the
        // button is enabled.
        binding.applyButton.isEnabled = viewModel.photos.all { it != null }
    }

    /**
     * Shows one DesignButton per design of the content style, and the item at each position is the
     * design at that index.
     */
    inner class DesignsAdapter : RecyclerView.Adapter<DesignsAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            init {
                // Each item is a 48dp square with 6dp on each side; at density 2 that is 96px with
                // 12px margins.
                val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f,
                    resources.displayMetrics).roundToInt()
                val params = RecyclerView.LayoutParams(size, size)
                val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f,
                    resources.displayMetrics).roundToInt()
                params.marginStart = margin
                params.marginEnd = margin
                itemView.layoutParams = params
                itemView.background = null
                itemView.setOnClickListener {
                    val position = adapterPosition
                    // NO_POSITION is skipped, so taps that arrive while the list is changing are
                    // ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        // After the model switches design, the page preview is rebuilt, the apply
                        // button is re-checked and every item is rebound so the selected state
                        // moves.
                        viewModel.selectDesign(position)
                        updatePageLayout()
                        checkPhotosSet()
                        notifyDataSetChanged()
                    }
                }
            }

            fun bindItem(design: ContainerDesign) {
                // The item is selected when its design equals the page's current design.
                itemView.isSelected = design == viewModel.page.design
                // The preview is drawn on a posted pass, so the new button has been laid out
                // first.
                itemView.post {
                    (itemView as DesignButton).setDesign(viewModel.photoBookContentStyle.fullSize,
                        design.photosMetrics, design.textsMetrics)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(DesignButton(this@PhotoBookDesignActivity))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The position indexes straight into the content style's design list, which
            // getItemCount also uses.
            holder.bindItem(viewModel.photoBookContentStyle.designs[position])
        }

        override fun getItemCount(): Int {
            return viewModel.photoBookContentStyle.designs.size
        }
    }
}
