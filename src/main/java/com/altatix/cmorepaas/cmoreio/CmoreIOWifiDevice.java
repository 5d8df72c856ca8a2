/*
 * Deprecated Wi-Fi device type whose methods do nothing. getStatus() returns null, and nothing
 * here updates its values.
 */
package com.altatix.cmorepaas.cmoreio;

import java.io.IOException;

@Deprecated
public class CmoreIOWifiDevice extends CmoreIODevice {
    public CmoreIOWifiDevice(IOParam param) {
        super(param);
    }

    @Override
    public void connect() throws IllegalStateException, IOException {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public Status getStatus() {
        return null;
    }

    @Override
    public void sendMessage(byte[] msg) throws IllegalStateException {

    }

    @Override
    public void onDestroy() {

    }
}
