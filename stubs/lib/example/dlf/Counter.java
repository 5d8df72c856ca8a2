package example.dlf;

import android.os.AsyncTask;

import com.mirinor.cmoredlf.library.CmoreDLF;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for an outside DLF plug-in that a PaaS app lists by class name (the stub data's
 * example.dlf.Counter): a counter. It counts its invocations, from its setting "start" by its
 * setting "step"; each invocation outputs the new "count" and the "status" (the command it ran),
 * and sends {"count": n} through its channel to the DLF linked as its link out, if any. What
 * reaches it through its own channel counts as an invocation too.
 */
public class Counter extends CmoreDLF {
    private AppInterface app;
    private long count;
    private long step;

    @Override
    public void onCreate(AppInterface appInterface) {
        app = appInterface;
        HashMap<String, String> settings = app.getParameters();
        count = Long.parseLong(settings.getOrDefault("start", "0"));
        step = Long.parseLong(settings.getOrDefault("step", "1"));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public ChannelIn onReceiveFromChannel() {
        return new ChannelIn() {
            @Override
            public void onJSONObjectReceived(HashMap<String, String> metadata, JSONObject json) {
                invoke("count", json.toString()).execute();
            }

            @Override
            public void onInputStreamReceived(HashMap<String, String> metadata, InputStream inputStream) {
                invoke("count", "").execute();
            }

            @Override
            public void onFileReceived(HashMap<String, String> metadata, File file) {
                invoke("count", file.getName()).execute();
            }
        };
    }

    @Override
    public AsyncTask<Void, ?, ?> invoke(final String command, String param) {
        return new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                synchronized (Counter.this) {
                    count += step;
                    return count;
                }
            }

            @Override
            protected void onPostExecute(Long counted) {
                app.getOutput().writeDataValue("count", String.valueOf(counted));
                app.getOutput().setStatus("status", command);
                ChannelOut channel = app.getChannelOut();
                if (channel != null) {
                    try {
                        channel.sendJSONObject(new HashMap<String, String>(), new JSONObject().put("count", counted));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
    }
}
