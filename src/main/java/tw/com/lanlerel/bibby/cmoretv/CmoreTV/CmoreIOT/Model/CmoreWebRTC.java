/*
 * Carries three string fields for a WebRTC entry and bases identity on its toString text: two
 * objects are equal when their rendered texts match, and the hash code comes from the same text so
 * equal objects hash alike.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.Model;

import java.io.Serializable;

public class CmoreWebRTC implements Serializable {
    private String RTCid;
    private String RTCname;
    private String RTCuser;

    public String getRTCid() {
        return RTCid;
    }

    public void setRTCid(String RTCid) {
        this.RTCid = RTCid;
    }

    public String getRTCname() {
        return RTCname;
    }

    public void setRTCname(String RTCname) {
        this.RTCname = RTCname;
    }

    public String getRTCuser() {
        return RTCuser;
    }

    public void setRTCuser(String RTCuser) {
        this.RTCuser = RTCuser;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CmoreWebRTC) {
            return toString().equals(o.toString());
        } else
            return false;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Chosen over equals(Object) when the argument's static type is CmoreWebRTC; a null argument
     * throws NullPointerException from device.toString().
     */
    public boolean equals(CmoreWebRTC device) {
        return toString().equals(device.toString());
    }

    @Override
    public String toString() {
        return "CmoreWebRTC{" +
                "RTCid=" + RTCid +
                "RTCname=" + RTCname +
                "RTCuser=" + RTCuser +
                '}';
    }
}
