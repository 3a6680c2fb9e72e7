/*
 * Indexes every file path under the APK's assets into one shared set, built on first use.
 * containFile checks a path against that set, and getAssetFileDescriptor opens a file only when
 * the set has it. A folder is told from a file by whether listing it returns any entries.
 */
package com.g5e.pilotbr2;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The game's files. With MarketUtils.LoadResFromApk they are the APK's assets, listed once by
 * their paths, such as "sounds/say_en/hello.ogg".
 */
public class ExpansionHelper {
	private static Set<String> files;

	/**
	 * Synchronized, so two first callers build the set only once. A listing failure is logged and
	 * the partly filled set is kept; it is never rebuilt, because files is no longer null.
	 */
	public static synchronized Set<String> getExpansionFiles() {
		if(files == null) {
			files = new HashSet<String>();
			try {
				listAssets(App.sActivity.getAssets(), "");
			} catch (IOException e) {
				Utils.error("Failed to list the assets", e);
			}
		}
		return files;
	}

	/**
	 * A folder lists its entries; a file lists none.
	 */
	private static void listAssets(AssetManager assets, String dir) throws IOException {
		for(String name : assets.list(dir)) {
			// The root is listed with an empty dir, so its entries get no leading slash: "sounds",
			// then "sounds/click.ogg". An empty folder also lists nothing, so it is added as a
			// file path.
			String path = dir.length() == 0 ? name : dir + "/" + name;
			if(assets.list(path).length > 0) {
				listAssets(assets, path);
			} else {
				files.add(path);
			}
		}
	}

	public static boolean containFile(String path) {
		return getExpansionFiles().contains(path);
	}

	/**
	 * Null for a file the game does not have.
	 */
	public static AssetFileDescriptor getAssetFileDescriptor(String path) throws IOException {
		if(!containFile(path)) return null;
		return App.sActivity.getAssets().openFd(path);
	}
}
