package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the card page server (cards.example): keeps the card pages in memory and serves
 * them a slice at a time. /views/page?page_id=...&page_num=n gives the page's fields with its n-th
 * slice of pg_size cards, has_next and, while there is more, next_url.
 */
final class CardPages {

    static final int PAGE_SIZE = 10;

    private static final String POSTER_ORANGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76L"
            + "AAAAEklEQVR42mP438XwHx9mGBkKAJ8logH4l/UxAAAAAElFTkSuQmCC";
    private static final String POSTER_BLUE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76L"
            + "AAAAEklEQVR42mOQ63j6Hx9mGBkKAG/looE3I/QaAAAAAElFTkSuQmCC";

    /** The home page: one card of each kind of row the app's card kit shows, and a video card whose file is missing. */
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
              "bItems": [{"_id": "n0", "img": "", "meta": [{"text": "What is new this week"}],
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
                 "title": "Morning tone", "videoUrl": "http://videos.example/v/tone.wav?rate=4"}},
                "other": {"rate_4": "http://videos.example/v/tone.wav?rate=4", "rate_16": "http://videos.example/v/tone.wav?rate=16"}}]},
             {"id": "lost", "internal_name": "lost", "show_type": 11, "top_banner": {"card_name": "Lost clip"},
              "bItems": [{"_id": "c2", "img": "%s", "meta": [{"text": "Missing tone"}],
                "click_event": {"type": 1, "txt": "Missing tone", "data": {"album_id": "a1002", "vid": "v1002",
                 "title": "Missing tone", "videoUrl": "http://videos.example/v/missing.wav"}},
                "other": {"rate_4": "http://videos.example/v/missing.wav"}}]}
            ]}
            """.formatted(POSTER_ORANGE, POSTER_BLUE, POSTER_BLUE, POSTER_ORANGE);

    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("home", HOME);
    }

    private CardPages() {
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
