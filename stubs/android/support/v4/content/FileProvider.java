// Stand-in for the support library's FileProvider.getUriForFile (not in support-v4 r7): a content Uri of the
// given authority whose path is the file's absolute path.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // No configured paths are checked, unlike the real class, which throws for files outside
        // them.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
