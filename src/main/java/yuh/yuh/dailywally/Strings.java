package yuh.yuh.dailywally;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's string table: the strings of the language chosen under L0, read from the asset
 * strings/&lt;language&gt;.json.
 */
public final class Strings {
    /** Strings of the current language; null until load, and again after a language change. */
    public static JSONObject current;
    /** The language that current holds. */
    public static String language;
    /** The languages that the app ships. */
    public static String[] shippedLanguages;

    public static void load(Context context) {
        // Loads only once; current must be set back to null for a language change to take effect.
        if (current != null) {
            return;
        }
        language = PreferenceManager.getDefaultSharedPreferences(context).getString("L0", "en");
        current = read(context, language);
    }

    public static JSONObject read(Context context, String language) {
        try (InputStream input = context.getAssets().open("strings/" + language + ".json")) {
            return new JSONObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure falls back to English; if English fails too, an empty table makes every
            // get return "".
            return language.equals("en") ? new JSONObject() : read(context, "en");
        }
    }

    public static String[] languages(Context context) {
        if (shippedLanguages == null) {
            try {
                // Listed once and kept for the life of the process.
                shippedLanguages = context.getAssets().list("strings");
            } catch (IOException e) {
                shippedLanguages = new String[0];
            }
            for (int i = 0; i < shippedLanguages.length; i++) {
                // Strips the extension, so de.json gives the code de.
                shippedLanguages[i] = shippedLanguages[i].replace(".json", "");
            }
        }
        return shippedLanguages;
    }

    public static String get(String key) {
        return current == null ? "" : current.optString(key, "");
    }
}
