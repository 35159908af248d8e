/*
 * Works out once, at construction, whether data collection is on by default and stores the answer
 * in the final field enabled. A value saved in the per-name preference file wins. Otherwise the
 * app's manifest meta-data entry with the same key is used. If neither is present, or the package
 * lookup fails, the result is true.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import compat.ContextUtils;

public final class DataCollectionConfig
{

    public DataCollectionConfig(Context context, String name)
    {
        boolean flag;
        SharedPreferences sharedPreferences;
        // Both lookups below use the context returned here, not the one passed in.
        context = ContextUtils.storageContext(context);
        // The file name is the fixed prefix followed by name, so each name gets its own file; mode
        // 0 is Context.MODE_PRIVATE.
        sharedPreferences = context.getSharedPreferences((new StringBuilder("com.google.firebase.common.prefs:")).append(name).toString(), 0);
        if (sharedPreferences.contains("firebase_data_collection_default_enabled"))
        {
            flag = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else
        {
            flag = true;
            try
            {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null)
                {
                    // Flag 128 is PackageManager.GET_META_DATA; without it metaData would not be
                    // filled in.
                    ApplicationInfo applicationinfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                    if (applicationinfo != null)
                    {
                        BaseBundle metaData = applicationinfo.metaData;
                        if (metaData != null && metaData.containsKey("firebase_data_collection_default_enabled"))
                        {
                            flag = applicationinfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // keep the default value
            }
        }
        enabled = flag;
    }

    public final boolean enabled;
}
