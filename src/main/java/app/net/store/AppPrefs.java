/*
 * Shared holder of the app's default preferences.
 */
package app.net.store;

import android.content.Context;

import app.store.base.PrefsBase;

public class AppPrefs extends PrefsBase {

	public static AppPrefs instance;
	
	public AppPrefs(Context context) {
		super(context);
	}

	/**
	 * Builds the single instance on the first call and returns that same one afterwards; the lock
	 * keeps two threads from creating two.
	 */
	public static synchronized AppPrefs getInstance(Context context) {
		if(instance == null) {
			instance = new AppPrefs(context);
		}
		
		return instance;
	}
	
}
