package stubserver;

import static stubserver.Endpoints.array;
import static stubserver.Endpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Response;

/**
 * Endpoints of the stub server for the launcher, live TV, member/start, KTV, game, IoT and layout
 * loaders (www.channelmap.example, ktv.example, api.ottservice.example, paas.example, under
 * /tvapp/). They read the data files stubs/data/app-*.json, filtered by what the app posts, and
 * keep what it writes in the store, so it shows in the next read.
 *
 * A test makes one of these paths fail by putting {"path": "/tvapp/...", "status": 500} (or
 * "body": "" for an empty 200 reply) under "app-fault"; store.reset() takes it away.
 */
final class AppEndpoints {
    private AppEndpoints() {
    }

    private static final String CHANNELMAP = "www.channelmap.example/tvapp/";
    private static final String KTV = "ktv.example/tvapp/";
    private static final String OTT = "api.ottservice.example/tvapp/";
    private static final String PAAS = "paas.example/tvapp/";

    static void register(StubServer server) {
        Store store = server.store;

        // ---- launcher (CmoreHOME): one layout per user id, "default" for the others ------------
        // [{"result":"0","home":[...],"start","col","show","logo":[{b0..b4,r}],"tv":[{"c"}]}]
        route(server, CHANNELMAP + "home_layout.php", r -> {
            JsonObject layouts = store.get("app-home").getAsJsonObject();
            String id = layouts.has(r.param("id")) ? r.param("id") : "default";
            JsonObject layout = layouts.getAsJsonObject(id).deepCopy();
            layout.addProperty("result", "0");
            return Response.json(array(layout));
        });

        // ---- live TV (CmoreLTV) ------------------------------------------------------------------
        // Channels changed after "date" (all when empty), at most "limit"; "null" when none changed.
        route(server, CHANNELMAP + "ltv_channels.php", r -> {
            JsonArray reply = new JsonArray();
            for (JsonElement c : list(store, "app-ltv-channels")) {
                if (reply.size() < number(r.param("limit"), Integer.MAX_VALUE)
                        && text(c, "updated").compareTo(r.param("date")) > 0) {
                    reply.add(c);
                }
            }
            return reply.size() == 0 ? Response.text("null") : Response.json(reply);
        });
        // How many channels of class "type" (every class when empty) changed after "date".
        route(server, CHANNELMAP + "ltv_check_refresh.php", r -> {
            int num = 0;
            for (JsonElement c : list(store, "app-ltv-channels")) {
                if ((r.param("type").isEmpty() || r.param("type").equals(text(c, "class")))
                        && text(c, "updated").compareTo(r.param("date")) > 0) {
                    num++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("num", String.valueOf(num));
            return Response.json(array(reply));
        });
        // A channel's entry that failed to play: kept with the time.
        route(server, CHANNELMAP + "ltv_fail_report.php", r -> {
            append(store, "app-ltv-fails", entry(r, "ltv_url", "chan", "msg"));
            return result("0");
        });
        // The video that replaced the channel's last reported entry: that entry of the channel
        // (w1, w2, ...) takes the new id, and the channel counts as changed now.
        route(server, CHANNELMAP + "ltv_change_id.php", r -> {
            String failed = null;
            for (JsonElement f : list(store, "app-ltv-fails")) {
                if (text(f, "chan").equals(r.param("chan"))) failed = text(f, "ltv_url");
            }
            JsonArray channels = list(store, "app-ltv-channels");
            boolean changed = false;
            for (JsonElement c : channels) {
                JsonObject channel = c.getAsJsonObject();
                if (failed == null || !text(c, "PgmID").equals(r.param("chan"))) continue;
                for (int i = 1; channel.has("w" + i); i++) {
                    if (text(c, "w" + i).equals(failed)) {
                        channel.addProperty("w" + i, r.param("ltv_url"));
                        channel.addProperty("updated", now());
                        changed = true;
                    }
                }
            }
            store.put("app-ltv-channels", channels);
            return result(changed ? "0" : "1");
        });

        // ---- device binding: a licence/trial check that stays in force, so it always refuses
        // (status "1", which is neither 0, 2 nor 6).
        route(server, CHANNELMAP + "start_user_binder.php", r -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "0");
            reply.addProperty("data", "1");
            return Response.json(array(reply));
        });

        // ---- member login (CmoreUSER, CmoreLogin) ------------------------------------------------
        // Account login: userid + pwd against app-accounts.
        route(server, OTT + "account_login.php", r -> {
            JsonObject account = account(store, r.param("userid"), r.param("pwd"));
            JsonObject reply = new JsonObject();
            reply.addProperty("result", account == null ? "1" : "0");
            JsonArray data = new JsonArray();
            if (account != null) {
                JsonObject user = new JsonObject();
                for (String key : new String[] {"userid", "id", "name", "encodeid"}) user.add(key, account.get(key));
                data.add(user);
            }
            reply.add("data", data);
            return Response.json(array(reply));
        });
        // The page the login QR code names, opened on a phone: userid + pwd log this uuid in.
        route(server, OTT + "qrcode_login.php", r -> {
            if (r.param("uuid").isEmpty() || account(store, r.param("userid"), r.param("pwd")) == null) return result("1");
            JsonObject login = new JsonObject();
            login.addProperty("uuid", r.param("uuid"));
            login.addProperty("userid", r.param("userid"));
            append(store, "app-qr-logins", login);
            return result("0");
        });
        // The TV polls for its uuid: empty data until a login for that uuid is stored.
        route(server, OTT + "qrcode_login_check.php", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement l : list(store, "app-qr-logins")) {
                if (!text(l, "uuid").equals(r.param("uuid"))) continue;
                for (JsonElement a : list(store, "app-accounts")) {
                    if (!text(a, "userid").equals(text(l, "userid"))) continue;
                    JsonObject user = new JsonObject();
                    user.add("passid", a.getAsJsonObject().get("userid"));
                    user.add("userid", a.getAsJsonObject().get("id"));
                    user.add("name", a.getAsJsonObject().get("name"));
                    user.add("encodeid", a.getAsJsonObject().get("encodeid"));
                    data.add(user);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "0");
            reply.add("data", data);
            reply.addProperty("error", "");
            return Response.json(array(reply));
        });
        // The DJ bound to a user id.
        route(server, OTT + "user_binder_dj.php", r -> Response.json(array(rows(filter(store, "app-user-dj", "userid", r.param("id"))))));

        // ---- KTV ---------------------------------------------------------------------------------
        // Songs by class, by "type" (new: flagged new; hot: played, most played first) and by
        // singer (empty: every singer); singer "all" lists the singers, each with its class (att).
        route(server, KTV + "ktv_songs.php", r -> {
            if (r.param("singername").equals("all")) return Response.json(array(rows(list(store, "app-ktv-singers"))));
            List<JsonObject> songs = new ArrayList<>();
            for (JsonElement s : list(store, "app-ktv-songs")) {
                if (!r.param("class").isEmpty() && !r.param("class").equals(text(s, "class"))) continue;
                if (r.param("type").equals("new") && !text(s, "new").equals("1")) continue;
                if (r.param("type").equals("hot") && number(text(s, "count"), 0) == 0) continue;
                String singer = r.param("singername");
                if (!singer.isEmpty() && !singer.equals(text(s, "s"))) continue;
                songs.add(s.getAsJsonObject());
            }
            if (r.param("type").equals("hot")) songs.sort((a, b) -> number(text(b, "count"), 0) - number(text(a, "count"), 0));
            JsonArray data = new JsonArray();
            songs.forEach(data::add);
            return Response.json(array(rows(data)));
        });
        // A song played: its play count goes up (the hot list).
        route(server, KTV + "ktv_play_record.php", r -> {
            JsonArray songs = list(store, "app-ktv-songs");
            for (JsonElement s : songs) {
                if (text(s, "id").equals(r.param("id"))) {
                    s.getAsJsonObject().addProperty("count", String.valueOf(number(text(s, "count"), 0) + 1));
                    store.put("app-ktv-songs", songs);
                    return result("0");
                }
            }
            return result("1");
        });
        route(server, KTV + "ktv_fail_song.php", r -> {
            append(store, "app-ktv-fails", entry(r, "id", "msg"));
            return result("0");
        });
        // Rooms and their play lists: room (a new room), check, add (mode 0: a song by vod id,
        // mode 1: a media-box video by box_title/box_yid), del/click (by orderid, else by vod),
        // alldel, view, hot (the room's songs, most requested first).
        route(server, KTV + "ktv_room.php", r -> {
            JsonObject rooms = store.get("app-ktv-rooms") == null ? new JsonObject() : store.get("app-ktv-rooms").deepCopy().getAsJsonObject();
            JsonObject hits = store.get("app-ktv-room-hits") == null ? new JsonObject() : store.get("app-ktv-room-hits").deepCopy().getAsJsonObject();
            String room = r.param("room");
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "0");
            switch (r.param("type")) {
                case "room": {
                    int next = 1001;
                    for (String n : rooms.keySet()) next = Math.max(next, number(n, 0) + 1);
                    rooms.add(String.valueOf(next), new JsonArray());
                    JsonObject id = new JsonObject();
                    id.addProperty("roomid", String.valueOf(next));
                    reply.add("data", array(id));
                    break;
                }
                case "check":
                    reply.addProperty("result", rooms.has(room) ? "0" : "1");
                    reply.addProperty("data", rooms.has(room) ? room : "");
                    break;
                case "add": {
                    if (!rooms.has(room)) return result("1");
                    JsonObject song = null;
                    if (r.param("mode").equals("1")) {
                        song = new JsonObject();
                        for (String key : new String[] {"type", "att", "style", "lan", "s"}) song.addProperty(key, "");
                        song.addProperty("id", r.param("vod"));
                        song.addProperty("t", r.param("box_title"));
                        song.addProperty("youtube", r.param("box_yid"));
                        song.addProperty("sub", "BOX");
                    } else {
                        for (JsonElement s : filter(store, "app-ktv-songs", "id", r.param("vod"))) song = s.getAsJsonObject();
                        if (song == null) return result("1");
                        if (!hits.has(room)) hits.add(room, new JsonObject());
                        hits.getAsJsonObject(room).addProperty(r.param("vod"), number(text(hits.getAsJsonObject(room), r.param("vod")), 0) + 1);
                    }
                    int order = 1;
                    for (String n : rooms.keySet()) {
                        for (JsonElement s : rooms.getAsJsonArray(n)) order = Math.max(order, number(text(s, "orderid"), 0) + 1);
                    }
                    song.addProperty("orderid", String.valueOf(order));
                    rooms.getAsJsonArray(room).add(song);
                    break;
                }
                case "del":
                case "click": {
                    String order = r.param("orderid").isEmpty() ? r.param("vod") : r.param("orderid");
                    for (String n : rooms.keySet()) {
                        JsonArray kept = new JsonArray();
                        for (JsonElement s : rooms.getAsJsonArray(n)) {
                            boolean it = text(s, "orderid").equals(order);
                            if (it && r.param("type").equals("click")) s.getAsJsonObject().addProperty("click", "1");
                            if (!it || r.param("type").equals("click")) kept.add(s);
                        }
                        rooms.add(n, kept);
                    }
                    break;
                }
                case "alldel":
                    if (rooms.has(room)) rooms.add(room, new JsonArray());
                    break;
                case "view":
                    if (!rooms.has(room)) return result("1");
                    reply.add("data", rooms.getAsJsonArray(room));
                    break;
                case "hot": {
                    JsonObject counts = hits.has(room) ? hits.getAsJsonObject(room) : new JsonObject();
                    List<JsonObject> songs = new ArrayList<>();
                    for (JsonElement s : list(store, "app-ktv-songs")) {
                        if (!counts.has(text(s, "id"))) continue;
                        s.getAsJsonObject().addProperty("orderid", "");
                        songs.add(s.getAsJsonObject());
                    }
                    songs.sort((a, b) -> number(text(counts, text(b, "id")), 0) - number(text(counts, text(a, "id")), 0));
                    JsonArray data = new JsonArray();
                    songs.forEach(data::add);
                    reply.add("data", data);
                    break;
                }
                default:
                    return result("1");
            }
            store.put("app-ktv-rooms", rooms);
            store.put("app-ktv-room-hits", hits);
            return Response.json(array(reply));
        });
        // A user's favourite songs: view, add (vod = song id), del (id = the favourite's orderid).
        route(server, KTV + "ktv_love_song.php", r -> {
            JsonArray loves = list(store, "app-ktv-love");
            String user = r.param("userid");
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "0");
            if (r.param("type").equals("view")) {
                JsonArray data = new JsonArray();
                for (JsonElement l : loves) {
                    if (!text(l, "userid").equals(user)) continue;
                    for (JsonElement s : filter(store, "app-ktv-songs", "id", text(l, "id"))) {
                        s.getAsJsonObject().addProperty("orderid", text(l, "orderid"));
                        data.add(s);
                    }
                }
                reply.add("data", data);
                return Response.json(array(reply));
            } else if (r.param("type").equals("add")) {
                if (filter(store, "app-ktv-songs", "id", r.param("vod")).size() == 0) return result("1");
                int order = 1;
                for (JsonElement l : loves) order = Math.max(order, number(text(l, "orderid"), 0) + 1);
                JsonObject love = new JsonObject();
                love.addProperty("userid", user);
                love.addProperty("id", r.param("vod"));
                love.addProperty("orderid", String.valueOf(order));
                loves.add(love);
            } else if (r.param("type").equals("del")) {
                JsonArray kept = new JsonArray();
                for (JsonElement l : loves) {
                    if (!(text(l, "userid").equals(user) && text(l, "orderid").equals(r.param("id")))) kept.add(l);
                }
                loves = kept;
            } else {
                return result("1");
            }
            store.put("app-ktv-love", loves);
            return Response.json(array(reply));
        });

        // ---- games, IoT, layouts, LINE notice (paas.example) ---------------------------------------
        // Game groups, each with its "control" and items.
        route(server, PAAS + "game_list.php", r -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", 0);
            reply.add("data", list(store, "app-games"));
            return Response.json(array(reply));
        });
        // WebRTC contacts of a login id ("view").
        route(server, PAAS + "webrtc_book.php", r -> r.param("type").equals("view")
                ? Response.json(array(rows(filter(store, "app-webrtc", "loginid", r.param("loginid"))))) : result("1"));
        // Groups (two levels): a layout's small classes, a small class's items.
        route(server, PAAS + "two_layout.php", r -> {
            JsonObject reply = ok();
            reply.add("small", filter(store, "app-twolayout-classes", "layout", r.param("id")));
            return Response.json(array(reply));
        });
        route(server, PAAS + "two_layout_data.php", r -> Response.json(array(rows(filter(store, "app-twolayout-data", "ds", r.param("id"))))));
        // Categories (three levels): a layout's big classes with their small classes, a small
        // class's items.
        route(server, PAAS + "three_layout.php", r -> {
            JsonArray big = filter(store, "app-threelayout-classes", "layout", r.param("id"));
            JsonArray small = new JsonArray();
            for (JsonElement b : big) {
                for (JsonElement s : list(store, "app-threelayout-small")) {
                    if (text(s, "b").equals(text(b, "b"))) small.add(s);
                }
            }
            JsonObject reply = ok();
            reply.add("big", big);
            reply.add("small", small);
            return Response.json(array(reply));
        });
        route(server, PAAS + "three_layout_data.php", r -> Response.json(array(rows(filter(store, "app-threelayout-data", "ds", r.param("id"))))));
        // A failure notice for a LINE topic: kept.
        route(server, PAAS + "line_fail_notify.php", r -> {
            append(store, "app-line-fails", entry(r, "topic", "msg"));
            return result("0");
        });
    }

    private static final Object LOCK = new Object();

    /** Registers an endpoint: one request at a time, or the fault a test put under "app-fault". */
    private static void route(StubServer server, String hostAndPath, Endpoint endpoint) {
        String path = hostAndPath.substring(hostAndPath.indexOf('/'));
        server.route(hostAndPath, r -> {
            synchronized (LOCK) {
                JsonElement fault = server.store.get("app-fault");
                if (fault != null && text(fault, "path").equals(path)) {
                    JsonObject f = fault.getAsJsonObject();
                    return f.has("status") ? Response.status(f.get("status").getAsInt()) : Response.text(text(fault, "body"));
                }
                return endpoint.handle(r);
            }
        });
    }

    private static JsonArray list(Store store, String name) throws Exception {
        JsonElement data = store.get(name);
        return data == null ? new JsonArray() : data.deepCopy().getAsJsonArray();
    }

    private static JsonArray filter(Store store, String name, String key, String value) throws Exception {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(store, name)) {
            if (text(e, key).equals(value)) found.add(e);
        }
        return found;
    }

    /** The account of app-accounts with this user id and password, or null. */
    private static JsonObject account(Store store, String userid, String pwd) throws Exception {
        for (JsonElement a : list(store, "app-accounts")) {
            if (text(a, "userid").equals(userid) && text(a, "pwd").equals(pwd)) return a.getAsJsonObject();
        }
        return null;
    }

    private static void append(Store store, String name, JsonObject entry) throws Exception {
        JsonArray all = list(store, name);
        all.add(entry);
        store.put(name, all);
    }

    /** The posted parameters named, with the time. */
    private static JsonObject entry(StubServer.Request r, String... names) {
        JsonObject entry = new JsonObject();
        for (String n : names) entry.addProperty(n, r.param(n));
        entry.addProperty("time", now());
        return entry;
    }

    /** {"result": "0", "error": ""}. */
    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "0");
        reply.addProperty("error", "");
        return reply;
    }

    /** {"result": "0", "error": "", "data": data}. */
    private static JsonObject rows(JsonArray data) {
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    private static Response result(String result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        return Response.json(array(reply));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
