/*
 * Holds one MediaPlayer for music and one SoundManager for sounds in static fields.
 * createMusicPlayer creates both and releaseMusicPlayer releases both, and every other method
 * expects both to exist. Music is opened from the asset index. Pause and resume go through onPause
 * and onResume, which restart only music that this class itself paused.
 */
package com.g5e.pilotbr2;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The game's music, through one MediaPlayer, and its sounds, through soundManager.
 */
public class MusicPlayer {
	public static SoundManager soundManager;
	static MediaPlayer mediaPlayer;
	private static float musicVolume = 1.0f;
	/**
	 * Whether the app's pause stopped the music, so that onResume plays it on.
	 */
	private static boolean paused;

	public static void createMusicPlayer() {
		mediaPlayer = new MediaPlayer();
		soundManager = new SoundManager();
	}

	/**
	 * Sounds are stopped before the pool is released. Afterwards both fields are null, so any
	 * static call made before createMusicPlayer runs again throws NullPointerException.
	 */
	public static void releaseMusicPlayer() {
		staticStopSounds();
		soundManager.mSoundPool.release();
		mediaPlayer.release();
		soundManager = null;
		mediaPlayer = null;
	}

	public static void startLevel(int level) {
		soundManager.startLevel(level);
	}

	public static void staticPlaySound(String name) {
		soundManager.playSound(name);
	}

	public static void staticSetSoundVolume(float volume) {
		soundManager.setSoundVolume(volume);
	}

	public static void staticStopSounds() {
		soundManager.stopSounds();
	}

	/**
	 * The music file is opened like the sounds, through ExpansionHelper, and replaces the music
	 * that plays.
	 */
	public static void staticPlayMusic(String name, boolean loop) throws IOException {
		AssetFileDescriptor descriptor = ExpansionHelper.getAssetFileDescriptor(name);
		// reset returns the player to idle, whatever it was playing, so setDataSource may follow
		// in any state.
		mediaPlayer.reset();
		// Cleared so that a later onResume does not restart music that was paused before this new
		// track.
		paused = false;
		try {
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
		} finally {
			// Closed once the data source is set; the finally closes it even when setDataSource
			// throws.
			descriptor.close();
		}
		mediaPlayer.setLooping(loop);
		mediaPlayer.setVolume(musicVolume, musicVolume);
		// prepare is synchronous and blocks until the file is ready to start.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	public static void staticSetMusicVolume(float volume) {
		// Kept so that the next staticPlayMusic also starts at this volume.
		musicVolume = volume;
		mediaPlayer.setVolume(volume, volume);
	}

	public static void staticStopMusicPlayer() {
		// Cleared so that onResume does not restart stopped music.
		paused = false;
		mediaPlayer.stop();
	}

	static void onPause() {
		// Only music that is playing is marked, so music already stopped or finished stays silent
		// after resume.
		if(mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
		soundManager.pauseSounds();
	}

	public static void onResume() {
		if(paused) {
			mediaPlayer.start();
			paused = false;
		}
		soundManager.resumeSounds();
	}
}
