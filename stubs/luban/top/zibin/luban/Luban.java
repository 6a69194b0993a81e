/*
 * Stand-in for Luban (top.zibin:Luban, not served here): each loaded image that the filter accepts and that is
 * larger than ignoreBy KB is re-encoded as a JPEG (quality 60) into the app's cache; others pass unchanged.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private CompressionPredicate filter;
        private int ignoreBy = 100;

        Builder(Context context) {
            this.context = context;
        }

        public Builder ignoreBy(int kb) {
            ignoreBy = kb;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public List<File> get() throws IOException {
            List<File> out = new ArrayList<>();
            for (File file : files) {
                Bitmap bitmap = null;
                if ((filter == null || filter.apply(file.getPath())) && file.length() > ignoreBy * 1024L) {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                }
                if (bitmap == null) {
                    out.add(file);
                    continue;
                }
                File target = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
                try (FileOutputStream stream = new FileOutputStream(target)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                }
                out.add(target);
            }
            return out;
        }
    }
}
