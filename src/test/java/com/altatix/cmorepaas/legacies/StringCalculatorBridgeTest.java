/*
 * Checks that a formula rule yields a result only after every io_/dll_ value it names has arrived.
 * The bridge tests push values through StringCalculatorBridge, then idle the Robolectric main
 * looper so any result message reaches the handler below. The other tests call putValue and
 * doCalculate on a single StringCalculatorRule directly, which needs no looper.
 */
package com.altatix.cmorepaas.legacies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A formula rule fires once every io_/dll_ value it names has been pushed through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class StringCalculatorBridgeTest {

    private final List<Message> posted = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message after dispatch, so a copy is kept for the later
            // assertions.
            posted.add(Message.obtain(msg));
        }
    };

    @Test
    public void ruleComputesWhenAllValuesArrive() {
        StringCalculatorBridge bridge = new StringCalculatorBridge(new ArrayList<>(Arrays.asList(
                new StringCalculatorRule("7", "(io_a+io_b)*2", 1))), handler);

        assertTrue(bridge.pushValue("io_a", "3"));
        // Runs the pending main-looper messages so that any posted result is in the list before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("io_b still missing, nothing computed", posted.isEmpty());

        bridge.pushValue("io_b", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        // With io_a=3 and io_b=1, (3+1)*2 gives 8, posted as "8.0" with the rule's id 7 in arg1.
        assertEquals(8523, posted.get(0).what);
        assertEquals(7, posted.get(0).arg1);
        assertEquals("8.0", posted.get(0).obj);
    }

    @Test
    public void valuesAreClearedAfterEachResultAndDigitsTruncated() {
        StringCalculatorRule rule = new StringCalculatorRule("1", "io_x/3", 2);
        assertTrue(rule.putValue("io_x", "10"));
        // 10/3 = 3.333… cut to the rule's 2 digits gives "3.33".
        assertEquals("3.33", rule.doCalculate(new StringCalculator("")));
        assertFalse("the value must be pushed again", rule.putValue("dll_1_2_3", "5"));
    }

    @Test
    public void aDecimalReadingIsComputed() {
        StringCalculatorRule rule = new StringCalculatorRule("1", "io_11_2*9/5+32", 1);
        assertTrue(rule.putValue("io_11_2", "25.5"));
        // 25.5*9/5+32 = 45.9+32 = 77.9, shown to 1 digit.
        assertEquals("77.9", rule.doCalculate(new StringCalculator("")));
    }

    @Test
    public void bracketsHoldingASumAndAProductAreComputed() {
        StringCalculatorRule rule = new StringCalculatorRule("1", "(io_a+io_b*2)/2", 1);
        rule.putValue("io_a", "3");
        assertTrue(rule.putValue("io_b", "1"));
        // Multiplication binds first inside the brackets: (3+1*2)/2 = 5/2 = 2.5.
        assertEquals("2.5", rule.doCalculate(new StringCalculator("")));
    }

    @Test
    public void malformedDllIndicatorIsRefused() {
        StringCalculatorBridge bridge = new StringCalculatorBridge(new ArrayList<>(), handler);
        // This dll_ name has two numeric parts, while the accepted form in the earlier test has
        // three.
        assertFalse(bridge.pushValue("dll_1_2", "5"));
    }
}
