/*
 * Runs WeatherIGSensor against the stub server for a known and an unknown location, pumping the
 * main looper until the sensor's reply shows or 10 s pass.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altatix.cmorepaas.cmoreio.IOParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The weather sensor asks Yahoo's weather (stubs/data/iotgw-weather.json) for its location. */
@RunWith(RobolectricTestRunner.class)
public class WeatherIGSensorTest {

    @Test
    public void conditionOfTheLocationInCelsius() throws Exception {
        WeatherIGSensor sensor = sensor("桃園市");
        JSONObject value = sensor.getValue();
        // The object is read once and then polled, so the test passes only if the sensor fills in
        // that same object; "na" is its condition before any reply.
        for (long end = System.currentTimeMillis() + 10000; "na".equals(value.get("conditionID")) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Temperatures arrive in Celsius, converted from Fahrenheit: (77 − 32) × 5/9 = 25, 86
        // gives 30 and 72 gives 22.2, which becomes 22; temp is compared as a string, the others
        // as integers.
        assertEquals(28, value.get("conditionID"));
        assertEquals("Mostly Cloudy", value.get("condition"));
        assertEquals("25", value.get("temp"));   // 77 °F
        assertEquals(30, value.get("temphigh")); // 86 °F
        assertEquals(22, value.get("templow"));  // 72 °F
        assertEquals(78, value.get("humidity"));
        assertEquals("桃園市", value.get("area"));
    }

    @Test
    public void anUnknownLocationIsToldAndLeavesNoCondition() throws Exception {
        WeatherIGSensor sensor = sensor("Atlantis");
        // A toast is shown through the main looper, so the looper is idled until one appears.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("No weather information found for Atlantis", ShadowToast.getTextOfLatestToast());
        assertEquals("na", sensor.getValue().get("conditionID"));
    }

    private static WeatherIGSensor sensor(String location) throws Exception {
        StubServer.start();
        // The interval and location go into iotgw_params as a JSON string, the form in which the
        // sensor's IOParam carries them.
        JSONObject settings = new JSONObject().put("name", "氣象").put("interval", "300").put("location", location);
        IOParam param = new IOParam(new JSONObject().put("iotgw_type", "WeatherIGSensor").put("iotgw_params", settings.toString()));
        return new WeatherIGSensor(param, null, RuntimeEnvironment.getApplication());
    }
}
