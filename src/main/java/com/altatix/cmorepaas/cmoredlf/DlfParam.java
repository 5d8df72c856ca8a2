/*
 * Parses one DLF's JSON settings into final fields that DLFManager uses to load the class, hand
 * out parameters, lay out output columns and route channel sends. A missing or mistyped required
 * key makes the constructor throw JSONException, while outputs and link_out are optional.
 */
package com.altatix.cmorepaas.cmoredlf;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DlfParam {
    
    public static final String JSON_TAG_DLF_INDEX = "dlf_index";
    public static final String JSON_TAG_DLF_CLASS_NAME = "dlf_classname";
    public static final String JSON_TAG_DLF_PARAMETERS_JSON_OBJECT = "dlf_settings";
    public static final String JSON_TAG_DLF_OUTPUTS = "outputs";
    public static final String JSON_TAG_DLF_OUTPUT_INDEX = "index";
    public static final String JSON_TAG_DLF_OUTPUT_FIELDS = "fields";
    public static final String JSON_TAG_DLF_LINK_OUT = "link_out";

    public final int dlfIndex;
    public final String dlfClassName;
    public final HashMap<String,String> parameters = new HashMap<>();
    /**
     * Maps each output index to its column titles in column order; SparseArray keeps the keys
     * sorted, which sets the order CmoreIoOutputListener scans them.
     */
    public final SparseArray<String[]> outputArray = new SparseArray<>();
    public final int linkOutIndex;
    
    public DlfParam(JSONObject dlfSetting) throws JSONException {
        this.dlfIndex = dlfSetting.getInt(JSON_TAG_DLF_INDEX);
        this.dlfClassName = dlfSetting.getString(JSON_TAG_DLF_CLASS_NAME);

        // dlf_settings is required even when a DLF takes no parameters; an empty object gives an
        // empty map.
        final JSONObject parameterJSON = dlfSetting.getJSONObject(JSON_TAG_DLF_PARAMETERS_JSON_OBJECT);

        Iterator<String> keys = parameterJSON.keys();
        while (keys.hasNext()){
            String key = keys.next();
            this.parameters.put(key, parameterJSON.getString(key));
        }

        if( dlfSetting.has(JSON_TAG_DLF_OUTPUTS) ){
            final JSONArray outputsArray = dlfSetting.getJSONArray(JSON_TAG_DLF_OUTPUTS);

            for(int outputIndex=0;outputIndex<outputsArray.length();outputIndex++){
                final JSONObject outputObject = outputsArray.getJSONObject(outputIndex);

                final JSONArray column = outputObject.getJSONArray(JSON_TAG_DLF_OUTPUT_FIELDS);

                final String[] outputFields = new String[column.length()];

                for(int fieldIndex=0;fieldIndex<column.length();fieldIndex++){
                    outputFields[fieldIndex] = column.getString(fieldIndex);
                }

                // For outputs [{"index":2,"fields":["temp","hum"]}] this stores 2 mapped to [temp,
                // hum]; the position in the JSON array is not used as the index.
                this.outputArray.append( outputObject.getInt(JSON_TAG_DLF_OUTPUT_INDEX), outputFields);
            }
        }
        // An absent link_out becomes 0, which DLFManager treats as having no linked DLF.
        linkOutIndex = dlfSetting.has(JSON_TAG_DLF_LINK_OUT)? dlfSetting.getInt(JSON_TAG_DLF_LINK_OUT):0;
    }
    
}
