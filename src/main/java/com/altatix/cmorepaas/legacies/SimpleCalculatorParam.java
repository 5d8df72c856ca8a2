/*
 * Builds an AppParam from a JSON object. For each ColumnName it stores the value that getJSONValue
 * reads from that constant's jsonTag key, with "" passed as the last argument.
 */
package com.altatix.cmorepaas.legacies;

import com.altatix.cmorepaas.cmorepaas.AppParam;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleCalculatorParam extends AppParam<SimpleCalculatorParam.ColumnName> {

    public enum ColumnName {
        calId("log_id"),
        calText("log_text"),
        calFloat("log_fl");
        final String jsonTag;

        ColumnName(String s) {
            jsonTag = s;
        }
    }

    public SimpleCalculatorParam(JSONObject jsonObj) throws JSONException {
        super(jsonObj);

        for (ColumnName cn : ColumnName.values())
            this.put(cn, getJSONValue(jsonObj, cn.jsonTag, ""));
    }
}
