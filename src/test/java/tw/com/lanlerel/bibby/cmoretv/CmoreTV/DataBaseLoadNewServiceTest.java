/*
 * Binds the content service through the application, as a screen would, and captures its binder
 * from the connection callback in a one-element array. Each test registers a callback on the
 * service and asks the binder to load for user u1. It waits for the callback to receive the list,
 * then polls the binder's getter until the same list is kept there.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;

/** The content service: a screen binds it, asks for a load, and the binder then keeps what came. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseLoadNewServiceTest {

    @Test
    public void binderReturnsWhatTheLoadFetched() throws Exception {
        DataBaseLoadNewService.MyBinder[] binder = bind();
        CompletableFuture<ArrayList<CmoreGame>> sent = new CompletableFuture<>();
        // sent::complete receives the loaded games. The CompletableFuture lets the test thread
        // block until the load delivers.
        binder[0].getService().setCallBackCmoreGAME(sent::complete);
        assertNull("nothing loaded yet", binder[0].getCmoreGameData("u1"));

        binder[0].getCallbackCmoreGmae("u1");
        // Only the names are compared, in the order the load returned them.
        List<String> games = sent.get(30, TimeUnit.SECONDS).stream().map(CmoreGame::getName).collect(Collectors.toList());
        assertEquals(List.of("貪食蛇", "抽獎", "跳舞機"), games);
        // the service keeps the list right after it called the screens back
        for (long end = System.currentTimeMillis() + 5000; binder[0].getCmoreGameData("u1") == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(games, binder[0].getCmoreGameData("u1").stream().map(CmoreGame::getName).collect(Collectors.toList()));
    }

    @Test
    public void binderReturnsTheBoxClassesTheLoadFetched() throws Exception {
        DataBaseLoadNewService.MyBinder[] binder = bind();
        CompletableFuture<ArrayList<CmoreboxClass>> sent = new CompletableFuture<>();
        // Of the three callback methods, only the class list matters here. It is copied, so the
        // future holds its own list.
        binder[0].getService().setCallBackCmoreBOX(new DataBaseLoadNewService.CallBackCmoreBOX() {
            @Override
            public void getServiceYouTubeData(ArrayList<CmoreboxMovie> movies) {
            }

            @Override
            public void getServiceData(ArrayList<Item> items, ArrayList<CmoreboxWeb> webs) {
            }

            @Override
            public void getServiceCmoreBoxClass(ArrayList<CmoreboxClass> classes) {
                sent.complete(new ArrayList<>(classes));
            }
        });

        binder[0].getCallbackCmoreboxClass("u1");
        // the loader calls back on the main looper
        for (long end = System.currentTimeMillis() + 30000; !sent.isDone() && System.currentTimeMillis() < end; ) {
            // Host.run advances the main looper in 50 ms steps so that callback can fire. Unlike
            // the game test, this thread must not simply block on get.
            Host.get().run(50);
        }
        // By now the future is done, so the one-second get only unwraps the result, or fails if
        // the loop timed out.
        List<String> classes = sent.get(1, TimeUnit.SECONDS).stream().map(CmoreboxClass::getsmallClassName).collect(Collectors.toList());
        assertEquals(List.of("KTV", "YouTube", "網站", "未分類"), classes);
        // The binder keeps the classes after the callback, so its getter is polled for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; binder[0].getCmoreboxClass("u1") == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(classes, binder[0].getCmoreboxClass("u1").stream().map(CmoreboxClass::getsmallClassName).collect(Collectors.toList()));
    }

    private static DataBaseLoadNewService.MyBinder[] bind() throws Exception {
        Host host = Host.get();
        // A one-element array lets the anonymous connection store the binder, since a captured
        // local variable must be effectively final.
        DataBaseLoadNewService.MyBinder[] binder = new DataBaseLoadNewService.MyBinder[1];
        host.app.bindService(new Intent(host.app, DataBaseLoadNewService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = (DataBaseLoadNewService.MyBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection is delivered on the main looper, so host time must run before binder[0]
        // is set. Callers read the slot only after this returns.
        host.run(200);
        return binder;
    }
}
