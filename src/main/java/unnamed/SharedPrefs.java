/*
 * Wraps one named SharedPreferences file in private mode with a single editor created in the
 * constructor. put only stages a value in that editor, and get does not see it until apply is
 * called.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public SharedPrefs(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Every put goes through this one editor, so several puts followed by one apply are
        // written together.
        editor = prefs.edit();
    }

    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        editor.putString(key, value);
    }

    public void put(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void apply() {
        editor.apply();
    }
}
