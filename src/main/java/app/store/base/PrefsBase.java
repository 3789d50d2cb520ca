/*
 * Base holder for a SharedPreferences field. The context constructor fills it with the default
 * preferences, while the empty constructor leaves it null.
 */
package app.store.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsBase {

	public SharedPreferences prefs;
	
	public PrefsBase(){}
	
	public PrefsBase(Context context){
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
}
