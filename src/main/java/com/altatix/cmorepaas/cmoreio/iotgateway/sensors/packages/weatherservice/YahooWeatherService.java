/*
 * Runs a single HTTP GET in the background and passes the outcome back through one Object result.
 * doInBackground returns either a filled Channel or an Exception. onPostExecute then tells them
 * apart by type to choose between serviceSuccess and serviceFailure on the callback given to the
 * constructor.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weatherservice;

import android.net.Uri;
import android.os.AsyncTask;

import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather.Channel;
import com.altatix.cmorepaas.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Asks Yahoo's weather (YQL, in °F) for a place by its name and calls back with the channel, or
 * with the failure, on the main thread.
 */
public class YahooWeatherService {
    private WeatherServiceCallback callback;

    public YahooWeatherService(WeatherServiceCallback callback) {
        this.callback = callback;
    }

    public void refreshWeather(final String location) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // The inner geo.places query turns the quoted place text into a woeid, and the
                // outer query looks up the forecast for it. The whole query is URL-encoded on the
                // next line.
                String yql = "select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=\"" + location + "\")";
                try {
                    HttpUtils.HttpResponse response = HttpUtils.doHttpGet("http://query.yahooapis.com/v1/public/yql?format=json&q=" + Uri.encode(yql));
                    JSONObject query = new JSONObject(response.responseBody).getJSONObject("query");
                    // count 0: the place is unknown
                    if (query.optInt("count") == 0) {
                        return new Exception("No weather information found for " + location);
                    }
                    Channel channel = new Channel();
                    channel.poupulate(query.getJSONObject("results").getJSONObject("channel"));
                    return channel;
                } catch (Exception e) {
                    // Network, HTTP and JSON errors are returned as the result instead of being
                    // thrown, so the callback still hears about them.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Every path of doInBackground returns a Channel or an Exception, so the cast in
                // the else branch holds.
                if (result instanceof Channel) {
                    callback.serviceSuccess((Channel) result);
                } else {
                    callback.serviceFailure((Exception) result);
                }
            }
        }.execute();
    }
}
