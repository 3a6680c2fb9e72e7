/*
 * Loads short sound effects into one SoundPool and plays them by name. init scans the expansion
 * files for localized voice clips and loads the always-resident set. startLevel then unloads
 * everything else and loads the clips whose names begin with the letter mapped to that level.
 * mSounds maps names to pool ids, and mStreams keeps the stream ids of played sounds so that
 * volume, pause, resume and stop act on all of them. A sound requested before it is loaded starts
 * loading and stays silent on that call.
 */
package com.g5e.pilotbr2;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SoundManager {	
	SoundPool mSoundPool;
	
	class SoundInfo {
		int mID;
		String fullName;
		String shortName;
		SoundInfo(int voiceID, String fullName, String shortName) {
			mID = voiceID;
			this.fullName = fullName;
			this.shortName = shortName;
		}
	}
	
	/**
	 * Stream ids returned by play; only stopSounds clears them, so ids of finished streams stay in
	 * the set.
	 */
	final Set<Integer> mStreams;
	float mMusicVolume, mSoundVolume; 
	
	/**
	 * Keyed by the name given to loadSound, which for level sounds is the bare name, such as
	 * c_door.
	 */
	Map<String, SoundInfo> mSounds;
	public static String currentLocale;
	
	private static final String soundPath = "sounds/";
	/**
	 * Filled by init: the locale directories that have voice clips, and the sound names found in
	 * them.
	 */
	private static final Set<String> langSoundsDirs = new HashSet<String>();
	private static final Set<String> langSounds = new HashSet<String>();
	/**
	 * Sounds kept loaded across levels; loadLevelSound never unloads them or loads them a second
	 * time.
	 */
	private static final HashSet<String> allTimeSounds = new HashSet<String>(Arrays.asList("akolhit", "apipe2", "apipe5", "apipe5a", "asefhit", "aseftrb", "astep1", "astep2", "awalk", "click", "click11"));
	private static final Map<Integer, String> levelToSound = new HashMap<Integer, String>();
	/**
	 * Shared static, so it also feeds the native crash report in App.nativeCrashed; -1 means no
	 * level has been loaded yet.
	 */
	public static int currentSoundLevel = -1;
	static {
		levelToSound.put(0, "b");
		levelToSound.put(1, "z");
		levelToSound.put(2,	"c");
		levelToSound.put(3,	"d");
		levelToSound.put(4,	"e");
		levelToSound.put(5,	"f");
		levelToSound.put(6,	"g");
		levelToSound.put(7,	"i");
		levelToSound.put(8,	"j");
		levelToSound.put(9,	"k");
	}

	private final boolean NOT_USE_SOUND = false;
    static final int SOUNDS_NUM = 30; 

	public SoundManager() {
		// At most 30 streams play at once; 0 is the default sample-rate quality.
		mSoundPool = new SoundPool(SOUNDS_NUM, AudioManager.STREAM_MUSIC, 0);
		mMusicVolume = 1.0f;
		mSoundVolume = 1.0f;
		mSounds = Collections.synchronizedMap(new HashMap<String, SoundInfo>());
		mStreams = Collections.synchronizedSet(new HashSet<Integer>());		
	}
	
	public void init() {
		Set<String> files = ExpansionHelper.getExpansionFiles();
		for(String f : files) {
			// sounds/say_<locale>/<sound>.ogg
			if(f.startsWith("sounds/say_") && f.endsWith(".ogg")) {
				// Example: "sounds/say_en/c_door.ogg" leaves "en/c_door.ogg"; pos is 2, so the
				// sound is "c_door" and the locale is "en".
				String locale = f.substring("sounds/say_".length());
				int pos = locale.indexOf("/");
				String sound = locale.substring(pos+1, locale.length()-4);
				langSounds.add(sound);
				locale = locale.substring(0, pos);
				langSoundsDirs.add(locale);
			}
		}
		for (String sn : allTimeSounds) {
			loadSound(sn);
		}
	}

	/**
	 * Only a sound already in mSounds is reloaded; for a missing one, getSound starts a first load
	 * and returns -1, so nothing is unloaded.
	 */
	public void reloadSound(String soundName) {
		int id = getSound(soundName);
		if(id>0) {
			Utils.trace("reloadSound: "+soundName+", "+id);
			mSoundPool.unload(id);
			loadSound(soundName);
			Utils.trace("new id="+getSound(soundName));
		}
	}
	
	public void startLevel(int level) {
		Utils.trace("startLevel: "+level+", current: "+mSounds.size());
		Utils.traceFreeMemory();
		try {
			loadLevelSound(level);
		} catch(Exception e) {
			Utils.error("startLevel failed", e);
		}
	}
	
	private void loadLevelSound(int level) {
		// A second call with the current level does nothing. An unknown level still unloads the
		// level sounds but leaves currentSoundLevel unchanged.
		if(currentSoundLevel==level) return;
		// Removals go through a copy so the synchronized map is not changed while its entry set is
		// being iterated.
		Map<String, SoundInfo> soundsToUnload = new HashMap<String, SoundInfo>();
		for (Map.Entry<String, SoundInfo> s : mSounds.entrySet()) {
			if(!allTimeSounds.contains(s.getValue().shortName)) {
				soundsToUnload.put(s.getKey(), s.getValue());
			}
		}
		for (Map.Entry<String, SoundInfo> s : soundsToUnload.entrySet()) {
			mSoundPool.unload(s.getValue().mID);
			mSounds.remove(s.getKey());
		}
		String newSoundName = levelToSound.get(level);
		if(newSoundName==null) return;
		// Example: level 2 with locale "en" gives "sounds/say_en/c". The file
		// "sounds/say_en/c_door.ogg" then yields "c_door"; cutting at length-1 keeps the letter.
		// Any file whose name starts with that letter matches, but for the sounds that stay loaded.
		String pathWithLang = "sounds/say_"+getSupportedSoundLocale()+"/"+newSoundName;
		// Files directly under sounds/ that start with the letter are loaded too, for clips that
		// have no language version.
		String pathWithoutLang = "sounds/"+newSoundName;
		
		Set<String> files = ExpansionHelper.getExpansionFiles();
		for(String f : files) {
			// keep the level prefix letter, drop the directory and extension
			if(f.startsWith(pathWithLang) && f.endsWith(".ogg")) {
				f = f.substring(pathWithLang.length()-1, f.length()-4);
				if(!allTimeSounds.contains(f)) loadSound(f);
			} else if(f.startsWith(pathWithoutLang) && f.endsWith(".ogg")){
				f = f.substring(pathWithoutLang.length()-1, f.length()-4);
				if(!allTimeSounds.contains(f)) loadSound(f);
			}
		}
		// Level 7 also needs bubblehint, whose name does not start with that level's letter.
		if(level==7) {
			loadSound("bubblehint");
		}
		currentSoundLevel = level;
		Utils.trace("End startLevel, now: "+mSounds.size());
	}
	
	/**
	 * Falls back to ru when the current locale has no voice directory, including when
	 * currentLocale is null.
	 */
	private static String getSupportedSoundLocale()  {
		String result = currentLocale;
		if(!langSoundsDirs.contains(result)) result = "ru";
		return result;
	}
	
	/**
	 * A bare name resolves to sounds/<name>.ogg, or to the locale's voice directory (ru if that is
	 * missing) when init found it among the voice clips; a name ending in .ogg is used as the
	 * path. The pool id is stored under the given name and replaces any earlier entry; errors are
	 * logged, not thrown.
	 */
	void loadSound(String name) {
		try {
			String file;
			
			if(!name.endsWith(".ogg")) {
				file = "sounds/" + name+".ogg";
				if (langSounds.contains(name)) {
					if (langSoundsDirs.contains(currentLocale)) {
						file = "sounds/say_" + currentLocale + "/" + name + ".ogg";
					} else {
						file = "sounds/say_ru/" + name + ".ogg";
					}
				}				
			} else {
				file = name;
			}

			// prefer a .wav version when present
			String fileWav = file.replace(".ogg", ".wav");
			if(ExpansionHelper.containFile(fileWav)) {
				file = fileWav;
			}

			AssetFileDescriptor descriptor = ExpansionHelper.getAssetFileDescriptor(file);
			if(descriptor==null) {
				Utils.error("descriptor is null for: "+name);
				return;
			}
			int soundId = mSoundPool.load(descriptor, 1);
			descriptor.close();
			mSounds.put(name, new SoundInfo(soundId, file, name));
			
		} catch (Exception e) {
			Utils.error("Failed loadSound: "+name, e);
		}
	}
    
	/**
	 * Returns -1 on a miss after starting the load, so the first request for a sound plays nothing
	 * and a later one finds it.
	 */
	private int getSound(String name) {
		SoundInfo s = mSounds.get(name);
		if (s == null) {
			Utils.error("Start load sound: "+name);
			loadSound(name);
			return -1;
		}
		return s.mID;
	}
	
	/**
	 * play returns 0 on failure, so only non-zero stream ids are tracked; each play uses priority
	 * 1 and no loop.
	 */
	private void playSound(int ID) {
		if (ID == -1) return; // Null sound

		// Play sound once at normal playback rate
		int streamID = mSoundPool.play(ID, mSoundVolume, mSoundVolume, 1, 0, 1.0f);
		synchronized (mStreams) {
			if (streamID != 0 && !mStreams.contains(streamID)) {
				mStreams.add(streamID);
			}
		}
	}

	public void playSound(String name) {
		int soundID = getSound(name);
		playSound(soundID);
	}

	/**
	 * Applies to later plays and to every tracked stream.
	 */
	public void setSoundVolume(float volume) {
		mSoundVolume = volume;
		synchronized (mStreams) {
			for (Integer streamID : mStreams) {
				mSoundPool.setVolume(streamID, volume, volume);
			}
		}
	}
	
	void pauseSounds() {
		synchronized (mStreams) {
			Utils.trace("MusicPlayer.pauseSounds(): "+mStreams.size());
			for (Integer streamID : mStreams) {
				mSoundPool.pause(streamID);
			}
		}
	}
    
	void resumeSounds() {
		synchronized (mStreams) {
			Utils.trace("MusicPlayer.resumeSounds()");
			for (Integer streamID : mStreams) {
				mSoundPool.resume(streamID);
			}
		}
	}
	
	/**
	 * Clears the tracked ids after stopping them; this is the only place the set is emptied.
	 */
	void stopSounds() {
		Utils.trace("MusicPlayer.stopSounds()");
		synchronized (mStreams) {
			for (Integer streamID : mStreams) {
				mSoundPool.stop(streamID);
			}
			mStreams.clear();
		}
	}

}
