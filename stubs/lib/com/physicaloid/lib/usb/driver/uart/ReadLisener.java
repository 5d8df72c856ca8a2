package com.physicaloid.lib.usb.driver.uart;

/** Stand-in for Physicaloid's read listener (not served): told how many bytes arrived. */
public interface ReadLisener {
    void onRead(int size);
}
