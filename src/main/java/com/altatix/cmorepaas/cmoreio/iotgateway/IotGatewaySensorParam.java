/*
 * Builds IOParam instances for gateway sensors, either from scratch through create or by appending
 * value-name entries to an existing IOParam.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway;

import androidx.annotation.Nullable;

import com.altatix.cmorepaas.cmoreio.IOParam;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IotGatewaySensorParam extends IOParam {

    private IotGatewaySensorParam(JSONObject cmoreiojson) {
        super(cmoreiojson);
    }

    /**
     * The gateway settings are stored as serialized text, and a null becomes "{}";
     * IotGatewaySensor reparses this column with new JSONObject. Each name becomes its own
     * column_arrayN object, so {"a","b"} yields column_array1 {"name":"a"} and column_array2
     * {"name":"b"}.
     */
    public static IotGatewaySensorParam create(@Nullable JSONObject gatewayparams, @Nullable String[] paramNames) {
        JSONObject result = new JSONObject();
        try {
            result.put(ColumnName.iotGatewayParams.jsonTag, gatewayparams == null ? "{}" : gatewayparams.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!(paramNames == null || paramNames.length == 0)) {
            try {
                JSONArray array = new JSONArray();
                for (String na : paramNames) {
                    array.put(new JSONObject().put(ArrayColumnName.name.jsonTag, na));
                }
                // IOParam reads the names back from "column_array1", "column_array2", ...
                for (int i = 0; i < array.length(); i++) {
                    result.put("column_array" + (i + 1), array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new IotGatewaySensorParam(result);
    }

    /**
     * Mutates and returns the same object, appending one entry per name with the other three array
     * columns set to "". Null or empty input leaves the object unchanged. Existing entries are not
     * checked, so names passed to both create and here appear twice.
     */
    public static IOParam putValueNames(IOParam iolocalParams, @Nullable String[] valueNamesMap) {
        if (!(valueNamesMap == null || valueNamesMap.length == 0)) {

            for (String na : valueNamesMap) {
                HashMap<ArrayColumnName, String> items = new HashMap<>();
                items.put(ArrayColumnName.name, na);
                items.put(ArrayColumnName.analysis, "");
                items.put(ArrayColumnName.bt, "");
                items.put(ArrayColumnName.psc, "");
                iolocalParams.columnArrayItems.add(items);
            }
        }
        return iolocalParams;
    }
}
