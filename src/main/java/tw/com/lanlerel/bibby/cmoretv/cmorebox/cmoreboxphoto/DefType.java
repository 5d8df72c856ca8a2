/*
 * Two enums name the app's top-level sections (Type) and the browse categories under them
 * (CategoryType). Each constant carries a display label that toString returns, and these labels
 * serve as fragment titles and, for BUCKET, as the intent extra key for a photo bucket.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

public class DefType {

    public enum Type {

        HOMEPAGE("首頁"),
        Music("音樂"),
        Video("影片"),
        Photo("相片"),
        Browser("瀏覽中");

        private String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum CategoryType {

        ARTIST("歌手"),
        ALBUMS("專輯"),
        SONGS("所有歌曲"),
        SHUFFLE_SONGS("隨機播放"),
        HISTORY("最近播放"),
        VIDEO("所有影片"),
        BUCKET("所有相簿"),
        PHOTOS("相片");

        private String value;

        CategoryType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
