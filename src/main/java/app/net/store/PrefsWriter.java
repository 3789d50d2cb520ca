/*
 * Helpers that write or remove one string key in a named private preferences file.
 */
package app.net.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.store.base.PrefsBase;

/**
 * Built with the no-argument PrefsBase constructor, so the inherited prefs field stays null; each
 * call names its own file instead.
 */
public class PrefsWriter extends PrefsBase {
    public void removePref(Context context, String preName, String key){
        SharedPreferences prefs = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // apply() saves in the background, so the change is visible in memory at once but may
        // reach disk later.
        editor.apply();
    }

    public void putPref(Context context, String preName, String key, String value){
        SharedPreferences prefs = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
