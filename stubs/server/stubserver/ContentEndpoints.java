/*
 * Answers the channel-map feed and YouTube Data API and Drive API calls from JSON kept in the
 * server's store, building each reply by hand in the services' response shapes. YouTube lists are
 * sliced by page and wrapped by list, failures go through error, and video and playlist snippets
 * are assembled by snippet and playlistSnippet from the same store object.
 */
package stubserver;

import static stubserver.Endpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.SimpleMiddleware;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * Endpoints of the stub server for the background content sync: the channel-map feed
 * (www.channelmap.example) and a replacement for the YouTube Data API and Drive API that the
 * app calls on https://www.googleapis.com.
 *
 * Data: content-channelmap (the feed: channels with "updated" and a "w" schedule per week of the
 * month), content-youtube (channels, videos, playlists), content-drive (files with their parents).
 * Google's replies keep the API's shape: lists under "items" (Drive: "files"), only the parts
 * asked for, pages of maxResults (default 5) with nextPageToken, errors as {"error": {"code",
 * "message", "errors": [{"reason", ...}]}} with the same HTTP status. The API key is not checked.
 */
final class ContentEndpoints {
    private ContentEndpoints() {
    }

    private static final String YOUTUBE = "www.googleapis.com/youtube/v3/";
    private static final String[][] SIZES = {{"default", "default", "120", "90"}, {"medium", "mqdefault", "320", "180"},
            {"high", "hqdefault", "480", "360"}, {"standard", "sddefault", "640", "480"},
            {"maxres", "maxresdefault", "1280", "720"}};

    static void register(StubServer server) {
        Store store = server.store;

        // AndroidAsync takes the JVM's proxy through java.net.URI, which refuses the Drive URLs
        // ('"' in q) and then connects straight to the host: such requests get the proxy here.
        AsyncHttpClient.getDefaultInstance().insertMiddleware(new SimpleMiddleware() {
            @Override
            public void onRequest(OnRequestData data) {
                if (data.request.getProxyHost() == null && System.getProperty("https.proxyHost") != null) {
                    data.request.enableProxy(System.getProperty("https.proxyHost"), Integer.getInteger("https.proxyPort"));
                }
            }
        });

        // Channel map (ReadContentHelper.ReadContentThread): GET is the whole schedule; POST with
        // the multipart field "date" (yyyy-MM-dd HH:mm:ss) only the channels updated after it.
        server.route("www.channelmap.example/tvapp/tvapp_getdata_week.php", request -> {
            String date = request.method.equals("POST") ? multipart(request, "date") : "";
            JsonArray reply = new JsonArray();
            for (JsonElement channel : store.get("content-channelmap").getAsJsonArray()) {
                if (text(channel, "updated").compareTo(date) > 0) reply.add(channel);
            }
            return Response.json(reply);
        });

        // playlistItems?playlistId=: the playlist's videos in order.
        server.route(YOUTUBE + "playlistItems", request -> {
            JsonObject youtube = store.get("content-youtube").getAsJsonObject();
            String id = request.param("playlistId");
            JsonObject playlist = obj(youtube, "playlists", id);
            if (playlist == null) {
                return error(404, "youtube.playlistItem", "playlistNotFound",
                        "The playlist identified with the request's playlistId parameter cannot be found.");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement videoId : playlist.getAsJsonArray("videos")) {
                JsonObject video = obj(youtube, "videos", videoId.getAsString());
                JsonObject item = item("youtube#playlistItem", id + "." + videoId.getAsString());
                // Part is never required here: without it each item carries only kind and id,
                // whereas YouTube rejects a request that has no part parameter.
                if (parts(request, "snippet")) {
                    JsonObject snippet = snippet(youtube, videoId.getAsString(), video);
                    snippet.addProperty("playlistId", id);
                    snippet.addProperty("position", items.size());
                    JsonObject resource = new JsonObject();
                    resource.addProperty("kind", "youtube#video");
                    resource.addProperty("videoId", videoId.getAsString());
                    snippet.add("resourceId", resource);
                    item.add("snippet", snippet);
                }
                if (parts(request, "contentDetails")) {
                    JsonObject details = new JsonObject();
                    details.addProperty("videoId", videoId.getAsString());
                    details.addProperty("videoPublishedAt", text(video, "publishedAt"));
                    item.add("contentDetails", details);
                }
                if (parts(request, "status")) item.add("status", status(video));
                items.add(item);
            }
            return page(request, "youtube#playlistItemListResponse", items);
        });

        // videos?id=a,b: the videos known of those ids (none for unknown ids).
        server.route(YOUTUBE + "videos", request -> {
            JsonObject youtube = store.get("content-youtube").getAsJsonObject();
            JsonArray items = new JsonArray();
            for (String id : request.param("id").split(",")) {
                JsonObject video = obj(youtube, "videos", id);
                if (video == null) continue;
                JsonObject item = item("youtube#video", id);
                if (parts(request, "snippet")) item.add("snippet", snippet(youtube, id, video));
                if (parts(request, "contentDetails")) {
                    JsonObject details = new JsonObject();
                    details.addProperty("duration", text(video, "duration"));
                    item.add("contentDetails", details);
                }
                if (parts(request, "status")) item.add("status", status(video));
                items.add(item);
            }
            return list("youtube#videoListResponse", items, items.size(), null);
        });

        // playlists?id=: the playlists of those ids, thumbnails taken from their first video.
        server.route(YOUTUBE + "playlists", request -> {
            JsonObject youtube = store.get("content-youtube").getAsJsonObject();
            JsonArray items = new JsonArray();
            for (String id : request.param("id").split(",")) {
                JsonObject playlist = obj(youtube, "playlists", id);
                if (playlist == null) continue;
                JsonObject item = item("youtube#playlist", id);
                JsonObject snippet = playlistSnippet(youtube, id);
                snippet.remove("liveBroadcastContent");
                if (parts(request, "snippet")) item.add("snippet", snippet);
                items.add(item);
            }
            return list("youtube#playlistListResponse", items, items.size(), null);
        });

        // search: a channel's public videos (channelId; eventType=live: those live now; without
        // type=video or eventType also its playlists) or the videos related to relatedToVideoId;
        // order=date newest first.
        server.route(YOUTUBE + "search", request -> {
            JsonObject youtube = store.get("content-youtube").getAsJsonObject();
            List<JsonObject> found = new ArrayList<>();
            String channel = request.param("channelId");
            JsonObject related = obj(youtube, "videos", request.param("relatedToVideoId"));
            if (!request.param("relatedToVideoId").isEmpty()) {
                if (related != null) {
                    for (JsonElement id : related.getAsJsonArray("related")) found.add(result(youtube, "video", id.getAsString()));
                }
            } else {
                for (String id : youtube.getAsJsonObject("videos").keySet()) {
                    JsonObject video = obj(youtube, "videos", id);
                    if ((channel.isEmpty() || channel.equals(text(video, "channelId")))
                            && (!request.param("eventType").equals("live") || text(video, "liveBroadcastContent").equals("live"))
                            && text(video, "privacyStatus").equals("public")) {
                        found.add(result(youtube, "video", id));
                    }
                }
                if (!request.param("type").equals("video") && request.param("eventType").isEmpty()) {
                    for (String id : youtube.getAsJsonObject("playlists").keySet()) {
                        if (channel.isEmpty() || channel.equals(text(obj(youtube, "playlists", id), "channelId"))) {
                            found.add(result(youtube, "playlist", id));
                        }
                    }
                }
            }
            // Without order=date the results keep the store's key order, while YouTube orders by
            // relevance by default; the q keyword parameter is not read at all here.
            if (request.param("order").equals("date")) {
                found.sort(Comparator.comparing((JsonObject r) -> text(r.getAsJsonObject("snippet"), "publishedAt")).reversed());
            }
            return page(request, "youtube#searchListResponse", found);
        });

        // Drive files?q="<folder>" in parents: the folder's files; fields=files(*) gives every
        // field, else kind, id, name, mimeType. An unknown folder is 404 notFound.
        server.route("www.googleapis.com/drive/v3/files", request -> {
            // Only the first quoted id followed by "in parents" is read, and every other clause of
            // q is ignored, whereas Drive evaluates the whole query, such as trashed = false or
            // mimeType filters.
            Matcher parent = Pattern.compile("['\"]([^'\"]+)['\"]\\s+in\\s+parents").matcher(request.param("q"));
            String folder = parent.find() ? parent.group(1) : null;
            JsonArray reply = new JsonArray();
            boolean known = folder == null;
            for (JsonElement file : store.get("content-drive").getAsJsonObject().getAsJsonArray("files")) {
                JsonObject f = file.getAsJsonObject();
                known |= text(f, "id").equals(folder);
                if (folder == null || f.getAsJsonArray("parents").contains(new JsonPrimitive(folder))) {
                    // A fields value without * still gives only kind, id, name and mimeType here,
                    // while Drive returns exactly the fields that are listed.
                    JsonObject entry = request.param("fields").contains("*") ? f.deepCopy() : new JsonObject();
                    entry.addProperty("kind", "drive#file");
                    for (String key : new String[]{"id", "name", "mimeType"}) entry.addProperty(key, text(f, key));
                    reply.add(entry);
                }
            }
            if (!known) return error(404, "global", "notFound", "File not found: " + folder + ".");
            JsonObject answer = new JsonObject();
            answer.addProperty("kind", "drive#fileList");
            answer.addProperty("incompleteSearch", false);
            answer.add("files", reply);
            // The whole match comes back in one reply with no nextPageToken, because pageSize and
            // pageToken are ignored; Drive pages its file lists.
            return Response.json(answer);
        });
    }

    /** One page of items: maxResults (default 5, at most 50) from the offset that pageToken names. */
    private static Response page(Request request, String kind, List<JsonObject> items) {
        int size = Math.min(50, request.param("maxResults").isEmpty() ? 5 : Integer.parseInt(request.param("maxResults")));
        String token = request.param("pageToken");
        // Tokens here are CP followed by a decimal offset, so CP10 starts at item 10, while
        // YouTube's page tokens are opaque strings that are passed back as received.
        if (!token.isEmpty() && !token.matches("CP\\d+")) {
            return error(400, "youtube.parameter", "invalidPageToken", "The request specifies an invalid page token.");
        }
        int from = token.isEmpty() ? 0 : Math.min(items.size(), Integer.parseInt(token.substring(2)));
        int to = Math.min(items.size(), from + size);
        JsonArray page = new JsonArray();
        items.subList(from, to).forEach(page::add);
        return list(kind, page, items.size(), to < items.size() ? "CP" + to : null);
    }

    private static Response list(String kind, JsonArray items, int total, String next) {
        JsonObject reply = new JsonObject();
        // Replies carry no etag, which YouTube includes on its list responses and their items.
        reply.addProperty("kind", kind);
        if (next != null) reply.addProperty("nextPageToken", next);
        JsonObject info = new JsonObject();
        info.addProperty("totalResults", total);
        info.addProperty("resultsPerPage", items.size());
        reply.add("pageInfo", info);
        reply.add("items", items);
        return Response.json(reply);
    }

    private static Response error(int code, String domain, String reason, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", domain);
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return new Response(code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A search result: id {kind, videoId|playlistId} and the snippet of the video or playlist. */
    private static JsonObject result(JsonObject youtube, String type, String id) {
        JsonObject item = item("youtube#searchResult", null);
        JsonObject key = new JsonObject();
        key.addProperty("kind", "youtube#" + type);
        key.addProperty(type + "Id", id);
        item.add("id", key);
        if (type.equals("video")) {
            item.add("snippet", snippet(youtube, id, obj(youtube, "videos", id)));
        } else {
            item.add("snippet", playlistSnippet(youtube, id));
        }
        return item;
    }

    /** A playlist's snippet, with the thumbnails of its first video. */
    private static JsonObject playlistSnippet(JsonObject youtube, String id) {
        JsonObject playlist = obj(youtube, "playlists", id);
        JsonArray videos = playlist.getAsJsonArray("videos");
        String first = videos.size() == 0 ? "" : videos.get(0).getAsString();
        JsonObject snippet = snippet(youtube, first, obj(youtube, "videos", first));
        for (String key : new String[]{"channelId", "title", "description", "publishedAt"}) {
            snippet.addProperty(key, text(playlist, key));
        }
        snippet.addProperty("channelTitle", text(obj(youtube, "channels", text(playlist, "channelId")), "title"));
        snippet.addProperty("liveBroadcastContent", "none");
        return snippet;
    }

    private static JsonObject item(String kind, String id) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", kind);
        if (id != null) item.addProperty("id", id);
        return item;
    }

    /** A video's snippet; thumbnails (only the sizes the data names) are left out when it has none. */
    private static JsonObject snippet(JsonObject youtube, String id, JsonObject video) {
        JsonObject snippet = new JsonObject();
        for (String key : new String[]{"publishedAt", "channelId", "title", "description"}) {
            snippet.addProperty(key, text(video, key));
        }
        JsonObject thumbnails = new JsonObject();
        JsonArray sizes = video == null ? new JsonArray() : video.getAsJsonArray("thumbnails");
        for (String[] size : SIZES) {
            if (!sizes.contains(new JsonPrimitive(size[0]))) continue;
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", "http://images.example/yt/" + id + "/" + size[1] + ".jpg");
            thumbnail.addProperty("width", Integer.parseInt(size[2]));
            thumbnail.addProperty("height", Integer.parseInt(size[3]));
            thumbnails.add(size[0], thumbnail);
        }
        if (thumbnails.size() > 0) snippet.add("thumbnails", thumbnails);
        snippet.addProperty("channelTitle", text(obj(youtube, "channels", text(video, "channelId")), "title"));
        snippet.addProperty("liveBroadcastContent", text(video, "liveBroadcastContent"));
        return snippet;
    }

    private static JsonObject status(JsonObject video) {
        JsonObject status = new JsonObject();
        status.addProperty("privacyStatus", text(video, "privacyStatus"));
        return status;
    }

    /** Whether the comma-separated "part" asks for part. */
    private static boolean parts(Request request, String part) {
        return ("," + request.param("part") + ",").contains("," + part + ",");
    }

    /** The text of the multipart/form-data field name ("" when absent). */
    private static String multipart(Request request, String name) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(request.headers.getOrDefault("content-type", ""));
        if (!boundary.find()) return "";
        for (String part : request.bodyText().split("--" + Pattern.quote(boundary.group(1)))) {
            int body = part.indexOf("\r\n\r\n");
            if (body > 0 && part.substring(0, body).contains("name=\"" + name + "\"")) {
                return part.substring(body + 4).replaceAll("\r\n$", "");
            }
        }
        return "";
    }

    private static JsonObject obj(JsonObject data, String group, String id) {
        JsonElement element = data.getAsJsonObject(group).get(id);
        return element == null ? null : element.getAsJsonObject();
    }
}
