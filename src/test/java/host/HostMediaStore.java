package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

/**
 * The system's media store (the "media" provider behind MediaStore), as the host has it: the
 * pictures under stubs/media are put on the device's storage, and the store lists them as its
 * images, each in the bucket of the folder it is in. Queries run on an SQLite table through
 * SQLiteQueryBuilder, as the system's provider does them, so the selection is wrapped in
 * parentheses there too.
 */
public final class HostMediaStore extends ContentProvider {
    private static HostMediaStore current;
    private SQLiteDatabase db;

    /** Registers the store with the content resolver and scans the pictures of the given folder. */
    static void install(File media) throws IOException {
        if (current != null) current.db.close();
        HostMediaStore store = current = Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        if (media.isDirectory()) store.scan(media.toPath(), Environment.getExternalStorageDirectory().toPath());
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_display_name TEXT, date_modified INTEGER)");
        return true;
    }

    private void scan(Path media, Path storage) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(media)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            Path copy = storage.resolve(media.relativize(file).toString());
            Files.createDirectories(copy.getParent());
            Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, copy.toString());
            row.put(MediaStore.Images.Media.DISPLAY_NAME, copy.getFileName().toString());
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, copy.getParent().getFileName().toString());
            row.put(MediaStore.Images.Media.DATE_MODIFIED, copy.toFile().lastModified() / 1000);
            db.insert("images", null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) return null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the host's media store is read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the host's media store is read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the host's media store is read only");
    }
}
