/*
 * Photo library data is grouped into buckets, each a named list of Photo records holding ids, file
 * name and file path as strings. Both types are Serializable, so a whole bucket can be passed as
 * an Intent extra.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoData {

    /**
     * PhotoActivity reads element 0 when no bucket is handed on, so this list must not be empty
     * then.
     */
    public static ArrayList<PhotoBucket> photos = new ArrayList<>();

    public static class PhotoBucket implements Serializable {
        private static final long serialVersionUID = -7060210544600464481L;
        public String bucket;
        public ArrayList<Photo> bucketPhotos = new ArrayList<>();
    }

    static class Photo implements Serializable {
        private static final long serialVersionUID = -7060210544600464481L;
        public String imageId;
        public String bucketId;
        public String fileName;
        public String filePath;

        public Photo(String imageId, String bucketId, String fileName, String filePath) {
            this.imageId = imageId;
            this.bucketId = bucketId;
            this.fileName = fileName;
            this.filePath = filePath;
        }
    }
}
