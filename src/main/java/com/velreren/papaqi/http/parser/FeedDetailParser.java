/*
 * Turns a feed-detail payload into a CommentPage of FeedDetailEntity. Each feed object is passed
 * to FeedListParser.parseFeedDetail, and every entry is given the last value of the ids array as
 * its lastId. num gives the total count, and remaining equal to 1 sets hasMore. Null content is
 * logged and gives an empty page.
 */
package com.velreren.papaqi.http.parser;

import com.velreren.papaqi.http.entity.CommentPage;
import com.velreren.papaqi.http.entity.FeedDetailEntity;
import org.velreren.basecore.utils.JsonUtils;
import com.velreren.papaqi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedDetailParser extends BaseParser {
    private static final String TAG = FeedDetailParser.class.getSimpleName();

    @Override
    public Object parseBody(JSONObject content) {
        return parseFeedDetails(content);
    }

    public CommentPage<FeedDetailEntity> parseFeedDetails(JSONObject content) {
        boolean hasMore = true;
        CommentPage<FeedDetailEntity> feedDetailPage = new CommentPage();
        if (content != null) {
            feedDetailPage.setTotalCount(JsonUtils.getInt(content, "num"));
            if (JsonUtils.getInt(content, "remaining") != 1) {
                hasMore = false;
            }
            feedDetailPage.setHasMore(hasMore);
            JSONArray ids = JsonUtils.getJSONArray(content, "ids");
            List<FeedDetailEntity> list = new ArrayList();
            JSONArray feeds = JsonUtils.getJSONArray(content, "feeds");
            if (feeds != null && feeds.length() > 0) {
                for (int i = 0; i < feeds.length(); i++) {
                    // A new FeedListParser is created for each feed.
                    FeedDetailEntity entity = new FeedListParser().parseFeedDetail(JsonUtils.getJSONObjectAt(feeds, i));
                    // every entity gets the last id of the "ids" array
                    Object obj = JsonUtils.getObjectAt(ids, ids.length() - 1);
                    // The JSON number can come back as an Integer or a Long depending on its size,
                    // and both are widened to long; any other type leaves lastId unset. Example:
                    // ids [10, 25, 40] gives every entity lastId 40.
                    if (obj instanceof Integer) {
                        entity.setLastId((long) ((Integer) obj).intValue());
                    } else if (obj instanceof Long) {
                        entity.setLastId(((Long) obj).longValue());
                    }
                    list.add(entity);
                }
            }
            feedDetailPage.setList((List) list);
        } else {
            LogUtils.log(TAG, "content == null");
        }
        return feedDetailPage;
    }
}
