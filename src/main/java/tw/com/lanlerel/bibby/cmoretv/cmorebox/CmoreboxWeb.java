/*
 * Web subclass that adds an id, big and small categories and a url field. Equality is based on
 * toString text, which also includes channelname and channelnum from Web.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox;

import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;

public class CmoreboxWeb extends Web {
    private String id;
    private String bigClass;
    private String smallClass;
    private String webUrl;
    
    public String getId(){return id;}
    /**
     * Each setter returns the value it stored.
     */
    public String setId(String id){this.id =id;return this.id;}
    public String getBigClass(){return bigClass;}
    public String setBigClass(String bigClass){this.bigClass = bigClass;return this.bigClass;}
    public String getSmallClass(){return smallClass;}
    public String setSmallClass(String smallClass){
        this.smallClass = smallClass;
        return this.smallClass;
    }

    @Override
    public boolean equals(Object obj) {
        // null or any other type is unequal. A CmoreboxWeb matches when all six printed fields
        // match, with null fields printed as null.
        if (!(obj instanceof CmoreboxWeb)) {
            return false;
        }
        return toString().equals(obj.toString());
    }

    public boolean equals(CmoreboxWeb w){
        return toString().equals(w.toString());
    }
    @Override
    public String toString() {
        return "Web{" +
                "id=" + id +
                ", Channelname='" + channelname + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", Channelnum='" + channelnum + '\'' +
                ", bigClass='" + bigClass + '\'' +
                ", smallClass='" + smallClass + '\'' +
                '}';
    }

}
