/*
 * Turns YouTube Data API v3 responses into lists of CmoreboxMovie entries that describe playlist
 * items, single videos, related videos, channel uploads or live streams. GetContentHandler sends a
 * blocking HTTP request through the shared AsyncHttpClient and returns the response body as a
 * string. CmoreBoxParsePlayListGetVideoList picks an endpoint from a numeric source code and sends
 * the request through GetContentHandler. It then copies JSON fields into movie objects. For code
 * 6, when the video is not live, it calls parseLiveVideo to find the channel's current live stream
 * and reports the switch to two database process classes. Request failures come back as entries
 * that carry an error message, while JSON parse failures are thrown to the caller.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.content.Context;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API.DatabaseLoadCmoreLTVChangeIdProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API.DatabaseLoadCmoreLTVFailProcess;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class ReadContentProcess {
    /**
     * Used to read the localized error string and to build the database process objects in the
     * live-replacement path.
     */
    Context context;
    /**
     * Chooses the request class built in GetContentHandler; both values send a request with no
     * body.
     */
    public enum HttpMethod { GET, POST }
    /**
     * Log tag for the warnings written when a request fails.
     */
    public static final String TAG = "ReadContentProcess";


    public ReadContentProcess(Context context) {
        this.context = context;
    }

    /**
     * Builds a GET or POST request with the given timeout in milliseconds, runs it on the default
     * client and waits on the returned future. The body comes back as a String. Interrupts and
     * request failures raised by get() are thrown to the caller rather than handled here. Both
     * callers in this class catch those exceptions and treat the still-empty result as "no
     * response".
     */
    public String GetContentHandler(HttpMethod method, String url, int timeout_ms) throws InterruptedException, ExecutionException {
        AsyncHttpRequest getReq;
        // The empty string is the sentinel the callers test for. It is returned unchanged only if
        // neither case runs.
        String getResult = "";

        switch (method){
            case GET:
                getReq = new AsyncHttpGet(url);
                getReq.setTimeout(timeout_ms);
                // get() blocks the calling thread until the response, a failure or the timeout
                // arrives.
                getResult = AsyncHttpClient.getDefaultInstance().executeString(getReq, null).get();
                break;
            case POST:
                getReq = new AsyncHttpPost(url);
                getReq.setTimeout(timeout_ms);
                // Same execution path as GET. The POST carries no body, so only the method and URL
                // differ.
                getResult = AsyncHttpClient.getDefaultInstance().executeString(getReq, null).get();
                break;
            default:
                getResult="";
                break;
        }
        return getResult;
    }

    /**
     * Returns the videos for the given movie according to youtubefrom. Codes 0 and 3 read playlist
     * items, and code 2 also keeps the playlist id. Code 1 fills one video by id, code 4 searches
     * related videos, and code 5 searches a channel newest first. Code 6 looks up one video and
     * substitutes the channel's live stream when the video is not live. The result is never null:
     * it may be empty, or it may hold only error entries. For codes 1, 3 and 6 the caller's own
     * movie object is written into and added to the list.
     */
    public ArrayList<CmoreboxMovie> CmoreBoxParsePlayListGetVideoList( CmoreboxMovie movie, boolean loadmore ,int youtubefrom ,int maxresults) throws JSONException {
        ArrayList<CmoreboxMovie> movieslist = new ArrayList<>();

        String videoId = "";
        String GET_CHANNEL_VIDEOS_URL = "";
        String content = "";

        // A null movie makes no request. It returns a single entry whose error message is the
        // localized string resource.
        if( movie == null ){
            CmoreboxMovie message = new CmoreboxMovie();
            message.setErrorMsg(context.getResources().getString(R.string.youtube_ErrorAPINULL_string));
            movieslist.add(message);
            return movieslist;
        }

        // The playlistItems URL uses the movie's category as the playlist id. Codes 0, 2, 3 and
        // any unlisted value keep this URL. Codes 1, 4, 5 and 6 replace the whole string below, so
        // any pageToken added next is dropped for them.
        GET_CHANNEL_VIDEOS_URL = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,status&playlistId=" + movie.getCategory() + "&key=YOUR_API_KEY&maxResults="+ maxresults;

        // Appends the token saved on the movie from a previous page, so the request continues from
        // where that page ended. An empty stored token adds "&pageToken=" with no value.
        if (!loadmore) {
            GET_CHANNEL_VIDEOS_URL = GET_CHANNEL_VIDEOS_URL + "&pageToken=" + movie.getPlayListToken();
        }
        // Codes 1 and 6 use the same videos endpoint and treat the category as a video id. This
        // URL adds status, content details and statistics to the returned parts.
        if(youtubefrom == 1){
            GET_CHANNEL_VIDEOS_URL = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics,status&id=" + movie.getCategory() + "&key=YOUR_API_KEY&maxResults="+ maxresults;
        }

        // A related-video search on the category's video id. Unlike the other URLs it sends no
        // maxResults.
        if(youtubefrom ==4){
            GET_CHANNEL_VIDEOS_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&relatedToVideoId="+ movie.getCategory() +"&type=video&key=YOUR_API_KEY";
        }

        // Searches the channel named by the category with results ordered by date, newest first.
        if(youtubefrom ==5){
            GET_CHANNEL_VIDEOS_URL = "https://www.googleapis.com/youtube/v3/search?order=date&part=snippet&channelId="+ movie.getCategory() +"&maxResults="+ maxresults+"&key=YOUR_API_KEY";
        }

        if(youtubefrom ==6){
            GET_CHANNEL_VIDEOS_URL = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics,status&id=" + movie.getCategory() + "&key=YOUR_API_KEY&maxResults="+ maxresults;
        }


        // Uses a 30 second timeout. On an interrupt or request failure only a warning is logged
        // and content stays empty, which leads to the "APINULL" entry at the end.
        try {
            content = GetContentHandler(HttpMethod.GET, GET_CHANNEL_VIDEOS_URL, 30000);
        } catch (InterruptedException e) {
            Log.w(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.w(TAG, "parse youtube content error 2");
        }

        // Any non-empty body must be valid JSON, otherwise the JSONObject constructor throws
        // JSONException out of this method.
        if (! "".equals(content)) {
            JSONObject parseObj = new JSONObject(content);

            // An error response adds no videos. Each entry in error.errors that has a reason
            // becomes an error entry tagged with the movie's category, so an error with an empty
            // errors array gives an empty list.
            if (!parseObj.isNull("error")) {
                // youtube返回错误消息
                Log.w(TAG, "youtube get content error : " + parseObj.toString());

                JSONObject errorobj = new JSONObject(parseObj.getString("error"));
                JSONArray errors = new JSONArray(errorobj.getString("errors"));

                for (int i = 0; i < errors.length(); i++) {
                    JSONObject errMsg = errors.getJSONObject(i);
                    if (!errMsg.isNull("reason")) {
                        CmoreboxMovie message = new CmoreboxMovie();
                        message.setErrorMsg(errMsg.getString("reason"));
                        message.setCategory(movie.getCategory());
                        movieslist.add(message);
                    }
                }
            } else {
                // A response with neither error nor items throws JSONException here. An empty
                // items array leaves the list empty.
                String videoItems = parseObj.getString("items");
                JSONArray videoArray = new JSONArray(videoItems);
                // 所有影片实体
                if (videoArray.length() > 0) {
                    for (int i = 0; i < videoArray.length(); i++) {
                        // A missing snippet on any item throws JSONException and stops the whole
                        // parse.
                        JSONObject snippet = (videoArray.getJSONObject(i)).getJSONObject("snippet");
                        // 預設寫入傳入的 movie，來源 0/2/4/5 每筆另建新物件
                        CmoreboxMovie item = movie;

                            // Codes 4, 5 and 6 skip the privacy filter. For the other codes, an
                            // item with no status is treated as deleted, and deleted or private
                            // items are skipped.
                            if( youtubefrom == 4 || youtubefrom == 5 || youtubefrom ==6){

                            }else {
                                if (!videoArray.getJSONObject(i).isNull("status")) {
                                    // The privacy status is written to the caller's movie, not to
                                    // item, so after the loop the movie holds the status of the
                                    // last item checked.
                                    videoId = videoArray.getJSONObject(i).getJSONObject("status").getString("privacyStatus");
                                    movie.setVideoStatus(videoId);

                                } else {
                                    movie.setVideoStatus("deleted");

                                }

                                if ( movie.getVideoStatus().equals("deleted") || movie.getVideoStatus().equals("private")){
                                    continue;
                                }else{

                                }
                            }


                        String thumbnails = snippet.optString("thumbnails", "{}");

                        // These codes build one fresh object per result, so each list entry is
                        // independent of the others and of the caller's movie.
                        if ( youtubefrom == 0 || youtubefrom == 2 || youtubefrom==4 || youtubefrom ==5) {
                            item = new CmoreboxMovie();
                        }

                        // In codes 0 and 3, when the item has thumbnails, the channel name comes
                        // from the video's title. Without thumbnails the channel name is kept from
                        // the caller's movie.
                        if (youtubefrom ==0 || youtubefrom == 3) {
                            if (!snippet.isNull("thumbnails")) {
                                item.setPlayListChannelName(movie.getPlayListChannelName());
                                item.setChannelname(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                item.setChannelnum(movie.getChannelnum());
                                // The response's nextPageToken is copied onto every item so the
                                // caller can request the next page with it. An empty token means
                                // this was the last page.
                                if (!parseObj.isNull("nextPageToken")) {
                                    item.setPlayListToken(parseObj.getString("nextPageToken"));
                                } else {
                                    item.setPlayListToken("");
                                }
                                // The category becomes the item's own playlist id from the
                                // snippet, replacing the playlist id the request was made with.
                                item.setCategory(videoArray.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));
                                item.setVideoType(movie.getVideoType());
                                item.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                item.setVideoUrl(movie.getVideoUrl());
                                // Both images use the "default" thumbnail size. A snippet that has
                                // thumbnails but no "default" key throws JSONException.
                                item.setBackgroundImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                item.setCardImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                // Playlist items carry the video id under snippet.resourceId,
                                // unlike search results, which keep it under id.
                                item.setVideoid(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                                // The studio field holds the publishedAt timestamp string as
                                // returned.
                                item.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                item.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                item.setBigClass(movie.getBigClass());
                                item.setSmallClass(movie.getSmallClass());

                                movieslist.add(item);

                            } else {
                                // 沒有縮略圖
                                item.setPlayListChannelName(movie.getPlayListChannelName());
                                // Without thumbnails, every field except the images is filled as
                                // above, and both image URLs are set to empty strings.
                                item.setChannelname(movie.getChannelname());
                                item.setChannelnum(movie.getChannelnum());
                                if (!parseObj.isNull("nextPageToken")) {
                                    item.setPlayListToken(parseObj.getString("nextPageToken"));
                                } else {
                                    item.setPlayListToken("");
                                }
                                item.setCategory(videoArray.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));
                                item.setVideoType(movie.getVideoType());
                                item.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                item.setVideoUrl(movie.getVideoUrl());
                                item.setBackgroundImageUrl("");
                                item.setCardImageUrl("");
                                item.setVideoid(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                                item.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                item.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                item.setBigClass(movie.getBigClass());
                                item.setSmallClass(movie.getSmallClass());

                                movieslist.add(item);
                            }

                        } else if ( youtubefrom == 1 ) {

                            // Code 1 writes one video into the caller's movie. Setters that pass
                            // back the same field's getter leave it unchanged. The fields that
                            // actually change are the playlist channel name (copied from the
                            // channel name), the description, the images, the video id (copied
                            // from the category), the studio and the title.
                            if (!snippet.isNull("thumbnails")) {
                                movie.setPlayListChannelName(movie.getChannelname());
                                movie.setChannelname(movie.getChannelname());
                                movie.setChannelnum(movie.getChannelnum());
                                movie.setCategory(movie.getCategory());
                                movie.setVideoType(movie.getVideoType());
                                movie.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                movie.setVideoUrl(movie.getVideoUrl());
                                movie.setBackgroundImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                movie.setCardImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                movie.setVideoid(movie.getCategory());
                                movie.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                movie.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                movie.setBigClass(movie.getBigClass());
                                movie.setSmallClass(movie.getSmallClass());

                                // The videos lookup returns one item per id, so this normally adds
                                // the caller's object once.
                                movieslist.add(movie);

                            } else {
                                movie.setPlayListChannelName(movie.getChannelname());
                                movie.setChannelname(movie.getChannelname());
                                movie.setChannelnum(movie.getChannelnum());
                                movie.setCategory(movie.getCategory());
                                movie.setVideoType(movie.getVideoType());
                                movie.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                movie.setVideoUrl(movie.getVideoUrl());
                                movie.setBackgroundImageUrl("");
                                movie.setCardImageUrl("");
                                movie.setVideoid(movie.getCategory());
                                movie.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                movie.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                movie.setBigClass(movie.getBigClass());
                                movie.setSmallClass(movie.getSmallClass());

                                movieslist.add(movie);
                            }

                        } else if (youtubefrom == 2) {

                            // Code 2 keeps the caller's channel name and copies its playlist id.
                            // Code 0 instead takes the channel name from the video title and does
                            // not set the playlist id.
                            if (!snippet.isNull("thumbnails")) {
                                item.setChannelname(movie.getChannelname());
                                item.setChannelnum(movie.getChannelnum());
                                item.setPlayListId(movie.getPlayListId());
                                if (!parseObj.isNull("nextPageToken")) {
                                    item.setPlayListToken(parseObj.getString("nextPageToken"));
                                } else {
                                    item.setPlayListToken("");
                                }
                                item.setPlayListChannelName(movie.getPlayListChannelName());
                                item.setCategory(videoArray.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));
                                item.setVideoType(movie.getVideoType());
                                item.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                item.setVideoUrl(movie.getVideoUrl());
                                item.setBackgroundImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                item.setCardImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                item.setVideoid(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                                item.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                item.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                item.setBigClass(movie.getBigClass());
                                item.setSmallClass(movie.getSmallClass());

                                movieslist.add(item);

                            } else {
                                item.setChannelname(movie.getChannelname());
                                item.setChannelnum(movie.getChannelnum());
                                item.setPlayListId(movie.getPlayListId());
                                if (!parseObj.isNull("nextPageToken")) {
                                    item.setPlayListToken(parseObj.getString("nextPageToken"));
                                } else {
                                    item.setPlayListToken("");
                                }
                                item.setPlayListChannelName(movie.getPlayListChannelName());
                                item.setCategory(videoArray.getJSONObject(i).getJSONObject("snippet").getString("playlistId"));
                                item.setVideoType(movie.getVideoType());
                                item.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                item.setVideoUrl(movie.getVideoUrl());
                                item.setBackgroundImageUrl("");
                                item.setCardImageUrl("");
                                item.setVideoid(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                                item.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                item.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                item.setBigClass(movie.getBigClass());
                                item.setSmallClass(movie.getSmallClass());

                                movieslist.add(item);
                            }

                        } else if (youtubefrom == 4) {

                            // Code 4 reads the video id from id.videoId. It copies only channel
                            // number, channel name and category from the movie, and sets no page
                            // token, video type, URL or class fields.
                            if (!snippet.isNull("thumbnails")) {
                                // 有缩略图

                                item.setChannelnum(movie.getChannelnum());
                                item.setChannelname(movie.getChannelname());
                                item.setCategory(movie.getCategory());
                                item.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                item.setBackgroundImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                item.setCardImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                item.setVideoid(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                                item.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                item.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));

                                movieslist.add(item);

                            } else {
                                // 沒有縮略圖
                                item.setChannelnum(movie.getChannelnum());
                                item.setChannelname(movie.getChannelname());

                                item.setCategory(movie.getCategory());
                                item.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                item.setBackgroundImageUrl("");
                                item.setCardImageUrl("");
                                item.setVideoid(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                                item.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                item.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));

                                movieslist.add(item);
                            }



                        } else if (youtubefrom == 5) {

                            // Code 5 uses the channel search, which can also return results with
                            // no videoId. Those are skipped after some fields are set, which is
                            // harmless because each item is a new object that is then discarded.
                            if (!snippet.isNull("thumbnails")) {

                                item.setPlayListChannelName(movie.getPlayListChannelName());
                                item.setChannelname(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                item.setChannelnum(movie.getChannelnum());

                                if (!parseObj.isNull("nextPageToken")) {
                                    item.setPlayListToken(parseObj.getString("nextPageToken"));
                                } else {
                                    item.setPlayListToken("");
                                }

                                if( ! videoArray.getJSONObject(i).getJSONObject("id").isNull("videoId")){
                                    item.setVideoid(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                                }else{
                                    continue;
                                }
                                item.setCategory(movie.getCategory());

                                item.setVideoType(movie.getVideoType());
                                item.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                item.setVideoUrl(movie.getVideoUrl());
                                item.setBackgroundImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                item.setCardImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                item.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                item.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                item.setBigClass(movie.getBigClass());
                                item.setSmallClass(movie.getSmallClass());
                                // Only code 5 carries the caller's CmoreLTV value onto each
                                // result.
                                item.setCmoreLTV(movie.getCmoreLTV());

                                movieslist.add(item);

                            } else {
                                item.setPlayListChannelName(movie.getPlayListChannelName());
                                item.setChannelname(movie.getChannelname());
                                item.setChannelnum(movie.getChannelnum());

                                if (!parseObj.isNull("nextPageToken")) {
                                    item.setPlayListToken(parseObj.getString("nextPageToken"));
                                } else {
                                    item.setPlayListToken("");
                                }
                                if( ! videoArray.getJSONObject(i).getJSONObject("id").isNull("videoId")){
                                    item.setVideoid(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                                }else{
                                    continue;
                                }
                                item.setCategory(movie.getCategory());

                                item.setVideoType(movie.getVideoType());
                                item.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                item.setVideoUrl(movie.getVideoUrl());
                                item.setBackgroundImageUrl("");
                                item.setCardImageUrl("");

                                item.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                item.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));

                                item.setBigClass(movie.getBigClass());
                                item.setSmallClass(movie.getSmallClass());
                                item.setCmoreLTV(movie.getCmoreLTV());

                                movieslist.add(item);
                            }


                        } else if (youtubefrom == 6) {

                            Log.w("........", ",,");


                            // A video whose liveBroadcastContent is "live" is kept and its details
                            // are refreshed into the caller's movie. Any other value triggers a
                            // search for the channel's current live stream.
                            if(videoArray.getJSONObject(i).getJSONObject("snippet").getString("liveBroadcastContent").equals("live")){
                                if (!snippet.isNull("thumbnails")) {
                                    movie.setPlayListChannelName(movie.getChannelname());
                                    movie.setChannelname(movie.getChannelname());
                                    movie.setChannelnum(movie.getChannelnum());
                                    movie.setCategory(movie.getCategory());
                                    movie.setVideoType(movie.getVideoType());
                                    movie.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                    movie.setVideoUrl(movie.getVideoUrl());
                                    movie.setBackgroundImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                    movie.setCardImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                    // The category holds the requested video id, so it is copied
                                    // into the video id here.
                                    movie.setVideoid(movie.getCategory());
                                    movie.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                    movie.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));

                                    movieslist.add(movie);

                                } else {
                                    movie.setPlayListChannelName(movie.getChannelname());
                                    movie.setChannelname(movie.getChannelname());
                                    movie.setChannelnum(movie.getChannelnum());
                                    movie.setCategory(movie.getCategory());
                                    movie.setVideoType(movie.getVideoType());
                                    movie.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                                    movie.setVideoUrl(movie.getVideoUrl());

                                    movie.setBackgroundImageUrl("");
                                    movie.setCardImageUrl("");
                                    movie.setVideoid(movie.getCategory());
                                    movie.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                                    movie.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));

                                    movieslist.add(movie);
                                }

                            }else{
                                // The channel id comes from this video's snippet, so the
                                // replacement is searched for within the same channel.
                                String channelId = videoArray.getJSONObject(i).getJSONObject("snippet").getString("channelId");

                                // parseLiveVideo returns a non-null object on every path. Its
                                // video id stays unset when no live stream is found or the request
                                // fails.
                                CmoreboxMovie LivemovieLive = parseLiveVideo(channelId);


                                // A replacement counts only when it has a non-empty video id. It
                                // takes the caller's channel name, number and type, and keeps the
                                // title, images and ids found by the search.
                                if(LivemovieLive != null && LivemovieLive.getVideoid() != null && !LivemovieLive.getVideoid().equals("")){
                                    LivemovieLive.setPlayListChannelName(movie.getChannelname());
                                    LivemovieLive.setChannelname(movie.getChannelname());
                                    LivemovieLive.setChannelnum(movie.getChannelnum());
                                    LivemovieLive.setVideoType(movie.getVideoType());

                                    movieslist.add(LivemovieLive);

                                    // These process classes are created only when a replacement
                                    // was found, and each receives this method's context.
                                    DatabaseLoadCmoreLTVFailProcess dbCmoreLTV = new DatabaseLoadCmoreLTVFailProcess(context);
                                    DatabaseLoadCmoreLTVChangeIdProcess dbLTVChange = new DatabaseLoadCmoreLTVChangeIdProcess(context);
                                    try {
                                    // Reports the old video (the caller's category and id) with a
                                    // fixed status message, then records the new video id, which
                                    // parseLiveVideo stores in the category. An exception from
                                    // either call is printed and ignored, so the replacement stays
                                    // in the list.
                                    dbCmoreLTV.sendLTVFailData(movie.getCategory(), movie.getId(), "系統已自動更換新影片");

                                    dbLTVChange.sendLTVChangeId(LivemovieLive.getCategory(), movie.getId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }else{
                                    // No live stream was found, so the empty object from
                                    // parseLiveVideo is added with the "APINULL" marker in place
                                    // of a video.
                                    LivemovieLive.setErrorMsg("APINULL");
                                    movieslist.add(LivemovieLive);

                                }

                            }

                        }

                    }
                }
            }
        } else {
            // An empty body, whether from a failed request or an empty response, yields a single
            // entry marked "APINULL".
            CmoreboxMovie message = new CmoreboxMovie();
            message.setErrorMsg("APINULL");
            movieslist.add(message);
        }
        return movieslist;
    }




    /**
     * Searches the given channel for one live video (maxResults=1) and copies its details into a
     * new object. The video id is stored in category, video URL and video id alike. A failed
     * request, an error response or no live result gives an object with no fields set. A missing
     * items field or malformed JSON throws JSONException.
     */
    public CmoreboxMovie parseLiveVideo(String liveChannelId) throws JSONException {

        CmoreboxMovie movieLive = new CmoreboxMovie();

        String URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&channelId="+ liveChannelId +"&eventType=live&type=video&maxResults=1&key=YOUR_API_KEY";

        String content = "";
        try {
            // Failures are only logged, so an empty content string leads to the untouched object
            // being returned.
            content = GetContentHandler(HttpMethod.GET, URL, 30000);
        } catch (InterruptedException e) {
            Log.w(TAG, "parse youtube content error 1");
        } catch (ExecutionException e) {
            Log.w(TAG, "parse youtube content error 2");
        }

        if (! "".equals(content)) {
            JSONObject parseObj = new JSONObject(content);

            // An error response returns the untouched object, which the caller treats as "no live
            // stream".
            if (!parseObj.isNull("error")) {
                // youtube返回错误消息

                return movieLive;

            } else {
                String videoItems = parseObj.getString("items");
                JSONArray videoArray = new JSONArray(videoItems);
                // 所有影片实体
                if (videoArray.length() > 0) {
                    // Each item overwrites the same object, so if more than one item came back the
                    // last one would win.
                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject snippet = (videoArray.getJSONObject(i)).getJSONObject("snippet");

                        String thumbnails = snippet.optString("thumbnails", "{}");
                        if( !snippet.isNull("thumbnails")){
                            movieLive.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            // Search results keep the video id under id.videoId. It is written to
                            // category because the caller sends the category to the change-id
                            // record.
                            movieLive.setCategory(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                            movieLive.setBackgroundImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            movieLive.setCardImageUrl(videoArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                            movieLive.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            movieLive.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            movieLive.setVideoUrl(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                            movieLive.setVideoid(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                        }else{
                            movieLive.setDescription(videoArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            movieLive.setCategory(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                            movieLive.setBackgroundImageUrl("");
                            movieLive.setCardImageUrl("");
                            movieLive.setStudio(videoArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                            movieLive.setVideoTitle(videoArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            movieLive.setVideoUrl(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                            movieLive.setVideoid(videoArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                        }
                    }
                }

            // Reached after items is parsed, even when the array was empty. In that case no fields
            // are set and the caller adds the object with the "APINULL" marker.
            return movieLive;
            }
        } else {
            return movieLive;
        }

    }

}
