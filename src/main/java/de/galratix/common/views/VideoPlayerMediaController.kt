/*
 * Lays playback controls over an anchor ViewGroup by adding itself as a child and removing itself
 * on hide, so being attached to a parent is what counts as showing. Buttons and the seek bar call
 * into a MediaPlayerControl. Two runnables queued on this view share the state: one refreshes the
 * progress every half second while the controls are shown and not being dragged, and the other
 * hides them after the timeout. show() does nothing until setAnchorView was called, and the
 * controls act on nothing until setMediaPlayer was called.
 */
package de.galratix.common.views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import de.galratix.databinding.MediaControllerBinding
import java.util.Locale

/**
 * Playback controls (R.layout.media_controller) shown over the bottom of an anchor view: play /
 * pause, rewind and fast forward, a seek bar with the current and total time, and the full
 * screen toggle. show() brings them up for a few seconds; any use keeps them up. Previous / next
 * are not offered.
 */
class VideoPlayerMediaController(context: Context) : FrameLayout(context) {

    /** What the controls drive; times in milliseconds. */
    interface MediaPlayerControl {
        fun start()
        fun pause()
        fun getDuration(): Int
        fun getCurrentPosition(): Int
        fun seekTo(pos: Int)
        fun isPlaying(): Boolean
        fun getBufferPercentage(): Int
        fun canPause(): Boolean
        fun canSeekBackward(): Boolean
        fun canSeekForward(): Boolean
        fun isFullScreen(): Boolean
        fun toggleFullScreen()
    }

    private val binding = MediaControllerBinding.inflate(LayoutInflater.from(context), this, true)
    private var anchor: ViewGroup? = null
    private var player: MediaPlayerControl? = null
    /**
     * True while the user holds the seek bar thumb, so neither the progress loop nor
     * updateProgress overwrites the thumb.
     */
    private var dragging = false

    private val hideRunnable = Runnable { hide() }
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            // Reposts itself only while attached and not dragging; a drag ends the loop, and the
            // show() in onStopTrackingTouch starts it again.
            if (isShowing() && !dragging) postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    init {
        binding.prev.visibility = View.GONE
        binding.next.visibility = View.GONE
        binding.pause.setOnClickListener {
            togglePause()
            show()
        }
        binding.rew.setOnClickListener { seekBy(-REWIND_MS) }
        binding.ffwd.setOnClickListener { seekBy(FAST_FORWARD_MS) }
        binding.fullscreen.setOnClickListener {
            player?.toggleFullScreen()
            show()
        }
        // The bar counts thousandths of the duration, not milliseconds; with a 90 s video,
        // progress 250 maps to 22500 ms.
        binding.mediacontrollerProgress.max = PROGRESS_MAX
        binding.mediacontrollerProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                dragging = true
                // Cancels auto-hide during the drag; show() on release sets a fresh timeout.
                removeCallbacks(hideRunnable)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val player = player ?: return
                if (!fromUser) return
                // Multiplied as Long before dividing, since a one-hour duration of 3,600,000 ms
                // times 1000 would overflow Int.
                val position = (player.getDuration().toLong() * progress / PROGRESS_MAX).toInt()
                player.seekTo(position)
                binding.timeCurrent.text = formatTime(position)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                dragging = false
                show()
            }
        })
    }

    fun setMediaPlayer(player: MediaPlayerControl) {
        this.player = player
        updateButtons()
    }

    /** The view the controls are laid over, along its bottom edge. */
    fun setAnchorView(view: ViewGroup) {
        anchor = view
    }

    fun show(timeout: Long = DEFAULT_TIMEOUT_MS) {
        val anchor = anchor ?: return
        if (!isShowing()) {
            // Added only when not yet attached, because adding a view that already has a parent
            // throws.
            anchor.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
        updateButtons()
        // Removing before posting keeps a single progress loop running however often show() is
        // called.
        removeCallbacks(progressRunnable)
        post(progressRunnable)
        removeCallbacks(hideRunnable)
        // A timeout of 0 or less keeps the controls up until hide().
        if (timeout > 0) postDelayed(hideRunnable, timeout)
    }

    fun hide() {
        removeCallbacks(progressRunnable)
        removeCallbacks(hideRunnable)
        // Detaching makes isShowing() false, which also ends a progress loop already queued.
        anchor?.removeView(this)
    }

    fun isShowing(): Boolean = parent != null

    /** Touches on the controls keep them up. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        show()
        // Returning true consumes the touch, so the views under the controls don't get it.
        return true
    }

    private fun togglePause() {
        val player = player ?: return
        if (player.isPlaying()) player.pause() else player.start()
        updateButtons()
    }

    private fun seekBy(milliseconds: Int) {
        val player = player ?: return
        // Clamped to 0..duration, and a negative duration counts as 0; rewinding 5 s from 3000 ms
        // gives -2000, which becomes 0.
        val position = (player.getCurrentPosition() + milliseconds).coerceIn(0, player.getDuration().coerceAtLeast(0))
        player.seekTo(position)
        updateProgress()
        show()
    }

    private fun updateButtons() {
        val player = player ?: return
        binding.pause.setImageResource(
            if (player.isPlaying()) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
        binding.pause.isEnabled = player.canPause()
        binding.rew.isEnabled = player.canSeekBackward()
        binding.ffwd.isEnabled = player.canSeekForward()
    }

    private fun updateProgress() {
        val player = player ?: return
        if (dragging) return
        val position = player.getCurrentPosition()
        val duration = player.getDuration()
        if (duration > 0) {
            // Skipped when the duration is 0 or unknown, which also avoids dividing by zero.
            binding.mediacontrollerProgress.progress = (position.toLong() * PROGRESS_MAX / duration).toInt()
        }
        // The buffer percentage is scaled to the same 0..1000 range, so 40 becomes 400.
        binding.mediacontrollerProgress.secondaryProgress = player.getBufferPercentage() * PROGRESS_MAX / 100
        binding.time.text = formatTime(duration)
        binding.timeCurrent.text = formatTime(position)
        updateButtons()
    }

    /** "m:ss", or "h:mm:ss" from an hour on. */
    private fun formatTime(milliseconds: Int): String {
        // Negative times show as 0:00; 3,725,000 ms gives 3725 s, which shows as 1:02:05.
        val totalSeconds = milliseconds.coerceAtLeast(0) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        // Locale.ROOT formats the digits the same way whatever the device locale.
        return if (hours > 0) String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
    }

    companion object {
        private const val DEFAULT_TIMEOUT_MS = 3000L
        private const val PROGRESS_INTERVAL_MS = 500L
        private const val PROGRESS_MAX = 1000
        private const val REWIND_MS = 5000
        private const val FAST_FORWARD_MS = 15000
    }
}
