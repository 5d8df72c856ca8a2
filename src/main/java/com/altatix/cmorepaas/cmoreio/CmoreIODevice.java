/*
 * Common base for I/O devices. It holds the column parameters and a watchable array of current
 * values, one string per configured column, and reads values by index or by column name.
 * Subclasses supply connect, disconnect, status and byte-level sending.
 */
package com.altatix.cmorepaas.cmoreio;

import com.altatix.cmorepaas.utils.StringUtils;
import com.altatix.cmorepaas.utils.Watchable;

import java.io.IOException;
import java.util.Collections;

public abstract class CmoreIODevice {

    public final IOParam param;

    public enum Status {
        FINDING,
        FOUND,
        CONNECTED
    }

    public Watchable<String[]> currentValues;

    public CmoreIODevice(IOParam param){
        this.param = param;
        // Starts with one empty string per column, so reads by index or name work before any data
        // arrives.
        currentValues = new Watchable<>(Collections.nCopies(param.columnArrayItems.size(), "").toArray(new String[param.columnArrayItems.size()]));
    }

    public abstract void connect() throws IllegalStateException, IOException;
    public abstract void disconnect();
    public abstract Status getStatus();
    public final void sendMessage(String msg, boolean isHex) throws IllegalStateException, IOException {
        // With isHex the text is parsed as hex into bytes; otherwise getBytes() encodes it with
        // the platform default charset.
        sendMessage((isHex?StringUtils.parseHexString(msg):msg.getBytes()));
    }
    public abstract void sendMessage(byte[] msg) throws IllegalStateException, IOException;
    public abstract void onDestroy();

    public String[] getValues(){
        return currentValues.getValue();
    }

    public String getValueByIndex(int index) throws IndexOutOfBoundsException{
        return currentValues.getValue()[index];
    }

    public String getValueByName(String name) throws IllegalArgumentException{
        if (name == null) {
            throw new IllegalArgumentException("name==null");
        }
        // The name is compared with each column's name entry, and the first matching index selects
        // the value.
        for(int i=0;i<param.columnArrayItems.size();i++){
            if(name.equals(param.getColumnArrayValue(i, IOParam.ArrayColumnName.name))){
                return currentValues.getValue()[i];
            }
        }
        throw new IllegalArgumentException("value name "+name+" not found!! in "+ param.columnArrayItems);
    }
}
