/*
 * Holds one video entry's id, title, image URL and publish time as strings; title is the only
 * field that can change after construction.
 */
package tw.com.lanlerel.bibby.cmoretv.youtube;

@Deprecated
public class ItemData {

    private String title;
    private String id;
    private String imageUrl;
    private String publishedAt;

    /**
     * The parameters take id before title, unlike the field order.
     */
    public ItemData(String id, String title, String imageUrl, String publishedAt)
    {
        this.title = title;
        this.id = id ;
        this.imageUrl = imageUrl;
        this.publishedAt = publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getid() { return id; }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getpublishedAt() {
        return publishedAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
