package host;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

/**
 * The MQTT broker on this machine (Moquette, in memory) on 127.0.0.1:1883, where the app's MQTT
 * gateway sensor reaches it by the stub IO data's host name broker.example (stubs/hosts). Started
 * once per JVM, by the runner and by the tests that use it.
 */
public final class HostBroker {
    private HostBroker() {
    }

    public static void start() throws IOException {
        // JVM-wide: each Robolectric sandbox has its own copy of this class
        synchronized (System.class) {
            if (System.getProperty("host.broker") != null) return;
            Properties config = new Properties();
            config.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
            config.setProperty(BrokerConstants.PORT_PROPERTY_NAME, "1883");
            config.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
            config.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
            new Server().startServer(new MemoryConfig(config));
            System.setProperty("host.broker", "1883");
        }
    }
}
