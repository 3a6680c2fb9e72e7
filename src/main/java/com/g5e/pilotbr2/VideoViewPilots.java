/*
 * Plays the videos the engine asks for in a VideoView placed by RelativeLayout margins, doing all
 * view work on the UI thread. When a video ends, a looping one restarts; otherwise the view hides
 * and the engine is told the event id under LockObject. If the window hides during play, the
 * position is saved, and doResume seeks back to it and plays. stopVideo forgets the saved
 * position.
 */
package com.g5e.pilotbr2;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * The game's videos, played over the game view where the engine places them. The engine hears of
 * a video's end through j.VideoActivityOnEndVideo.
 */
public class VideoViewPilots extends VideoView {
	/**
	 * Where a video stood when the app went away while it played; -1 when none did.
	 */
	private int resumePosition = -1;

	public VideoViewPilots(Activity activity) {
		super(activity);
	}

	/**
	 * Shows the view at left, top with size width by height in screen pixels and plays path, over
	 * and over while loop is true.
	 */
	public void playVideoWithCoord(final int event, final String path, final int left, final int top, final int width,
			final int height, final boolean loop) {
		// Posted to the UI thread, because the engine calls from its own thread and views may only
		// be changed on the UI thread.
		App.sActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The parameters are RelativeLayout's, so the margins place the view only inside a
				// RelativeLayout parent.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				params.leftMargin = left;
				params.topMargin = top;
				setLayoutParams(params);
				setVisibility(VISIBLE);
				// A new listener on each call replaces the previous one, so only the latest
				// video's event and loop flag apply.
				setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if(loop) {
							// A looping video restarts with no engine callback, so the engine
							// never hears that it ended.
							start();
							return;
						}
						setVisibility(GONE);
						synchronized (SurfaceViewStub.LockObject) {
							j.VideoActivityOnEndVideo(event);
						}
					}
				});
				setVideoPath(path);
				start();
			}
		});
	}

	/**
	 * Seconds played so far.
	 */
	public float getPosition() {
		// Milliseconds become seconds: 1500 ms gives 1.5.
		return getCurrentPosition() / 1000f;
	}

	public void stopVideo() {
		// Cleared first so that a later doResume does not restart a stopped video.
		resumePosition = -1;
		stopPlayback();
		setVisibility(GONE);
	}

	/**
	 * The player is let go when the window hides, so the place is kept for doResume.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Saved only while playing, so a paused or finished video is not restarted by doResume. It
		// is read before the super call, while the player still holds the position.
		if(visibility != VISIBLE && isPlaying()) {
			resumePosition = getCurrentPosition();
		}
		super.onWindowVisibilityChanged(visibility);
	}

	public void doResume() {
		if(resumePosition >= 0) {
			seekTo(resumePosition);
			start();
			// Reset so that a second doResume does nothing.
			resumePosition = -1;
		}
	}
}
