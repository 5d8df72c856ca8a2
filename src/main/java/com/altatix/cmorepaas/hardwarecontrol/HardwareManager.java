/*
 * Holds the sensor and location wrappers for shared access and shuts both down in onDestroy;
 * HardwareException ties a failure to the hardware object that raised it.
 */
package com.altatix.cmorepaas.hardwarecontrol;

public class HardwareManager {
    private final SensorHardware sensorHardware;
    private final LocationHardware locationHardware;

    public HardwareManager(SensorHardware sensorHardware, LocationHardware locationHardware) {
        this.sensorHardware = sensorHardware;
        this.locationHardware = locationHardware;
    }

    public void onDestroy() {
        // Both calls share one try, so an IllegalStateException from the sensor shutdown skips
        // deactivating location.
        try {
            sensorHardware.onDestroy();
            locationHardware.deActivate();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public LocationHardware getLocationHardware() {
        return locationHardware;
    }

    public SensorHardware getSensorHardware() {
        return sensorHardware;
    }

    public static class HardwareException extends Exception {
        /**
         * The wrapper that failed, so a handler can tell which device caused the error.
         */
        public final Hardware hardware;

        public HardwareException(Hardware hardware, String message) {
            super(message);
            this.hardware = hardware;
        }

        public HardwareException(Hardware hardware, Exception e) {
            super(e);
            this.hardware = hardware;
        }
    }
}
