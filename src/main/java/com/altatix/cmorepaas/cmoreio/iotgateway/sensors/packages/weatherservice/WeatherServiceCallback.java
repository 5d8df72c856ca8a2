/*
 * Callback through which a weather request reports either a populated Channel or the exception
 * that stopped it.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weatherservice;

import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather.Channel;

public interface WeatherServiceCallback {
    void serviceSuccess(Channel channel);
    void serviceFailure(Exception exception);
}
