/*
 * Tests music, sounds and videos through the engine's j entry points, checking MediaPlayer and
 * VideoView state through Robolectric shadows. Level changes swap the loaded sound set, and sound
 * volume and stopping act on the active streams. Music follows its volume and loop flag, and a
 * pause holds it until the engine asks to resume. Videos are placed, finished, looped, stopped,
 * and resumed where they stood.
 */
package com.g5e.pilotbr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

public class SoundTest extends GameHost {

	@Test
	public void levelSoundsAreSwappedAndPlayed() {
		// Loading the game loads the common sounds, such as click.
		render(2);
		SoundManager sounds = MusicPlayer.soundManager;
		assertTrue(sounds.mSounds.containsKey("click"));
		// Level 2 adds its own sounds. Level 0 drops them again, while the common ones stay.
		j.MusicPlayerStartLevel(2);
		assertTrue(sounds.mSounds.containsKey("c_door"));
		j.MusicPlayerStartLevel(0);
		assertFalse(sounds.mSounds.containsKey("c_door"));
		assertTrue(sounds.mSounds.containsKey("click"));

		j.MusicPlayerStaticPlaySound("click");
		// Each playing sound holds one stream.
		assertEquals(1, sounds.mStreams.size());
		j.MusicPlayerStaticSetSoundVolume(0.5f);
		assertEquals(0.5f, sounds.mSoundVolume, 0);
		j.MusicPlayerStaticStopSounds();
		assertTrue(sounds.mStreams.isEmpty());
	}

	@Test
	public void musicPlaysLoopsAndStops() {
		// A volume set before any music is kept and applied when the next track starts.
		j.MusicPlayerStaticSetMusicVolume(0.25f);
		j.MusicPlayerStaticPlayMusic("music/theme.ogg", true);
		ShadowMediaPlayer music = shadowOf(MusicPlayer.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
		assertTrue(MusicPlayer.mediaPlayer.isLooping());
		assertEquals(0.25f, music.getLeftVolume(), 0);
		j.MusicPlayerStaticSetMusicVolume(0.75f);
		assertEquals(0.75f, music.getLeftVolume(), 0);

		// A second call replaces the track in the same player, now without looping.
		j.MusicPlayerStaticPlayMusic("music/theme.ogg", false);
		assertFalse(MusicPlayer.mediaPlayer.isLooping());
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
		j.MusicPlayerStaticStopMusicPlayer();
		assertEquals(ShadowMediaPlayer.State.STOPPED, music.getState());
	}

	@Test
	public void pauseHoldsMusicAndSoundsUntilTheEngineResumes() {
		render(2);
		j.MusicPlayerStaticPlayMusic("music/theme.ogg", true);
		j.MusicPlayerStaticPlaySound("click");
		controller.pause();
		ShadowMediaPlayer music = shadowOf(MusicPlayer.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
		// Resuming the activity alone leaves the music paused; only j.ResumeMusic restarts it.
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
		j.ResumeMusic();
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
	}

	@Test
	public void videoPlaysOnWhereItWasWhenTheAppCameBack() {
		VideoViewPilots video = app.videoView;
		j.VideoActivityPlayVideoWithCoord(5, "/data/intro.mp4", 0, 0, 300, 200, false);
		// Acts out going away at 1200 ms: the window hides while the video plays, saving the
		// position, then the player is let go and rewound to 0.
		video.seekTo(1200);
		video.dispatchWindowVisibilityChanged(View.INVISIBLE);
		video.stopPlayback();
		video.seekTo(0);
		// j.ResumeMusic also resumes the video, seeking back to the saved 1200 ms.
		j.ResumeMusic();
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(1200, video.getCurrentPosition());
	}

	@Test
	public void videoPlaysWhereTheEnginePutsItAndTellsItsEnd() {
		VideoViewPilots video = app.videoView;
		ShadowVideoView shadow = shadowOf(video);
		j.VideoActivityPlayVideoWithCoord(5, "/data/intro.mp4", 10, 20, 300, 200, false);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) video.getLayoutParams();
		assertEquals(10, place.leftMargin);
		assertEquals(20, place.topMargin);
		assertEquals(300, place.width);
		assertEquals(200, place.height);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals("/data/intro.mp4", shadow.getVideoPath());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		video.seekTo(1500);
		// The 1500 ms position reads back as 1.5 seconds.
		assertEquals(1.5f, j.getVideoPosition(), 0);

		engine();
		// Firing completion directly makes a non-looping video hide and tell the engine its event,
		// 5.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(View.GONE, video.getVisibility());
		assertEquals("libmain: VideoActivityOnEndVideo 5\n", engine());

		j.VideoActivityPlayVideoWithCoord(6, "/data/loop.mp4", 0, 0, 100, 100, true);
		// A looping video restarts and stays visible, with no engine call.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals("", engine());
		// The engine's stop halts playback and hides the view.
		j.stopVideoFrame();
		assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
		assertEquals(View.GONE, video.getVisibility());
	}
}
