// Stand-in back end, trip planner (OTP): routes, patterns, stops, stop times, alerts, vehicle positions, router bounds, trip plans, place search.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.Req;
import static stubserver.StubServer.Resp;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.num;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

/**
 * Serves OpenTripPlanner-style router, index, stop-time, alert, vehicle and plan responses, plus a
 * Nominatim-style place search, all built from the fixed stops.json, routes.json, places.json and
 * alerts.json files. Every trip is generated from a pattern's first, last and headway minutes.
 * Unlike OpenTripPlanner, which routes over a street and transit graph, it treats walking as
 * straight-line distance times 1.25 at 1.33 m/s. It tries only direct rides, or one transfer when
 * no direct ride exists.
 */
final class Otp {
    static final String ROUTER = "/otp/routers/([^/]+)";
    static final double WALK_SPEED = 1.33;   // m/s
    static final double WALK_FACTOR = 1.25;  // street distance over straight distance
    static final int TRANSFER_SECONDS = 120;

    static final class Stop {
        String id, code, name;
        double lat, lon;
        int wheelchair;
    }

    static final class RouteDef {
        String id, shortName, longName, desc, mode, color, textColor;
        int type, fareCents, sortOrder;
        final List<Pattern> patterns = new ArrayList<Pattern>();
    }

    static final class Pattern {
        String id, headsign;
        int direction, first, last, headway;
        RouteDef route;
        final List<Stop> stops = new ArrayList<Stop>();
        int[] minutes;

        List<Integer> starts() {
            List<Integer> s = new ArrayList<Integer>();
            for (int m = first; m <= last; m += headway) s.add(m);
            return s;
        }

        String tripId(int start) {
            return route.id + "_" + direction + "_" + String.format("%02d%02d", start / 60, start % 60);
        }
    }

    /** One ride: a trip of a pattern on a service day, boarding at stop index from, leaving at to. */
    static final class Ride {
        final Pattern p;
        final int start, from, to;
        final ZonedDateTime day;

        Ride(Pattern p, int start, ZonedDateTime day, int from, int to) {
            this.p = p;
            this.start = start;
            this.day = day;
            this.from = from;
            this.to = to;
        }

        long at(int idx) {
            return day.plusMinutes(start + p.minutes[idx]).toInstant().toEpochMilli();
        }
    }

    /** A point of a plan: the origin, the destination or a stop. */
    static final class Place {
        final String name;
        final double lat, lon;
        final Stop stop;

        Place(String name, double lat, double lon, Stop stop) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.stop = stop;
        }
    }

    /** A planned itinerary: walk to the first ride, the rides (with transfers), walk to the end. */
    static final class Plan {
        final List<Ride> rides = new ArrayList<Ride>();
        long start, end;
    }

    private final StubServer srv;
    final ZoneId zone;
    private final JsonObject agency;
    private final JsonObject currency;
    private final Map<String, Stop> stops = new LinkedHashMap<String, Stop>();
    private final Map<String, RouteDef> routes = new LinkedHashMap<String, RouteDef>();
    private final Map<String, Pattern> patterns = new LinkedHashMap<String, Pattern>();
    private final JsonArray places;

    Otp(StubServer srv) {
        this.srv = srv;
        for (JsonElement e : srv.data("stops.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Stop s = new Stop();
            s.id = str(o, "id");
            s.code = str(o, "code");
            s.name = str(o, "name");
            s.lat = o.get("lat").getAsDouble();
            s.lon = o.get("lon").getAsDouble();
            s.wheelchair = o.get("wheelchairBoarding").getAsInt();
            stops.put(s.id, s);
        }
        JsonObject data = srv.data("routes.json").getAsJsonObject();
        agency = data.getAsJsonObject("agency");
        currency = data.getAsJsonObject("currency");
        zone = ZoneId.of(str(agency, "timezone"));
        for (JsonElement e : data.getAsJsonArray("routes")) {
            JsonObject o = e.getAsJsonObject();
            RouteDef r = new RouteDef();
            r.id = str(o, "id");
            r.shortName = str(o, "shortName");
            r.longName = str(o, "longName");
            r.desc = str(o, "desc");
            r.mode = str(o, "mode");
            r.color = str(o, "color");
            r.textColor = str(o, "textColor");
            r.type = o.get("type").getAsInt();
            r.fareCents = o.get("fareCents").getAsInt();
            r.sortOrder = o.get("sortOrder").getAsInt();
            for (JsonElement pe : o.getAsJsonArray("patterns")) {
                JsonObject po = pe.getAsJsonObject();
                Pattern p = new Pattern();
                p.id = str(po, "id");
                p.headsign = str(po, "headsign");
                p.direction = r.patterns.size();
                p.first = minutes(str(po, "first"));
                p.last = minutes(str(po, "last"));
                p.headway = po.get("headway").getAsInt();
                p.route = r;
                for (JsonElement id : po.getAsJsonArray("stops")) {
                    Stop s = stops.get(id.getAsString());
                    if (s == null) throw new IllegalStateException("routes.json: unknown stop " + id);
                    p.stops.add(s);
                }
                JsonArray mins = po.getAsJsonArray("minutes");
                p.minutes = new int[mins.size()];
                for (int i = 0; i < p.minutes.length; i++) p.minutes[i] = mins.get(i).getAsInt();
                if (p.minutes.length != p.stops.size()) throw new IllegalStateException("routes.json: " + p.id + " minutes/stops");
                r.patterns.add(p);
                patterns.put(p.id, p);
            }
            routes.put(r.id, r);
        }
        places = srv.data("places.json").getAsJsonArray();
    }

    void register(StubServer s) {
        // The version and router list are fixed values, so 1.5.0 and the single router "default"
        // are reported whatever router id a request uses.
        s.on("GET", "/otp", r -> Resp.ok(obj("serverVersion", obj("version", "1.5.0", "major", 1, "minor", 5,
                "incremental", 0, "qualifier", ""), "routers", arr(listOf(obj("routerId", "default"))))));
        s.on("GET", ROUTER, this::router);
        s.on("GET", ROUTER + "/index/stops", r -> Resp.ok(stopsJson(stops.values())));
        s.on("GET", ROUTER + "/index/stops/([^/]+)/stoptimes/([^/]+)", this::stopTimes);
        s.on("GET", ROUTER + "/index/routes", this::routeIndex);
        s.on("GET", ROUTER + "/index/routes/([^/]+)", r -> Resp.ok(uniqueRoute(route(r.group(2)))));
        s.on("GET", ROUTER + "/index/routes/([^/]+)/patterns", this::routePatterns);
        s.on("GET", ROUTER + "/index/patterns/([^/]+)/stops", r -> Resp.ok(stopsJson(pattern(r.group(2)).stops)));
        s.on("GET", ROUTER + "/index/trips/([^/]+)/geometry", this::tripGeometry);
        s.on("GET", ROUTER + "/alerts", this::alerts);
        s.on("GET", ROUTER + "/vehiclepositions", this::vehiclePositions);
        s.on("GET", ROUTER + "/plan", this::plan);
        s.on("GET", "/nominatim/v1/search", this::search);
    }

    // ---------------------------------------------------------------- index

    private RouteDef route(String id) {
        RouteDef r = routes.get(id);
        if (r == null) throw notFound("No route " + id);
        return r;
    }

    private Pattern pattern(String id) {
        Pattern p = patterns.get(id);
        if (p == null) throw notFound("No pattern " + id);
        return p;
    }

    private JsonObject stopJson(Stop s) {
        return obj("id", s.id, "code", s.code, "name", s.name, "lat", s.lat, "lon", s.lon, "locationType", 0,
                "vehicleType", 3, "wheelchairBoarding", s.wheelchair);
    }

    private JsonArray stopsJson(Iterable<Stop> list) {
        JsonArray a = new JsonArray();
        for (Stop s : list) a.add(stopJson(s));
        return a;
    }

    JsonObject routeJson(RouteDef r) {
        return obj("id", r.id, "shortName", r.shortName, "longName", r.longName, "mode", r.mode, "color", r.color,
                "textColor", r.textColor, "agencyName", str(agency, "name"));
    }

    private Resp routeIndex(Req r) {
        List<RouteDef> list = new ArrayList<RouteDef>(routes.values());
        Collections.sort(list, new Comparator<RouteDef>() {
            public int compare(RouteDef a, RouteDef b) {
                return a.sortOrder - b.sortOrder;
            }
        });
        JsonArray a = new JsonArray();
        for (RouteDef x : list) a.add(routeJson(x));
        return Resp.ok(a);
    }

    private JsonObject uniqueRoute(RouteDef r) {
        return obj("agency", agency.deepCopy(), "id", r.id, "shortName", r.shortName, "longName", r.longName,
                "desc", r.desc, "type", r.type, "color", r.color, "textColor", r.textColor, "url", str(agency, "url"),
                "routeBikesAllowed", 0, "bikesAllowed", 0, "sortOrder", r.sortOrder, "sortOrderSet", true,
                "eligibilityRestricted", 0);
    }

    private static String patternDesc(Pattern p) {
        Stop last = p.stops.get(p.stops.size() - 1);
        return p.route.shortName + " to " + p.headsign + " (" + last.id + ")";
    }

    private Resp routePatterns(Req r) {
        JsonArray a = new JsonArray();
        for (Pattern p : route(r.group(2)).patterns) {
            a.add(obj("id", p.id, "name", "To " + p.headsign, "desc", patternDesc(p)));
        }
        return Resp.ok(a);
    }

    private Resp tripGeometry(Req r) {
        Object[] trip = trip(r.group(2));
        Pattern p = (Pattern) trip[0];
        List<double[]> pts = new ArrayList<double[]>();
        for (Stop s : p.stops) pts.add(new double[]{s.lat, s.lon});
        return Resp.ok(obj("length", pts.size(), "points", polyline(pts)));
    }

    /** {pattern, start minute} of a trip id. */
    private Object[] trip(String tripId) {
        for (Pattern p : patterns.values()) {
            for (int start : p.starts()) if (p.tripId(start).equals(tripId)) return new Object[]{p, start};
        }
        throw notFound("No trip " + tripId);
    }

    private Resp router(Req r) {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (Stop s : stops.values()) {
            minLat = Math.min(minLat, s.lat);
            maxLat = Math.max(maxLat, s.lat);
            minLon = Math.min(minLon, s.lon);
            maxLon = Math.max(maxLon, s.lon);
        }
        double pad = 0.01;
        JsonArray options = new JsonArray();
        options.add(obj("value", "TRANSIT,WALK", "name", "TRANSIT"));
        options.add(obj("value", "WALK", "name", "WALK"));
        JsonArray modes = new JsonArray();
        modes.add("BUS");
        return Resp.ok(obj("routerId", r.group(1), "centerLatitude", (minLat + maxLat) / 2,
                "centerLongitude", (minLon + maxLon) / 2, "hasParkRide", false, "travelOptions", options,
                "lowerLeftLatitude", minLat - pad, "lowerLeftLongitude", minLon - pad,
                "upperRightLatitude", maxLat + pad, "upperRightLongitude", maxLon + pad,
                "hasBikeSharing", false, "hasBikePark", false, "transitModes", modes));
    }

    // ---------------------------------------------------------------- stop times, alerts, vehicles

    private Resp stopTimes(Req r) {
        String stopId = r.group(2);
        if (!stops.containsKey(stopId)) throw notFound("No stop " + stopId);
        LocalDate date;
        try {
            date = LocalDate.parse(r.group(3), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw StubServer.bad("The date must be given as yyyyMMdd");
        }
        ZonedDateTime day = date.atStartOfDay(zone);
        long serviceDay = day.toEpochSecond();
        JsonArray result = new JsonArray();
        for (Pattern p : patterns.values()) {
            for (int idx = 0; idx < p.stops.size(); idx++) {
                if (!p.stops.get(idx).id.equals(stopId)) continue;
                JsonArray times = new JsonArray();
                List<Integer> starts = p.starts();
                for (int k = 0; k < starts.size(); k++) {
                    int start = starts.get(k);
                    int secs = (start + p.minutes[idx]) * 60;
                    // Every stop time here is scheduled, with zero delays and realtime false,
                    // whereas OpenTripPlanner fills these fields from live updates when its feed
                    // provides them.
                    times.add(obj("arrivalDelay", 0, "blockId", p.route.id + "-" + (k % 4 + 1), "departureDelay", 0,
                            "headsign", p.headsign, "realtime", false, "realtimeArrival", secs, "realtimeDeparture", secs,
                            "realtimeState", "SCHEDULED", "scheduledArrival", secs, "scheduledDeparture", secs,
                            "serviceDay", serviceDay, "stopCount", p.stops.size(), "stopId", stopId, "stopIndex", idx,
                            "timepoint", true, "tripId", p.tripId(start)));
                }
                RouteDef rd = p.route;
                result.add(obj("pattern", obj("desc", patternDesc(p), "id", p.id), "times", times,
                        "route", obj("agencyName", str(agency, "name"), "color", rd.color, "id", rd.id,
                                "longName", rd.longName, "mode", rd.mode, "shortName", rd.shortName)));
            }
        }
        return Resp.ok(result);
    }

    private Resp alerts(Req r) {
        long now = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        for (JsonElement e : srv.data("alerts.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String from = str(o, "activeFrom");
            String until = str(o, "activeUntil");
            if (from != null && Instant.parse(from).toEpochMilli() > now) continue;
            if (until != null && Instant.parse(until).toEpochMilli() < now) continue;
            JsonArray rs = new JsonArray();
            for (JsonElement id : o.getAsJsonArray("routes")) {
                RouteDef rd = routes.get(id.getAsString());
                if (rd != null) rs.add(routeJson(rd));
            }
            a.add(obj("header", str(o, "header"), "description", str(o, "description"),
                    "routeType", o.get("routeType").getAsInt(), "routes", rs));
        }
        return Resp.ok(a);
    }

    /** Positions of the trips running now, interpolated along their stops by the timetable. */
    private Resp vehiclePositions(Req r) {
        String routeId = r.param("route");
        String tripId = r.param("trip");
        long now = System.currentTimeMillis();
        ZonedDateTime today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate().atStartOfDay(zone);
        JsonArray a = new JsonArray();
        for (Pattern p : patterns.values()) {
            if (routeId != null && !routeId.isEmpty() && !p.route.id.equals(routeId)) continue;
            for (int start : p.starts()) {
                if (tripId != null && !tripId.isEmpty() && !p.tripId(start).equals(tripId)) continue;
                Ride ride = new Ride(p, start, today, 0, p.stops.size() - 1);
                if (now < ride.at(0) || now > ride.at(p.stops.size() - 1)) continue;
                int seg = 0;
                while (seg < p.stops.size() - 2 && ride.at(seg + 1) <= now) seg++;
                long t0 = ride.at(seg), t1 = ride.at(seg + 1);
                double f = t1 == t0 ? 0 : (now - t0) / (double) (t1 - t0);
                Stop s0 = p.stops.get(seg), s1 = p.stops.get(seg + 1);
                a.add(obj("latitude", s0.lat + (s1.lat - s0.lat) * f, "longitude", s0.lon + (s1.lon - s0.lon) * f,
                        "route", p.route.id, "timestamp", (int) (now / 1000), "trip", p.tripId(start),
                        "vehicleId", "V" + Math.abs(p.tripId(start).hashCode() % 10000),
                        "vehicleLabel", p.route.shortName + " " + p.headsign));
            }
        }
        return Resp.ok(a);
    }

    // ---------------------------------------------------------------- place search

    private Resp search(Req r) {
        // Nominatim geocodes the query against its full index and ranks the results. This stub
        // keeps a place or stop only when every query word appears as a substring of its name (and
        // address), and returns matches in file order. Query parameters other than q, such as
        // limit or format, are ignored.
        String q = r.param("q") == null ? "" : r.param("q").toLowerCase(Locale.ROOT).trim();
        JsonArray a = new JsonArray();
        if (q.isEmpty()) return Resp.ok(a);
        String[] words = q.split("[\\s,]+");
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            String text = (str(p, "name") + " " + str(p, "address")).toLowerCase(Locale.ROOT);
            if (matchesAll(text, words)) a.add(searchResult(p.get("id").getAsInt(), str(p, "name"), str(p, "address"),
                    str(p, "type"), p.get("lat").getAsDouble(), p.get("lon").getAsDouble()));
        }
        for (Stop s : stops.values()) {
            if (matchesAll(s.name.toLowerCase(Locale.ROOT), words)) {
                a.add(searchResult(Integer.parseInt(s.code), s.name, "Stop " + s.code, "bus_stop", s.lat, s.lon));
            }
        }
        return Resp.ok(a);
    }

    private static boolean matchesAll(String text, String[] words) {
        for (String w : words) if (!text.contains(w)) return false;
        return true;
    }

    private static JsonObject searchResult(int id, String name, String address, String type, double lat, double lon) {
        JsonArray box = new JsonArray();
        box.add(String.valueOf(lat - 0.001));
        box.add(String.valueOf(lat + 0.001));
        box.add(String.valueOf(lon - 0.001));
        box.add(String.valueOf(lon + 0.001));
        // The bounding box is a fixed ±0.001 degrees around the point, and the licence is a fixed
        // text. Both place_id and osmId carry the place's own id, or the stop code, rather than an
        // OpenStreetMap id.
        return obj("place_id", String.valueOf(id), "licence", "Stub data", "osm_type", "node", "osmId", String.valueOf(id),
                "boundingbox", box, "lat", String.valueOf(lat), "lon", String.valueOf(lon),
                "display_name", name + ", " + address, "class_", "amenity", "type", type, "importance", 0.5, "icon", "");
    }

    // ---------------------------------------------------------------- trip plan

    private Resp plan(Req r) {
        Map<String, String> q = r.query;
        String[] names = {"arriveBy", "date", "fromPlace", "maxWalkDistance", "mode", "numItineraries", "optimize",
                "showIntermediateStops", "time", "toPlace", "wheelchair"};
        JsonObject params = new JsonObject();
        for (String n : names) params.addProperty(n, q.containsKey(n) ? q.get(n) : "");
        // The debug timings and elevation metadata are fixed numbers, not values measured or
        // looked up as OpenTripPlanner does.
        JsonObject answer = obj("requestParameters", params,
                "debugOutput", obj("pathCalculationTime", 1, "pathTimes", arr(listOf(StubServer.el(1))),
                        "precalculationTime", 0, "renderingTime", 0, "timedOut", false, "totalTime", 1),
                "elevationMetadata", obj("ellipsoidToGeoidDifference", -34.5, "geoidElevation", false));
        double[] from = latLon(q.get("fromPlace"));
        double[] to = latLon(q.get("toPlace"));
        if (from == null || to == null) {
            answer.add("error", obj("id", 400, "msg", "fromPlace and toPlace must be given as lat,lng",
                    "message", "BOGUS_PARAMETER", "noPath", true));
            return Resp.ok(answer);
        }
        ZonedDateTime when = when(q.get("date"), q.get("time"));
        boolean arriveBy = "true".equalsIgnoreCase(q.get("arriveBy"));
        boolean wheelchair = "true".equalsIgnoreCase(q.get("wheelchair"));
        boolean showStops = "true".equalsIgnoreCase(q.get("showIntermediateStops"));
        double maxWalk = number(q.get("maxWalkDistance"), 1600);
        int count = (int) Math.max(1, Math.min(10, number(q.get("numItineraries"), 3)));
        // Of the mode parameter, only the presence of TRANSIT or BUS matters. optimize is echoed
        // in requestParameters but never affects the search, unlike in OpenTripPlanner.
        String mode = q.containsKey("mode") ? q.get("mode").toUpperCase(Locale.ROOT) : "TRANSIT,WALK";
        boolean transit = mode.contains("TRANSIT") || mode.contains("BUS");
        Place origin = place(from, "Origin");
        Place destination = place(to, "Destination");
        long t = when.toInstant().toEpochMilli();

        List<Plan> plans = new ArrayList<Plan>();
        if (transit) {
            plans = search(origin, destination, t, arriveBy, maxWalk, wheelchair, count);
            if (plans.isEmpty()) plans = search(origin, destination, t, arriveBy, Double.MAX_VALUE, wheelchair, count);
        }
        double direct = walkMeters(origin, destination);
        if (!transit || direct <= Math.max(maxWalk, 1000)) {
            Plan walk = new Plan();
            long secs = Math.round(direct / WALK_SPEED) * 1000;
            walk.start = arriveBy ? t - secs : t;
            walk.end = walk.start + secs;
            plans.add(walk);
        }
        JsonArray itineraries = new JsonArray();
        for (Plan p : plans) itineraries.add(itinerary(p, origin, destination, maxWalk, showStops));
        answer.add("plan", obj("date", t, "from", endpoint(origin), "to", endpoint(destination), "itineraries", itineraries));
        if (itineraries.size() == 0) {
            answer.add("error", obj("id", 404, "msg", "No trip found. There may be no transit service within the maximum "
                    + "specified distance or at the specified time.", "message", "PATH_NOT_FOUND", "noPath", true));
        }
        return Resp.ok(answer);
    }

    /** Direct rides on every pattern serving both ends; one transfer when no direct ride exists. */
    private List<Plan> search(Place from, Place to, long t, boolean arriveBy, double maxWalk, boolean wheelchair, int count) {
        List<Plan> found = new ArrayList<Plan>();
        for (Pattern p : patterns.values()) {
            int[] best = bestPair(p, from, to, maxWalk, wheelchair);
            if (best == null) continue;
            for (Plan plan : schedule(listOf(p), listOf(best[0]), listOf(best[1]), from, to, t, arriveBy, count)) {
                addNew(found, plan);
            }
        }
        if (found.isEmpty()) {
            for (Pattern a : patterns.values()) {
                for (Pattern b : patterns.values()) {
                    if (a.route == b.route) continue;
                    int[] best = bestTransfer(a, b, from, to, maxWalk, wheelchair);
                    if (best == null) continue;
                    for (Plan plan : schedule(listOf(a, b), listOf(best[0], best[2]), listOf(best[1], best[3]),
                            from, to, t, arriveBy, count)) {
                        addNew(found, plan);
                    }
                }
            }
        }
        final boolean latestFirst = arriveBy;
        Collections.sort(found, new Comparator<Plan>() {
            public int compare(Plan x, Plan y) {
                return latestFirst ? Long.compare(y.start, x.start) : Long.compare(x.end, y.end);
            }
        });
        return found.size() > count ? new ArrayList<Plan>(found.subList(0, count)) : found;
    }

    private boolean usable(Stop s, boolean wheelchair) {
        return !wheelchair || s.wheelchair != 2;
    }

    /** {board, alight} stop indexes of a pattern with the least walking plus riding, or null. */
    private int[] bestPair(Pattern p, Place from, Place to, double maxWalk, boolean wheelchair) {
        int[] best = null;
        double bestCost = walkMeters(from, to) / WALK_SPEED * 2; // a ride must beat walking all the way
        for (int i = 0; i < p.stops.size() - 1; i++) {
            double wi = walkMeters(from, p.stops.get(i));
            if (wi > maxWalk || !usable(p.stops.get(i), wheelchair)) continue;
            for (int j = i + 1; j < p.stops.size(); j++) {
                double wj = walkMeters(p.stops.get(j), to);
                if (wj > maxWalk || !usable(p.stops.get(j), wheelchair)) continue;
                double cost = (wi + wj) / WALK_SPEED * 2 + (p.minutes[j] - p.minutes[i]) * 60;
                if (cost < bestCost) {
                    bestCost = cost;
                    best = new int[]{i, j};
                }
            }
        }
        return best;
    }

    /** {board a, alight a, board b, alight b} for a ride on a then b through a shared stop, or null. */
    private int[] bestTransfer(Pattern a, Pattern b, Place from, Place to, double maxWalk, boolean wheelchair) {
        int[] best = null;
        double bestCost = walkMeters(from, to) / WALK_SPEED * 2;
        for (int i = 0; i < a.stops.size() - 1; i++) {
            double wi = walkMeters(from, a.stops.get(i));
            if (wi > maxWalk || !usable(a.stops.get(i), wheelchair)) continue;
            for (int x = i + 1; x < a.stops.size(); x++) {
                for (int y = 0; y < b.stops.size() - 1; y++) {
                    if (a.stops.get(x) != b.stops.get(y)) continue;
                    for (int j = y + 1; j < b.stops.size(); j++) {
                        double wj = walkMeters(b.stops.get(j), to);
                        if (wj > maxWalk || !usable(b.stops.get(j), wheelchair)) continue;
                        double cost = (wi + wj) / WALK_SPEED * 2 + (a.minutes[x] - a.minutes[i]) * 60
                                + TRANSFER_SECONDS + (b.minutes[j] - b.minutes[y]) * 60;
                        if (cost < bestCost) {
                            bestCost = cost;
                            best = new int[]{i, x, y, j};
                        }
                    }
                }
            }
        }
        return best;
    }

    /** Up to count timetabled itineraries riding the given patterns in turn. */
    private List<Plan> schedule(List<Pattern> ps, List<Integer> boards, List<Integer> alights, Place from, Place to,
                                long t, boolean arriveBy, int count) {
        List<Plan> out = new ArrayList<Plan>();
        Pattern first = ps.get(0);
        Pattern last = ps.get(ps.size() - 1);
        long walkIn = Math.round(walkMeters(from, first.stops.get(boards.get(0))) / WALK_SPEED) * 1000;
        long walkOut = Math.round(walkMeters(last.stops.get(alights.get(alights.size() - 1)), to) / WALK_SPEED) * 1000;
        ZonedDateTime day = Instant.ofEpochMilli(t).atZone(zone).toLocalDate().atStartOfDay(zone);
        if (!arriveBy) {
            long notBefore = t + walkIn;
            for (int n = 0; n < count; n++) {
                Plan plan = new Plan();
                long ready = notBefore;
                for (int k = 0; k < ps.size(); k++) {
                    Ride ride = next(ps.get(k), boards.get(k), alights.get(k), ready, day);
                    if (ride == null) break;
                    plan.rides.add(ride);
                    ready = ride.at(ride.to) + TRANSFER_SECONDS * 1000L;
                }
                if (plan.rides.size() < ps.size()) break;
                notBefore = plan.rides.get(0).at(plan.rides.get(0).from) + 1;
                // leave as late as still makes each connection, so no one waits at a transfer for long
                for (int k = plan.rides.size() - 2; k >= 0; k--) {
                    Ride later = plan.rides.get(k + 1);
                    Ride latest = previous(ps.get(k), boards.get(k), alights.get(k),
                            later.at(later.from) - TRANSFER_SECONDS * 1000L, later.day);
                    if (latest != null && latest.at(latest.from) > plan.rides.get(k).at(plan.rides.get(k).from)) {
                        plan.rides.set(k, latest);
                    }
                }
                plan.start = plan.rides.get(0).at(plan.rides.get(0).from) - walkIn;
                Ride end = plan.rides.get(plan.rides.size() - 1);
                plan.end = end.at(end.to) + walkOut;
                addNew(out, plan);
            }
        } else {
            long notAfter = t - walkOut;
            for (int n = 0; n < count; n++) {
                Plan plan = new Plan();
                long ready = notAfter;
                for (int k = ps.size() - 1; k >= 0; k--) {
                    Ride ride = previous(ps.get(k), boards.get(k), alights.get(k), ready, day);
                    if (ride == null) break;
                    plan.rides.add(0, ride);
                    ready = ride.at(ride.from) - TRANSFER_SECONDS * 1000L;
                }
                if (plan.rides.size() < ps.size()) break;
                notAfter = plan.rides.get(plan.rides.size() - 1).at(plan.rides.get(plan.rides.size() - 1).to) - 1;
                // arrive as early as each connection allows
                for (int k = 1; k < plan.rides.size(); k++) {
                    Ride before = plan.rides.get(k - 1);
                    Ride earliest = next(ps.get(k), boards.get(k), alights.get(k),
                            before.at(before.to) + TRANSFER_SECONDS * 1000L, before.day);
                    if (earliest != null && earliest.at(earliest.to) < plan.rides.get(k).at(plan.rides.get(k).to)) {
                        plan.rides.set(k, earliest);
                    }
                }
                Ride end = plan.rides.get(plan.rides.size() - 1);
                plan.start = plan.rides.get(0).at(plan.rides.get(0).from) - walkIn;
                plan.end = end.at(end.to) + walkOut;
                addNew(out, plan);
            }
        }
        return out;
    }

    private static void addNew(List<Plan> plans, Plan plan) {
        for (Plan p : plans) if (p.start == plan.start && p.end == plan.end) return;
        plans.add(plan);
    }

    /** The first trip leaving stop index from at or after notBefore (today or tomorrow). */
    private Ride next(Pattern p, int from, int to, long notBefore, ZonedDateTime day) {
        // Every service day runs the same headway timetable, because no service calendar is
        // consulted, unlike OpenTripPlanner, which applies the feed's calendars. The search also
        // stops after the next day, so a later departure is never found.
        for (int d = 0; d < 2; d++) {
            ZonedDateTime service = day.plusDays(d);
            for (int start : p.starts()) {
                Ride ride = new Ride(p, start, service, from, to);
                if (ride.at(from) >= notBefore) return ride;
            }
        }
        return null;
    }

    /** The last trip reaching stop index to at or before notAfter (today or yesterday). */
    private Ride previous(Pattern p, int from, int to, long notAfter, ZonedDateTime day) {
        for (int d = 0; d < 2; d++) {
            ZonedDateTime service = day.minusDays(d);
            List<Integer> starts = p.starts();
            for (int k = starts.size() - 1; k >= 0; k--) {
                Ride ride = new Ride(p, starts.get(k), service, from, to);
                if (ride.at(to) <= notAfter) return ride;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- plan JSON (the app's TripPlane)

    private JsonObject itinerary(Plan plan, Place origin, Place destination, double maxWalk, boolean showStops) {
        JsonArray legs = new JsonArray();
        long walkTime = 0, transitTime = 0;
        double walkDistance = 0;
        boolean walkLimitExceeded = false;
        int fareCents = 0;
        JsonArray fareRoutes = new JsonArray();
        Place here = origin;
        long time = plan.start;
        for (Ride ride : plan.rides) {
            Place board = stopPlace(ride.p.stops.get(ride.from));
            double meters = walkMeters(here, board);
            long secs = Math.round(meters / WALK_SPEED);
            if (meters > 1) {
                legs.add(walkLeg(here, board, time, time + secs * 1000, meters));
                walkTime += secs;
                walkDistance += meters;
                walkLimitExceeded |= meters > maxWalk;
            }
            legs.add(rideLeg(ride, showStops));
            transitTime += (ride.at(ride.to) - ride.at(ride.from)) / 1000;
            fareCents = Math.max(fareCents, ride.p.route.fareCents);
            fareRoutes.add(ride.p.route.id);
            here = stopPlace(ride.p.stops.get(ride.to));
            time = ride.at(ride.to);
        }
        double meters = walkMeters(here, destination);
        if (meters > 1 || plan.rides.isEmpty()) {
            long secs = Math.round(meters / WALK_SPEED);
            legs.add(walkLeg(here, destination, time, time + secs * 1000, meters));
            walkTime += secs;
            walkDistance += meters;
            walkLimitExceeded |= meters > maxWalk && !plan.rides.isEmpty();
        }
        long duration = (plan.end - plan.start) / 1000;
        JsonObject it = obj("duration", duration, "startTime", plan.start, "endTime", plan.end, "walkTime", walkTime,
                "transitTime", transitTime, "waitingTime", Math.max(0, duration - walkTime - transitTime),
                "walkDistance", Math.round(walkDistance * 10) / 10.0, "walkLimitExceeded", walkLimitExceeded,
                "elevationGained", 0.0, "elevationLost", 0.0, "transfers", Math.max(0, plan.rides.size() - 1),
                "tooSloped", false, "legs", legs);
        if (!plan.rides.isEmpty()) {
            // The fare is the highest fareCents among the rides, with no fare rules applied,
            // unlike OpenTripPlanner's fare calculation from the feed's fare data.
            JsonObject price = obj("cents", fareCents, "currency", currency.deepCopy());
            JsonArray details = new JsonArray();
            details.add(obj("routes", fareRoutes, "fareId", str(agency, "id") + ":regular", "price", price.deepCopy()));
            it.add("fare", obj("fare", obj("regular", price), "details", obj("regular", details)));
        }
        return it;
    }

    private Place stopPlace(Stop s) {
        return new Place(s.name, s.lat, s.lon, s);
    }

    private JsonObject endpoint(Place p) {
        return obj("lat", p.lat, "lon", p.lon, "name", p.name, "orig", "", "vertexType", "NORMAL");
    }

    private JsonObject legPoint(Place p, long arrival, long departure, int index, boolean to) {
        JsonObject o = obj("arrival", arrival, "departure", departure, "lat", p.lat, "lon", p.lon, "name", p.name,
                "stopCode", p.stop == null ? "" : p.stop.code, "stopId", p.stop == null ? "" : p.stop.id,
                "stopIndex", index, "stopSequence", index + 1, "vertexType", p.stop == null ? "NORMAL" : "TRANSIT");
        if (to) o.addProperty("orig", "");
        return o;
    }

    private JsonObject leg(String mode, Place from, Place to, long start, long end, double distance) {
        return obj("agencyId", "", "agencyName", "", "agencyTimeZoneOffset", offset(start), "agencyUrl", "",
                "arrivalDelay", 0, "departureDelay", 0, "distance", Math.round(distance * 10) / 10.0,
                "duration", (end - start) / 1000.0, "startTime", start, "endTime", end, "mode", mode,
                "headsign", "", "interlineWithPreviousLeg", false, "pathway", false, "realTime", false,
                "rentedBike", false, "route", "", "routeColor", "", "routeShortName", "", "routeTextColor", "",
                "routeType", 0, "serviceDate", "", "tripBlockId", "", "transitLeg", false,
                "from", legPoint(from, start, start, 0, false), "to", legPoint(to, end, end, 0, true));
    }

    /**
     * A walk leg is one straight segment with a single DEPART step, whereas OpenTripPlanner
     * follows streets and lists a step for each turn.
     */
    private JsonObject walkLeg(Place from, Place to, long start, long end, double meters) {
        JsonObject leg = leg("WALK", from, to, start, end, meters);
        List<double[]> pts = new ArrayList<double[]>();
        pts.add(new double[]{from.lat, from.lon});
        pts.add(new double[]{to.lat, to.lon});
        leg.add("legGeometry", obj("length", 2, "points", polyline(pts)));
        JsonArray steps = new JsonArray();
        steps.add(obj("distance", Math.round(meters * 10) / 10.0, "relativeDirection", "DEPART",
                "streetName", to.stop != null ? "towards " + to.name : "towards destination",
                "absoluteDirection", heading(from, to), "stayOn", false, "area", false, "bogusName", true,
                "lon", from.lon, "lat", from.lat));
        leg.add("steps", steps);
        return leg;
    }

    private JsonObject rideLeg(Ride ride, boolean showStops) {
        Pattern p = ride.p;
        RouteDef rd = p.route;
        Place from = stopPlace(p.stops.get(ride.from));
        Place to = stopPlace(p.stops.get(ride.to));
        List<double[]> pts = new ArrayList<double[]>();
        double distance = 0;
        JsonArray intermediate = new JsonArray();
        // The ride geometry joins the stops with straight lines, and the distance adds up the
        // straight hops between stops, rather than following the route's shape.
        for (int i = ride.from; i <= ride.to; i++) {
            Stop s = p.stops.get(i);
            pts.add(new double[]{s.lat, s.lon});
            if (i > ride.from) distance += meters(p.stops.get(i - 1).lat, p.stops.get(i - 1).lon, s.lat, s.lon);
            if (i > ride.from && i < ride.to) {
                long at = ride.at(i);
                intermediate.add(obj("arrival", at, "departure", at, "lat", s.lat, "lon", s.lon, "name", s.name,
                        "stopCode", s.code, "stopId", s.id, "stopIndex", i, "stopSequence", i + 1, "vertexType", "TRANSIT"));
            }
        }
        long start = ride.at(ride.from), end = ride.at(ride.to);
        JsonObject leg = leg(rd.mode, from, to, start, end, distance);
        leg.add("from", legPoint(from, start, start, ride.from, false));
        leg.add("to", legPoint(to, end, end, ride.to, true));
        leg.addProperty("agencyId", str(agency, "id"));
        leg.addProperty("agencyName", str(agency, "name"));
        leg.addProperty("agencyUrl", str(agency, "url"));
        leg.addProperty("headsign", p.headsign);
        leg.addProperty("route", rd.shortName);
        leg.addProperty("routeColor", rd.color);
        leg.addProperty("routeId", rd.id);
        leg.addProperty("routeShortName", rd.shortName);
        leg.addProperty("routeLongName", rd.longName);
        leg.addProperty("routeTextColor", rd.textColor);
        leg.addProperty("routeType", rd.type);
        leg.addProperty("serviceDate", ride.day.format(DateTimeFormatter.BASIC_ISO_DATE));
        leg.addProperty("tripBlockId", rd.id + "-" + (p.starts().indexOf(ride.start) % 4 + 1));
        leg.addProperty("tripId", p.tripId(ride.start));
        leg.addProperty("transitLeg", true);
        if (showStops) leg.add("intermediateStops", intermediate);
        leg.add("legGeometry", obj("length", pts.size(), "points", polyline(pts)));
        leg.add("steps", new JsonArray());
        return leg;
    }

    private int offset(long time) {
        return zone.getRules().getOffset(Instant.ofEpochMilli(time)).getTotalSeconds() * 1000;
    }

    private static String heading(Place a, Place b) {
        double dy = b.lat - a.lat, dx = (b.lon - a.lon) * Math.cos(Math.toRadians(a.lat));
        String[] names = {"EAST", "NORTHEAST", "NORTH", "NORTHWEST", "WEST", "SOUTHWEST", "SOUTH", "SOUTHEAST"};
        int sector = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)) / 45.0);
        return names[(sector + 8) % 8];
    }

    /** The name of a known place or stop near the point, else the fallback. */
    private Place place(double[] p, String fallback) {
        String name = null;
        double best = 250;
        for (JsonElement e : places) {
            JsonObject o = e.getAsJsonObject();
            double d = meters(p[0], p[1], o.get("lat").getAsDouble(), o.get("lon").getAsDouble());
            if (d < best) {
                best = d;
                name = str(o, "name");
            }
        }
        for (Stop s : stops.values()) {
            double d = meters(p[0], p[1], s.lat, s.lon);
            if (d < Math.min(best, 60)) {
                best = d;
                name = s.name;
            }
        }
        return new Place(name == null ? fallback : name, p[0], p[1], null);
    }

    private ZonedDateTime when(String date, String time) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        LocalDate d = now.toLocalDate();
        LocalTime t = now.toLocalTime().withNano(0);
        if (date != null && !date.isEmpty()) {
            for (String f : new String[]{"MM-dd-yyyy", "yyyy-MM-dd", "yyyyMMdd"}) {
                try {
                    d = LocalDate.parse(date, DateTimeFormatter.ofPattern(f, Locale.US));
                    break;
                } catch (RuntimeException ignored) {
                    // try the next form
                }
            }
        }
        if (time != null && !time.isEmpty()) {
            String s = time.trim().toUpperCase(Locale.US).replace(" ", "");
            for (String f : new String[]{"hh:mma", "h:mma", "HH:mm:ss", "HH:mm", "H:mm"}) {
                try {
                    t = LocalTime.parse(s, DateTimeFormatter.ofPattern(f, Locale.US));
                    break;
                } catch (RuntimeException ignored) {
                    // try the next form
                }
            }
        }
        return d.atTime(t).atZone(zone);
    }

    private static double[] latLon(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lon = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return null;
            return new double[]{lat, lon};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double number(String s, double fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static double walkMeters(Place a, Place b) {
        return meters(a.lat, a.lon, b.lat, b.lon) * WALK_FACTOR;
    }

    private static double walkMeters(Place a, Stop s) {
        return meters(a.lat, a.lon, s.lat, s.lon) * WALK_FACTOR;
    }

    private static double walkMeters(Stop s, Place b) {
        return meters(s.lat, s.lon, b.lat, b.lon) * WALK_FACTOR;
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Google's encoded polyline format, as the app's LocationUtil.decodePoly reads it. */
    static String polyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encode(lat - lastLat, sb);
            encode(lon - lastLon, sb);
            lastLat = lat;
            lastLon = lon;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    @SafeVarargs
    private static <T> List<T> listOf(T... items) {
        List<T> l = new ArrayList<T>();
        Collections.addAll(l, items);
        return l;
    }
}
