package glass.round.blossom.abg.model.pdfshare;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Read-only provider that serves files packaged as app assets. Insert, update and delete do
 * nothing.
 */
public class AssetsProvider extends ContentProvider {

    /**
     * A tag used in logging.
     */
    private static final String TAG = AssetsProvider.class.getName();

    /**
     * The default projection to use when querying this provider.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE
    };

    /**
     * Returns asset path from uri.
     */
    private String getAssetPath(final Uri uri) {
        // The URI must have a non-empty path; charAt(0) throws on an empty one.
        String path = uri.getPath();
        //remove leading '/' character
        if (path.charAt(0) == '/') {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * Since provider only supports read access, delete operation is not supported.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns content type.
     */
    @Override
    public String getType(final Uri uri) {
        // Every URI reports the PDF type, whatever asset it names.
        return "application/pdf";
    }

    /**
     * Since provider only supports read access, insert operation is not supported.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    /**
     * Called on provider initialization.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Opens the file.
     */
    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        final AssetManager assets = getContext().getAssets();
        // The whole path names the asset, as in query(); no last segment means an empty path.
        final String fileName = uri.getLastPathSegment();
        if (fileName == null) {
            throw new FileNotFoundException();
        }
        AssetFileDescriptor afd = null;
        try {
            // AssetManager.openFd works only for assets stored uncompressed in the APK. On failure
            // the stack trace is printed and the caller gets a FileNotFoundException.
            afd = assets.openFd(getAssetPath(uri));
        } catch (IOException e) {
            e.printStackTrace();
            throw new FileNotFoundException(e.getMessage());
        }
        return afd;
    }

    /**
     * Returns cursor on document.
     */
    @Override
    public Cursor query(final Uri uri, String[] projection,
                        final String selection, final String[] selectionArgs, final String sortOrder) {

        //when parameter projection is not specified
        if (projection == null) {
            projection = DEFAULT_PROJECTION;
        }
        final AssetManager assets = getContext().getAssets();
        final String path = getAssetPath(uri);

        // Stays 0 when the asset cannot be opened, so the row still appears with size 0.
        long size = 0;
        try {
            final AssetFileDescriptor fd = assets.openFd(path);
            size = fd.getLength();
            // The descriptor is opened only to read its length and is closed at once.
            fd.close();
        } catch (final IOException e) {
            Log.e(TAG, "Can't open asset file", e);
        }

        final String[] columnNames = new String[projection.length];
        final Object[] columnValues = new Object[projection.length];

        int colIndex = 0;
        // Only DISPLAY_NAME and SIZE are answered. Other requested columns are left out.
        for (final String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                columnNames[colIndex] = OpenableColumns.DISPLAY_NAME;
                columnValues[colIndex++] = uri.getLastPathSegment();
            } else if (OpenableColumns.SIZE.equals(col)) {
                columnNames[colIndex] = OpenableColumns.SIZE;
                columnValues[colIndex++] = size;
            }
        }

        // Always a single row describing the one asset.
        final MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(columnNames, colIndex), 1);
        cursor.addRow(Arrays.copyOf(columnValues, colIndex));
        return cursor;
    }

    /**
     * Since provider only supports read access, update operation is not supported.
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
