/*
 * Turns one CmoreDLL JSON entry into a map keyed by ColumnName, where each key is read from the
 * JSON tag its constant carries.
 */
package com.altatix.cmorepaas.legacies.cmoredll;

import com.altatix.cmorepaas.cmorepaas.AppParam;

import org.json.JSONObject;

/**
 * One legacy CmoreDLL entry of connect_cmoredll.php, the same columns PaasThread keeps in
 * TABLE_CMOREDLL.
 */
public class DLLParam extends AppParam<DLLParam.ColumnName> {

    public enum ColumnName {
        dllId("javaid"),
        threadRun("thread"),
        threadInterval("thread_int"),
        dllPara("para");
        final String jsonTag;

        ColumnName(String s) {
            jsonTag = s;
        }
    }

    public DLLParam(JSONObject jsonObj) {
        super(jsonObj);

        // All four columns are stored. Each is read by its tag, with an empty text passed to
        // getJSONValue as the fallback.
        for (ColumnName cn : ColumnName.values())
            this.put(cn, getJSONValue(jsonObj, cn.jsonTag, ""));
    }
}
