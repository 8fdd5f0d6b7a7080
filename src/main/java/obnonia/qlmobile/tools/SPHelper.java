/*
 * Stores and reads string values in a private SharedPreferences file named at construction, saving
 * each change with a synchronous commit.
 */
package obnonia.qlmobile.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {

    Context context;
    String XMLNAME;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    public SPHelper(Context c, String name) {
        context = c;
        this.XMLNAME = name;
        sp = context.getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void putValue(String key, String val) {
        editor = sp.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public String getValue(String val) {
        // Returns null when the key is absent.
        return sp.getString(val, null);
    }

    public void RemoveItem(String key) {
        // Reuses the editor kept from the constructor or the last putValue, and commits at once.
        editor.remove(key).commit();
    }

    public void Clear() {
        editor.clear().commit();
    }
}
