/*
 * Holds one web page card as plain fields. The channel name, number and page address live in
 * Item's fields, and only the page type is kept here.
 */
package tw.com.lanlerel.bibby.cmoretv.dataprovider;

/**
 * One web page card: channel name and number, the page address and its type ("web", "webqr",
 * "drive_folder"...).
 */
public class Web extends Item {
    static long count = 0;
    /**
     * Set only through setType; nothing in this class checks its value.
     */
    private String type;

    public Web() {
        super(null, null, null, 0, 0);
    }

    public static void incCount() {
        count++;
    }

    @Override
    public String getTest() {
        return null;
    }

    public String getChannelname() {return channelname;}
    public void setChannelname(String channelname) {this.channelname = channelname;}

    public String getChannelnum() {return channelnum;}
    public void setChannelnum(String channelnum) {this.channelnum = channelnum;}

    /**
     * Reads Item's url field, the same field Movie reads as its video address.
     */
    public String getWebUrl() {return url;}
    public void setWebUrl(String webUrl) {this.url = webUrl;}

    public String getType() {return type;}
    public void setType(String type) {this.type = type;}
}
