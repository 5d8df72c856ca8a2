/*
 * Checks the two- and three-level layout loaders against the stub data: a layout id yields its
 * classes, and a class id yields its items with each item's DJ. Each loader reports through a
 * callback, which is handed to await as done::accept, so the test reads the delivered value
 * directly.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import static host.Loaders.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.API.DatabaseLoadThreeLayoutProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.API.DatabaseLoadTwoLayoutProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model.CmoreTwoLayoutData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model.CmoreTwoLayoutSmallClass;

/** Groups and categories: a layout's classes, and a class's items with their DJ. */
@RunWith(RobolectricTestRunner.class)
public class LayoutLoadersTest {

    @Test
    public void classesFollowTheLayoutAndItemsTheClass() throws Exception {
        Context context = Host.get().app;
        // Group G1 yields exactly two small classes, compared in order by their titles.
        ArrayList<CmoreTwoLayoutSmallClass> groups = await(done -> new DatabaseLoadTwoLayoutProcess(context, "G1").LoadTwoeLayoutClass(done::accept));
        assertEquals(List.of("美食台長", "旅遊台長"), groups.stream().map(CmoreTwoLayoutSmallClass::getSmallTitle).collect(Collectors.toList()));
        // The same loader class, built with the class id G1S1 instead of a layout id, loads that
        // class's items, and the first item carries its DJ record with the logo URL.
        ArrayList<CmoreTwoLayoutData> items = await(done -> new DatabaseLoadTwoLayoutProcess(context, "G1S1").LoadTwoLayoutData(done::accept));
        assertEquals(List.of("d1", "d2"), items.stream().map(CmoreTwoLayoutData::getdataId).collect(Collectors.toList()));
        assertEquals("http://assets.example/dj001/vdm/dj001.png", items.get(0).getdataDJData().getDJlogoURL());

        // For the three-level loader the result is one object holding both big and small classes,
        // not a list.
        CmoreThreeLayoutClass classes = await(done -> new DatabaseLoadThreeLayoutProcess(context, "T1").LoadThreeLayoutClass(done::accept));
        assertEquals(2, classes.getCmoreThreeLayoutBigClasses().size());
        // assertEquals on lists compares position by position, so this also fixes the order of the
        // small classes across both big classes.
        assertEquals(List.of("T1B1S1", "T1B1S2", "T1B2S1"),
                classes.getCmoreThreeLayoutSmallClasses().stream().map(s -> s.getSmallId()).collect(Collectors.toList()));
        // T1B2S1 has a single item, whose title and DJ name are checked.
        ArrayList<CmoreThreeLayoutData> data = await(done -> new DatabaseLoadThreeLayoutProcess(context, "T1B2S1").LoadTwoLayoutData(done::accept));
        assertEquals("每日英文", data.get(0).getdataTitle());
        assertEquals("英文老師", data.get(0).getdataDJData().getDJname());
        assertEquals(1, data.size());
    }
}
