package d.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flag store: named booleans kept in SharedPreferences. {@link #b()} is the instance,
 * {@link #a(String, boolean)} reads a flag; a flag never stored reads as the given default.
 */
public class b_2 {
    private static b_2 instance;
    private final SharedPreferences preferences;

    private b_2(Context context) {
        preferences = context.getSharedPreferences("app_flags", Context.MODE_PRIVATE);
    }

    /** Called once by the application before any screen reads a flag. */
    public static void init(Context context) {
        instance = new b_2(context.getApplicationContext());
    }

    public static b_2 b() {
        return instance;
    }

    public boolean a(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void set(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
