/*
 * Fetches a game list from the server address held in a string resource and hands it to a
 * CallBack, all on a new thread. The worker sends a POST, reads the whole reply into a string and
 * parses it as a JSON array. The first object of that array carries a result code and, when the
 * code is 0, a data array of groups whose items become CmoreGame objects tagged with their group's
 * control value. Each picture name that resolves inside the app's Game directory is downloaded
 * there once and replaced by its local path, and any other picture name is blanked. The list is an
 * instance field that is never cleared, so repeated calls on one instance keep appending to the
 * same list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.API;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreGameProcess {
    Context context;
    String userId;
    /**
     * Held as a field so the outer finally can close it no matter which branch opened it.
     */
    InputStream is = null;
    /**
     * Raw reply body, decoded by ByteArrayOutputStream.toString() with the platform default
     * charset.
     */
    String state = "";
    String error = "";
    /**
     * Shared by every run on this instance and handed to the callback itself rather than as a
     * copy.
     */
    ArrayList<CmoreGame> GameArrayList = new ArrayList<>();
    private Gson gson = new Gson();
    static int instanceCount;
    int thisInstanceNumber = instanceCount;

    public DatabaseLoadCmoreGameProcess(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * Gets one call per run, with either an exception or the list. The other argument is null.
     */
    public interface CallBack {
        void onGameData(Exception e, ArrayList<CmoreGame> gameArraylist);
    }

    /**
     * Returns null at once. The result arrives later through callback.onGameData on the worker
     * thread, not the UI thread: (null, list) on success, or (exception, null) on a non-200
     * reply, an empty body or when any step throws.
     */
    public String LoadGameData(final CallBack callback) {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Set just before each callback call, so an exception thrown by the callback
                // itself is not reported back through the catch as a second call.
                boolean delivered = false;
                try {
                    URL url = new URL(context.getResources().getString(R.string.itemCmoreGAME));
                    HttpURLConnection conn2 = (HttpURLConnection) url.openConnection();
                    conn2.setDoOutput(true);    // 設置是否使用取得輸出
                    // Redirects are not followed, so a 3xx reply goes to the non-200 branch and is
                    // reported as an error.
                    conn2.setInstanceFollowRedirects(false);
                    conn2.setRequestMethod("POST");
                    // A connect timeout of 10 s and a per-read timeout of 5 s both throw, and the
                    // outer catch reports that as the error.
                    conn2.setReadTimeout(5000);
                    conn2.setConnectTimeout(10000);
                    conn2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn2.setRequestProperty("charset", "utf-8");
                    conn2.setUseCaches(false);

                    // Inner try so the stream is closed and the connection dropped on every path,
                    // including parse errors.
                    try {
                    // This call sends the request. A 3xx, 4xx or 5xx status goes to the else
                    // branch.
                    int responseCode2 = conn2.getResponseCode();
                    if (responseCode2 == 200) {
                        is = conn2.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] bytes = new byte[1024];
                        int n = 0;
                        // Copies 1024-byte chunks until read returns -1 at the end of the body.
                        while ((n = is.read(bytes)) != -1) {
                            out.write(bytes, 0, n);
                        }
                        is.close();
                        state = out.toString();
                        out.close();

                        if (state.length() == 0) {
                            Log.w("state", "null");
                            delivered = true;
                            callback.onGameData(new Exception("empty reply"), null);
                        } else {
                            // Expected shape is an array whose first object holds "result" and
                            // "data". An empty array makes get(0) throw, and that is reported
                            // through the catch.
                            JsonArray cmoreGameArray = gson.fromJson(state, JsonArray.class);
                            JsonObject itemObject = cmoreGameArray.get(0).getAsJsonObject();
                            int result = itemObject.get("result").getAsInt();
                            // A non-zero result adds nothing but still counts as success, so the
                            // callback gets the list unchanged, possibly empty.
                            if (result == 0) {
                                for (JsonElement cmore_game_data : itemObject.getAsJsonArray("data")) {
                                    JsonObject cmore_game_object = cmore_game_data.getAsJsonObject();
                                    // Gson fills one CmoreGame per entry of the group's "items"
                                    // array.
                                    List<CmoreGame> cmoreGames = gson.fromJson(cmore_game_object.getAsJsonArray("items"), new TypeToken<List<CmoreGame>>(){}.getType());
                                    for (CmoreGame item : cmoreGames) {
                                        // Every item in a group gets that group's "control" value.
                                        // A group without one throws and fails the whole load.
                                        item.setControl(cmore_game_object.get("control").getAsString());
                                        // Example: "a.png" resolves inside Game and is kept, while
                                        // "../a.png" resolves outside and is blanked. Blanked
                                        // items are still added and show the bundled web picture
                                        // in GAMEPresenter.
                                        if (!item.getPic().equals("") && !isInsideGameDir(item.getPic())) {
                                            Log.w("pic", item.getPic());
                                            item.setPic("");
                                        } else if (!item.getPic().equals("")) {
                                            // The remote file is the fixed image base followed by
                                            // the relative picture name.
                                            URL url2 = new URL("http://media.example/images/" + item.getPic());
                                            // The local copy keeps the same relative name under
                                            // filesDir/Game.
                                            String fileName = new File(context.getFilesDir().getAbsolutePath() + "/Game/" + item.getPic()).toString();
                                            Log.w("......", fileName);
                                            File file = new File(fileName);
                                            try {
                                                // A file that is already cached is not fetched
                                                // again. A download error is logged and the partial
                                                // file removed, and the item still gets the local path below.
                                                if (!file.exists()) {
                                                    InputStream in2 = url2.openStream();
                                                    OutputStream writer2 = null;
                                                    try {
                                                        File file2 = new File(context.getFilesDir().getAbsolutePath() + "/Game/");
                                                        // mkdirs creates the Game directory on first use.
                                                        // Later downloads find it already there.
                                                        if (!file2.exists()) {
                                                            file2.mkdirs();
                                                        } else {
                                                            file2.exists();
                                                        }
                                                        writer2 = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/Game/" + item.getPic());
                                                        byte[] buffer = new byte[1024];
                                                        int c;
                                                        // A read returning 0 writes nothing and keeps
                                                        // looping. Only -1 ends the copy.
                                                        while ((c = in2.read(buffer, 0, buffer.length)) >= 0) {
                                                            writer2.write(buffer, 0, c);
                                                        }
                                                    } finally {
                                                        try {
                                                            if (writer2 != null) {
                                                                writer2.close();
                                                            }
                                                        } finally {
                                                            in2.close();
                                                        }
                                                    }
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                // Deleting the partial file lets the next load
                                                // download it again instead of treating it as
                                                // cached.
                                                file.delete();
                                            }
                                            // The absolute path set here is what
                                            // GAMEPresenter.updateCardWebImage opens as a File.
                                            item.setPic(context.getFilesDir().getAbsolutePath() + "/Game/" + item.getPic());
                                        }
                                        GameArrayList.add(item);
                                    }
                                }
                            }
                            delivered = true;
                            // Success is reported with the accumulated list, including items whose
                            // picture was blanked.
                            callback.onGameData(null, GameArrayList);
                        }
                    } else {
                        Log.w("responseCode", responseCode2 + "");
                        delivered = true;
                        callback.onGameData(new Exception("responseCode " + responseCode2), null);
                    }

                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException ignored) {
                        }
                        // Runs after the stream is closed, on success and on failure alike.
                        conn2.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers a bad URL, I/O errors, JSON parse or shape errors and missing fields.
                    // Any of these thrown before delivery becomes the callback's exception.
                    if (!delivered)
                        callback.onGameData(e, null);
                }
            }
        });

        mThread.start();
        // The caller gets null at once. The data only arrives through the callback.
        return null;
    }

    /**
     * Both paths are made canonical so ".." and symlinks are resolved before comparing. Example:
     * base files/Game and pic "x/../../y.png" resolve to files/y.png, which lacks the
     * "files/Game/" prefix, so the result is false. A pic of "." resolves to the base itself and
     * also fails, because the separator is required. If canonicalization throws, the result is
     * false and the picture is blanked.
     */
    private boolean isInsideGameDir(String pic) {
        try {
            File base = new File(context.getFilesDir().getAbsolutePath() + "/Game/").getCanonicalFile();
            File target = new File(base, pic).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
