/*
 * The values field is an in-memory map that any caller can put into, read or clear. clearDiskCache
 * empties the cache folder through delete, which walks the folder depth first.
 */
package app.shared.common.di;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The application's data cache: values kept by key while the process lives, and the disk cache
 * under the app's cache folder.
 */
public class AppComponent {
    public final Context context;
    public final HashMap<String, Object> values = new HashMap<>();

    public AppComponent(Context context) {
        this.context = context;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void clear() {
        values.clear();
    }

    /**
     * Only the contents go; the cache folder itself remains.
     */
    public void clearDiskCache() throws IOException {
        delete(context.getCacheDir());
    }

    public static void delete(File folder) throws IOException {
        File[] files = folder.listFiles();
        // listFiles returns null for a path that is not a readable directory, and then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A folder's contents go first, because File.delete fails on a non-empty
                // directory.
                delete(file);
            }
            if (!file.delete()) {
                // Deletion stops at the first file that cannot be deleted, and files already
                // deleted stay gone.
                throw new IOException("cannot delete " + file);
            }
        }
    }
}
