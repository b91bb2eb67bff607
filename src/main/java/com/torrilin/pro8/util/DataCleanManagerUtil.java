/*
 * Deletes the app's local data in this order: caches, every database, every preferences file, the
 * files directory, then any extra paths given. deleteFile removes directories depth-first, because
 * a directory can only be deleted once it is empty. Null or missing targets are skipped, and
 * failed deletions are ignored.
 */
package com.torrilin.pro8.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 恢复出厂: 清除本应用的所有数据
 */
public class DataCleanManagerUtil {

    public static void cleanApplicationData(Context context, String... filepaths) {
        deleteFile(context.getCacheDir());
        deleteFile(context.getExternalCacheDir());
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] prefs = prefsDir.list();
        if (prefs != null) {
            for (String name : prefs) {
                if (name.endsWith(".xml")) {
                    // 同时清掉内存中的缓存
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                            .edit().clear().commit();
                }
            }
        }
        deleteFile(prefsDir);
        deleteFile(context.getFilesDir());
        if (filepaths != null) {
            for (String path : filepaths) {
                if (!TextUtils.isEmpty(path)) {
                    deleteFile(new File(path));
                }
            }
        }
    }

    private static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
