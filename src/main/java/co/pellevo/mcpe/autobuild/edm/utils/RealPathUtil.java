package co.pellevo.mcpe.autobuild.edm.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Turns a Uri into a file path where one can be told: a file Uri gives its path, and a document
 * of the external storage provider ("primary:dir/file") gives the path under external storage.
 * Anything else gives the Uri as text.
 */
public class RealPathUtil {

    public static String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String id = DocumentsContract.isDocumentUri(context, uri)
                    ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
            String[] split = id.split(":", 2);
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            }
        }
        return uri.toString();
    }
}
