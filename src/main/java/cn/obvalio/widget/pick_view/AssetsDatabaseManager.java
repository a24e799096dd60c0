package cn.obvalio.widget.pick_view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SQLite files shipped in assets (the region pickers' "city.db"): the first use copies
 * the asset to the app's database folder, later uses open that copy.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager mInstance;

    private final Context context;
    /**
     * A plain HashMap keyed by asset name; use it from one thread.
     */
    private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /** Call before {@link #getManager()}, with the application context. */
    public static void initManager(Context context) {
        // A different context closes the old manager's databases before replacing it.
        if (mInstance == null || mInstance.context != context) {
            closeAllDatabase();
            mInstance = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getManager() {
        // Null until initManager has been called.
        return mInstance;
    }

    /** The database of that asset, opened once and kept until {@link #closeAllDatabase()}. */
    public SQLiteDatabase getDatabase(String assetName) {
        SQLiteDatabase db = databases.get(assetName);
        if (db != null) {
            return db;
        }
        File file = context.getDatabasePath(assetName);
        // Copied only when missing, so a changed asset is not picked up while an old copy exists.
        if (!file.exists()) {
            copyAsset(assetName, file);
        }
        // Opened read-only, so writes to the copy fail.
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        databases.put(assetName, db);
        return db;
    }

    private void copyAsset(String assetName, File file) {
        // The database folder may not exist yet on a fresh install.
        file.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            // Wrapped so getDatabase needs no throws clause.
            throw new RuntimeException("cannot copy asset " + assetName, e);
        }
    }

    public static void closeAllDatabase() {
        if (mInstance != null) {
            for (SQLiteDatabase db : mInstance.databases.values()) {
                db.close();
            }
            // Cleared so the next getDatabase reopens rather than returning a closed handle.
            mInstance.databases.clear();
        }
    }
}
