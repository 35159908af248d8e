package com.bumptech.glide;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's string table (not Glide's): the strings of the language chosen under L0, read from
 * the asset strings/&lt;language&gt;.json.
 */
public final class f_2 {
    /** Strings of the current language; null until load, and again after a language change. */
    public static JSONObject a;
    /** The language that a holds. */
    public static String b;
    /** The languages that the app ships. */
    public static String[] c;

    public static void load(Context context) {
        if (a != null) {
            return;
        }
        b = PreferenceManager.getDefaultSharedPreferences(context).getString("L0", "en");
        a = read(context, b);
    }

    public static JSONObject read(Context context, String language) {
        try (InputStream input = context.getAssets().open("strings/" + language + ".json")) {
            return new JSONObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return language.equals("en") ? new JSONObject() : read(context, "en");
        }
    }

    public static String[] languages(Context context) {
        if (c == null) {
            try {
                c = context.getAssets().list("strings");
            } catch (IOException e) {
                c = new String[0];
            }
            for (int i = 0; i < c.length; i++) {
                c[i] = c[i].replace(".json", "");
            }
        }
        return c;
    }

    public static String g(String key) {
        return a == null ? "" : a.optString(key, "");
    }
}
