/*
 * Shows photos in a grid, loading each image with Glide and marking how many times the listener
 * says it is selected. The listener holds all selection state. Taps, plus presses and binds each
 * ask it for a count, and the view holder only displays that number. In single-selection mode the
 * adapter remembers the last selected row so it can redraw it after another tap. That mode also
 * swaps the counter controls for a single selected marker.
 */
package de.galratix.modules.photo.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import de.galratix.R
import de.galratix.databinding.CellPhotoBinding
import de.galratix.model.Photo

/**
 * Main provider for the photos recycler view.
 */
class PhotosAdapter(
    val context: Context,
    val singleSelection: Boolean,
    val listener: Listener,
) : ListAdapter<Photo, PhotosAdapter.ViewHolder>(PhotoDiffCallback()) {

    interface Listener {
        fun photoTapped(photo: Photo): Int // returns the new selected count
        fun addPhoto(photo: Photo): Int // returns the new selected count
        fun getPhotoSelectionCount(photo: Photo): Int
    }

    /**
     * Adapter position of the selected photo in single-selection mode, or -1 when there is none.
     * It is used to redraw the previous cell after a new tap.
     */
    var lastItemSelectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(CellPhotoBinding.bind(LayoutInflater.from(context).inflate(R.layout.cell_photo, parent, false)))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    inner class ViewHolder(private val binding: CellPhotoBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                val position = adapterPosition

                // -1 means the holder has no current adapter position, for example while its row
                // is being removed, so the tap is ignored.
                if (position != -1) {
                    val newPhotoSelectionCount = listener.photoTapped(getItem(position))
                    updateSelection(newPhotoSelectionCount)

                    if (singleSelection) {
                        if (lastItemSelectedPosition != -1) {
                            // Rebinding the old row makes it ask the listener again, so its marker
                            // clears once the listener reports zero for it.
                            notifyItemChanged(lastItemSelectedPosition)
                        }

                        // Only a count of exactly 1 marks this row as selected. A tap that
                        // deselects (count 0) leaves no remembered row.
                        lastItemSelectedPosition = if (newPhotoSelectionCount == 1) position else -1
                    }
                }
            }

            binding.minusButton.apply {
                isSoundEffectsEnabled = false
                setOnClickListener {
                    // The minus button reuses the cell tap, so photoTapped decides how the count
                    // drops. Sound is turned off on the button, so only the delegated click plays
                    // one.
                    itemView.performClick() // Delegate to main click handler
                }
            }

            binding.plusButton.setOnClickListener {
                if (adapterPosition != -1) {
                    updateSelection(listener.addPhoto(getItem(adapterPosition)))
                }
            }


            // The mode is fixed for the adapter, so visibility is set once per holder instead of
            // on every bind.
            if (singleSelection) {
                binding.minusButton.visibility = View.GONE
                binding.countTextView.visibility = View.GONE
                binding.plusButton.visibility = View.GONE
            } else {
                binding.selectedImageView.visibility = View.GONE
            }
        }

        fun bindItem(photo: Photo) {
            // Clears the recycled image so the previous photo does not show while Glide loads the
            // new one.
            binding.photoImageView.setImageDrawable(null)
            Glide.with(context)
                .load(photo.remoteUrl)
                .centerCrop()
                .into(binding.photoImageView)

            updateSelection(listener.getPhotoSelectionCount(photo))
        }

        /**
         * Example: count 3 in multi mode shows "3" and reveals the overlay. Count 0 uses
         * INVISIBLE, so the cell keeps its layout.
         */
        private fun updateSelection(selectionCount: Int) {
            if (selectionCount > 0) {
                if (!singleSelection) {
                    binding.countTextView.text = selectionCount.toString()
                }

                binding.selectedLayout.visibility = View.VISIBLE
            } else {
                binding.selectedLayout.visibility = View.INVISIBLE
            }
        }
    }

    class PhotoDiffCallback : DiffUtil.ItemCallback<Photo>() {
        override fun areItemsTheSame(oldItem: Photo, newItem: Photo): Boolean {
            // A photo is identified by id and album together, so the same id in two albums counts
            // as two different items.
            return oldItem.id == newItem.id && oldItem.albumId == newItem.albumId
        }

        override fun areContentsTheSame(oldItem: Photo, newItem: Photo): Boolean {
            // Only the URL and count decide whether a row is redrawn. Selection held by the
            // listener is not part of this check.
            return oldItem.remoteUrl == newItem.remoteUrl && oldItem.count == newItem.count
        }
    }
}
