/*
 * Checks that IotGatewaySensorParam.create, given a null first argument and the value names temp
 * and humidity, keeps them in order, so row 1's name column reads back humidity.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway;

import static org.junit.Assert.assertEquals;

import com.altatix.cmorepaas.cmoreio.IOParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A gateway sensor's parameters keep the value names they are made with. */
@RunWith(RobolectricTestRunner.class)
public class IotGatewaySensorParamTest {

    @Test
    public void createKeepsEachParameterName() {
        IotGatewaySensorParam param = IotGatewaySensorParam.create(null, new String[] {"temp", "humidity"});
        assertEquals("humidity", param.getColumnArrayValue(1, IOParam.ArrayColumnName.name));
    }
}
