/*
 * Holds music library data as process-wide static lists of serializable records: artists own
 * albums, albums own songs, and a separate list keeps recently played songs. The records are plain
 * public-field holders, so they can travel in an Intent or Bundle as Serializable extras.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicData {

    /**
     * Static and package-visible, so every class in this package reads and writes the same list
     * for as long as the class stays loaded.
     */
    static ArrayList<SongArtist> songArtists = new ArrayList<>();
    static ArrayList<AlbumSong> historySongs = new ArrayList<>();
    static ArrayList<ArtistAlbums> artistAlbumses = new ArrayList<>();

    static class SongArtist implements Serializable {
        private static final long serialVersionUID = -7060210544600464481L;
        public String artistName;
        public ArrayList<ArtistAlbums> artistAlbums = new ArrayList<>();

        public SongArtist(String artistName) {
            this.artistName = artistName;
        }
    }

    static class ArtistAlbums implements Serializable {
        private static final long serialVersionUID = -7060210544600464481L;
        /**
         * Album records repeat the artist name rather than referring back to their SongArtist, so
         * the link from album to artist is by name only.
         */
        public String artistName;
        public String albumName;
        public ArrayList<AlbumSong> albumSongs = new ArrayList<>();

        public ArtistAlbums(String artistName, String albumName) {
            this.artistName = artistName;
            this.albumName = albumName;
        }
    }

    static class AlbumSong implements Serializable {
        private static final long serialVersionUID = -7060210544600464481L;
        public String songName;
        public String songAlbum;
        public String songArt;
        public String songPath;
        public String songId;

        public AlbumSong(String songName, String songAlbum, String songArt, String songPath, String songId) {
            this.songName = songName;
            this.songAlbum = songAlbum;
            this.songArt = songArt;
            this.songPath = songPath;
            this.songId = songId;
        }
    }
}
