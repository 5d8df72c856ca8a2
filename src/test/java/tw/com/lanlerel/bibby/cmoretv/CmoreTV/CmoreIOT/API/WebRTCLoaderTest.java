/*
 * Loads the WebRTC contacts twice through DatabaseLoadCmoreWebRTCProcess, with the same first two
 * arguments, view and an empty string, but different login ids. It checks that each id gets only
 * its own contacts: names and a user for demo01, ids for demo02.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.API;

import static host.Loaders.await;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.Model.CmoreWebRTC;

/** Smart home: the WebRTC contacts of the login id. */
@RunWith(RobolectricTestRunner.class)
public class WebRTCLoaderTest {

    @Test
    public void contactsAreThoseOfTheLoginId() throws Exception {
        Host host = Host.get();
        // await blocks until the loader's callback delivers the list.
        ArrayList<CmoreWebRTC> contacts = await(done -> new DatabaseLoadCmoreWebRTCProcess(host.app, "view", "", "demo01").LoadWebRTCData(done::accept));
        // The names are compared as an ordered list, so the server's order must be kept.
        assertEquals(List.of("客廳攝影機", "奶奶"), contacts.stream().map(CmoreWebRTC::getRTCname).collect(Collectors.toList()));
        assertEquals("grandma01", contacts.get(1).getRTCuser());
        ArrayList<CmoreWebRTC> other = await(done -> new DatabaseLoadCmoreWebRTCProcess(host.app, "view", "", "demo02").LoadWebRTCData(done::accept));
        // demo02 has one contact, with id r3, and none of demo01's.
        assertEquals(List.of("r3"), other.stream().map(CmoreWebRTC::getRTCid).collect(Collectors.toList()));
    }
}
