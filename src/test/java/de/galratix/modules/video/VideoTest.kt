/*
 * Plays a teaser URL from the local server in VideoActivity and walks it through its states. These
 * are the fullscreen flag, the loading view while preparing and buffering, the controller's pause,
 * fast-forward and rewind, and the position kept across pause and resume. The test ends with the
 * controller hiding itself and reappearing on completion. AppDriver supplies the prepared
 * MediaPlayer and feeds it info events, while ShadowVideoView exposes the path, state and
 * listeners the activity set.
 */
package de.galratix.modules.video

import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import de.galratix.AppDriver
import de.galratix.R
import de.galratix.common.views.VideoPlayerMediaController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class VideoTest {

    private val app = AppDriver.app

    @Test
    fun aTeaserVideoPlaysPausesSeeksGoesFullScreenAndKeepsItsPositionAcrossAPause() {
        // The teaser's address is the server_url resource plus videos/teaser.mp4, and the video
        // view must receive exactly this string as its path.
        val url = URL(app.getString(R.string.server_url) + "videos/teaser.mp4")
        // As a video teaser's play button opens it (Navigator.startVideoScreen).
        val screen = Robolectric.buildActivity(VideoActivity::class.java, VideoActivity.createIntent(app, url)).setup()
        // The window is given focus explicitly, and the fullscreen flag on the content view is
        // checked only after that.
        screen.windowFocusChanged(true)
        val activity = screen.get()
        assertTrue(activity.findViewById<View>(android.R.id.content).systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        val videoView = activity.findViewById<VideoView>(R.id.videoView)
        val loading = activity.findViewById<View>(R.id.loadingView)
        assertEquals(url.toString(), shadowOf(videoView).videoPath)
        assertEquals(View.VISIBLE, loading.visibility)

        // prepareVideo reports a 60 000 ms video as prepared. That must hide the loading view and
        // start playback.
        val player = AppDriver.prepareVideo(videoView, 60_000)
        assertEquals(View.INVISIBLE, loading.visibility)
        assertTrue(player.isPlaying)
        // BUFFERING_START must show the loading view again, and BUFFERING_END must hide it.
        AppDriver.videoInfo(videoView, player, MediaPlayer.MEDIA_INFO_BUFFERING_START)
        assertEquals(View.VISIBLE, loading.visibility)
        AppDriver.videoInfo(videoView, player, MediaPlayer.MEDIA_INFO_BUFFERING_END)
        assertEquals(View.INVISIBLE, loading.visibility)

        // A single ACTION_UP at 10, 10 on the video shows the controller. The controller is then
        // found as the only VideoPlayerMediaController among the video view's siblings.
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val controls = (0 until (videoView.parent as ViewGroup).childCount)
            .map { (videoView.parent as ViewGroup).getChildAt(it) }.filterIsInstance<VideoPlayerMediaController>().single()
        controls.findViewById<View>(R.id.pause).performClick()
        assertFalse(player.isPlaying)
        // After two fast-forwards and one rewind the position must read 25 000 ms. The 100 ms idle
        // lets the seeks reach the player before it is read.
        controls.findViewById<View>(R.id.ffwd).performClick()
        controls.findViewById<View>(R.id.ffwd).performClick()
        controls.findViewById<View>(R.id.rew).performClick()
        AppDriver.idle(100)
        assertEquals(25_000, player.currentPosition)
        // The pause button toggles, so this second click resumes playback.
        controls.findViewById<View>(R.id.pause).performClick()
        assertTrue(player.isPlaying)

        AppDriver.syncVideoPosition(videoView, player)
        // The position is taken after syncing the player into the video view. After pause and
        // resume, the view must be back in START and report this same value.
        val position = player.currentPosition
        screen.pause()
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).currentVideoState)
        screen.resume()
        assertEquals(ShadowVideoView.START, shadowOf(videoView).currentVideoState)
        assertEquals(position, videoView.currentPosition)

        // After 4000 ms without input the controls have hidden themselves, and the completion
        // callback must show them again.
        AppDriver.idle(4000)
        assertFalse(controls.isShowing())
        shadowOf(videoView).onCompletionListener.onCompletion(player)
        assertTrue(controls.isShowing())
    }
}
