package example.dlf;

import android.os.AsyncTask;

import com.mirinor.cmoredlf.library.CmoreDLF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Stand-in for an outside DLF plug-in that a PaaS app lists by class name (the stub data's
 * example.dlf.Logger): a logger. It appends what reaches it through its channel (a JSON object
 * as its text, a stream's or a file's lines) and the parameter of each command it is given, one
 * line each, to the file its setting "file" names in the app's files directory.
 */
public class Logger extends CmoreDLF {
    private AppInterface app;

    @Override
    public void onCreate(AppInterface appInterface) {
        app = appInterface;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public ChannelIn onReceiveFromChannel() {
        return new ChannelIn() {
            @Override
            public void onJSONObjectReceived(HashMap<String, String> metadata, JSONObject json) {
                write(json.toString());
            }

            @Override
            public void onInputStreamReceived(HashMap<String, String> metadata, final InputStream inputStream) {
                // a pipe's writer may still be writing: read it off the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                            for (String line = in.readLine(); line != null; line = in.readLine()) write(line);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onFileReceived(HashMap<String, String> metadata, File file) {
                try {
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) write(line);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public AsyncTask<Void, ?, ?> invoke(String command, final String param) {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                write(param);
                return null;
            }
        };
    }

    private synchronized void write(String line) {
        File file = new File(app.getContext().getFilesDir(), app.getParameters().get("file"));
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
