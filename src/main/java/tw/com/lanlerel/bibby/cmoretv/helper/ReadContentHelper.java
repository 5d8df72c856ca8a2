/*
 * Downloads channel content from a configured URL on a background thread, turns it into web
 * entries and stores them in local SQLite tables, and also offers blocking helpers that query the
 * YouTube Data API and the Google Drive API and map their JSON into movie, web and product
 * objects. onInit starts a ReadContentThread, which picks GET or POST from the stored week and
 * day, fetches through GetContentHandler, parses with ContentConverter, writes with InsertDataToDB
 * and then notifies registered listeners. The fields start, readContentThread, week and day are
 * shared between the reader thread and the converter, and isCurrentReader gates the writes so that
 * only the newest reader commits. The API helpers mostly issue one GET, or a chain of page
 * requests, through GetContentHandler and report a failed request as an empty or error-marked
 * result. QueryDataFromDB reads the stored rows back by column position.
 */
package tw.com.lanlerel.bibby.cmoretv.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API.DatabaseLoadCmoreLTVChangeIdProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API.DatabaseLoadCmoreLTVFailProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShowProduct;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Movie;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.other.CheckNetwork;

/**
 * Read content from Internet and save it into database or hold on memory
 * 将资料储存于DB
 */

public class ReadContentHelper {
    public static final String TAG = "ReadContentHelper";
    /**
     * Keys in the private preferences file named by TAG_SETTINGS. They hold the update time string
     * and the week and day of the last committed read, which ReadContentThread compares with today
     * to choose between POST and GET.
     */
    private static final String TAG_UPDATETIME = "updatetime";
    private static final String TAG_WEEK = "week";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_DAY = "day";

    /**
     * Endpoint fetched by ReadContentThread, fixed at construction. getInstance reuses the first
     * instance, so a different URL passed to a later getInstance call has no effect.
     */
    String ContentURL;

    /**
     * Iterated by the reading thread while register and unregister may change it from another
     * thread, so all of them lock it and the reading thread iterates a copy.
     */
    private ArrayList<Listener> CallBackListeners;
    /**
     * Shared helper created by the first getInstance call and returned by every later one; it
     * keeps the context and URL of that first call.
     */
    private static ReadContentHelper instance;

    /**
     * Identifies the one thread allowed to commit results. It is volatile so that a superseded
     * reader sees the replacement made by onInit and fails isCurrentReader from then on.
     */
    private volatile Thread readContentThread;
    /**
     * Cleared by onInit and onExit to stop commits, and set to true again by every
     * ReadContentThread as it starts. On its own it does not tell which thread is current, so
     * isCurrentReader pairs it with the thread identity.
     */
    private volatile boolean start = false;
    CheckNetwork chk;
    /**
     * Provides the db handle used for every allvideo and allwebsite query and write in this class.
     */
    MySQLite dbhelper;
    Context context;
    /**
     * Private preference file that persists the last update time, week and day across runs.
     */
    private SharedPreferences settings;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
    /**
     * Formats the start time of a read into datedata. That text is sent as the POST date when no
     * update time has been stored yet, and it is saved as the new update time after a commit.
     */
    SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Start time of the current read cycle, set at the top of ReadContentThread.run before any
     * request is built, because GetContentHandler uses it as the POST fallback.
     */
    String datedata;
    /**
     * Week of month and day of week computed by the reader when it starts. ContentConverter reads
     * both to pick the w entry and the dN key, so they must be set before conversion runs.
     */
    int week ;
    int day ;
    /**
     * Replaced as a whole by CmoreBoxNewSetAllYoutubeVideoList and filtered by small class in
     * CmoreBoxNewGetAllYoutubeVideoList. It starts as an empty list, so a lookup before any set
     * returns nothing.
     */
    ArrayList<CmoreboxMovie> youTubePlayListList;//for youtube PlayListList

    /**
     * Builds the network checker and database helper from the given context and opens the
     * preferences. The helper keeps this context for its whole lifetime, and the listener list
     * starts empty.
     */
    public ReadContentHelper(Context context, String ContentURL) {
        CallBackListeners = new ArrayList<>();
        chk = new CheckNetwork(context);
        dbhelper = new MySQLite(context);
        this.ContentURL = ContentURL;
        this.context = context;
        settings = context.getSharedPreferences(TAG_SETTINGS, Context.MODE_PRIVATE);
        youTubePlayListList = new ArrayList<>();

    }

    /**
     * Lazily creates the shared helper on the first call. Arguments given to later calls are
     * ignored, so the first caller decides the context and content URL.
     */
    public static ReadContentHelper getInstance(Context context, String ContentURL) {
        if (instance == null) {
            instance = new ReadContentHelper(context , ContentURL);
        }
        return instance;
    }

    /**
     * A running reader is interrupted and replaced by a new thread. Each new thread sets start
     * back to true when it begins, but only the thread in readContentThread goes on to write.
     */
    public void onInit() {
        // Setting start to false before the interrupt makes an old reader fail isCurrentReader
        // when it resumes. An old reader blocked in GetContentHandler is interrupted; if that
        // surfaces as InterruptedException it reports a numbered error to listeners and returns.
        if (readContentThread != null) {
            start = false;
            readContentThread.interrupt();
            readContentThread = new ReadContentThread();
            readContentThread.start();
        } else {
            readContentThread = new ReadContentThread();
            readContentThread.start();
        }
    }

    /**
     * Stops commits by clearing start and interrupts the reader, but keeps readContentThread set,
     * so a later onInit takes the replace path. A reader already inside its final isCurrentReader
     * block still finishes the insert and callbacks it has begun.
     */
    public void onExit() {
        start = false;
        if (readContentThread != null) readContentThread.interrupt();
    }

    /**
     * The contains check makes registering twice harmless, with duplicates judged by the
     * listener's equals. The lock guards against a concurrent snapshot taken by the reader thread.
     */
    public void registerListener(Listener inListener) {
        synchronized (CallBackListeners) { if (!CallBackListeners.contains(inListener)) CallBackListeners.add(inListener); }
    }

    /**
     * Removing a listener that was never registered does nothing. Callbacks already in flight on a
     * snapshot taken earlier may still reach the removed listener once.
     */
    public void unregisterListener(Listener inListener) {
        synchronized (CallBackListeners) { if (CallBackListeners.contains(inListener)) CallBackListeners.remove(inListener); }
    }

    /**
     * True only while start is set and the caller is the thread stored by the latest onInit.
     * Called from any other thread it is false, which is why ContentConverter returns an empty
     * list when it is not run by the reader.
     */
    private boolean isCurrentReader() {
        return start && Thread.currentThread() == readContentThread;
    }

    /**
     * Copies the list under the lock so that callbacks run without holding it. A listener may
     * register or unregister from inside a callback without disturbing the loop, and the change
     * takes effect from the next snapshot.
     */
    private ArrayList<Listener> listenersSnapshot() {
        synchronized (CallBackListeners) {
            return new ArrayList<>(CallBackListeners);
        }
    }

    /**
     * Runs one read cycle and exits: it computes today's week and day, chooses the request,
     * fetches, converts, then commits and notifies, or reports through Error. It never loops or
     * retries; a new cycle needs another onInit.
     */
    public class ReadContentThread extends Thread {
        @Override
        public void run() {
            super.run();
            String getData = "";
            // Set before any work so that isCurrentReader can pass for this thread. The following
            // if is then always entered.
            start = true;
            if (start) {
                Calendar calendar = Calendar.getInstance();
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and WEEK_OF_MONTH depends on
                // the calendar's week settings. Both stored values default to 0, so on the first
                // run on a device they never match and needPost is true.
                day = calendar.get(Calendar.DAY_OF_WEEK);
                int beforeday = settings.getInt(TAG_DAY, 0);
                week = calendar.get(Calendar.WEEK_OF_MONTH);
                int beforeweek = settings.getInt(TAG_WEEK, 0);
                Date curDate =  new Date();
                datedata = SDF.format(curDate);
                Log.d(TAG, "PostData : " + datedata);
                Log.d(TAG, "170418", new Exception("WEEK:" + week + " | DAY:" + day));
                // A sixth week is folded onto the first, so week 6 reads the same w entry as week
                // 1 in ContentConverter. The adjusted value is the one stored in preferences and
                // compared on the next run.
                if (week == 6){
                    week = 1;
                }
                // True whenever the stored week or day differs from today's. Example: stored week
                // 2, day 3 with today week 2, day 3 gives false; today week 2, day 4 gives true.
                boolean needPost = !((beforeweek == week) && (beforeday == day));
                // Without a connection the cycle only reports "No internet"; neither the database
                // nor the preferences change.
                if (chk.hasActiveInternetConnection()) {
                    try {
                        HttpMethod method;
                        // With stored allvideo rows and a read already done today (needPost
                        // false), a POST carrying the stored update time is sent. With stored rows
                        // on a new day, or with an empty allvideo table, a GET is sent. The chosen
                        // method travels on to InsertDataToDB, where GET empties both tables
                        // first.
                        if (CheckHaveData()) {
                            if (!needPost) {
                                try {
                                    method = HttpMethod.POST;
                                    // 30000 is the request timeout in milliseconds, passed to the
                                    // HTTP request.
                                    getData = GetContentHandler(method, ContentURL, 30000);
                                } catch (InterruptedException e) {
                                    // Each request branch reports its own numbered message so that
                                    // a listener can tell which path failed. The thread returns
                                    // before the preferences are written, so the next run makes
                                    // the same GET or POST choice again.
                                    Log.d(TAG, "get content error 1");
                                    Error("get content error 1");
                                    return;
                                } catch (ExecutionException e) {
                                    Log.d(TAG, "get content error 2");
                                    Error("get content error 2");
                                    return;
                                }
                            }
                            else {
                                try {
                                    method = HttpMethod.GET;
                                    getData = GetContentHandler(method, ContentURL, 30000);
                                } catch (InterruptedException e) {
                                    Log.d(TAG, "get content error 5");
                                    Error("get content error 5");
                                    return;

                                } catch (ExecutionException e) {
                                    Log.d(TAG, "get content error 6");
                                    Error("get content error 6");
                                    return;
                                }
                            }
                        } else {
                            try {
                                method = HttpMethod.GET;
                                getData = GetContentHandler(method, ContentURL, 30000);
                            } catch (InterruptedException e) {
                                Log.d(TAG, "get content error 3");
                                Error("get content error 3");
                                return;
                            } catch (ExecutionException e) {
                                Log.d(TAG, "get content error 4");
                                Error("get content error 4");
                                return;
                            }
                        }
                        // Continues only if this thread is still current and a non-empty body came
                        // back. A superseded reader, or a blank response, falls to the else branch
                        // and is reported as "Content is null".
                        if (isCurrentReader() && !"".equals(getData)) {
                            // put content into database
                            ArrayList<Item> contentList = ContentConverter(getData);
                            if (!contentList.isEmpty()) {
                                // start is checked again right before the database is touched. An
                                // onExit or a newer onInit during the download or parse then skips
                                // both the insert and the callbacks.
                                synchronized (ReadContentHelper.this) {
                                if (isCurrentReader()) {
                                    InsertDataToDB(method, contentList);
                                    for (Listener listener : listenersSnapshot())
                                        if (listener != null) listener.onContentReceive();
                                    // The week, day and update time are stored only after the
                                    // insert and callbacks. A failed cycle therefore keeps the old
                                    // values, and the next run repeats the same request choice.
                                    settings.edit().putInt(TAG_WEEK, week  ).apply();
                                    settings.edit().putInt(TAG_DAY, day).apply();
                                    settings.edit().putString(TAG_UPDATETIME, datedata).apply();

                                }
                                }
                            } else {
                                // An empty conversion result still counts as a successful read:
                                // listeners get onContentReceive and the date is stored, but the
                                // database is left untouched, even after a GET.
                                if (isCurrentReader()) {
                                    for (Listener listener : listenersSnapshot())
                                        if (listener != null) listener.onContentReceive();
                                    settings.edit().putInt(TAG_WEEK, week).apply();
                                    settings.edit().putInt(TAG_DAY, day).apply();
                                    settings.edit().putString(TAG_UPDATETIME, datedata).apply();
                                }
                                Log.d(TAG, "Update content is empty");
                            }
                        } else {
                            Log.d(TAG, "Content is null");
                            Error("Content is null");
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "Content can not convert");
                        Error("Content can not convert");
                    } catch (SQLException e) {
                        Log.d(TAG, "Sql error");
                        Error("Sql error");
                    } catch (android.database.SQLException e) {
                        Log.d(TAG, "Sql error");
                        Error("Sql error");
                    }
                } else {
                    Log.d(TAG, "No internet");
                    Error("No internet");
                }
            }
        }
    }
    public enum YoutubeUrlType {
        PLAYLIST, VIDEO
    }

    /**
     * Selects the request built in GetContentHandler. For the reader it also tells InsertDataToDB
     * whether to clear the tables first, which happens on GET only.
     */
    public enum HttpMethod {
        GET, POST
    }

    /**
     * Selects which column layout QueryDataFromDB reads and which item type it builds.
     */
    public enum ContentType {
        WEB, YOUTUBE
    }

    /**
     * Blocks the calling thread by calling get on the future returned by the async client, so a
     * caller on the UI thread stalls until the response arrives. POST sends a multipart form with
     * one date field holding the stored update time, or the current datedata when none is stored;
     * GET sends no body. A request failure surfaces as ExecutionException, and an interrupt while
     * waiting as InterruptedException.
     */
    public String GetContentHandler(HttpMethod method, String URL, int timeout) throws InterruptedException, ExecutionException {
        switch (method) {

            case POST:
                String result = "";
                AsyncHttpPost httpGet = new AsyncHttpPost(URL); // set timeout
                httpGet.setTimeout(timeout);
                MultipartFormDataBody body = new MultipartFormDataBody();   //for multi Data
                body.addStringPart("date", settings.getString(TAG_UPDATETIME,datedata));
                httpGet.setBody(body );
                // No callback is passed, so the response text reaches this method only through the
                // future.
                result = AsyncHttpClient.getDefaultInstance().executeString(httpGet, null).get();
                return result;
            case GET:
                String result1 ="";
                AsyncHttpGet httpGet1 =  new AsyncHttpGet(URL);
                httpGet1.setTimeout(timeout);
                result1 = AsyncHttpClient.getDefaultInstance().executeString(httpGet1, null).get();
                return result1;
            default:
                return "";
        }
    }

    /**
     * Expects a JSON array of programme objects that carry PgmID, PgmName and a w array of
     * per-week objects. For index week-1 it reads key d followed by day; for example week 3 on a
     * Tuesday reads w[2] and key d3. A value containing http in any letter case becomes a Web with
     * PgmID as channel number and PgmName as name, and objects missing any of the three keys are
     * skipped.
     */
    private ArrayList<Item> ContentConverter(String ContentList) throws JSONException {
        ArrayList<Item> result = new ArrayList<>();
        Log.w("ContentConverter","ContentList");
        // Bailing out here yields an empty list. run treats that as an empty update, but because
        // isCurrentReader is now false it neither notifies nor stores dates.
        if (!isCurrentReader()) return result;
        // Text that is not a JSON array throws JSONException here, and run reports it as a
        // conversion error.
        JSONArray jsonArray = new JSONArray(ContentList);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Progress is reported before each element is examined, as a 1-based position and
                // the total, e.g. 1/40 up to 40/40. It counts skipped elements too and runs on the
                // reader thread.
                for (Listener listener : listenersSnapshot())
                    if (listener != null) listener.onProgress(i + 1, jsonArray.length());

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (jsonObject.has("PgmID") && jsonObject.has("PgmName") && jsonObject.has("w")) {
                    // Checked for each programme so that a superseded reader stops partway
                    // through. The partial list is cleared so that nothing half-built is
                    // committed.
                    if (isCurrentReader()) {
                            JSONArray w = jsonObject.getJSONArray("w");
                            // Only the element at index week-1 is used. When w has fewer entries
                            // than that, the programme contributes nothing for this week.
                            for (int j = 0; j < w.length(); j++) {
                                if (j == (week -1)) {
                                    JSONObject jsonObject1 = w.getJSONObject(j);
                                    // The entry's own w key gates it. org.json isNull is true both
                                    // for a JSON null and for a missing key, so an entry without
                                    // that key is skipped as well.
                                    if (jsonObject1.isNull("w")){
                                        Log.d(TAG,"w is null");
                                    }
                                    else {
                                        String dN = "d" + day ;
                                        // A missing or null value for today's day key means the
                                        // programme has nothing for today and adds no item.
                                        if (!(jsonObject1.isNull(dN))){
                                            // The match is a case-insensitive substring test, so a
                                            // value beginning with Http: passes while plain text
                                            // without those letters is dropped.
                                            if (jsonObject1.getString(dN).toUpperCase().contains("HTTP")) {
                                                Web web  = new Web();
                                                web.setChannelnum(jsonObject.getString("PgmID"));
                                                web.setChannelname(jsonObject.getString("PgmName"));
                                                web.setWebUrl(jsonObject1.getString(dN ));
                                                result.add(web);
                                            }
                                        }
                                    }
                                }
                            }
                    } else {
                        result.clear();
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Add parse youtube play list content to movie list
     */
    public ArrayList<CmoreboxMovie> CmoreTVParsePlayListGetBusinessList(CmoreboxMovie parseMMovie) throws JSONException {
        // Requests one page of up to 50 playlist items for the playlist id held in the movie's
        // category and copies each item into a new movie. Title, playlistId, description, default
        // thumbnail, resourceId.videoId and publishedAt come from the snippet; channel number,
        // video type, video URL and both classes come from the input. Items beyond the first 50
        // are not fetched.
        ArrayList<CmoreboxMovie> result = new ArrayList<>();
        String preUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=";
        String midurl = "&key=YOUR_YOUTUBE_API_KEY&maxResults=50";
        String defURL = preUrl + parseMMovie.getCategory()+midurl;  //PlayListID
        String contentList = "";
        try {
            contentList = GetContentHandler(HttpMethod.GET, defURL, 30000);
        } catch (InterruptedException e) {
            Log.d(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.d(TAG, "parse youtube content error 2");
        }
        // An empty string here means the request threw. That case is treated the same as no data
        // and returns an empty list.
        if (!"".equals(contentList)) {
            JSONObject jsonObjectList = new JSONObject(contentList);
            // The API answers a failure with an error object instead of items, and the method then
            // returns an empty list without parsing further.
            if (!jsonObjectList.isNull("error")) {
                Log.d(TAG, "youtube get content error : " + jsonObjectList.toString());
                return result;
            }
            String itemList = jsonObjectList.getString("items");
            JSONArray jsonArrayList = new JSONArray(itemList);
            if (jsonArrayList.length() > 0) {
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    CmoreboxMovie movie = new CmoreboxMovie();
                    JSONObject object = jsonArrayList.getJSONObject(i);
                    JSONObject snippet = object.getJSONObject("snippet");
                    // Items without thumbnails receive a fixed placeholder string in both image
                    // fields instead of a URL; all other fields are filled the same way as in the
                    // branch with thumbnails.
                    if(!snippet.isNull("thumbnails")) {
                        movie.setChannelnum(parseMMovie.getChannelnum());
                        movie.setChannelname(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));//addname
                        movie.setCategory(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                        movie.setVideoType(parseMMovie.getVideoType());
                        movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                        movie.setVideoUrl(parseMMovie.getVideoUrl());
                        movie.setBackgroundImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                        movie.setCardImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                        movie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                        movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                        movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        movie.setBigClass(parseMMovie.getBigClass());
                        movie.setSmallClass(parseMMovie.getSmallClass());
                        result.add(movie);
                    }
                    else {
                        movie.setChannelnum(parseMMovie.getChannelnum());
                        movie.setChannelname(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        movie.setCategory(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                        movie.setVideoType(parseMMovie.getVideoType());
                        movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                        movie.setVideoUrl(parseMMovie.getVideoUrl());
                        movie.setBackgroundImageUrl("無");
                        movie.setCardImageUrl("無");
                        movie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                        movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                        movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        movie.setBigClass(parseMMovie.getBigClass());
                        movie.setSmallClass(parseMMovie.getSmallClass());
                        result.add(movie);
                    }
                }
            }
        }
        return result;
    }
    /**
     *CmoreBox PHOTOMODULE
     */
    public ArrayList<CmoreboxWeb> CmorePhotoParsePlayListGetAllList(CmoreboxWeb web) throws JSONException {
        // Lists the children of the Drive folder whose id the input web carries, asks for all file
        // fields and keeps only files whose MIME type starts with image/. Channel numbers are
        // positions in the full file list, so non-image files leave gaps: files [photo, pdf,
        // photo] become channel numbers 0 and 2.
        ArrayList<CmoreboxWeb> webList_temp = new ArrayList<>();
        String preUrl = "https://www.googleapis.com/drive/v3/files?q=\"";
        String midurl = "\"+in+parents&fields=files(*)&key=YOUR_DRIVE_API_KEY";
        String defURL = preUrl + web.getId() + midurl;
        String contentList = "";
        try {
            contentList = GetContentHandler(HttpMethod.GET, defURL, 30000);
        } catch (InterruptedException e) {
            Log.d(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.d(TAG, "parse youtube content error 2");
        }
        if (!"".equals(contentList)) {
            JSONObject jsonObjectList = new JSONObject(contentList);
            if (!jsonObjectList.isNull("error")) {
                Log.d(TAG, "youtube get content error : " + jsonObjectList.toString());
                return webList_temp;
            }
            String itemList = jsonObjectList.getString("files");
            JSONArray jsonArrayList = new JSONArray(itemList);
            if (jsonArrayList.length() > 0) {
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    // Every listed file must carry thumbnailLink, because it is read before the
                    // MIME check. A file without it throws JSONException and aborts the whole
                    // list.
                    String id = jsonArrayList.getJSONObject(i).getString("id");
                    String name = jsonArrayList.getJSONObject(i).getString("name");
                    String type = jsonArrayList.getJSONObject(i).getString("mimeType");
                    // Keeps the text before the first =s220. When the link has no such marker,
                    // split returns the whole link unchanged.
                    String webUrl  = jsonArrayList.getJSONObject(i).getString("thumbnailLink").split("=s220")[0];
                    // Splitting on the slash gives the top-level type, e.g. image/jpeg gives
                    // image. Only that first part is compared.
                    String[] typeList = type.split("\\/");

                    if (typeList[0].equals("image"))
                    {
                        CmoreboxWeb webSet = new CmoreboxWeb();
                        webSet.setChannelname(name);
                        webSet.setId(id);
                        webSet.setChannelnum("" + i);
                        webSet.setType(type);
                        webSet.setWebUrl(webUrl);
                        webSet.setBigClass(web.getBigClass());
                        webSet.setSmallClass(web.getSmallClass());
                        webList_temp.add(webSet);

                    }
                }
            }
        }
        return webList_temp;
    }
    public ArrayList<CmoreboxWeb> CmorePhotoBucketParsePlayListGetAllList(CmoreboxWeb web) throws JSONException {
        // Uses the same Drive folder listing but builds at most one entry: the folder's own name,
        // id, number and type, with the first file's full thumbnail link as its URL. If the first
        // file is not an image, the result is empty even when later files are images.
        ArrayList<CmoreboxWeb> webList_temp = new ArrayList<>();
        String preUrl = "https://www.googleapis.com/drive/v3/files?q=\"";
        String midurl = "\"+in+parents&fields=files(*)&key=YOUR_DRIVE_API_KEY";
        String defURL = preUrl + web.getId() + midurl;
        String contentList = "";
        try {
            contentList = GetContentHandler(HttpMethod.GET, defURL, 30000);
        } catch (InterruptedException e) {
            Log.d(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.d(TAG, "parse youtube content error 2");
        }
        if (!"".equals(contentList)) {
            JSONObject jsonObjectList = new JSONObject(contentList);
            if (!jsonObjectList.isNull("error")) {
                Log.d(TAG, "youtube get content error : " + jsonObjectList.toString());
                return webList_temp;
            }
            String itemList = jsonObjectList.getString("files");
            JSONArray jsonArrayList = new JSONArray(itemList);
            if (jsonArrayList.length() > 0) {
                // only the first file is used as the cover of the bucket
                jsonArrayList.getJSONObject(0).getString("name");
                String type = jsonArrayList.getJSONObject(0).getString("mimeType");
                String webUrl = jsonArrayList.getJSONObject(0).getString("thumbnailLink");
                String[] typeList = type.split("\\/");

                if (typeList[0].equals("image"))
                {
                    CmoreboxWeb webSet = new CmoreboxWeb();
                    webSet.setChannelname(web.getChannelname());
                    webSet.setId(web.getId());
                    webSet.setChannelnum(web.getChannelnum());
                    webSet.setType(web.getType());
                    webSet.setWebUrl(webUrl);
                    webSet.setBigClass(web.getBigClass());
                    webSet.setSmallClass(web.getSmallClass());
                    webList_temp.add(webSet);
                }
            }
        }
        return webList_temp;
    }

    public void CmoreBoxNewSetAllYoutubeVideoList(ArrayList<CmoreboxMovie> youTubePlayListList) {
        // Stores the given list itself, not a copy, so later changes made by the caller show up in
        // CmoreBoxNewGetAllYoutubeVideoList.
        this.youTubePlayListList = youTubePlayListList;
    }

    /**
     * Pick the stored videos that belong to the same small class
     */
    public ArrayList<CmoreboxMovie> CmoreBoxNewGetAllYoutubeVideoList(CmoreboxMovie parseMMovie) {
        // A linear scan that returns the stored entries whose small class equals the movie's, in
        // stored order. The entries are shared with the stored list, not copied.
        ArrayList<CmoreboxMovie> result = new ArrayList<>();
        for (int i = 0; i < youTubePlayListList.size(); i++) {
            if (youTubePlayListList.get(i).getSmallClass().equals(parseMMovie.getSmallClass())) {
                result.add(youTubePlayListList.get(i));
            }
        }
        return result;
    }

    /**
     * Get the best thumbnail of a play list (searchType 0) or a video (searchType 1)
     */
    public String parsePlayListGetPicture(String id, int searchType) throws JSONException {
        // Returns one URL, picked in the order standard, high, medium, default. The possible
        // results are that URL; a fixed placeholder when the snippet has no thumbnails; the word
        // error when the API returns an error or no items; and an empty string when the request
        // failed or none of the four sizes exists. A searchType other than 0 or 1 builds an empty
        // URL.
        String result = "";
        String defURL = (searchType == 0)
                ? ("https://www.googleapis.com/youtube/v3/playlists?part=snippet&id=" + id + "&key=YOUR_YOUTUBE_API_KEY")
                : ((searchType == 1)
                ? ("https://www.googleapis.com/youtube/v3/videos?part=snippet&id=" + id + "&key=YOUR_YOUTUBE_API_KEY")
                : (""));
        String contentList = "";
        try {
            contentList = GetContentHandler(HttpMethod.GET, defURL, 30000);
        } catch (InterruptedException e) {
            Log.d(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.d(TAG, "parse youtube content error 2");
        }
        if (!"".equals(contentList)) {
            JSONObject jsonObjectList = new JSONObject(contentList);
            if (!jsonObjectList.isNull("error")) {
                Log.d(TAG, "youtube get content error : " + jsonObjectList.toString());
                return "error";
            }
            String itemList = jsonObjectList.getString("items");
            JSONArray jsonArrayList = new JSONArray(itemList);
            if (jsonArrayList.length() > 0) {
                JSONObject snippet = jsonArrayList.getJSONObject(0).getJSONObject("snippet");
                snippet.optString("thumbnails", "{}");
                if (!snippet.isNull("thumbnails")) {
                    JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                    if (!thumbnails.isNull("standard")) {
                        result = thumbnails.getJSONObject("standard").getString("url");
                    }
                    else if (!thumbnails.isNull("high")) {
                        result = thumbnails.getJSONObject("high").getString("url");
                    }
                    else if (!thumbnails.isNull("medium")) {
                        result = thumbnails.getJSONObject("medium").getString("url");
                    }
                    else if (!thumbnails.isNull("default")) {
                        result = thumbnails.getJSONObject("default").getString("url");
                    }
                } else {
                    result = "無";
                }
            } else {
                result = "error";
            }
        }
        return result;
    }

    /**
     * Add parse youtube video content to movie list
     */
    public ArrayList<CmoreboxMovie> CmoreBoxParsePlayListGetVideoList(CmoreboxMovie parseMMovie,boolean firstData,int searchType,int searchNumber) throws JSONException {
        // searchType selects the request. 0, 2 and 3 read playlistItems for the playlist in
        // category and add the movie's page token when firstData is false; 1 and 6 fetch the video
        // whose id is in category; 4 searches videos related to it; 5 searches the channel in
        // category, newest first. searchNumber becomes maxResults for every type except 4.
        ArrayList<CmoreboxMovie> result = new ArrayList<>();
        // A null input yields a single entry carrying the localized error text from resources, so
        // callers always receive a list to inspect.
        if (parseMMovie == null){
            CmoreboxMovie movie = new CmoreboxMovie();
            String message = context.getResources().getString(R.string.youtube_ErrorAPINULL_string);
            movie.setErrorMsg(message);
            result.add(movie);
            return result;
        }
        String preUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,status&playlistId=";
        String midurl = "&key=YOUR_YOUTUBE_API_KEY&maxResults="+searchNumber;

        // Each later assignment replaces this URL only for its own searchType, so after the chain
        // the playlistItems URL remains for types 0, 2, 3 and any value not listed.
        String defURL = preUrl + parseMMovie.getCategory() + midurl + (( firstData) ? ("") :(  "&pageToken="+parseMMovie.getPlayListToken()) );
        defURL = (( searchType == 1) ? ("https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics,status&id="+parseMMovie.getCategory()+ midurl) : (defURL));//videoId
        defURL = (( searchType == 4) ? ("https://www.googleapis.com/youtube/v3/search?part=snippet&relatedToVideoId="+parseMMovie.getCategory()+"&type=video&key=YOUR_YOUTUBE_API_KEY"  ) : (defURL));//find related videos
        defURL = (( searchType == 5) ? ("https://www.googleapis.com/youtube/v3/search?order=date&part=snippet&channelId="+parseMMovie.getCategory()+"&maxResults="+searchNumber+"&key=YOUR_YOUTUBE_API_KEY"  ) : (defURL));//localSearch by channelId
        defURL = (( searchType == 6) ? ("https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics,status&id="+parseMMovie.getCategory()+ midurl) : (defURL));//localSearch by id
        String contentList = "";
        try {
            contentList = GetContentHandler(HttpMethod.GET, defURL, 30000);
        } catch (InterruptedException e) {
            Log.w(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.w(TAG, "parse youtube content error 2");
        }
        if (!"".equals(contentList)) {
            JSONObject jsonObjectList = new JSONObject(contentList);
            // An API error becomes one entry per element of errors that has a reason, each holding
            // the reason and the requested category. Callers detect failure from the error message
            // on the entries rather than from an exception.
            if (!jsonObjectList.isNull("error")) {
                Log.w(TAG, "youtube get content error : " + jsonObjectList.toString());
                JSONObject jsonObjectError =  new JSONObject(jsonObjectList.getString("error"));
                JSONArray jsonArrayErrorsList = new JSONArray(jsonObjectError.getString("errors"));
                for (int i = 0; i < jsonArrayErrorsList.length(); i++) {
                    JSONObject object = jsonArrayErrorsList.getJSONObject(i);
                    if (!object.isNull("reason")) {
                        CmoreboxMovie movie = new CmoreboxMovie();
                        movie.setErrorMsg(object.getString("reason"));
                        movie.setCategory(parseMMovie.getCategory());
                        result.add(movie);
                    }
                }
                return result;
            }
            String itemList = jsonObjectList.getString("items");
            JSONArray jsonArrayList = new JSONArray(itemList);
            if (jsonArrayList.length() > 0) {
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    // For searchType 1, 2, 3 and 6 the loop writes into the caller's parseMMovie,
                    // so the caller's object is changed and the same object can be added to the
                    // result more than once. Types 0, 4 and 5 replace it with a fresh movie below.
                    CmoreboxMovie movie = parseMMovie;
                    JSONObject object = jsonArrayList.getJSONObject(i);
                    JSONObject snippet = object.getJSONObject("snippet");

                    // For the remaining types, a missing status is marked deleted, and deleted or
                    // private entries are skipped before any field is copied. For example, a page
                    // of 10 with one private entry and one missing status gives 8 entries. For
                    // type 0 the status is written onto parseMMovie before the fresh movie is
                    // created.
                    if (! ((searchType == 4) || (searchType == 5) || (searchType == 6)) ) {  // search results carry no status
                        if (!jsonArrayList.getJSONObject(i).isNull("status")) {   //TO CHECK Deleted video
                            movie.setVideoStatus((jsonArrayList.getJSONObject(i).getJSONObject("status").getString("privacyStatus")));
                        } else {
                            movie.setVideoStatus("deleted");
                        }
                        if (movie.getVideoStatus().equals("deleted") || movie.getVideoStatus().equals("private")) {
                            continue;
                        }
                    }

                    if ((searchType == 0) || (searchType == 4) || (searchType == 5)) {   //collect data as new items
                        movie = new CmoreboxMovie();
                    }

                    snippet.optString("thumbnails", "{}");
                    if (searchType == 0 || searchType == 3) {
                        if (!snippet.isNull("thumbnails")) {
                            movie.setPlayListChannelName(parseMMovie.getPlayListChannelName());
                            movie.setChannelname(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            movie.setChannelnum(parseMMovie.getChannelnum());
                            // Every entry of a page carries that page's nextPageToken, and an
                            // empty token marks the last page. A caller continues paging by
                            // passing an entry back with firstData set to false.
                            if (!(jsonObjectList.isNull("nextPageToken"))) {
                                movie.setPlayListToken((jsonObjectList.getString("nextPageToken")));
                            }else{                                          //最后一页检查
                                movie.setPlayListToken("");
                            }
                            movie.setCategory(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));
                            movie.setVideoType(parseMMovie.getVideoType());
                            movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            movie.setVideoUrl(parseMMovie.getVideoUrl());
                            movie.setBackgroundImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            movie.setCardImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            // The high-resolution background falls back from standard to high to
                            // medium to default. If none of them exists the field keeps whatever
                            // value the object already had.
                            if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("standard")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("standard").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("high")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("medium")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("default")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            }
                            movie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                            movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            movie.setBigClass(parseMMovie.getBigClass());
                            movie.setSmallClass(parseMMovie.getSmallClass());
                            result.add(movie);
                        } else {
                            // Without thumbnails, the name comes from the input instead of the
                            // item title, and all three image fields are set to empty strings so
                            // they never keep stale values.
                            movie.setPlayListChannelName(parseMMovie.getPlayListChannelName());
                            movie.setChannelname(parseMMovie.getChannelname());
                            movie.setChannelnum(parseMMovie.getChannelnum());
                            if (!(jsonObjectList.isNull("nextPageToken"))) {
                                movie.setPlayListToken((jsonObjectList.getString("nextPageToken")));
                            }else{
                                movie.setPlayListToken("");
                            }
                            movie.setCategory(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                            movie.setVideoType(parseMMovie.getVideoType());
                            movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            movie.setVideoUrl(parseMMovie.getVideoUrl());
                            movie.setBackgroundImageUrl("");
                            movie.setCardImageUrl("");
                            movie.sethighBackGroundImage("");
                            movie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                            movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            movie.setBigClass(parseMMovie.getBigClass());
                            movie.setSmallClass(parseMMovie.getSmallClass());
                            result.add(movie);
                        }
                    }
                    else if (searchType == 1) {
                        if (!snippet.isNull("thumbnails")) {
                            movie.setPlayListChannelName(parseMMovie.getChannelname());
                            movie.setChannelname(parseMMovie.getChannelname());
                            movie.setChannelnum(parseMMovie.getChannelnum());
                            movie.setCategory(parseMMovie.getCategory());///dlaylistId videoId
                            movie.setVideoType(parseMMovie.getVideoType());
                            movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            movie.setVideoUrl(parseMMovie.getVideoUrl());
                            movie.setBackgroundImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            movie.setCardImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("standard")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("standard").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("high")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("medium")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("default")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            }
                            movie.setVideoid(parseMMovie.getCategory());
                            movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            movie.setBigClass(parseMMovie.getBigClass());
                            movie.setSmallClass(parseMMovie.getSmallClass());
                            result.add(movie);
                        } else {
                            movie.setPlayListChannelName(parseMMovie.getChannelname());
                            movie.setChannelname(parseMMovie.getChannelname());
                            movie.setChannelnum(parseMMovie.getChannelnum());
                            movie.setCategory(parseMMovie.getCategory());
                            movie.setVideoType(parseMMovie.getVideoType());
                            movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            movie.setVideoUrl(parseMMovie.getVideoUrl());
                            movie.setBackgroundImageUrl("");
                            movie.setCardImageUrl("");
                            movie.sethighBackGroundImage("");
                            movie.setVideoid(parseMMovie.getCategory());
                            movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            movie.setBigClass(parseMMovie.getBigClass());
                            movie.setSmallClass(parseMMovie.getSmallClass());
                            result.add(movie);
                        }
                    }
                    else if (searchType == 2) {
                        if (!snippet.isNull("thumbnails")) {
                            parseMMovie.setChannelnum(parseMMovie.getChannelnum());
                            parseMMovie.setPlayListId(parseMMovie.getPlayListId());  //setChannelID
                            if (!(jsonObjectList.isNull("nextPageToken"))) {
                                parseMMovie.setPlayListToken((jsonObjectList.getString("nextPageToken")));
                            }else{                                          //最后一页检查
                                parseMMovie.setPlayListToken("");
                            }
                            parseMMovie.setPlayListChannelName(parseMMovie.getPlayListChannelName());
                            parseMMovie.setCategory(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                            parseMMovie.setVideoType(parseMMovie.getVideoType());
                            parseMMovie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            parseMMovie.setVideoUrl(parseMMovie.getVideoUrl());
                            parseMMovie.setBackgroundImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            parseMMovie.setCardImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("standard")) {
                                parseMMovie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("standard").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("high")) {
                                parseMMovie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("medium")) {
                                parseMMovie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("default")) {
                                parseMMovie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            }
                            parseMMovie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                            parseMMovie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            parseMMovie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            parseMMovie.setBigClass(parseMMovie.getBigClass());
                            parseMMovie.setSmallClass(parseMMovie.getSmallClass());
                            result.add(parseMMovie);
                        } else {
                            parseMMovie.setChannelnum(parseMMovie.getChannelnum());
                            parseMMovie.setPlayListId(parseMMovie.getPlayListId());  //setChannelID
                            if (!(jsonObjectList.isNull("nextPageToken"))) {
                                parseMMovie.setPlayListToken((jsonObjectList.getString("nextPageToken")));
                            }else{
                                parseMMovie.setPlayListToken("");
                            }
                            parseMMovie.setPlayListChannelName(parseMMovie.getPlayListChannelName());
                            parseMMovie.setCategory(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId via channelId
                            parseMMovie.setVideoType(parseMMovie.getVideoType());
                            parseMMovie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            parseMMovie.setVideoUrl(parseMMovie.getVideoUrl());
                            parseMMovie.setBackgroundImageUrl("");
                            parseMMovie.setCardImageUrl("");
                            parseMMovie.sethighBackGroundImage("");
                            parseMMovie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                            parseMMovie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            parseMMovie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            parseMMovie.setBigClass(parseMMovie.getBigClass());
                            parseMMovie.setSmallClass(parseMMovie.getSmallClass());
                            result.add(parseMMovie);
                        }
                    }
                    else if (searchType == 4) {
                        if (!snippet.isNull("thumbnails")) {
                            movie.setChannelnum(parseMMovie.getChannelnum());
                            movie.setChannelname(parseMMovie.getChannelname());
                            movie.setCategory(parseMMovie.getCategory());///dlaylistId
                            movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            movie.setBackgroundImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            movie.setCardImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("standard")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("standard").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("high")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("medium")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                            }
                            else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("default")) {
                                movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            }
                            movie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));
                            movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            result.add(movie);
                        } else {
                            movie.setChannelnum(parseMMovie.getChannelnum());
                            movie.setChannelname(parseMMovie.getChannelname());
                            movie.setCategory(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                            movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            movie.setBackgroundImageUrl("");
                            movie.setCardImageUrl("");
                            movie.sethighBackGroundImage("");
                            movie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));
                            movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            result.add(movie);
                        }
                    }
                    else if (searchType == 5) {
                        if (!snippet.isNull("thumbnails")) {
                            movie.setPlayListChannelName(parseMMovie.getPlayListChannelName());
                            movie.setChannelname(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            movie.setChannelnum(parseMMovie.getChannelnum());
                            if (!(jsonObjectList.isNull("nextPageToken"))) {
                                movie.setPlayListToken((jsonObjectList.getString("nextPageToken")));
                            }else{                                          //最后一页检查
                                movie.setPlayListToken("");
                            }
                            if (!jsonArrayList.getJSONObject(i).getJSONObject("id").isNull("videoId")) {
                                movie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));
                                movie.setCategory(parseMMovie.getCategory());///dlaylistId
                                movie.setVideoType(parseMMovie.getVideoType());
                                movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                movie.setVideoUrl(parseMMovie.getVideoUrl());
                                movie.setBackgroundImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                movie.setCardImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("standard")) {
                                    movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("standard").getString("url"));
                                }
                                else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("high")) {
                                    movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                                }
                                else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("medium")) {
                                    movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                                }
                                else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("default")) {
                                    movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                }
                                movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                movie.setBigClass(parseMMovie.getBigClass());
                                movie.setSmallClass(parseMMovie.getSmallClass());
                                movie.setCmoreLTV(parseMMovie.getCmoreLTV());
                                result.add(movie);
                            }
                        } else {
                            movie.setPlayListChannelName(parseMMovie.getPlayListChannelName());
                            movie.setChannelname(parseMMovie.getChannelname());
                            movie.setChannelnum(parseMMovie.getChannelnum());
                            if (!(jsonObjectList.isNull("nextPageToken"))) {
                                movie.setPlayListToken((jsonObjectList.getString("nextPageToken")));
                            }else{
                                movie.setPlayListToken("");
                            }
                            if (!jsonArrayList.getJSONObject(i).getJSONObject("id").isNull("videoId")) {
                                movie.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));
                                movie.setCategory(parseMMovie.getCategory());///dlaylistId
                                movie.setVideoType(parseMMovie.getVideoType());
                                movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                movie.setVideoUrl(parseMMovie.getVideoUrl());
                                movie.setBackgroundImageUrl("");
                                movie.setCardImageUrl("");
                                movie.sethighBackGroundImage("");
                                movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                movie.setBigClass(parseMMovie.getBigClass());
                                movie.setSmallClass(parseMMovie.getSmallClass());
                                movie.setCmoreLTV(parseMMovie.getCmoreLTV());
                                result.add(movie);
                            }
                        }
                    }
                    else if (searchType == 6) {
                        Log.w("........"  ,",,"  );
                        if (jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("liveBroadcastContent").equals("live")) {
                            if (!snippet.isNull("thumbnails")) {
                                movie.setPlayListChannelName(parseMMovie.getChannelname());
                                movie.setChannelname(parseMMovie.getChannelname());
                                movie.setChannelnum(parseMMovie.getChannelnum());
                                movie.setCategory(parseMMovie.getCategory());///dlaylistId
                                movie.setVideoType(parseMMovie.getVideoType());
                                movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                movie.setVideoUrl(parseMMovie.getVideoUrl());
                                movie.setBackgroundImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                movie.setCardImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("standard")) {
                                    movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("standard").getString("url"));
                                }
                                else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("high")) {
                                    movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                                }
                                else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("medium")) {
                                    movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                                }
                                else if (!jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").isNull("default")) {
                                    movie.sethighBackGroundImage(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                }
                                movie.setVideoid(parseMMovie.getCategory());
                                movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                result.add(movie);
                            } else {
                                movie.setPlayListChannelName(parseMMovie.getChannelname());
                                movie.setChannelname(parseMMovie.getChannelname());
                                movie.setChannelnum(parseMMovie.getChannelnum());
                                movie.setCategory(parseMMovie.getCategory());
                                movie.setVideoType(parseMMovie.getVideoType());
                                movie.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                movie.setVideoUrl(parseMMovie.getVideoUrl());
                                movie.setBackgroundImageUrl("");
                                movie.setCardImageUrl("");
                                movie.sethighBackGroundImage("");
                                movie.setVideoid(parseMMovie.getCategory());
                                movie.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                movie.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                result.add(movie);
                            }
                        }
                        else { // not live: look up the channel's current live video
                            // This is a second blocking request for each non-live item, made on
                            // the caller's thread.
                            CmoreboxMovie newMovie = parseLiveVideo(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("channelId"));
                            // parseLiveVideo sets an error only when the live search returned no
                            // items, and an APINULL entry is then added. When it found a video,
                            // that entry is added and the replacement is reported. When the search
                            // itself failed, the entry has no error and no video id and the item
                            // is skipped.
                            if (newMovie.getErrorMsg() == null) {
                                if ((newMovie != null) && (newMovie.getVideoid() != null) && (!newMovie.getVideoid().equals(""))) {
                                    newMovie.setPlayListChannelName(parseMMovie.getChannelname());
                                    newMovie.setChannelname(parseMMovie.getChannelname());
                                    newMovie.setChannelnum(parseMMovie.getChannelnum());
                                    newMovie.setVideoType(parseMMovie.getVideoType());
                                    result.add(newMovie);

                                    DatabaseLoadCmoreLTVFailProcess downloader = new DatabaseLoadCmoreLTVFailProcess(context);
                                    DatabaseLoadCmoreLTVChangeIdProcess downloader2 = new DatabaseLoadCmoreLTVChangeIdProcess(context);
                                    try {
                                        // The old id and the replacement id are sent together with
                                        // this entry's id and a fixed message. A failure while
                                        // sending is only printed and does not change the returned
                                        // list.
                                        downloader.sendLTVFailData(parseMMovie.getCategory(), parseMMovie.getId(), "系統已自動更換新影片");  //error_channel_id
                                        downloader2.sendLTVChangeId(newMovie.getCategory(), parseMMovie.getId()); //new id
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    continue;
                                }
                            }else {
                                newMovie.setErrorMsg("APINULL");
                                result.add(newMovie);
                            }
                        }
                    }
                }
            }
        }
        else {
            // A failed request yields one APINULL entry. This differs from a successful empty
            // page, which returns an empty list.
            CmoreboxMovie apiMovie = new CmoreboxMovie();
            apiMovie.setErrorMsg("APINULL");
            result.add(apiMovie);
        }
        return result;
    }

    public CmoreboxMovie parseLiveVideo(String channelId) throws JSONException {

        // Searches for at most one live video on the channel and copies it into a single movie
        // whose category, video URL and video id all hold the video id. No items gives an entry
        // with error APINULL. A failed request or an API error returns the blank movie with no
        // error set, which CmoreBoxParsePlayListGetVideoList skips.
        CmoreboxMovie result = new CmoreboxMovie();
        String preUrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&channelId=";
        String midUrl = "&eventType=live&type=video&maxResults=1&key=YOUR_YOUTUBE_API_KEY";
        String defURL = preUrl + channelId + midUrl;

        String contentList = "";
        try {
            contentList = GetContentHandler(HttpMethod.GET, defURL, 30000);
        } catch (InterruptedException e) {
            Log.w(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.w(TAG, "parse youtube content error 2");
        }
        if (!"".equals(contentList)) {
            JSONObject jsonObjectList = new JSONObject(contentList);
            if (!jsonObjectList.isNull("error")) {
                return result;
            }
            String itemList = jsonObjectList.getString("items");
            JSONArray jsonArrayList = new JSONArray(itemList);
            if (jsonArrayList.length() > 0) {
                // maxResults=1 limits the page to one item. If more arrived, each would overwrite
                // the same result object and the last would remain.
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    JSONObject object = jsonArrayList.getJSONObject(i);
                    JSONObject snippet = object.getJSONObject("snippet");
                    snippet.optString("thumbnails", "{}");
                    if (!snippet.isNull("thumbnails")) {
                            result.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            result.setCategory(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));///dlaylistId
                            result.setBackgroundImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            result.setCardImageUrl(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            result.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            result.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            result.setVideoUrl(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));
                            result.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));
                    }
                    else {
                        result.setDescription(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("description"));
                        result.setCategory(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));///dlaylistId
                        result.setBackgroundImageUrl("");
                        result.setCardImageUrl("");
                        result.setStudio(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                        result.setVideoTitle(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        result.setVideoUrl(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));
                        result.setVideoid(jsonArrayList.getJSONObject(i).getJSONObject("id").getString("videoId"));
                    }
                }
            }else {
                result.setErrorMsg("APINULL");
            }
        }
        return result;
    }

    public ArrayList<CmoreShowProduct> CmoreShopParsePlayList(String playListID, int searchType) throws JSONException {
        // Maps items to products holding a video key, a movie label from resources and a default
        // thumbnail URL or an empty string. searchType 0 reads the first 50 items of a playlist
        // and takes the key from snippet.resourceId.videoId. Any other value passes playListID as
        // the id parameter of the videos endpoint and takes the key from the item's id.
        ArrayList<CmoreShowProduct> result = new ArrayList<>();
        String preUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,status&playlistId=";
        String midUrl = "&key=YOUR_YOUTUBE_API_KEY&maxResults=50";
        String defURL = preUrl + playListID + midUrl;  //PlayListID
        if (searchType != 0){
            defURL = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&id="+ playListID +"&key=YOUR_YOUTUBE_API_KEY&maxResults=50" ;//videoId
        }
        String contentList = "";
        try {
            contentList = GetContentHandler(HttpMethod.GET, defURL, 30000);
        } catch (InterruptedException e) {
            Log.d(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.d(TAG, "parse youtube content error 2");
        }
        if (!"".equals(contentList)) {
            JSONObject jsonObjectList = new JSONObject(contentList);
            if (!jsonObjectList.isNull("error")) {
                Log.d(TAG, "youtube get content error : " + jsonObjectList.toString());
                return result;
            }
            String itemList = jsonObjectList.getString("items");
            JSONArray jsonArrayList = new JSONArray(itemList);
            if (jsonArrayList.length() > 0) {
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    JSONObject object = jsonArrayList.getJSONObject(i);
                    JSONObject snippet = object.getJSONObject("snippet");
                    CmoreShowProduct product = new CmoreShowProduct();
                    if (searchType == 0) {
                        if (!snippet.isNull("thumbnails")) {  //image
                            product.setmovieKey((jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId")));
                            product.setdataType(context.getResources().getString(R.string.movie));
                            product.setpictrueURL(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            result.add(product);
                        }
                        else {
                            product.setmovieKey((jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId")));
                            product.setdataType(context.getResources().getString(R.string.movie));
                            product.setpictrueURL("");  //image無更新
                            result.add(product);
                        }
                    }else{
                        if (!snippet.isNull("thumbnails")) {  //image
                            product.setmovieKey((jsonArrayList.getJSONObject(i).getString("id")));
                            product.setdataType(context.getResources().getString(R.string.movie));
                            product.setpictrueURL(jsonArrayList.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            result.add(product);
                        }
                        else {
                            product.setmovieKey((jsonArrayList.getJSONObject(i).getString("id")));
                            product.setdataType(context.getResources().getString(R.string.movie));
                            product.setpictrueURL("");  //image無更新
                            result.add(product);
                        }
                    }
                }
            }
            else{
                // An empty items array is only logged, and the method returns the empty list.
                Log.d(TAG, "youtube get content is empty : " + jsonArrayList.toString());
            }
        }
        return result;
    }

    /**
     * Add parse youtube play list content to allyoutubevideoList
     */
    public ArrayList<Movie> ParsePlayListGetAllYoutubeVideoList(Movie tempMovie) throws JSONException {
        // Collects an entire playlist by following nextPageToken, 50 items per request, until a
        // page lacks the token. A playlist of 120 items takes three requests that return 50, 50
        // and 20. Channel number and name come from the input for every entry.
        ArrayList<Movie> result = new ArrayList<>();
        String yotubeApi  = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=";
        String apikey_Youtube  = "&key=YOUR_YOUTUBE_API_KEY&maxResults=50";
        String defURL = yotubeApi + tempMovie.getCategory()+apikey_Youtube;  //PlayListID
        String parsePlayList = "";
        try {
            parsePlayList = GetContentHandler(HttpMethod.GET, defURL, 30000);
        } catch (InterruptedException e) {
            Log.d(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.d(TAG, "parse youtube content error 2");
        }
        if (!"".equals(parsePlayList)) {
            JSONObject jsonObject = new JSONObject(parsePlayList);
            if (!jsonObject.isNull("error")) {
                Log.d(TAG, "youtube get content error : " + jsonObject.toString());
                return result;
            }
            String jsonToArray = jsonObject.getString("items");
            JSONArray jsonArray = new JSONArray(jsonToArray);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject snippet = jsonArray.getJSONObject(i).getJSONObject("snippet");
                    Movie movie = new Movie();
                    if(!snippet.isNull("thumbnails")) {
                        movie.setChannelnum(tempMovie.getChannelnum());
                        movie.setChannelname(tempMovie.getChannelname());
                        movie.setCategory(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                        movie.setDescription(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                        movie.setBackgroundImageUrl(jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                        movie.setCardImageUrl(jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                        movie.setVideoid(jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                        movie.setStudio(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                        movie.setVideoTitle(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        result.add(movie);
                    }
                    else {
                        movie.setChannelnum(tempMovie.getChannelnum());
                        movie.setChannelname(tempMovie.getChannelname());
                        movie.setCategory(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                        movie.setDescription(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                        movie.setBackgroundImageUrl("");
                        movie.setCardImageUrl("");
                        movie.setVideoid(jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                        movie.setStudio(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                        movie.setVideoTitle(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        result.add(movie);
                    }
                }
                // Paging starts only when the first page had items. It stops when a page has no
                // token or when a request fails, since jsonObject is then null.
                while ((jsonObject !=null) && ((!jsonObject.isNull("nextPageToken")))){
                    String nextURL = yotubeApi + tempMovie.getCategory()+apikey_Youtube+"&pageToken="+jsonObject.getString("nextPageToken");  //PlayListID tokenNumber
                    String nextPageToken = "";
                    try {
                        nextPageToken = GetContentHandler(HttpMethod.GET, nextURL, 30000);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "parse youtube content error 1");
                    } catch (ExecutionException e) {
                        Log.d(TAG, "parse youtube content error 2");
                    }
                    // a failed page request ends the paging
                    jsonObject = null;
                    if (!"".equals(nextPageToken)) {
                        jsonObject = new JSONObject(nextPageToken);
                        if (!jsonObject.isNull("error")) {
                            Log.d(TAG, "youtube get content error : " + jsonObject.toString());
                            // An API error on a later page returns the items gathered so far, not
                            // an empty list.
                            return result;
                        }
                        String next_jsonToArray = jsonObject.getString("items");
                        JSONArray next_jsonArray = new JSONArray(next_jsonToArray);
                        // A page with no items but with a token still continues the loop to the
                        // next page.
                        if (next_jsonArray.length() > 0) {
                            for (int i = 0; i < next_jsonArray.length(); i++) {
                                JSONObject snippet = next_jsonArray.getJSONObject(i).getJSONObject("snippet");
                                Movie movie = new Movie();
                                if(!snippet.isNull("thumbnails")) {
                                    movie.setChannelnum(tempMovie.getChannelnum());
                                    movie.setChannelname(tempMovie.getChannelname());
                                    movie.setCategory(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                                    movie.setDescription(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                    movie.setBackgroundImageUrl(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                    movie.setCardImageUrl(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                    movie.setVideoid(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                                    movie.setStudio(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                    movie.setVideoTitle(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                    result.add(movie);
                                }
                                else {
                                    movie.setChannelnum(tempMovie.getChannelnum());
                                    movie.setChannelname(tempMovie.getChannelname());
                                    movie.setCategory(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                                    movie.setDescription(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                    movie.setBackgroundImageUrl("");
                                    movie.setCardImageUrl("");
                                    movie.setVideoid(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                                    movie.setStudio(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                    movie.setVideoTitle(next_jsonArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                    result.add(movie);
                                }
                            }
                        } else {
                            Log.d(TAG, "youtube get content is empty : " + next_jsonArray.toString());
                        }
                    }
                }
            } else {
                Log.d(TAG, "youtube get content is empty : " + jsonArray.toString());
            }
        }
        return result;
    }
    /**
     * to analyze Youtube related Video.
     */
    public ArrayList<Movie> GetRelatedVideoList(Movie ParseMovie) throws JSONException {
        // Searches videos related to the movie's video id and builds one Movie per hit, with the
        // id taken from id.videoId. With thumbnails the input's category is kept; without them the
        // snippet's playlistId is read instead. Only the first page of results is fetched.
        ArrayList<Movie> result = new ArrayList<>();
        String preURL = "https://www.googleapis.com/youtube/v3/search?part=snippet&relatedToVideoId=";
        String afURL = "&type=video&key=YOUR_YOUTUBE_API_KEY";
        String defURL = preURL + ParseMovie.getVideoid() + afURL ;  //YoutubeVideoId
        Log.w("GetRelatedVideoList",defURL);
        String contentList = "";
        try {
            contentList = GetContentHandler(HttpMethod.GET, defURL, 30000);
        } catch (InterruptedException e) {
            Log.d(TAG, "parse related youtube content error 1");
        } catch (ExecutionException e) {
            Log.d(TAG, "parse related youtube content error 2");
        }
        if (!"".equals(contentList)) {
            JSONObject jsonObject = new JSONObject(contentList);
            if (!jsonObject.isNull("error")) {
                Log.d(TAG, "youtube get related content error : " + jsonObject.toString());
                return result;
            }
            String itemObjectToArray = jsonObject.getString("items");
            JSONArray itemArray = new JSONArray(itemObjectToArray);
            if (itemArray.length() > 0) {
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject snippet = itemArray.getJSONObject(i).getJSONObject("snippet");
                    Movie movie = new Movie();
                    if(!snippet.isNull("thumbnails")) {
                        movie.setChannelnum(ParseMovie.getChannelnum());
                        movie.setChannelname(ParseMovie.getChannelname());
                        movie.setCategory(ParseMovie.getCategory());///dlaylistId
                        movie.setDescription(itemArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                        movie.setBackgroundImageUrl(itemArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                        movie.setCardImageUrl(itemArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                        movie.setVideoid(itemArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                        movie.setStudio(itemArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                        movie.setVideoTitle(itemArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        result.add(movie);
                    }
                    else  {
                        movie.setChannelnum(ParseMovie.getChannelnum());
                        movie.setChannelname(ParseMovie.getChannelname());
                        movie.setCategory(itemArray.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));///dlaylistId
                        movie.setDescription(itemArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                        movie.setBackgroundImageUrl("");
                        movie.setCardImageUrl("");
                        movie.setVideoid(itemArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                        movie.setStudio(itemArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                        movie.setVideoTitle(itemArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        result.add(movie);
                    }
                }
            }
            else {
                Log.d(TAG, "youtube get related content is empty : " + itemArray.toString());
            }
        }
        return result;
    }


    /**
     * check database has data
     */
    private boolean CheckHaveData() throws SQLException {
        // Only the allvideo table is checked, so rows in allwebsite alone do not count. The cursor
        // is closed on both return paths.
        String sql = "select * from allvideo";
        Cursor c = dbhelper.db.rawQuery(sql, null);
        c.moveToNext();
        if (c.getCount() > 0) {
            if (!c.isClosed()) c.close();
            return true;
        }
        if (!c.isClosed()) c.close();
        return false;
    }

    /**
     * update database or insert new data from Http resource
     */
    private void InsertDataToDB(HttpMethod method, ArrayList<Item> rawList) throws SQLException {
        // a full (GET) download replaces all stored data
        if (method == HttpMethod.GET) ClearData();
        // A POST response is merged: only the channels present in the response are rewritten, and
        // the other channels keep their rows. rawList must hold only Movie and Web items, because
        // everything that is not a Movie is cast to Web.
        for (Item item : rawList) {
            if (item instanceof Movie) {
                Movie mItem = (Movie) item;
                // clear existing rows of this channel
                dbhelper.db.execSQL("delete from allvideo where channel = ?", new Object[]{mItem.getChannelnum()});
                //SQL update or insert
                String sql = "select * from allvideo where channel=?";
                Cursor c = dbhelper.db.rawQuery(sql, new String[]{String.valueOf(mItem.getChannelnum())});
                c.moveToNext();
                if (c.getCount() > 0) {
                    sql = "update allvideo set playlistid=?, desc=?, smallimg=?, bigimg=?, videoid=?, pubtime=? where channel=? and name=?";
                    // Apostrophes are stripped from the description before it is stored. The
                    // values themselves are passed as bound arguments.
                    dbhelper.db.execSQL(sql, new Object[]{mItem.getCategory(), (mItem.getDescription().replace("'", "")), mItem.getCardImageUrl(), mItem.getBackgroundImageUrl(), mItem.getVideoid(), mItem.getStudio(), mItem.getChannelnum(), mItem.getChannelname()});
                } else {
                    // The row key _id is set to the channel number as well, so each channel maps
                    // to a single row.
                    sql = "insert into allvideo (_id,channel,name,playlistid,desc,smallimg,bigimg,videoid,pubtime) values (?,?,?,?,?,?,?,?,?)";
                    dbhelper.db.execSQL(sql, new Object[]{mItem.getChannelnum(), mItem.getChannelnum(), mItem.getChannelname(), mItem.getCategory(), (mItem.getDescription().replace("'", "")), mItem.getCardImageUrl(), mItem.getBackgroundImageUrl(), mItem.getVideoid(), mItem.getStudio()});
                }
                if (!c.isClosed()) c.close();
            } else {
                Web wItem = (Web) item;
                // clear existing rows of this channel
                dbhelper.db.execSQL("delete from allwebsite where channel = ?", new Object[]{wItem.getChannelnum()});
                //SQL update or insert
                String sql = "select * from allwebsite where channel=?";
                Cursor c = dbhelper.db.rawQuery(sql, new String[]{String.valueOf(wItem.getChannelnum())});
                c.moveToNext();
                if (c.getCount() > 0) {
                    sql = "update allwebsite set siteurl=? where channel=? and name=?";
                    dbhelper.db.execSQL(sql, new Object[]{wItem.getWebUrl(), wItem.getChannelnum(), wItem.getChannelname()});
                } else {
                    // As with videos, _id equals the channel number, giving one site row per
                    // channel.
                    sql = "insert into allwebsite (_id,channel,name,siteurl) values (?,?,?,?)";
                    dbhelper.db.execSQL(sql, new Object[]{wItem.getChannelnum(), wItem.getChannelnum(), wItem.getChannelname(), wItem.getWebUrl()});
                }
                if (!c.isClosed()) c.close();
            }
        }
    }

    @Deprecated
    public void restartAllActivities() {

    }

    /**
     * Query data from Sqlite Database
     */
    public ArrayList<Item> QueryDataFromDB(ContentType type, String SQL) throws SQLException {
        // Runs the caller's SQL unchanged and reads columns by position, so the query must return
        // columns in the order used by InsertDataToDB's inserts. For YOUTUBE that is 0 id, 1
        // channel, 2 name, 3 playlist id, 4 description, 5 small image, 6 big image, 7 video id, 8
        // publish time; for WEB it is 1 channel, 2 name, 3 site URL. A null column makes toString
        // throw.
        ArrayList<Item> result = new ArrayList<>();
        Log.d("170522","1");
        String sql = SQL;
        Cursor c = dbhelper.db.rawQuery(sql, null);
        try {
        // Moves to the first row before the loops. Each pass reads the current row and then
        // advances, getCount times in all, so an empty result leaves the list empty.
        c.moveToNext();
        Log.d("170522","2");
        switch (type) {
            case YOUTUBE:
                for (int i = 1; i <= c.getCount(); i++) {
                    // The displayed name is a fixed prefix followed by channel and name joined by
                    // a dash; for example channel 12 with name News gives the prefix then 12-News.
                    // Every row gets the same fixed video address.
                    Movie item = buildMovieInfo(c.getString(3).toString(),
                            "頻道" + c.getString(1).toString() + "-" + c.getString(2).toString(),
                            c.getString(4).toString(),
                            c.getString(8).toString(),
                            "http://commondatastorage.googleapis.com/android-tv/Sample%20videos/Zeitgeist/Zeitgeist%202010_%20Year%20in%20Review.mp4",
                            c.getString(5).toString(),
                            c.getString(6).toString(),
                            c.getString(7).toString(),
                            c.getString(1).toString(),
                            Integer.parseInt(c.getString(0).toString()));
                    result.add(item);
                    c.moveToNext();
                }
                if (!c.isClosed()) c.close();
                break;
            case WEB:
                for (int i = 1; i <= c.getCount(); i++) {
                    Web item = buildWebInfo(c.getString(2).toString(),
                            c.getString(3).toString(),
                            c.getString(1).toString());
                    result.add(item);
                    c.moveToNext();
                }
                if (!c.isClosed()) c.close();
                break;
        }
        } finally {
            // Closes the cursor even when a column read throws. The isClosed check avoids a second
            // close after a normal break.
            if (!c.isClosed()) c.close();
        }
        return result;
    }

    public ArrayList<CmoreboxWeb> CmoreBoxWeb(String[] input) throws SQLException {
        // Wraps one web entry built from input, where index 0 is the channel number, 1 the name, 2
        // the URL and 3 the type; the array needs at least four elements. Id and both classes are
        // left empty, and the database is not touched.
        ArrayList<CmoreboxWeb> result = new ArrayList<>();
        CmoreboxWeb web = new CmoreboxWeb();
        web.setChannelname(input[1].toString());
        web.setChannelnum(input[0].toString());
        web.setType(input[3]);
        web.setId("");
        web.setWebUrl(input[2].toString());
        web.setBigClass("");
        web.setSmallClass("");
                result.add(web);
        return result;
    }

    private static Movie buildMovieInfo(String category, String title,
                                        String description, String studio, String videoUrl, String cardImageUrl,
                                        String backgroundImageUrl,String videoId,String channelNum,int id) {
        // Also increments Movie's shared counter once for each movie built. The remaining values
        // are copied as given.
        Movie movie = new Movie();
        Movie.incCount();
        movie.setChannelname(title);
        movie.setDescription(description);
        movie.setStudio(studio);
        movie.setCategory(category);
        movie.setCardImageUrl(cardImageUrl);
        movie.setBackgroundImageUrl(backgroundImageUrl);
        movie.setVideoUrl(videoUrl);
        movie.setVideoid(videoId);
        movie.setChannelnum(channelNum);
        return movie;
    }

    private static Web buildWebInfo( String name, String webURL, String channelNum) {
        // Also increments Web's shared counter once for each entry built.
        Web web = new Web();
        Web.incCount();
        web.setChannelname(name);
        web.setWebUrl(webURL);
        web.setChannelnum(channelNum);
        return web;
    }

    public void ClearData() {
        Log.d("170425","ClearData");
        // Empties both tables. InsertDataToDB calls it before writing a GET result, and it can
        // also be called on its own.
        dbhelper.db.execSQL("delete from allvideo");
        dbhelper.db.execSQL("delete from allwebsite");
    }

    public void Error(String state) {
        // Delivers the message to a snapshot of the listeners on the calling thread, which for
        // read failures is the reader thread.
        for (Listener listener : listenersSnapshot()) {
            if (listener != null) {
                listener.onError(state);
            }
        }
    }
    /**
     * Computes edit distance with the classic table, where distance[i][j] is the fewest
     * single-character inserts, deletes or substitutions that turn the first i characters of
     * tempString into the first j characters of saveString. It prints the distance and a
     * similarity of 1 minus the distance over the longer length, and returns nothing. Example:
     * kitten and sitting give distance 3 and similarity 1 - 3/7, about 0.571; two empty strings
     * divide 0 by 0 and print NaN.
     */
    public static void levenshtein(String tempString, String saveString)
    {
        int [][] distance = new int[tempString.length()+1][saveString.length()+1];

        // Base cases: turning a prefix into the empty string, or the empty string into a prefix,
        // costs its length, e.g. distance[3][0] is 3.
        for(int i=0; i<=tempString.length(); i++)
            distance[i][0]=i;
        for(int j=0; j<=saveString.length(); j++)
            distance[0][j]=j;

        // Each cell takes the cheapest of a match or substitution from the diagonal, a deletion
        // from above and an insertion from the left, which takes O(n·m) time and memory.
        for(int i=1; i<=tempString.length(); i++)
            for(int j=1; j<=saveString.length(); j++)
                distance[i][j]= min(distance[i-1][j-1]+ (tempString.charAt(i-1) == saveString.charAt(j-1) ? 0 : 1), distance[i-1][j]+1, distance[i][j-1]+1);

        System.out.println("字串\""+tempString+"\"與\""+saveString+"\"的比較");
        System.out.println("差非同步驟："+distance[tempString.length()][saveString.length()]);

        float similar = 1 - (float)distance[tempString.length()][saveString.length()] / Math.max(tempString.length(), saveString.length());
        System.out.println("相似度："+similar);
    }
    private static int min(int... numbers) {
        // With no arguments it returns Integer.MAX_VALUE; levenshtein always passes three values.
        int min = Integer.MAX_VALUE;
        for (int num : numbers) {
            if (min > num) min = num;
        }
        return min;
    }
    /**
     * Callbacks run on whichever thread triggers them: onProgress and onContentReceive on the
     * reader thread, and onError also on any thread that calls Error. onProgress gives a 1-based
     * position and the total, and onContentReceive follows a committed read, including an empty
     * one.
     */
    public interface Listener {
        void onContentReceive();
        void onError(String ErrorMessage);
        void onProgress(int progress, int max);
    }
}
