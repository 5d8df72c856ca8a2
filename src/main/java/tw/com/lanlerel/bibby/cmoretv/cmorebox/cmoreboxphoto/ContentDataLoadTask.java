/*
 * Reads media from the device's MediaStore, or turns a given list of web entries into one photo
 * bucket, on a background thread, and stores the results in the static lists of MusicData,
 * VideoData and PhotoData. onPreExecute fetches the ContentResolver that the background queries
 * use, and doInBackground dispatches on the first DefType.Type argument. The listener hears
 * onStartLoad before the work and onFinishLoad after it or on cancel. When a listener is set, a
 * completed run also starts PhotoActivity, whatever type was loaded.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;

public class ContentDataLoadTask extends AsyncTask<DefType.Type, Void, Void> {

    private Context mContext;
    private ContentResolver mContentResolver;
    private OnContentDataLoadListener mOnContentDataLoadListener;
    /**
     * Replaced by the constructor argument; a null value selects the device image buckets in the
     * Photo case.
     */
    ArrayList<CmoreboxWeb> loadFolderData = new ArrayList<>();
    /**
     * Name given to the single bucket built from loadFolderData.
     */
    String folderName;
    String TAG = "aboyo";

    /**
     * Only stores its arguments; the ContentResolver is fetched later, in onPreExecute.
     */
    public ContentDataLoadTask(Context context,String folderName,ArrayList<CmoreboxWeb> loadFolderData) {
        mContext = context;
        this.loadFolderData = loadFolderData;
        this.folderName = folderName;
    }

    public OnContentDataLoadListener getmOnContentDataLoadListener(){
        return mOnContentDataLoadListener;
    }
    public void setmOnContentDataLoadListener(OnContentDataLoadListener listener){
        mOnContentDataLoadListener=listener;
    }
    /**
     * Both callbacks run on the main thread, from onPreExecute, onPostExecute or onCancelled.
     */
    public interface OnContentDataLoadListener {
        void onStartLoad();

        void onFinishLoad();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mOnContentDataLoadListener != null) {
            mOnContentDataLoadListener.onStartLoad();
        }

        // Fetched here, before doInBackground starts, so every query helper below can use it.
        mContentResolver = mContext.getContentResolver();
    }

    @Override
    protected Void doInBackground(DefType.Type... types) {
        // Only the first argument is read; a null or unlisted type loads nothing, and the task
        // still completes normally.
        if (types[0] != null) {
            switch (types[0]) {
                case Music:
                    Log.i(TAG, "doInBackground: Music");
                    // getArtists fills MusicData.songArtists with one entry per artist, then
                    // getAlbums("all") fills MusicData.artistAlbumses with every album regardless
                    // of artist. Neither list is cleared here, so running the task again appends
                    // to them.
                    getArtists();
                    getAlbums("all");
                    break;
                case Video:
                    Log.i(TAG, "doInBackground: Video");
                    getVideo();
                    break;
                case Photo:
                    Log.i(TAG, "doInBackground: Photo");
                    // Without folder data (BucketActivity) the buckets come from the device's
                    // images (MediaStore).
                    if (loadFolderData == null)
                        getPhotoBucket();
                    else
                        getFolderPhotoBucket(loadFolderData,folderName);
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    private void getArtists() {
        String[] projection = new String[]{MediaStore.Audio.AudioColumns.ARTIST};
        // Injects a GROUP BY clause through the selection to get distinct artists
        String selection = "0=0) group by (" + MediaStore.Audio.AudioColumns.ARTIST;
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        // Null artist names are skipped, and each remaining artist costs one album query plus one
        // song query per album.
        while (cursor.moveToNext()) {
            String artist = cursor.getString(0);
            if (artist != null) {
                Log.i(TAG, "getArtists: " + artist);
                MusicData.songArtists.add(getAlbums(artist));
            }
        }
        cursor.close();
    }

    private MusicData.SongArtist getAlbums(String artist) {
        // The string all selects the every-album branch, which returns null and writes into
        // MusicData.artistAlbumses instead of building a SongArtist.
        if (!artist.equals("all")) {
            // Single quotes are doubled for the SQL literal, so O'Neil becomes O''Neil. The
            // escaped form is also passed on to getSongs, while SongArtist and ArtistAlbums keep
            // the original name.
            String name = artist.replaceAll("'", "''");
            String[] projection = new String[]{MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.ARTIST};
            String selection = MediaStore.Audio.AudioColumns.ARTIST + "='" + name + "'";
            Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
            MusicData.SongArtist songArtist = new MusicData.SongArtist(artist);
            // Keyed by album id, so the many song rows of one album collapse to a single entry;
            // the HashMap's iteration order, not the query's order, sets the album order.
            HashMap<String, String> map = new HashMap<>();
            while (cursor.moveToNext()) {
                String album = cursor.getString(0);
                String albumId = cursor.getString(1);
                // Rows with a null album name are dropped before grouping.
                if (album != null) {
                    map.put(albumId, album);
                }
            }
            for (String id : map.keySet()) {
                MusicData.ArtistAlbums albums = new MusicData.ArtistAlbums(artist, map.get(id));
                albums.albumSongs = getSongs(id, name);
                songArtist.artistAlbums.add(albums);
            }
            cursor.close();
            return songArtist;
        } else {
            String[] projection = new String[]{MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.ARTIST};
            Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            // Each album id keeps the artist of the last row read for it, so an album with several
            // artists is listed under only one of them.
            HashMap<String, getAllAlbums> map = new HashMap<>();
            while (cursor.moveToNext()) {
                String album = cursor.getString(0);
                String albumId = cursor.getString(1);
                String artistt = cursor.getString(2);
                if (album != null) {
                    map.put(albumId, new getAllAlbums(artistt, album));
                }
            }
            for (String id : map.keySet()) {
                MusicData.ArtistAlbums albums = new MusicData.ArtistAlbums(map.get(id).artist, map.get(id).album);
                // A null artist makes getSongs filter on the album id alone.
                albums.albumSongs = getSongs(id, null);
                MusicData.artistAlbumses.add(albums);
            }
            cursor.close();
            return null;
        }
    }

    private ArrayList<MusicData.AlbumSong> getSongs(String album, String artist) {
        String[] projection = new String[]{MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.Media.ALBUM_ID};
        // Both values are embedded as quoted literals, so the artist must arrive already escaped,
        // as getAlbums passes it.
        String selection = (artist != null) ? MediaStore.Audio.AudioColumns.ALBUM_ID + "='" + album + "'" + " AND " + MediaStore.Audio.AudioColumns.ARTIST + "='" + artist + "'" : MediaStore.Audio.AudioColumns.ALBUM_ID + "='" + album + "'";
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        ArrayList<MusicData.AlbumSong> songs = new ArrayList<>();
        while (cursor.moveToNext()) {
            String albums = cursor.getString(0);
            String titles = cursor.getString(1);
            String artists = cursor.getString(2);
            String path = cursor.getString(3);
            String _id = cursor.getString(4);
            // Column order follows the projection: album, display name, artist, data path and id;
            // the display name becomes the song title.
            MusicData.AlbumSong song = new MusicData.AlbumSong(titles, albums, artists, path, _id);
            songs.add(song);
        }
        cursor.close();
        return songs;
    }

    /**
     * Replaces PhotoData.photos with exactly one bucket named folderName, holding one photo for
     * each web entry.
     */
    private void getFolderPhotoBucket(ArrayList<CmoreboxWeb> webData,String folderName) {
        PhotoData.photos.clear();
        PhotoData.PhotoBucket bucket = new PhotoData.PhotoBucket();
        bucket.bucket = folderName;
        bucket.bucketPhotos = getFolderPhotos(webData,folderName);
        PhotoData.photos.add(bucket);
    }

    private ArrayList<PhotoData.Photo> getFolderPhotos(ArrayList<CmoreboxWeb> webData, String folderName) {
        ArrayList<PhotoData.Photo> photos = new ArrayList<>();
        for (int i=0;i<webData.size();i++){
            // Ids are list positions as strings, so three entries get 0, 1 and 2; the channel name
            // becomes the title and the web URL is used as the path.
            photos.add(new PhotoData.Photo(i+"", folderName, webData.get(i).channelname, webData.get(i).getWebUrl()));
        }
        return photos;
    }

    private void getPhotoBucket() {
        String[] projection = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Grouped as in getArtists, one row per bucket name, ordered by date_modified, newest
        // first.
        String selection = "0=0) group by (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "date_modified  desc");
        // Cleared after the query returns and before filling, so the list holds only this run's
        // buckets.
        PhotoData.photos.clear();
        while (cursor.moveToNext()) {
            String bucket = cursor.getString(0);
            PhotoData.PhotoBucket entity = new PhotoData.PhotoBucket();
            entity.bucket = bucket;
            // Each bucket issues its own image query.
            entity.bucketPhotos = getPhotos(bucket);
            PhotoData.photos.add(entity);
            Log.i(TAG, "getPhotos1: " + bucket);
        }
        cursor.close();
    }

    private ArrayList<PhotoData.Photo> getPhotos(String bucket) {
        ArrayList<PhotoData.Photo> photos = new ArrayList<>();
        // Quotes are doubled for the SQL literal, and a null bucket name turns into an IS NULL
        // test, so images without a bucket name are still collected.
        String name = (bucket != null) ? bucket.replaceAll("'", "''") : null;
        Log.i(TAG, "getPhotos: " + name);
        String where = (name != null) ? MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "='" + name + "'" : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IS NULL";
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Newest modified first, matching the bucket order.
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, null, "date_modified  desc");
        while (cursor.moveToNext()) {
            String _id = cursor.getString(0);
            String path = cursor.getString(1);
            String title = cursor.getString(2);
            String bucketName = cursor.getString(3);
            PhotoData.Photo photo = new PhotoData.Photo(_id, bucketName, title, path);
            photos.add(photo);
        }
        cursor.close();
        return photos;
    }

    private void getVideo() {
        String[] projection = new String[]{
                MediaStore.Video.VideoColumns.DATA,//影片檔案的完整路徑
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.MIME_TYPE
        };
        Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        while (cursor.moveToNext()) {
            String datas = cursor.getString(0);
            int _id = cursor.getInt(1);
            String title = cursor.getString(2);
            String type = cursor.getString(3);
            // Rows with the MIME type video/dat are skipped; the rest are appended to
            // VideoData.videos, which is not cleared first, with an empty fourth field.
            if (!type.equals("video/dat")) {
                VideoData.VideoInfo info = new VideoData.VideoInfo(datas, type, title, "");
                VideoData.videos.add(info);
            }
        }
        cursor.close();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mOnContentDataLoadListener != null) {
            // PhotoActivity starts only when a listener is set, and before onFinishLoad is called;
            // without a listener the run ends with neither.
            Intent intent = new Intent(mContext, PhotoActivity.class);
            mContext.startActivity(intent);
            mOnContentDataLoadListener.onFinishLoad();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled run reports finish without starting PhotoActivity.
        if (mOnContentDataLoadListener != null) {
            mOnContentDataLoadListener.onFinishLoad();
        }
    }

    /**
     * Holds the artist and album name for one album id while getAlbums groups rows in its all
     * branch.
     */
    class getAllAlbums {
        String artist;
        String album;

        public getAllAlbums(String artist, String album) {
            this.artist = artist;
            this.album = album;
        }
    }

}
