/*
 * Plays the video at the URL carried by the launching intent in full screen, with a custom media
 * controller over the video view. The view model supplies the URL; onResume loads it and seeks to
 * the saved position, and onPause stores that position and pauses. The prepared listener keeps the
 * MediaPlayer and its duration in fields that the controller's callbacks read. A self-rescheduling
 * 50 ms poll copies the player's position into the same position field that onPause and controller
 * seeks also write. Buffering info events toggle the loading view, and configuration changes refit
 * the view to the video's aspect ratio.
 */
package de.galratix.modules.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.media.MediaPlayer
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import de.galratix.common.base.BaseActivity
import de.galratix.common.views.VideoPlayerMediaController
import de.galratix.databinding.ActivityVideoBinding
import java.net.URL

class VideoActivity : BaseActivity<ActivityVideoBinding, VideoViewModel>() {

    override val bindingInflater: () -> ActivityVideoBinding = { ActivityVideoBinding.inflate(layoutInflater) }

    /**
     * Null until the video view has prepared; every use goes through a safe call, so controller
     * actions before that do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Last known playback position in milliseconds, written by the poll, by onPause and by
     * controller seeks; onResume seeks back to it and the controller reports it as the current
     * position.
     */
    private var position: Int = 0
    /**
     * Taken from the prepared player; stays 0 until then, so the controller sees a zero duration
     * before preparation.
     */
    private var duration: Int = 0

    companion object {
        const val KEY_VIDEO_URL = "video_url"
        fun createIntent(context: Context, url: URL): Intent {
            return Intent(context, VideoActivity::class.java).apply {
                // VideoViewModel reads it back with getSerializable under the same key.
                putExtra(KEY_VIDEO_URL, url)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, so the bars are hidden again whenever the window comes back to
        // the front; the sticky immersive flag lets a swipe reveal them only briefly.
        if (hasFocus) {
            findViewById<View>(android.R.id.content).systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Handle screen orientation changes
        val videoSize = runCatching { mediaPlayer?.let { Size(it.videoWidth, it.videoHeight) } }
            .getOrNull()?.takeIf { it.width > 0 && it.height > 0 }
        // With no video size, the video view keeps its current layout size.
        videoSize?.let {
            val display = windowManager.defaultDisplay
            val realSize = Point()
            // getRealSize includes the system bar areas, which matches the full screen layout set
            // in onWindowFocusChanged.
            display.getRealSize(realSize)
            val videoWidth: Int
            val videoHeight: Int
            videoHeight = realSize.y
            // Fit to screen height first, keeping the video's aspect ratio. On a 2340x1080
            // screen with a 320x240 video, width is 1080*320/240 = 1440, which fits.
            videoWidth = videoHeight * it.width / it.height
            // On a 1080x2340 portrait screen with a 320x240 video, the height fit gives
            // 2340*320/240 = 3120, wider than 1080, so width becomes 1080 and height 1080*240/320
            // = 810.
            if (videoWidth > realSize.x) {
                val videoWidth = realSize.x
                val videoHeight = videoWidth * it.height / it.width
                // The inner vals shadow the outer ones, so only the width-fitted numbers reach the
                // layout params in this branch.
                val params = binding.videoView.layoutParams
                params.width = videoWidth
                params.height = videoHeight
                // Assigning layoutParams again requests a new layout; changing the fields alone
                // does not.
                binding.videoView.layoutParams = params
            } else {
                val params = binding.videoView.layoutParams
                params.width =  videoWidth
                params.height = videoHeight
                binding.videoView.layoutParams = params
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting the path on every resume makes the video view prepare again; a seekTo issued
        // before preparation is applied once it is prepared.
        binding.videoView.setVideoPath(viewModel.videoUrl.toString())
        binding.videoView.seekTo(position)
        binding.videoView.requestFocus()
        binding.videoView.start()
    }

    override fun onPause() {
        super.onPause()
        // Saved before pausing so the next onResume can seek back to it.
        position = binding.videoView.currentPosition
        if (binding.videoView.isPlaying) {
            binding.videoView.pause()
        }
    }

    override fun setUpViews() {

        // Create the custom media controller (with full screen toggle).
        val mediaController: VideoPlayerMediaController = VideoPlayerMediaController(this)

        // Set the view that will anchor the media controller popup window. Anchor it to the parent of
        // the video view.
        val anchorView = binding.videoView.parent as ViewGroup
        mediaController.setAnchorView(anchorView)


        // Preparation finishes asynchronously after setVideoPath; only from here do the controller
        // callbacks have a player to act on.
        binding.videoView.setOnPreparedListener { mediaPlayer ->
            binding.loadingView.setLoading(false)
            duration = mediaPlayer.duration
            this@VideoActivity.mediaPlayer = mediaPlayer
        }
        // Show the controls when playback is done.
        binding.videoView.setOnCompletionListener { mp: MediaPlayer? ->
            mediaController.show()
        }

        // Returning true consumes every touch, so only a finger lift shows the controls and views
        // beneath the video view get no events.
        binding.videoView.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                mediaController.show()
            }
            true
        }

        binding.videoView.setOnInfoListener { mp, what, extra ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    binding.loadingView.setLoading(true)
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    binding.loadingView.setLoading(false)
                }
                else -> {
                    // Returning false leaves all other info codes unhandled.
                    return@setOnInfoListener false
                }
            }
            true
        }


        // The controller drives the stored MediaPlayer directly rather than the video view, and
        // reads position and duration from the activity's fields.
        mediaController.setMediaPlayer(object : VideoPlayerMediaController.MediaPlayerControl {
            override fun start() {
                mediaPlayer?.start()
            }

            override fun pause() {
                mediaPlayer?.pause()
            }

            override fun getDuration(): Int {
                return this@VideoActivity.duration
            }

            override fun getCurrentPosition(): Int {
                return this@VideoActivity.position
            }

            // The field is set first, so the controller reports the new position even when there
            // is no player yet or the seek throws.
            override fun seekTo(pos: Int) {
                position = pos;
                try {
                    mediaPlayer?.apply { seekTo(pos) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Any exception from querying the player counts as not playing.
            override fun isPlaying(): Boolean {
                try {
                    return mediaPlayer?.isPlaying ?: false
                } catch (e: Exception) {
                }
                return false
            }

            override fun getBufferPercentage(): Int {
                return 0
            }

            override fun canPause(): Boolean {
                return true
            }

            override fun canSeekBackward(): Boolean {
                return true
            }

            override fun canSeekForward(): Boolean {
                return true
            }

            override fun isFullScreen(): Boolean {
                return true
            }

            override fun toggleFullScreen() {

            }
        })

        // Starts the position poll, which keeps rescheduling itself on the video view's handler.
        updatePosition()
    }

    // Polls the player position every 50 ms.
    private fun updatePosition() {
        try {
            // Until the player is prepared this does nothing but reschedule.
            mediaPlayer?.let {
                position = it.currentPosition
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.videoView.postDelayed({ updatePosition() }, 50)
    }

}
