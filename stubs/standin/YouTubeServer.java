// Stand-in for the YouTube Data API v3 (https://www.googleapis.com/youtube/v3/videos?id=...
// and .../youtube/v3/search?part=snippet&maxResults=N&q=...): answers in that API's JSON shape
// from the small video catalogue in youtube_videos.json.
package standin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

final class YouTubeServer {
    private static JSONArray videos;

    private YouTubeServer() {}

    /** The answer for "videos" or "search", or null for another resource. */
    static synchronized String answer(String resource, Map<String, String> params) throws Exception {
        if (videos == null) videos = new JSONArray(StandInNetwork.resource("youtube_videos.json"));
        JSONArray items = new JSONArray();
        JSONObject out = new JSONObject();
        if (resource.equals("videos")) {
            String part = params.containsKey("part") ? params.get("part") : "snippet";
            Set<String> ids = new HashSet<>(Arrays.asList(String.valueOf(params.get("id")).split(",")));
            for (int i = 0; i < videos.length(); i++) {
                JSONObject v = videos.getJSONObject(i);
                if (!ids.contains(v.getString("id"))) continue;
                JSONObject item = new JSONObject().put("kind", "youtube#video").put("id", v.getString("id"));
                if (part.contains("snippet")) item.put("snippet", snippet(v));
                if (part.contains("statistics")) item.put("statistics", new JSONObject()
                        .put("viewCount", v.getString("viewCount"))
                        .put("likeCount", v.getString("likeCount"))
                        .put("dislikeCount", v.getString("dislikeCount")));
                items.put(item);
            }
            out.put("kind", "youtube#videoListResponse");
        } else if (resource.equals("search")) {
            int max = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;
            Set<String> words = words(String.valueOf(params.get("q")));
            for (int i = 0; i < videos.length() && items.length() < max; i++) {
                JSONObject v = videos.getJSONObject(i);
                if (!words(v.getString("title")).containsAll(words)) continue;
                items.put(new JSONObject().put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", v.getString("id")))
                        .put("snippet", snippet(v)));
            }
            out.put("kind", "youtube#searchListResponse");
        } else {
            return null;
        }
        out.put("pageInfo", new JSONObject().put("totalResults", items.length()).put("resultsPerPage", items.length()));
        return out.put("items", items).toString();
    }

    private static JSONObject snippet(JSONObject v) throws Exception {
        JSONObject thumbs = v.getJSONObject("thumbnails");
        return new JSONObject()
                .put("publishedAt", v.getString("publishedAt"))
                .put("channelId", v.getString("channelId"))
                .put("title", v.getString("title"))
                .put("description", v.getString("description"))
                .put("thumbnails", new JSONObject()
                        .put("medium", new JSONObject().put("url", thumbs.getString("medium")).put("width", 320).put("height", 180))
                        .put("high", new JSONObject().put("url", thumbs.getString("high")).put("width", 480).put("height", 360)))
                .put("channelTitle", v.getString("channelTitle"));
    }

    /** The lower-case words of a text, split at spaces and punctuation other than . and -. */
    private static Set<String> words(String text) {
        Set<String> set = new HashSet<>(Arrays.asList(text.toLowerCase().split("[\\s,:;!?|()\"'/]+")));
        set.remove("");
        return set;
    }
}
