// Stand-in for the system's external storage documents provider and its folder picker (parts of
// the Android system that Robolectric lacks): the documents protocol that DocumentFile and
// DocumentsContract speak (document and child queries, create, rename and delete calls, file
// opening) over the files below Environment.getExternalStorageDirectory(), with document ids
// "primary:<relative path>" as the system gives them. It is a plain ContentProvider because
// Robolectric's resolver calls the query form that DocumentsProvider refuses. The start command
// and the tests register it under AUTHORITY and answer ACTION_OPEN_DOCUMENT_TREE with pickTree.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT = "primary";
    private static final String EXTRA_URI = "uri";
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    /** The picker's answer when the user chooses the folder at relativePath of the primary volume. */
    public static Intent pickTree(String relativePath) {
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT + ":" + relativePath);
        return new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File fileOf(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(ROOT + ":")) throw new FileNotFoundException(documentId);
        String path = documentId.substring(ROOT.length() + 1);
        return path.isEmpty() ? Environment.getExternalStorageDirectory() : new File(Environment.getExternalStorageDirectory(), path);
    }

    private static String idOf(String parentId, String name) {
        return parentId.endsWith(":") ? parentId + name : parentId + "/" + name;
    }

    /** The document a Uri names: .../document/<id> or, for a tree alone, the tree's top. */
    private static String documentIdOf(Uri uri) {
        List<String> path = uri.getPathSegments();
        int document = path.indexOf("document");
        return document >= 0 ? path.get(document + 1) : path.get(1);
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) {
        // Every document gets write, delete and rename, and every folder gets create, whatever the
        // file's permissions; the system's provider grants these only for files it can write.
        int flags = Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME;
        if (file.isDirectory()) flags |= Document.FLAG_DIR_SUPPORTS_CREATE;
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_MIME_TYPE, mimeOf(file));
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_FLAGS, flags);
        row.add(Document.COLUMN_SIZE, file.length());
    }

    /**
     * Only a ".txt" name maps to text/plain and any other file is application/octet-stream,
     * whereas the system's provider takes the type from the file's extension, so an image or a PDF
     * comes back here as octet-stream.
     */
    private static String mimeOf(File file) {
        if (file.isDirectory()) return Document.MIME_TYPE_DIR;
        return file.getName().endsWith(".txt") ? "text/plain" : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        try {
            String documentId = documentIdOf(uri);
            File file = fileOf(documentId);
            if ("children".equals(uri.getLastPathSegment())) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) addRow(cursor, idOf(documentId, child.getName()), child);
                }
            } else if (file.exists()) {
                addRow(cursor, documentId, file);
            }
        } catch (FileNotFoundException e) {
            // An unknown document has no row.
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        try {
            File file = fileOf(documentIdOf(uri));
            return file.exists() ? mimeOf(file) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(documentIdOf(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /** The create, rename and delete calls of DocumentsContract. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        try {
            Uri uri = extras.getParcelable(EXTRA_URI);
            String documentId = documentIdOf(uri);
            File file = fileOf(documentId);
            Bundle out = new Bundle();
            switch (method) {
                case "android:createDocument": {
                    String name = create(file, extras.getString(Document.COLUMN_MIME_TYPE),
                            extras.getString(Document.COLUMN_DISPLAY_NAME));
                    out.putParcelable(EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, idOf(documentId, name)));
                    return out;
                }
                case "android:renameDocument": {
                    String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
                    if (!file.renameTo(new File(file.getParentFile(), name))) throw new IOException("Cannot rename " + file);
                    String renamed = documentId.substring(0, documentId.length() - file.getName().length()) + name;
                    out.putParcelable(EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, renamed));
                    return out;
                }
                case "android:deleteDocument":
                    if (!delete(file)) throw new IOException("Cannot delete " + file);
                    return out;
                default:
                    return super.call(method, arg, extras);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As the system does, a '/' in the name becomes '_' and a text file gets ".txt". */
    private static String create(File parent, String mimeType, String displayName) throws IOException {
        String name = displayName.replace('/', '_');
        if ("text/plain".equals(mimeType) && !name.endsWith(".txt")) name += ".txt";
        File file = new File(parent, name);
        // A name that is already taken makes mkdir or createNewFile return false, and the call
        // fails with IllegalStateException; the system's provider instead makes the name unique,
        // as "notes (1).txt".
        boolean made = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
        if (!made) throw new IOException("Cannot create " + file);
        return name;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Documents are made with createDocument");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are changed through their files");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are removed with deleteDocument");
    }
}
