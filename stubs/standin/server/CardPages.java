/*
 * Keeps page JSON in memory under its page id and parses it again on each request, so a sliced
 * answer never changes the stored text.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the card page server (cards.example): keeps the card pages in memory and serves
 * them a slice at a time. /views/page?page_id=...&page_num=n gives the page's fields with its n-th
 * slice of pg_size cards, has_next and, while there is more, next_url. /views/danmaku takes a
 * video's danmaku (vid, content of 1 to 25 characters) into records("danmaku").
 */
final class CardPages {

    static final int PAGE_SIZE = 10;

    private static final String POSTER_ORANGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76L"
            + "AAAAEklEQVR42mP438XwHx9mGBkKAJ8logH4l/UxAAAAAElFTkSuQmCC";
    private static final String POSTER_BLUE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76L"
            + "AAAAEklEQVR42mOQ63j6Hx9mGBkKAG/looE3I/QaAAAAAElFTkSuQmCC";

    /**
     * The home page: one card of each kind of row the app's card kit shows, a video card whose file
     * is missing, a paid one with a 5 s preview, one with none ("0") and one with danmaku on.
     */
    private static final String HOME = """
            {"page_name": "Cards", "page_t": "home", "cards": [
             {"id": "apps", "internal_name": "apps", "show_type": 57, "subshow_type": 1,
              "top_divider": {"has_divider": true, "divider_type": 1, "style": {"size": 8, "color": -986896}},
              "top_banner": {"card_name": "Games and apps", "subname": "Picked for you",
               "item_list": [{"click_event": {"type": 1, "txt": "More apps"}}]},
              "kvpairs": {"voice_text": "Games and apps picked for you"},
              "bItems": [
               {"_id": "a1", "img": "%s",
                "meta": [{"text": "<<<Star>>> Racer", "extra_type": 13, "extra": {"highlight_color": "#FF5722"}},
                 {"text": "Racing"}, {"text": "12 MB"}],
                "marks": {"tl": {"t": "HOT", "type": 1}, "br": {"t": "4.8", "type": 5, "t_color": "#FFFFFF", "t_bg": "#FF6A00"}},
                "click_event": {"type": 1, "txt": "Star Racer"},
                "extra_events": {"button": {"txt": "Get", "data": {"mAd": {"pack_name": "com.example.racer"}}}}},
               {"_id": "a2", "img": "%s", "meta": [{"text": "Word Garden"}, {"text": "Puzzle"}],
                "marks": {"bl": {"t": "No.2", "type": 7}},
                "click_event": {"type": 1, "txt": "Word Garden"},
                "extra_events": {"button": {"data": {"mAd": {"pack_name": "com.example.words"}}}}}],
              "bottom_banner": {"item_list": [{"meta": [{"text": "All games"}], "click_event": {"type": 1, "txt": "All games"}}]},
              "bottom_divider": {"has_divider": true, "divider_type": 2, "style": {"size": 1, "color": -2039584}}},
             {"id": "news", "internal_name": "news", "show_type": 115,
              "top_banner": {"card_name": "Member news", "title_style": "vip",
               "item_list": [{"click_event": {"type": 1, "txt": "Join"}}]},
              "bItems": [{"_id": "n0", "img": "",
                "meta": [{"text": "What is new this week"}, {"text": "weekly", "extra_type": 9}],
                "click_event": {"type": 1, "txt": "News"}},
               {"_id": "n1", "meta": [{"text": "Season two starts today"}, {"text": "new", "extra_type": 18}],
                "click_event": {"type": 1, "txt": "Season two"}},
               {"_id": "n2", "meta": [{"text": "Behind the scenes"}, {"text": "hot"}],
                "click_event": {"type": 1, "txt": "Behind the scenes"}}],
              "bottom_banner": {"item_list": [{"click_event": {"type": 1, "txt": "Previous"}},
               {"click_event": {"type": 4, "txt": "Next"}}]}},
             {"id": "live", "internal_name": "live", "show_type": 6,
              "top_banner": {"card_name": "Live shows", "title_style": "qx", "item_list": [{"meta": [{"text": "Schedule"}]}]},
              "bottom_banner": {"item_list": [{"click_event": {"type": 1, "txt": "All live shows"}}]}},
             {"id": "hot", "internal_name": "hot",
              "top_banner": {"card_name": "Recent hot", "subname": "This week", "title_style": "hot"},
              "bottom_banner": {"item_list": [{"click_event": {"type": 1, "txt": "Day"}},
               {"click_event": {"type": 1, "txt": "Week"}}, {"click_event": {"type": 1, "txt": "Month"}}]},
              "bottom_divider": {"has_divider": true, "divider_type": 3}},
             {"id": "skin", "internal_name": "skin", "top_banner": {"card_name": "Skins", "title_style": "skin"}},
             {"id": "clips", "internal_name": "clips", "show_type": 11, "top_banner": {"card_name": "Short clips"},
              "bItems": [{"_id": "c1", "img": "%s", "meta": [{"text": "Morning tone"}],
                "click_event": {"type": 1, "txt": "Morning tone", "data": {"album_id": "a1001", "vid": "v1001",
                 "title": "Morning tone", "videoUrl": "http://videos.example/v/tone.wav?rate=4",
                 "shareUrl": "http://cards.example/v/v1001"}},
                "other": {"rate_4": "http://videos.example/v/tone.wav?rate=4", "rate_16": "http://videos.example/v/tone.wav?rate=16"}}]},
             {"id": "lost", "internal_name": "lost", "show_type": 11, "top_banner": {"card_name": "Lost clip"},
              "bItems": [{"_id": "c2", "img": "%s", "meta": [{"text": "Missing tone"}],
                "click_event": {"type": 1, "txt": "Missing tone", "data": {"album_id": "a1002", "vid": "v1002",
                 "title": "Missing tone", "videoUrl": "http://videos.example/v/missing.wav"}},
                "other": {"rate_4": "http://videos.example/v/missing.wav"}}]},
             {"id": "paid", "internal_name": "paid", "show_type": 11, "top_banner": {"card_name": "Paid clip"},
              "bItems": [{"_id": "c3", "img": "%s", "meta": [{"text": "Evening tone"}],
                "click_event": {"type": 1, "txt": "Evening tone", "data": {"album_id": "a1003", "vid": "v1003",
                 "title": "Evening tone", "videoUrl": "http://videos.example/v/tone.wav?rate=4",
                 "buy_info": {"vodCouponCount": "0", "contentCategory": 4, "mBuyDataList": [
                  {"type": 0, "name": "Evening tone", "price": 600, "originPrice": 600, "period": "2", "periodUnit": "1"},
                  {"type": 1, "name": "Membership", "price": 1500, "originPrice": 1500, "period": "1", "periodUnit": "2"}]}}},
                "other": {"rate_4": "http://videos.example/v/tone.wav?rate=4", "preview": "5000"}}]},
             {"id": "paid0", "internal_name": "paid0", "show_type": 11, "top_banner": {"card_name": "Paid clip, no preview"},
              "bItems": [{"_id": "c5", "img": "%s", "meta": [{"text": "Night tone"}],
                "click_event": {"type": 1, "txt": "Night tone", "data": {"album_id": "a1005", "vid": "v1005",
                 "title": "Night tone", "videoUrl": "http://videos.example/v/tone.wav?rate=4",
                 "buy_info": {"vodCouponCount": "0", "contentCategory": 4, "mBuyDataList": [
                  {"type": 0, "name": "Night tone", "price": 600, "originPrice": 600, "period": "2", "periodUnit": "1"}]}}},
                "other": {"rate_4": "http://videos.example/v/tone.wav?rate=4", "preview": "0"}}]},
             {"id": "talk", "internal_name": "talk", "show_type": 11, "top_banner": {"card_name": "Danmaku clip"},
              "bItems": [{"_id": "c4", "img": "%s", "meta": [{"text": "Talking tone"}],
                "click_event": {"type": 1, "txt": "Talking tone", "data": {"album_id": "a1004", "vid": "v1004",
                 "title": "Talking tone", "videoUrl": "http://videos.example/v/tone.wav?rate=4"}},
                "other": {"rate_4": "http://videos.example/v/tone.wav?rate=4", "danmaku": "1"}}]}
            ]}
            """.formatted(POSTER_ORANGE, POSTER_BLUE, POSTER_BLUE, POSTER_ORANGE,
            POSTER_BLUE, POSTER_BLUE, POSTER_ORANGE);

    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("home", HOME);
    }

    private CardPages() {
    }

    static StandInServer.Response danmaku(StandInServer.Call call) throws Exception {
        String content = call.params.getOrDefault("content", "").trim();
        if (content.isEmpty() || content.length() > 25) {
            return StandInServer.Response.json(new JSONObject().put("code", "A00002").put("msg", "1 to 25 characters"));
        }
        Map<String, String> danmaku = new LinkedHashMap<>();
        danmaku.put("vid", call.params.get("vid"));
        danmaku.put("content", content);
        call.server.records("danmaku").add(danmaku);
        return StandInServer.Response.json(new JSONObject().put("code", "A00000"));
    }

    static StandInServer.Response page(StandInServer.Call call) throws Exception {
        String id = call.params.get("page_id");
        String stored = PAGES.get(id);
        if (stored == null) {
            return StandInServer.Response.status(404, "no page " + id);
        }
        String num = call.params.get("page_num");
        int pageNum = num == null ? 1 : Integer.parseInt(num);
        JSONObject page = new JSONObject(stored);
        JSONArray all = page.getJSONArray("cards");
        JSONArray cards = new JSONArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < Math.min(all.length(), pageNum * PAGE_SIZE); i++) {
            cards.put(all.get(i));
        }
        boolean hasNext = pageNum * PAGE_SIZE < all.length();
        page.put("cards", cards).put("page_num", pageNum).put("pg_size", PAGE_SIZE).put("has_next", hasNext);
        if (hasNext) {
            page.put("next_url", "http://" + call.host + call.path + "?page_id=" + id + "&page_num=" + (pageNum + 1));
        }
        return StandInServer.Response.json(page);
    }
}
