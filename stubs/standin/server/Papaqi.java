package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's API server (ApiUrls.baseUrl) and its video and GIF hosts: feeds,
 * comments with likes and reports, comment messages, GIFs, published films and logs, all kept in
 * this server's records, and plain one-colour images for the feeds' covers and the GIFs. A feed's
 * share page is one page (WebPages) for all: the client adds the feed id to its link. Signed calls
 * are checked against the client's sign (method, path, sorted params and the placeholder secret).
 * The caller is the passport user whose auth cookie the call carries. Two feeds of the same author
 * (uid 1) are there from the start, each with a video whose MD5 its download url carries.
 */
final class Papaqi {

    private static final String SECRET = "YOUR_SIGN_SECRET";
    private static final int PAGE = 20;
    static final String[] GIFS = {"haha", "hello", "happy", "ok", "cat", "dog", "love", "cry"};

    private Papaqi() {
    }

    /** The feeds that are there from the start. */
    static void seed(StandInServer server) {
        for (int i = 1; i <= 2; i++) {
            Map<String, String> feed = new LinkedHashMap<>();
            feed.put("feedId", String.valueOf(server.nextId()));
            feed.put("uid", "1");
            feed.put("nickname", "author");
            feed.put("description", "video " + i);
            feed.put("video", "video bytes of feed " + feed.get("feedId"));
            server.records("feed").add(feed);
        }
    }

    // ---- feeds ----

    static StandInServer.Response feeds(StandInServer.Call call) throws Exception {
        String owner = call.params.get("owner");
        String feedId = call.params.get("feedId");
        boolean detail = call.path.equals("/feed/detail");
        JSONArray feeds = new JSONArray();
        JSONArray ids = new JSONArray();
        for (Map<String, String> feed : snapshot(call, "feed")) {
            if ((detail && !feed.get("feedId").equals(feedId)) || (owner != null && !owner.isEmpty() && !owner.equals(feed.get("uid")))) {
                continue;
            }
            feeds.put(feedJson(call, feed));
            ids.put(Long.parseLong(feed.get("feedId")));
        }
        return ok(new JSONObject().put("num", feeds.length()).put("remaining", 0).put("ids", ids).put("feeds", feeds));
    }

    private static JSONObject feedJson(StandInServer.Call call, Map<String, String> feed) throws Exception {
        String id = feed.get("feedId");
        String base = "http://" + call.host;
        int comments = 0;
        for (Map<String, String> comment : snapshot(call, "comment")) {
            comments += comment.get("feedId").equals(id) && "0".equals(comment.get("status")) ? 1 : 0;
        }
        return new JSONObject().put("feedId", Long.parseLong(id)).put("uid", Long.parseLong(feed.get("uid")))
                .put("nickname", feed.get("nickname")).put("description", feed.get("description"))
                .put("commentCount", comments).put("coverUrl", base + "/video/cover?feedId=" + id)
                .put("pageUrl", base + "/feed/share.html")
                .put("downloadUrl", base + "/video/download?feedId=" + id + "&md5=" + md5(feed.get("video")))
                .put("videoSizeMb", feed.get("video").length() / 1048576.0);
    }

    static StandInServer.Response video(StandInServer.Call call) {
        Map<String, String> feed = find(call, "feed", "feedId", call.params.get("feedId"));
        return feed == null ? StandInServer.Response.status(404, "no video")
                : new StandInServer.Response(200, "video/mp4", feed.get("video"));
    }

    /** A feed's cover: a plain image in a colour of its own. */
    static StandInServer.Response cover(StandInServer.Call call) throws Exception {
        return find(call, "feed", "feedId", call.params.get("feedId")) == null ? StandInServer.Response.status(404, "no cover")
                : image("png", 320, 180, call.params.get("feedId"));
    }

    static StandInServer.Response deleteFeed(StandInServer.Call call) throws Exception {
        Map<String, String> user = user(call);
        Map<String, String> feed = find(call, "feed", "feedId", call.params.get("feedId"));
        if (!signed(call) || user == null || feed == null || !feed.get("uid").equals(user.get("uid"))) {
            return fail("A00001", "not allowed");
        }
        call.server.records("feed").remove(feed);
        return ok(new JSONObject().put("feedId", Long.parseLong(feed.get("feedId"))));
    }

    static StandInServer.Response publishFilm(StandInServer.Call call) throws Exception {
        Map<String, String> user = user(call);
        if (!signed(call) || user == null) {
            return fail("A00001", "not allowed");
        }
        Map<String, String> feed = new LinkedHashMap<>();
        feed.put("feedId", String.valueOf(call.server.nextId()));
        feed.put("uid", user.get("uid"));
        feed.put("nickname", user.get("nickname"));
        feed.put("description", call.params.getOrDefault("description", ""));
        feed.put("video", call.params.get("videoUrl"));
        call.server.records("feed").add(feed);
        JSONObject json = feedJson(call, feed);
        return ok(new JSONObject().put("feedId", json.get("feedId")).put("status", 0)
                .put("shareUrl", json.get("pageUrl")).put("feed", json));
    }

    static StandInServer.Response uploadLog(StandInServer.Call call) {
        if (!signed(call)) {
            return fail("A00001", "bad sign");
        }
        call.server.records("log").add(new LinkedHashMap<>(call.params));
        return ok(null);
    }

    static StandInServer.Response userInfo(StandInServer.Call call) throws Exception {
        Map<String, String> user = user(call);
        return !signed(call) || user == null ? fail("A00001", "not logged in")
                : ok(new JSONObject().put("uid", user.get("uid")).put("nickname", user.get("nickname")));
    }

    // ---- material videos (DASH host) ----

    /**
     * The parts of material video tvid, two of them; a clock (tm) more than ten minutes off is
     * refused with A00020 and the server's time.
     */
    static StandInServer.Response dash(StandInServer.Call call) throws Exception {
        long now = System.currentTimeMillis();
        if (Math.abs(now - Long.parseLong(call.params.getOrDefault("tm", "0"))) > 600000) {
            return StandInServer.Response.json(new JSONObject().put("code", "A00020")
                    .put("data", new JSONObject().put("timestamp", String.valueOf(now))));
        }
        String tvid = call.params.get("tvid");
        return ok(new JSONObject().put("parts", new JSONArray().put("/dash/part?tvid=" + tvid + "&i=0")
                .put("/dash/part?tvid=" + tvid + "&i=1")));
    }

    /** Where part i of a material video is downloaded from. */
    static StandInServer.Response dashPart(StandInServer.Call call) throws Exception {
        return ok(new JSONObject().put("l", "http://" + call.host + "/dash/file?tvid=" + call.params.get("tvid")
                + "&i=" + call.params.get("i")));
    }

    /** Part i of material video tvid: the two halves of "material video <tvid>". */
    static StandInServer.Response dashFile(StandInServer.Call call) {
        String video = "material video " + call.params.get("tvid");
        int half = video.length() / 2;
        return new StandInServer.Response(200, "video/mp4", "0".equals(call.params.get("i"))
                ? video.substring(0, half) : video.substring(half));
    }

    // ---- comments ----

    static StandInServer.Response comments(StandInServer.Call call) throws Exception {
        Map<String, String> user = user(call);
        long lastId = Long.parseLong(call.params.getOrDefault("lastId", "0"));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> comment : snapshot(call, "comment")) {
            if (comment.get("feedId").equals(call.params.get("feedId")) && "0".equals(comment.get("status"))) {
                list.add(0, comment);
            }
        }
        JSONArray replies = new JSONArray();
        int remaining = 0;
        for (Map<String, String> comment : list) {
            if (lastId == 0 || Long.parseLong(comment.get("id")) < lastId) {
                if (replies.length() == PAGE) {
                    remaining = 1;
                    break;
                }
                replies.put(commentJson(call, comment, user));
            }
        }
        return ok(new JSONObject().put("totalCount", list.size()).put("remaining", remaining)
                .put("hot", new JSONArray()).put("replies", replies));
    }

    private static JSONObject commentJson(StandInServer.Call call, Map<String, String> comment, Map<String, String> user) throws Exception {
        int likes = 0;
        boolean agree = false;
        for (Map<String, String> like : snapshot(call, "comment_like")) {
            if (like.get("commentId").equals(comment.get("id"))) {
                likes++;
                agree |= user != null && like.get("uid").equals(user.get("uid"));
            }
        }
        JSONObject json = new JSONObject().put("id", Long.parseLong(comment.get("id"))).put("content", comment.get("content"))
                .put("likes", likes).put("agree", agree).put("addTime", Long.parseLong(comment.get("addTime")))
                .put("dt", System.currentTimeMillis() - Long.parseLong(comment.get("addTime")))
                .put("mainContentId", Long.parseLong(comment.get("feedId"))).put("status", 0)
                .put("userInfo", userJson(comment)).put("replyId", Long.parseLong(comment.get("replyId")))
                .put("picture", comment.get("picture"));
        Map<String, String> quoted = find(call, "comment", "id", comment.get("replyId"));
        if (quoted != null) {
            json.put("replySource", new JSONObject().put("content", quoted.get("content"))
                    .put("addTime", Long.parseLong(quoted.get("addTime")))
                    .put("dt", System.currentTimeMillis() - Long.parseLong(quoted.get("addTime")))
                    .put("status", Integer.parseInt(quoted.get("status")))
                    .put("picture", quoted.get("picture")).put("userInfo", userJson(quoted)));
        }
        return json;
    }

    private static JSONObject userJson(Map<String, String> comment) throws Exception {
        return new JSONObject().put("uid", Long.parseLong(comment.get("uid"))).put("uname", comment.get("uname"))
                .put("icon", comment.get("icon"));
    }

    static StandInServer.Response publishComment(StandInServer.Call call) throws Exception {
        Map<String, String> user = user(call);
        if (!signed(call) || user == null) {
            return fail("A00001", "not logged in");
        }
        Map<String, String> params = call.params;
        String text = params.getOrDefault("text", "");
        String picture = "";
        if (params.containsKey("originUrl")) {
            picture = new JSONObject().put("url", params.get("originUrl")).put("type", params.get("pictureType"))
                    .put("width", Integer.parseInt(params.get("originWidth")))
                    .put("height", Integer.parseInt(params.get("originHeight"))).toString();
        } else if (text.trim().isEmpty() || text.length() > 280) {
            return fail("A00002", "comment must hold 1 to 280 characters");
        }
        if (find(call, "feed", "feedId", params.get("feedId")) == null) {
            return fail("A00003", "no such feed");
        }
        Map<String, String> comment = new LinkedHashMap<>();
        comment.put("id", String.valueOf(call.server.nextId()));
        comment.put("feedId", params.get("feedId"));
        comment.put("uid", user.get("uid"));
        comment.put("uname", user.get("nickname"));
        comment.put("icon", user.get("icon"));
        comment.put("content", text);
        comment.put("picture", picture);
        comment.put("replyId", params.getOrDefault("replyId", "0"));
        comment.put("addTime", String.valueOf(System.currentTimeMillis()));
        comment.put("status", "0");
        call.server.records("comment").add(comment);
        return ok(commentJson(call, comment, user));
    }

    static StandInServer.Response deleteComment(StandInServer.Call call) {
        Map<String, String> user = user(call);
        Map<String, String> comment = find(call, "comment", "id", call.params.get("commentId"));
        if (!signed(call) || user == null || comment == null || !comment.get("uid").equals(user.get("uid"))
                || !comment.get("uid").equals(call.params.get("commentUid"))) {
            return fail("A00001", "not allowed");
        }
        comment.put("status", "1");
        return ok(null);
    }

    /** Praise adds the caller's like, cancel_praise takes it back; each at most once. */
    static StandInServer.Response praise(StandInServer.Call call) {
        Map<String, String> user = user(call);
        String id = call.params.get("commentId");
        if (!signed(call) || user == null || find(call, "comment", "id", id) == null) {
            return fail("A00001", "not allowed");
        }
        Map<String, String> like = null;
        for (Map<String, String> record : snapshot(call, "comment_like")) {
            like = record.get("commentId").equals(id) && record.get("uid").equals(user.get("uid")) ? record : like;
        }
        boolean praise = call.path.equals("/comment/praise");
        if ((like != null) == praise) {
            return fail("A00004", praise ? "already liked" : "not liked");
        }
        if (praise) {
            like = new LinkedHashMap<>();
            like.put("commentId", id);
            like.put("uid", user.get("uid"));
            call.server.records("comment_like").add(like);
        } else {
            call.server.records("comment_like").remove(like);
        }
        return ok(null);
    }

    /** Comment and video reports are kept in records("report"). */
    static StandInServer.Response report(StandInServer.Call call) {
        if (!signed(call)) {
            return fail("A00001", "bad sign");
        }
        call.server.records("report").add(new LinkedHashMap<>(call.params));
        return ok(null);
    }

    /**
     * The caller's comment messages, newest first: comments others wrote on the caller's feeds or
     * in reply to the caller's comments. Paged by msgId ("m" + comment id).
     */
    static StandInServer.Response messages(StandInServer.Call call) throws Exception {
        Map<String, String> user = user(call);
        if (user == null) {
            return fail("A00001", "not logged in");
        }
        String lastMsgId = call.params.get("lastMsgId");
        long before = lastMsgId == null ? Long.MAX_VALUE : Long.parseLong(lastMsgId.substring(1));
        int num = Integer.parseInt(call.params.getOrDefault("num", "20"));
        List<Map<String, String>> comments = snapshot(call, "comment");
        JSONArray events = new JSONArray();
        int remaining = 0;
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, String> comment = comments.get(i);
            Map<String, String> feed = find(call, "feed", "feedId", comment.get("feedId"));
            Map<String, String> quoted = find(call, "comment", "id", comment.get("replyId"));
            boolean mine = (quoted != null && quoted.get("uid").equals(user.get("uid")))
                    || (quoted == null && feed != null && feed.get("uid").equals(user.get("uid")));
            if (!mine || comment.get("uid").equals(user.get("uid")) || !"0".equals(comment.get("status"))
                    || Long.parseLong(comment.get("id")) >= before) {
                continue;
            }
            if (events.length() == num) {
                remaining = 1;
                break;
            }
            long addTime = Long.parseLong(comment.get("addTime"));
            JSONObject event = new JSONObject().put("msgId", "m" + comment.get("id")).put("timestamp", addTime)
                    .put("dt", System.currentTimeMillis() - addTime).put("uid", Long.parseLong(comment.get("uid")))
                    .put("icon", comment.get("icon")).put("name", comment.get("uname"))
                    .put("commentId", Long.parseLong(comment.get("id"))).put("commentContent", comment.get("content"))
                    .put("commentStatus", 0).put("feedId", Long.parseLong(comment.get("feedId")));
            if (feed != null) {
                event.put("feedUid", Long.parseLong(feed.get("uid")));
            }
            if (quoted != null) {
                event.put("replyId", Long.parseLong(quoted.get("id"))).put("replyContent", quoted.get("content"))
                        .put("replyStatus", Integer.parseInt(quoted.get("status")))
                        .put("replyUid", Long.parseLong(quoted.get("uid"))).put("replyUIcon", quoted.get("icon"))
                        .put("replyUName", quoted.get("uname"));
            }
            events.put(event);
        }
        return ok(new JSONObject().put("num", events.length()).put("remaining", remaining).put("events", events));
    }

    /**
     * GIFs: without a keyword the recommended ones (all, with the caller's recently sent ones apart
     * on page 0); with one, those whose name holds it.
     */
    static StandInServer.Response gifs(StandInServer.Call call) throws Exception {
        String keyword = call.params.get("keyword");
        int page = Integer.parseInt(call.params.getOrDefault("page", "0"));
        int size = Integer.parseInt(call.params.getOrDefault("pageSize", "20"));
        String base = "http://" + call.host + "/gif/";
        List<String> matches = new ArrayList<>();
        for (String name : GIFS) {
            if (keyword == null || name.contains(keyword.toLowerCase())) {
                matches.add(name);
            }
        }
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(matches.size(), (page + 1) * size); i++) {
            JSONObject image = new JSONObject().put("url", base + matches.get(i) + ".gif").put("type", "gif")
                    .put("width", 200).put("height", 200);
            items.put(new JSONObject().put("origin", image).put("thumb", image));
        }
        JSONArray recent = new JSONArray();
        Map<String, String> user = user(call);
        for (Map<String, String> comment : snapshot(call, "comment")) {
            if (keyword == null && page == 0 && user != null && comment.get("uid").equals(user.get("uid"))
                    && !comment.get("picture").isEmpty()) {
                JSONObject image = new JSONObject(comment.get("picture"));
                recent.put(new JSONObject().put("origin", image).put("thumb", image));
            }
        }
        return ok(new JSONObject().put("keyword", keyword == null ? "" : keyword).put("page", page)
                .put("remaining", matches.size() > (page + 1) * size ? 1 : 0).put("items", items).put("recent", recent));
    }

    /** A GIF of the list: a plain 200x200 picture in a colour of its own. */
    static StandInServer.Response gif(StandInServer.Call call) throws Exception {
        return image("gif", 200, 200, call.path);
    }

    // ---- helpers ----

    /** A width x height image of one colour, picked by key, in format ("png", "gif"). */
    private static StandInServer.Response image(String format, int width, int height, String key) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB((key.hashCode() * 47 & 0xff) / 256f, 0.6f, 0.9f);
        for (int i = 0; i < width * height; i++) {
            image.setRGB(i % width, i / width, colour);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return StandInServer.Response.bytes("image/" + format, out.toByteArray());
    }

    /** The passport user whose auth cookie the call carries, or null. */
    private static Map<String, String> user(StandInServer.Call call) {
        String cookie = call.params.get("authcookie");
        return cookie == null || cookie.isEmpty() ? null : find(call, "passport_user", "authcookie", cookie);
    }

    /** Whether the call's sign matches: MD5(method + path + "?" + sorted k=v without sign + secret). */
    private static boolean signed(StandInServer.Call call) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(call.params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return md5(call.method + call.path + "?" + text + SECRET).equals(call.params.get("sign"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Map<String, String>> snapshot(StandInServer.Call call, String name) {
        List<Map<String, String>> records = call.server.records(name);
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private static Map<String, String> find(StandInServer.Call call, String name, String key, String value) {
        for (Map<String, String> record : snapshot(call, name)) {
            if (value != null && value.equals(record.get(key))) {
                return record;
            }
        }
        return null;
    }

    private static StandInServer.Response ok(JSONObject data) {
        try {
            return StandInServer.Response.json(new JSONObject().put("code", "A00000").put("data", data == null ? new JSONObject() : data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static StandInServer.Response fail(String code, String message) {
        try {
            return StandInServer.Response.json(new JSONObject().put("code", code).put("msg", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
