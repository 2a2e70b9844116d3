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
            // The id is matched whole, so a comma-separated list of ids, which the real API
            // accepts, finds nothing here.
            String id = String.valueOf(params.get("id"));
            for (int i = 0; i < videos.length(); i++) {
                JSONObject v = videos.getJSONObject(i);
                if (!v.getString("id").equals(id)) continue;
                items.put(new JSONObject().put("snippet", snippet(v)).put("statistics", new JSONObject()
                        .put("viewCount", v.getString("viewCount"))
                        .put("likeCount", v.getString("likeCount"))
                        .put("dislikeCount", v.getString("dislikeCount"))));
            }
        } else if (resource.equals("search")) {
            int max = Integer.parseInt(params.get("maxResults"));
            Set<String> words = words(String.valueOf(params.get("q")));
            for (int i = 0; i < videos.length() && items.length() < max; i++) {
                JSONObject v = videos.getJSONObject(i);
                // A video matches only when every query word appears in its title, unlike the real
                // search, which ranks results by relevance; the part and key parameters are
                // ignored.
                if (!words(v.getString("title")).containsAll(words)) continue;
                items.put(new JSONObject()
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", v.getString("id")))
                        .put("snippet", snippet(v)));
            }
        } else {
            return null;
        }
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
                        .put("medium", new JSONObject().put("url", thumbs.getString("medium")))
                        .put("high", new JSONObject().put("url", thumbs.getString("high"))))
                .put("channelTitle", v.getString("channelTitle"));
    }

    /** The lower-case words of a text, split at spaces and punctuation other than . and -. */
    private static Set<String> words(String text) {
        Set<String> set = new HashSet<>(Arrays.asList(text.toLowerCase().split("[\\s,:;!?|()\"'/]+")));
        set.remove("");
        return set;
    }
}
