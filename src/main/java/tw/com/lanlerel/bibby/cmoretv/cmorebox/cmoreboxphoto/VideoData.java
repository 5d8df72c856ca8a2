/*
 * Keeps video records in one static, package-visible list shared across the package; each
 * serializable VideoInfo holds a title, MIME type, file path and thumbnail path as strings.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoData {
    static ArrayList<VideoInfo> videos = new ArrayList<>();

    public static class VideoInfo implements Serializable {
        private static final long serialVersionUID = -7060210544600464481L;
        public String title;
        public String mimeType;
        public String filePath;
        public String thumbPath;

        /**
         * The arguments go filePath, mimeType, title, thumbPath, which is not the field order.
         */
        public VideoInfo(String filePath, String mimeType, String title, String thumbPath) {
            this.filePath = filePath;
            this.mimeType = mimeType;
            this.title = title;
            this.thumbPath = thumbPath;
        }
    }
}
