/*
 * Holds shared string constants for the IoT gateway: package paths for sensor and service classes,
 * broadcast action names for sensor and value changes, and command keys for rules and recipes.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.constants;

public class FixedConstants{
    /**
     * AuroraIGSensor places this between the configured ip and the auth key, so the ip should give
     * the scheme and host without a port.
     */
    public static final String AURORA_API_URL =":16021/api/v1/";

    public static final String SENSOR_PACKAGE_PATH ="com.altatix.cmorepaas.cmoreio.iotgateway.sensors";
    public static final String SERVICE_PACKAGE_PATH ="com.altatix.cmorepaas.cmoreio.iotgateway.services";
    public static final String SENSOR_ADD ="MyService.broadcast.sensor.add";
    public static final String SENSOR_REMOVE ="MyService.broadcast.sensor.remove";
    public static final String VALUE_UPDATE = "MyService.broadcast.value.update";

    public static final String RULE_CLEAR = "rule.clear";
    public static final String RULE_LOAD = "rule.load";
    public static final String RULE_SAVE = "rule.save";
    public static final String RULE_ADD = "rule.add";
    public static final String RULE_EDIT = "rule.edit";
    public static final String RULE_REMOVE = "rule.remove";
    public static final String RULE_ACTIVE = "rule.active";

    public static final String RECIPE_ADD = "recipe.add";

}
