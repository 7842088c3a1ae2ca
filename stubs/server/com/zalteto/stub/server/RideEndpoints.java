/*
 * Stand-in for the app's API server: rides - upload, list, details, the per-day totals of a week
 * or a month, and the mileage rank. In memory.
 */
package com.zalteto.stub.server;

import com.zalteto.stub.server.Accounts.User;
import com.zalteto.stub.server.ApiServer.ApiException;
import com.zalteto.stub.server.ApiServer.ApiRequest;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class RideEndpoints {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMdd"};

    private final ApiServer server;
    /** Rides by travel id, as the app's Travel JSON with travel_id and user_id set. */
    private final TreeMap<Long, ObjectNode> travels = new TreeMap<>();
    private long nextTravelId = 1;

    RideEndpoints(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.register("add_travel_data", this::addTravel);
        server.register("get_travel_list", request -> {
            User user = server.accounts.signedUser(request);
            long startId = request.longValue("start_id", 0);
            int count = request.intValue("page_num", 10);
            List<ObjectNode> page = new ArrayList<>();
            for (Long travelId : travels.descendingKeySet()) {
                ObjectNode travel = travels.get(travelId);
                if (page.size() < count && (startId == 0 || travelId < startId)
                        && travel.path("user_id").asLong() == user.uid) {
                    page.add(travel);
                }
            }
            return page;
        });
        server.register("get_travel_details", request -> {
            server.accounts.signedUser(request);
            return travel(request.longValue("travel_id", 0));
        });
        server.register("get_riding_total_data", this::totals);
        server.register("get_rank", request -> {
            long uid = request.longValue("uid", 0);
            double mine = mileage(uid);
            int users = 0, behind = 0;
            for (User user : server.accounts.users()) {
                users++;
                if (user.uid != uid && mileage(user.uid) < mine) {
                    behind++;
                }
            }
            ObjectNode rank = ApiServer.JSON.createObjectNode();
            rank.put("mileage", String.valueOf(Math.round(mine * 1000)));
            rank.put("overstep", String.valueOf(users <= 1 ? 100 : Math.round(100.0 * behind / (users - 1))));
            return rank;
        });
    }

    Object addTravel(ApiRequest request) throws ApiException {
        User user = server.accounts.signedUser(request);
        // the app URI-encodes the JSON before the form encodes it again
        JsonNode parsed = ApiServer.parse(ApiServer.decode(request.required("travel_data")));
        if (parsed == null || !parsed.isObject()) {
            throw new ApiException(400, "travel_data is not a ride");
        }
        ObjectNode travel = (ObjectNode) parsed;
        long travelId = travel.path("travel_id").asLong();
        ObjectNode known = travels.get(travelId);
        if (travelId == 0 || known == null || known.path("user_id").asLong() != user.uid) {
            travelId = nextTravelId++;
        }
        travel.put("travel_id", travelId);
        travel.put("user_id", user.uid);
        travels.put(travelId, travel);
        ObjectNode reply = ApiServer.JSON.createObjectNode();
        reply.put("travel_id", travelId);
        return reply;
    }

    /**
     * The rides of uid summed by day over the week (type 1, 7 days) or month (type 2) that begins
     * on date: totals and one entry per day.
     */
    Object totals(ApiRequest request) throws ApiException {
        long uid = request.longValue("uid", 0);
        int type = request.intValue("type", 1);
        Calendar day = parseDate(request.required("date"));
        int days = type == 2 ? day.getActualMaximum(Calendar.DAY_OF_MONTH) : 7;
        ObjectNode data = ApiServer.JSON.createObjectNode();
        ArrayNode mileages = data.putArray("day_mileage"), times = data.putArray("day_time"),
                calories = data.putArray("day_calorie"), altitudes = data.putArray("day_altitude"),
                cadences = data.putArray("day_cadence"), heartRates = data.putArray("day_heartrate"),
                speeds = data.putArray("day_speed"), dates = data.putArray("date");
        double distance = 0, calorie = 0, altitude = 0, cadence = 0, heartRate = 0;
        long seconds = 0;
        int rides = 0;
        long earliest = Long.MAX_VALUE;
        for (ObjectNode travel : travels.values()) {
            if (travel.path("user_id").asLong() == uid) {
                earliest = Math.min(earliest, startMillis(travel));
            }
        }
        for (int i = 0; i < days; i++) {
            long from = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            long to = day.getTimeInMillis();
            double dayDistance = 0, dayCalorie = 0, dayAltitude = 0, dayCadence = 0, dayHeartRate = 0;
            long daySeconds = 0;
            int dayRides = 0;
            for (ObjectNode travel : travels.values()) {
                long start = startMillis(travel);
                if (travel.path("user_id").asLong() != uid || start < from || start >= to) {
                    continue;
                }
                dayRides++;
                dayDistance += travel.path("distance").asDouble();
                dayCalorie += travel.path("calorie").asDouble();
                dayAltitude += travel.path("up_alt").asDouble();
                dayCadence += travel.path("avg_cadence").asDouble();
                dayHeartRate += travel.path("avg_heartrate").asDouble();
                daySeconds += durationSeconds(travel);
            }
            mileages.add(dayDistance);
            times.add(formatDuration(daySeconds));
            calories.add(dayCalorie);
            altitudes.add(dayRides == 0 ? 0 : dayAltitude / dayRides);
            cadences.add(dayRides == 0 ? 0 : dayCadence / dayRides);
            heartRates.add(dayRides == 0 ? 0 : dayHeartRate / dayRides);
            speeds.add(daySeconds == 0 ? 0 : dayDistance / (daySeconds / 3600.0));
            dates.add(from);
            distance += dayDistance;
            calorie += dayCalorie;
            altitude += dayAltitude;
            cadence += dayCadence;
            heartRate += dayHeartRate;
            seconds += daySeconds;
            rides += dayRides;
        }
        data.put("distance", distance);
        data.put("riding_time", formatDuration(seconds));
        data.put("calorie", calorie);
        data.put("avg_speed", seconds == 0 ? 0 : distance / (seconds / 3600.0));
        data.put("avg_altitude", rides == 0 ? 0 : altitude / rides);
        data.put("avg_cadence", rides == 0 ? 0 : cadence / rides);
        data.put("avg_heartrate", rides == 0 ? 0 : heartRate / rides);
        data.put("has_data", rides > 0 ? 1 : 0);
        data.put("earliest_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new java.util.Date(earliest == Long.MAX_VALUE ? System.currentTimeMillis() : earliest)));
        return data;
    }

    JsonNode travel(long travelId) throws ApiException {
        JsonNode travel = travelOrNull(travelId);
        if (travel == null) {
            throw new ApiException(404, "no ride " + travelId);
        }
        return travel;
    }

    JsonNode travelOrNull(long travelId) {
        return travels.get(travelId);
    }

    /** Kilometres ridden by uid in all. */
    double mileage(long uid) {
        double total = 0;
        for (ObjectNode travel : travels.values()) {
            if (travel.path("user_id").asLong() == uid) {
                total += travel.path("distance").asDouble();
            }
        }
        return total;
    }

    /** When the ride began, in ms (the app sends seconds or ms). */
    static long startMillis(JsonNode travel) {
        for (String field : new String[]{"start_time", "time", "end_time"}) {
            long value = travel.path(field).asLong();
            if (value > 0) {
                return value < 100000000000L ? value * 1000 : value;
            }
        }
        return 0;
    }

    static long durationSeconds(JsonNode travel) {
        if (travel.path("durationLong").asLong() > 0) {
            return travel.path("durationLong").asLong() / 1000;
        }
        String[] parts = travel.path("duration").asText().split(":");
        long seconds = 0;
        try {
            for (String part : parts) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return seconds;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String formatDuration(long seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static Calendar parseDate(String text) throws ApiException {
        for (String pattern : DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(format.parse(text.trim()));
                return calendar;
            } catch (java.text.ParseException e) {
                // try the next pattern
            }
        }
        throw new ApiException(400, "date " + text);
    }
}
