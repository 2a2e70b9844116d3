// Stand-in for Google's reverse geocoding server
// (https://maps.googleapis.com/maps/api/geocode/json?latlng=LAT,LNG&result_type=locality&key=...):
// answers, in that API's JSON shape, the address components (long names) of the place of
// places.json nearest to LAT,LNG, or no results when none lies within 50 km.
package standin;

import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class GeocodingServer {
    private static final double RADIUS_KM = 50;
    private static JSONArray places;

    private GeocodingServer() {}

    static synchronized String answer(Map<String, String> params) throws Exception {
        if (places == null) places = new JSONArray(StandInNetwork.resource("places.json"));
        // The answer carries only a results array with address_components and no status field, and
        // the key and result_type parameters are ignored; the real geocoding service reports a
        // status and rejects a missing key.
        JSONObject out = new JSONObject();
        JSONArray results = new JSONArray();
        out.put("results", results);
        String[] latlng = String.valueOf(params.get("latlng")).split(",");
        double lat = Double.parseDouble(latlng[0].trim());
        double lng = Double.parseDouble(latlng[1].trim());
        JSONObject nearest = null;
        double best = RADIUS_KM;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double km = distanceKm(lat, lng, place.getDouble("lat"), place.getDouble("lng"));
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        if (nearest != null) results.put(new JSONObject().put("address_components", nearest.getJSONArray("address_components")));
        return out.toString();
    }

    /** Great-circle distance (haversine). */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
