/*
 * Registers request handlers on the given server, each answering one URL from JSON documents that
 * it reads from the server's shared Store by name. Read handlers filter those documents with small
 * helpers in which an empty request parameter matches every value, then wrap the matches in a
 * one-element array with result "0", or result "1" and an error text when a user, class, shop, DJ
 * or video is not found. Write handlers hold the store's lock while they load a whole document,
 * change it and put it back, so concurrent requests do not lose each other's changes. New library
 * items are numbered one past the highest existing item id, and view records are listed newest
 * first by reversing their stored order.
 */
package stubserver;

import static stubserver.Endpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * Endpoints of the stub server for the VOD/DJ, shop, media-library and YouTube loaders (vod.example,
 * shop.example, box.example). Data: media-vod (videos by class and kind, sub-classes), media-dj
 * (DJs, news), media-marquee, media-box (a user's library classes and items), media-youtube (a
 * user's playlists), shop-shops (shops, classes, districts), shop-products, shop-news. What the app
 * writes is kept over the files: media-subscriptions, media-viewrecords, media-box, media-vod
 * (clicks), shop-subscriptions, shop-viewrecords. Most replies are [{"result","error","data"}];
 * result "1" names what was missing.
 */
final class MediaShopEndpoints {
    private MediaShopEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // --- VOD and DJs (vod.example) ---

        // DatabaseLoadCmoreVODProcess: with "type" posted, the videos of class type, by creator
        // maid (a DJ id) and voice (part of the title); without it (maid in the URL) the class names.
        server.route("vod.example/tvapp/vod_list.php", request -> {
            JsonArray videos = doc(store, "media-vod").getAsJsonArray("videos");
            if (!request.params.containsKey("type")) {
                Set<String> classes = new LinkedHashSet<>();
                for (JsonElement v : videos) classes.add(text(v, "class"));
                JsonArray names = new JsonArray();
                classes.forEach(names::add);
                return Response.json(reply("0", null, "class", names));
            }
            JsonArray data = new JsonArray();
            for (JsonElement v : videos) {
                if (is(request.param("maid"), text(v, "djid")) && is(request.param("type"), text(v, "class"))
                        && text(v, "t").contains(request.param("voice"))) data.add(v);
            }
            return ok(data);
        });

        // DatabaseLoadCmoreVODMovieProcess: type=hot|new with class=movie|tv lists that kind by
        // clicks or newest first; type=click&id= counts one click.
        server.route("vod.example/tvapp/vod_movie.php", request -> {
            synchronized (store) {
                JsonObject vod = doc(store, "media-vod");
                String type = request.param("type");
                if (type.equals("click")) {
                    JsonObject video = find(vod.getAsJsonArray("videos"), "id", request.param("id"));
                    if (video == null) return fail("no video " + request.param("id"));
                    video.addProperty("clicks", video.get("clicks").getAsInt() + 1);
                    store.put("media-vod", vod);
                    return ok(new JsonArray());
                }
                if (!type.equals("hot") && !type.equals("new")) return fail("no type " + type);
                List<JsonObject> list = ofKind(vod, request.param("class"));
                list.sort(type.equals("hot")
                        ? Comparator.comparingInt((JsonObject v) -> v.get("clicks").getAsInt()).reversed()
                        : Comparator.comparingInt((JsonObject v) -> Integer.parseInt(text(v, "id"))).reversed());
                return ok(array(list));
            }
        });

        // DatabaseLoadTenMovieProcess: the ten newest videos of kind show.
        server.route("vod.example/tvapp/ten_movie.php", request -> {
            List<JsonObject> list = ofKind(doc(store, "media-vod"), request.param("show"));
            list.sort(Comparator.comparingInt((JsonObject v) -> Integer.parseInt(text(v, "id"))).reversed());
            return ok(array(list.subList(0, Math.min(10, list.size()))));
        });

        // DatabaseLoadSubClassProcess: the sub-class names of one VOD class.
        server.route("vod.example/tvapp/vod_sub_class.php", request -> {
            JsonElement names = doc(store, "media-vod").getAsJsonObject("subclasses").get(request.param("class"));
            return names == null ? fail("no class " + request.param("class")) : ok(names);
        });

        // DatabaseLoadCheckDJProcess: type=order gives the DJs the user subscribes; type=browse the
        // user's view records, newest first, of kind class (all kinds for an empty class).
        server.route("vod.example/tvapp/view_record_subscript.php", request -> {
            String userId = request.param("userid");
            JsonArray data = new JsonArray();
            if (request.param("type").equals("order")) {
                for (JsonElement sub : list(store, "media-subscriptions")) {
                    if (!text(sub, "userid").equals(userId)) continue;
                    JsonObject dj = dj(store, text(sub, "dj"));
                    dj.addProperty("dj", text(sub, "dj"));
                    data.add(dj);
                }
            } else if (request.param("type").equals("browse")) {
                JsonObject vod = doc(store, "media-vod");
                for (JsonElement record : list(store, "media-viewrecords")) {
                    JsonObject video = find(vod.getAsJsonArray("videos"), "id", text(record, "id"));
                    if (!text(record, "userid").equals(userId) || video == null
                            || !is(request.param("class"), text(video, "kind"))) continue;
                    JsonObject entry = new JsonObject();
                    entry.addProperty("title", text(video, "t"));
                    entry.addProperty("class", text(video, "class"));
                    entry.addProperty("url", text(video, "url"));
                    JsonObject dj = new JsonObject();
                    dj.addProperty("id", text(video, "djid"));
                    dj.addProperty("name", text(video, "name"));
                    entry.add("dj", Endpoints.array(dj));
                    data.add(entry);
                }
                data = reversed(data);
            } else {
                return fail("no type " + request.param("type"));
            }
            return ok(data);
        });

        // DatabaseLoadSubScriptDJProcess: type=add|del subscribes the user to DJ dj or cancels it;
        // answers the state afterwards.
        server.route("vod.example/tvapp/dj_subscript.php", request -> {
            synchronized (store) {
                String userId = request.param("userid"), djId = request.param("dj");
                if (userId.isEmpty() || find(doc(store, "media-dj").getAsJsonArray("djs"), "id", djId) == null) {
                    return fail("no user or DJ");
                }
                JsonArray subs = list(store, "media-subscriptions");
                JsonObject sub = null;
                for (JsonElement e : subs) {
                    if (text(e, "userid").equals(userId) && text(e, "dj").equals(djId)) sub = e.getAsJsonObject();
                }
                if (request.param("type").equals("add") && sub == null) {
                    sub = new JsonObject();
                    sub.addProperty("userid", userId);
                    sub.addProperty("dj", djId);
                    subs.add(sub);
                } else if (request.param("type").equals("del") && sub != null) {
                    subs.remove(sub);
                    sub = null;
                }
                store.put("media-subscriptions", subs);
                JsonObject state = new JsonObject();
                state.addProperty("dj", djId);
                state.addProperty("type", sub != null ? "add" : "del");
                return ok(Endpoints.array(state));
            }
        });

        // DatabaseLoadViewReCordDJProcess: the user watched video id (of DJ dj).
        server.route("vod.example/tvapp/dj_view_record.php", request -> {
            synchronized (store) {
                JsonObject video = find(doc(store, "media-vod").getAsJsonArray("videos"), "id", request.param("id"));
                if (request.param("userid").isEmpty() || video == null || !text(video, "djid").equals(request.param("dj"))) {
                    return fail("no user or video");
                }
                JsonArray records = list(store, "media-viewrecords");
                JsonObject record = new JsonObject();
                record.addProperty("userid", request.param("userid"));
                record.addProperty("id", request.param("id"));
                records.add(record);
                store.put("media-viewrecords", records);
                return ok(new JsonArray());
            }
        });

        // DatabaseLoadAllDJProcess: every DJ, or the one with id maid; watch counts subscribers.
        server.route("vod.example/tvapp/dj_all.php", request -> {
            JsonArray data = new JsonArray();
            for (JsonElement dj : doc(store, "media-dj").getAsJsonArray("djs")) {
                if (is(request.param("maid"), text(dj, "id"))) data.add(dj(store, text(dj, "id")));
            }
            return ok(data);
        });

        // DatabaseLoadAttentionDJProcess: how many users subscribe DJ dj (type=browse: how many
        // views its videos have).
        server.route("vod.example/tvapp/dj_attend.php", request -> {
            String djId = request.param("dj");
            int num = 0;
            if (request.param("type").equals("browse")) {
                JsonArray videos = doc(store, "media-vod").getAsJsonArray("videos");
                for (JsonElement record : list(store, "media-viewrecords")) {
                    JsonObject video = find(videos, "id", text(record, "id"));
                    if (video != null && text(video, "djid").equals(djId)) num++;
                }
            } else {
                num = watchers(store, djId);
            }
            JsonObject count = new JsonObject();
            count.addProperty("num", num);
            return ok(Endpoints.array(count));
        });

        // DatabaseLoadDJNewsProcess: the news of DJ maid.
        server.route("vod.example/tvapp/dj_news.php",
                request -> ok(where(doc(store, "media-dj").getAsJsonArray("news"), "dj", request.param("maid"))));

        // DatabaseLoadMarqueeProcess: marquee lines by shop maid, class and type (each when given).
        server.route("vod.example/tvapp/vod_marquee.php", request -> {
            JsonArray data = new JsonArray();
            for (JsonElement m : list(store, "media-marquee")) {
                if (is(request.param("maid"), text(m, "shopid")) && is(request.param("class"), text(m, "class"))
                        && is(request.param("type"), text(m, "type"))) data.add(m);
            }
            return ok(data);
        });

        // --- media library and YouTube (box.example) ---

        // DataBaseLoadClassProcess, DatabaseUpLoadVideoProcess: the user's big classes with their
        // small ones; success has a null error.
        server.route("box.example/tvapp/box_class.php", request -> {
            JsonElement classes = doc(store, "media-box").getAsJsonObject("classes").get(request.param("userid"));
            return classes == null ? fail("no user " + request.param("userid")) : ok(classes);
        });

        // DatabaseLoadFormatProcess, DatabaseLoadMyLoveMovieProcess, DatabaseLoadMyLoveProductProcess:
        // the library items of user maid whose small class or type is class (all for an empty class).
        server.route("box.example/tvapp/box_data.php", request -> {
            JsonObject box = doc(store, "media-box");
            if (!box.getAsJsonObject("classes").has(request.param("maid"))) return fail("no user " + request.param("maid"));
            JsonArray data = new JsonArray();
            for (JsonElement item : box.getAsJsonArray("items")) {
                String c = request.param("class");
                if (text(item, "userid").equals(request.param("maid")) && (c.isEmpty() || c.equals(text(item, "small")) || c.equals(text(item, "type")))) {
                    JsonObject copy = item.getAsJsonObject().deepCopy();
                    copy.remove("userid");
                    data.add(copy);
                }
            }
            return ok(data);
        });

        // DatabaseLoadYouTubeProcess: the user's playlists, as base64url JSON in "playlist".
        server.route("box.example/tvapp/box_youtube.php", request -> {
            JsonElement lists = doc(store, "media-youtube").get(request.param("userid"));
            JsonObject entry = new JsonObject();
            entry.addProperty("status", lists == null ? "1" : "0");
            entry.add("error", lists == null ? new JsonPrimitive("no user " + request.param("userid")) : JsonNull.INSTANCE);
            entry.addProperty("playlist", lists == null ? "" : Base64.getUrlEncoder()
                    .encodeToString(lists.toString().getBytes(StandardCharsets.UTF_8)));
            return Response.json(Endpoints.array(entry));
        });

        // DatabaseUpLoadVideoProcess: a YouTube video or playlist (photo) into the user's classes
        // big and small (ids).
        server.route("box.example/tvapp/box_upload_video.php", request -> {
            synchronized (store) {
                JsonObject box = doc(store, "media-box");
                JsonElement classes = box.getAsJsonObject("classes").get(request.param("userid"));
                JsonObject big = classes == null ? null : find(classes.getAsJsonArray(), "bid", request.param("big"));
                JsonObject small = big == null ? null : find(big.getAsJsonArray("small"), "sid", request.param("small"));
                if (small == null) return fail("no user or class");
                String photo = request.param("photo");
                boolean playlist = photo.contains("list=");
                if (!playlist && !photo.contains("v=")) return fail("no video " + photo);
                JsonObject info = new JsonObject();
                info.addProperty("url", photo);
                info.addProperty("id", photo.substring(photo.indexOf(playlist ? "list=" : "v=") + (playlist ? 5 : 2)));
                JsonObject item = item(box, request, playlist ? "youtube_playlist" : "youtube_video", text(big, "big"), text(small, "name"));
                item.addProperty("drive", request.param("drive"));
                item.add("info", info);
                return added(store, box, item);
            }
        });

        // DatabaseUpLoadDJOrProductProcess: DJ dj (empty id) or its video id into the library.
        server.route("box.example/tvapp/box_upload_dj.php", request -> {
            synchronized (store) {
                JsonObject box = doc(store, "media-box");
                String djId = request.param("dj"), id = request.param("id");
                JsonObject video = find(doc(store, "media-vod").getAsJsonArray("videos"), "id", id);
                if (!box.getAsJsonObject("classes").has(request.param("userid"))
                        || find(doc(store, "media-dj").getAsJsonArray("djs"), "id", djId) == null
                        || (!id.isEmpty() && (video == null || !text(video, "djid").equals(djId)))) {
                    return fail("no user, DJ or video");
                }
                JsonObject item = item(box, request, id.isEmpty() ? "dj" : "djproduct", "其他", "未分類");
                if (id.isEmpty()) {
                    item.add("dj", Endpoints.array(dj(store, djId)));
                } else {
                    JsonObject product = pick(video, "id", "t", "class", "url", "djid", "name");
                    item.add("dj", Endpoints.array(product));
                }
                return added(store, box, item);
            }
        });

        // DatabaseUpLoadShopOrProductProcess: shop maid (empty id) or its product id into the library.
        server.route("box.example/tvapp/box_upload_shop.php", request -> {
            synchronized (store) {
                JsonObject box = doc(store, "media-box");
                String shopId = request.param("maid"), id = request.param("id");
                JsonObject shop = find(doc(store, "shop-shops").getAsJsonArray("shops"), "id", shopId);
                JsonObject product = find(list(store, "shop-products"), "id", id);
                if (!box.getAsJsonObject("classes").has(request.param("userid")) || shop == null
                        || (!id.isEmpty() && (product == null || !text(product, "shopid").equals(shopId)))) {
                    return fail("no user, shop or product");
                }
                JsonObject item = item(box, request, id.isEmpty() ? "shop" : "product", "其他", "未分類");
                JsonObject info;
                if (id.isEmpty()) {
                    info = pick(shop, "name", "logo");
                    info.addProperty("maid", shopId);
                } else {
                    info = pick(product, "t", "p", "s", "shopid", "id", "sub", "logo");
                }
                item.add("shopinfo", Endpoints.array(info));
                return added(store, box, item);
            }
        });

        // --- shops (shop.example) ---

        // DatabaseLoadAllShopProcess: shops of encoded id (key) and of class (a shop class or a
        // district), each when given.
        server.route("shop.example/tvapp/shop_all.php", request -> {
            JsonArray data = new JsonArray();
            String c = request.param("class");
            for (JsonElement shop : doc(store, "shop-shops").getAsJsonArray("shops")) {
                if (is(request.param("id"), text(shop, "key")) && (c.isEmpty() || c.equals(text(shop, "class")) || c.equals(text(shop, "district")))) {
                    data.add(pick(shop.getAsJsonObject(), "id", "name", "logo"));
                }
            }
            return ok(data);
        });

        // DatabaseLoadVODShopProcess: one shop with its pictures and products.
        server.route("shop.example/tvapp/shop_data.php", request -> {
            JsonObject shop = find(doc(store, "shop-shops").getAsJsonArray("shops"), "id", request.param("maid"));
            if (shop == null) return fail("no shop " + request.param("maid"));
            JsonObject data = shop.deepCopy();
            JsonArray products = new JsonArray();
            for (JsonElement p : where(list(store, "shop-products"), "shopid", text(shop, "id"))) {
                products.add(pick(p.getAsJsonObject(), "id", "t", "p", "s", "logo", "sub"));
            }
            data.add("product", products);
            return ok(Endpoints.array(data));
        });

        // DatabaseLoadVODProductProcess: products by shop maid, id and class, each when given; each
        // with its store and its pictures as p1, p2...
        server.route("shop.example/tvapp/product_data.php", request -> {
            JsonArray shops = doc(store, "shop-shops").getAsJsonArray("shops");
            JsonArray data = new JsonArray();
            for (JsonElement p : list(store, "shop-products")) {
                if (!is(request.param("maid"), text(p, "shopid")) || !is(request.param("id"), text(p, "id"))
                        || !is(request.param("class"), text(p, "class"))) continue;
                JsonObject product = p.getAsJsonObject().deepCopy();
                JsonObject shop = find(shops, "id", text(p, "shopid"));
                JsonObject storeInfo = pick(shop, "name", "logo", "sub");
                storeInfo.addProperty("uid", text(shop, "id"));
                product.add("store", storeInfo);
                JsonArray img = product.getAsJsonArray("img");
                for (int i = 0; i < img.size(); i++) product.add("p" + (i + 1), img.get(i));
                data.add(product);
            }
            return ok(data);
        });

        // DatabaseLoadAgriiKeywordProcess: products whose name holds keyword maid, or of class maid.
        server.route("shop.example/tvapp/product_keyword.php", request -> {
            String keyword = request.param("maid");
            JsonArray data = new JsonArray();
            for (JsonElement p : list(store, "shop-products")) {
                if (!text(p, "t").contains(keyword) && !text(p, "class").equals(keyword)) continue;
                JsonObject product = new JsonObject();
                product.addProperty("n", text(p, "t"));
                product.addProperty("p", text(p, "p"));
                product.addProperty("i", text(p, "id"));
                product.addProperty("c", text(p, "class"));
                product.add("u", p.getAsJsonObject().getAsJsonArray("img").get(0));
                data.add(product);
            }
            return ok(data);
        });

        // DatabaseLoadShopClassProcess, DatabaseLoadShopDistrictClassProcess: the classes
        // (districts) for key (id): those of that key and those of every key.
        server.route("shop.example/tvapp/shop_class.php", request -> ok(keyed(store, "classes", request.param("key"))));
        server.route("shop.example/tvapp/shop_district.php", request -> ok(keyed(store, "districts", request.param("id"))));

        // DatabaseLoadShopProductClassProcess: the product class names, in product order.
        server.route("shop.example/tvapp/product_class.php", request -> {
            Set<String> classes = new LinkedHashSet<>();
            for (JsonElement p : list(store, "shop-products")) classes.add(text(p, "class"));
            JsonArray names = new JsonArray();
            classes.forEach(names::add);
            return ok(names);
        });

        // DatabaseLoadSubScriptListProcess: the shops the user subscribes.
        server.route("shop.example/tvapp/shop_subscript_list.php",
                request -> ok(subscribedShops(store, request.param("userid"))));

        // DatabaseLoadSubScriptProcess: type 0 subscribes the user to shop maid, 1 cancels it;
        // answers the shops the user subscribes afterwards.
        server.route("shop.example/tvapp/shop_subscript.php", request -> {
            synchronized (store) {
                String userId = request.param("userid"), shopId = request.param("maid");
                if (userId.isEmpty() || find(doc(store, "shop-shops").getAsJsonArray("shops"), "id", shopId) == null) {
                    return fail("no user or shop");
                }
                JsonArray subs = list(store, "shop-subscriptions");
                JsonElement sub = null;
                for (JsonElement e : subs) {
                    if (text(e, "userid").equals(userId) && text(e, "shopid").equals(shopId)) sub = e;
                }
                if (request.param("type").equals("0") && sub == null) {
                    JsonObject added = new JsonObject();
                    added.addProperty("userid", userId);
                    added.addProperty("shopid", shopId);
                    subs.add(added);
                } else if (request.param("type").equals("1") && sub != null) {
                    subs.remove(sub);
                }
                store.put("shop-subscriptions", subs);
                return ok(subscribedShops(store, userId));
            }
        });

        // DatabaseUpLoadViewRecordProcess: type 0 records that the user viewed product id of shop
        // maid; answers the user's view records, newest first.
        server.route("shop.example/tvapp/shop_view_record.php", request -> {
            synchronized (store) {
                String userId = request.param("userid");
                if (userId.isEmpty()) return fail("no user");
                JsonArray records = list(store, "shop-viewrecords");
                if (request.param("type").equals("0")) {
                    JsonObject product = find(list(store, "shop-products"), "id", request.param("id"));
                    if (product == null || !text(product, "shopid").equals(request.param("maid"))) return fail("no product");
                    JsonObject record = new JsonObject();
                    record.addProperty("userid", userId);
                    record.addProperty("shopid", request.param("maid"));
                    record.addProperty("productid", request.param("id"));
                    records.add(record);
                    store.put("shop-viewrecords", records);
                }
                JsonArray data = new JsonArray();
                for (JsonElement r : where(records, "userid", userId)) data.add(pick(r.getAsJsonObject(), "shopid", "productid"));
                return ok(reversed(data));
            }
        });

        // CmoreShopFragment's marquee (GET): the marquee lines (title, memo) of shop maid.
        server.route("shop.example/marquee_json.php",
                request -> ok(where(list(store, "media-marquee"), "shopid", request.param("maid"))));

        // DatabaseLoadNewsProcess: the news of shop maid.
        server.route("shop.example/tvapp/shop_news.php",
                request -> ok(where(list(store, "shop-news"), "shopid", request.param("maid"))));
    }

    /** [{"result", "error", key: data}]; a null error is sent as JSON null. */
    private static JsonArray reply(String result, String error, String key, JsonElement data) {
        JsonObject entry = new JsonObject();
        entry.addProperty("result", result);
        entry.add("error", error == null ? JsonNull.INSTANCE : new JsonPrimitive(error));
        entry.add(key, data);
        return Endpoints.array(entry);
    }

    private static Response ok(JsonElement data) {
        return Response.json(reply("0", null, "data", data));
    }

    private static Response fail(String error) {
        return Response.json(reply("1", error, "data", new JsonArray()));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static JsonArray reversed(JsonArray array) {
        JsonArray out = new JsonArray();
        for (int i = array.size() - 1; i >= 0; i--) out.add(array.get(i));
        return out;
    }

    /** An empty filter takes every value. */
    private static boolean is(String filter, String value) {
        return filter.isEmpty() || filter.equals(value);
    }

    private static JsonObject doc(Store store, String name) throws Exception {
        return store.get(name).getAsJsonObject();
    }

    private static JsonArray list(Store store, String name) throws Exception {
        return store.get(name).getAsJsonArray();
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (text(e, key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray where(JsonArray array, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) {
            if (is(value, text(e, key))) out.add(e);
        }
        return out;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) out.add(key, from.has(key) ? from.get(key) : JsonNull.INSTANCE);
        return out;
    }

    /** Videos of kind movie or tv (all for an empty kind). */
    private static List<JsonObject> ofKind(JsonObject vod, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement v : vod.getAsJsonArray("videos")) {
            if (is(kind, text(v, "kind"))) list.add(v.getAsJsonObject());
        }
        return list;
    }

    private static int watchers(Store store, String djId) throws Exception {
        return where(list(store, "media-subscriptions"), "dj", djId).size();
    }

    /** A DJ as the loaders read it: id, name, logo and watch (the number of subscribers). */
    private static JsonObject dj(Store store, String djId) throws Exception {
        JsonObject dj = pick(find(doc(store, "media-dj").getAsJsonArray("djs"), "id", djId), "id", "name", "logo");
        dj.addProperty("watch", String.valueOf(watchers(store, djId)));
        return dj;
    }

    private static JsonArray keyed(Store store, String list, String key) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : doc(store, "shop-shops").getAsJsonArray(list)) {
            if (key.isEmpty() || text(e, "key").isEmpty() || text(e, "key").equals(key)) out.add(pick(e.getAsJsonObject(), "id", "name"));
        }
        return out;
    }

    private static JsonArray subscribedShops(Store store, String userId) throws Exception {
        JsonArray shops = doc(store, "shop-shops").getAsJsonArray("shops");
        JsonArray out = new JsonArray();
        for (JsonElement sub : list(store, "shop-subscriptions")) {
            if (text(sub, "userid").equals(userId)) out.add(pick(find(shops, "id", text(sub, "shopid")), "id", "name", "logo"));
        }
        return out;
    }

    /** A new library item of the posting user, numbered after the last one. */
    private static JsonObject item(JsonObject box, Request request, String type, String big, String small) {
        int last = 0;
        for (JsonElement e : box.getAsJsonArray("items")) last = Math.max(last, Integer.parseInt(text(e, "id")));
        JsonObject item = new JsonObject();
        item.addProperty("userid", request.param("userid"));
        item.addProperty("id", String.valueOf(last + 1));
        item.addProperty("title", request.param("title"));
        item.addProperty("drive", "");
        item.addProperty("type", type);
        item.addProperty("big", big);
        item.addProperty("small", small);
        return item;
    }

    private static Response added(Store store, JsonObject box, JsonObject item) {
        box.getAsJsonArray("items").add(item);
        store.put("media-box", box);
        return ok(new JsonArray());
    }
}
