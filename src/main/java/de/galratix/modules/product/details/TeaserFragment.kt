/*
 * Shows one teaser image, built through one of two factories that each put either a local asset or
 * a remote teaser into the arguments. setUpViews reads back whichever key is present. A local
 * asset is resolved to a drawable by name, and if it is of video type it also gets a visible play
 * button that opens the video screen. A remote teaser instead has its preview URL loaded through
 * Glide into the same image view.
 */
package de.galratix.modules.product.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import de.galratix.common.Navigator
import de.galratix.common.base.BaseFragment
import de.galratix.common.base.BaseViewModel
import de.galratix.databinding.FragmentTeaserBinding
import de.galratix.model.RemoteTeaser
import de.galratix.model.TeaserType

class TeaserFragment : BaseFragment<FragmentTeaserBinding, BaseViewModel>() {

    /**
     * Inflates without attaching to the parent; the parent is passed only so the root's layout
     * params resolve.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?) -> FragmentTeaserBinding
        get() = { layoutInflater, viewGroup ->
            FragmentTeaserBinding.inflate(layoutInflater, viewGroup, false)
        }

    override fun setUpViews() {
        val localAsset = arguments?.getSerializable(KEY_LOCAL_ASSET) as? TeaserType
        if (localAsset != null) {
            context?.let {
                // The drawable name is the asset name lowercased with every plus sign removed, so
                // "Ab+C" looks up "abc"; getIdentifier returns 0 for an unknown name.
                val drawableId = resources.getIdentifier(localAsset.name?.lowercase()?.replace("+", ""),
                        "drawable",
                        it.packageName)
                Glide.with(it)
                        .load(drawableId)
                        .into(binding.teaserImageView)
            }
            if (localAsset.type == TeaserType.Type.VIDEO) {
                binding.playButton.setOnClickListener {
                    // Does nothing if the fragment has lost its context or the asset has no URL.
                    context?.let { localAsset.url?.let { url -> Navigator.startVideoScreen(it, url) } }
                }
                binding.playButton.visibility = View.VISIBLE
            }
        }

        val remoteTeaser = arguments?.getSerializable(KEY_REMOTE_TEASER) as? RemoteTeaser
        if(remoteTeaser != null){
            context?.let {
                Glide.with(it).load(remoteTeaser.url.preview).into(binding.teaserImageView)
            }
        }
    }

    companion object {
        private const val KEY_LOCAL_ASSET = "local_asset"
        private const val KEY_REMOTE_TEASER = "remote_teaser"
        /**
         * Each factory stores exactly one key, so setUpViews runs only one of its two branches.
         */
        fun newInstance(localAsset: TeaserType): TeaserFragment {
            return TeaserFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_LOCAL_ASSET, localAsset)
                }
            }
        }

        fun newInstance(remoteTeaser : RemoteTeaser): TeaserFragment {
            return TeaserFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_REMOTE_TEASER, remoteTeaser)
                }
            }
        }
    }
}
