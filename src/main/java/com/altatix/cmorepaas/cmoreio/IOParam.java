/*
 * Turns a configuration JSON object into a parameter set. Each ColumnName value is stored under
 * its enum key, taken from the matching JSON tag with "" as the fallback. Each "column_arrayN"
 * object found in sequence becomes one map of ArrayColumnName keys in columnArrayItems. Callers
 * read scalar columns through the inherited map, and array entries by zero-based position through
 * getColumnArrayValue.
 */
package com.altatix.cmorepaas.cmoreio;

import com.altatix.cmorepaas.cmorepaas.AppParam;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IOParam extends AppParam<IOParam.ColumnName> {

    public enum ColumnName {
        cID("cid"), //Cmore ID
        deviceID("plant_id"),
        start("start"), end("end"), link("link"), upload("upload"),

        selectDevice("sel_device"), wifiSSID("wifi_ssid"), wifiPassword("wifi_pwd"), wifiIP("wifi_ip"), wifiPort("wifi_port"),
        iotGatewayType("iotgw_type"), iotGatewayParams("iotgw_params");

        public final String jsonTag;

        ColumnName(String jsonTagName) {
            jsonTag = jsonTagName;
        }
    }

    public enum ArrayColumnName {
        name("name"), bt("bt"), analysis("anal"), psc("psc");

        public final String jsonTag;

        ArrayColumnName(String jsonTagName) {
            jsonTag = jsonTagName;
        }
    }

    /**
     * Position 0 holds the entries from "column_array1", position 1 those from "column_array2",
     * and so on. Each map built by this constructor carries all four ArrayColumnName keys.
     */
    public final ArrayList<HashMap<ArrayColumnName, String>> columnArrayItems = new ArrayList<>();


    public IOParam(JSONObject cmoreiojson) {
        super(cmoreiojson);

        for (ColumnName v : ColumnName.values()) {
            put(v, getJSONValue(cmoreiojson, v.jsonTag, ""));
        }

        // Reads "column_array1", "column_array2", ... until one is missing
        for (int i = 1; ; i++) {
            JSONObject joj;

            // A missing key, or a value that is not an object, ends the scan. With column_array1
            // and column_array3 present but no column_array2, only one entry is read.
            try {
                joj = cmoreiojson.getJSONObject("column_array" + i);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }

            HashMap<ArrayColumnName, String> cahm = new HashMap<IOParam.ArrayColumnName, String>();

            for (ArrayColumnName aold : ArrayColumnName.values()) {
                cahm.put(aold, getJSONValue(joj, aold.jsonTag, ""));
            }

            columnArrayItems.add(cahm);
        }
    }

    public String getColumnArrayValue(int index, ArrayColumnName arraytitle) throws IndexOutOfBoundsException {
        return columnArrayItems.get(index).get(arraytitle);
    }

}
