/*
 * Holds one game entry that Gson fills from the JSON keys id, playlistid, type, title and pic.
 * Control has no annotation, so under Gson's default naming it is read only from a key spelled
 * exactly "Control". Both equality methods compare the toString text, so two entries are equal
 * when all six fields render identically.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CmoreGame implements Serializable {
    @SerializedName("id")
    private String id;

    /**
     * The server's "playlistid" value is stored here, so getUrl returns the playlist id rather
     * than an address.
     */
    @SerializedName("playlistid")
    private String Url;

    private String Control;

    @SerializedName("type")
    private String Type;

    @SerializedName("title")
    private String Name;

    @SerializedName("pic")
    private String Pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getControl() {
        return Control;
    }

    public void setControl(String control) {
        Control = control;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CmoreGame) {
            // The overridden equals takes any Object. It returns false for a null or for a
            // non-CmoreGame, and otherwise compares the rendered text of all six fields.
            return toString().equals(o.toString());
        }
        return false;
    }

    /**
     * This overload is chosen at compile time whenever the argument's static type is CmoreGame. A
     * null argument throws NullPointerException here instead of returning false.
     */
    public boolean equals(CmoreGame game) {
        return this.toString().equals(game.toString());
    }

    @Override
    public String toString() {
        // The id value is printed without quotes, while the other five fields are quoted. A null
        // field renders as the text null.
        return "CmoreGame{" +
                "id=" + id +
                ", Url='" + Url + '\'' +
                ", Control='" + Control + '\'' +
                ", Type='" + Type + '\'' +
                ", Name='" + Name + '\'' +
                ", Pic='" + Pic + '\'' +
                '}';
    }
}
