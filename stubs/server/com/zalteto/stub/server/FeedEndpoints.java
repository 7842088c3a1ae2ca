/*
 * Stand-in for the app's API server: the riding circle ("zone") feed - posts of rides and of
 * moods with pictures, comments and praises, paged by start_id. In memory.
 */
package com.zalteto.stub.server;

import com.zalteto.stub.server.Accounts.User;
import com.zalteto.stub.server.ApiServer.ApiException;
import com.zalteto.stub.server.ApiServer.ApiRequest;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FeedEndpoints {

    private final ApiServer server;
    /** Posts by zone id; each as the app's Zone JSON, with the type's own fields at the top too. */
    private final TreeMap<Long, ObjectNode> zones = new TreeMap<>();
    private final TreeMap<Long, Long> authors = new TreeMap<>();
    private long nextZoneId = 1, nextCommentId = 1, nextPraiseId = 1;

    FeedEndpoints(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.register("add_zone_data", this::addZone);
        // tabs: 1 latest, 2 hot, 3 followed (no one follows anyone here, and the call names no
        // user: latest too)
        server.register("get_riding_friends_dynamics", request -> request.intValue("type", 1) == 2
                ? hot(request.longValue("start_id", 0), request.intValue("page_num", 10))
                : page(null, 0, request.longValue("start_id", 0), request.intValue("page_num", 10)));
        server.register("get_zone_dynamic_list", request ->
                page(request.longValue("id_member", 0), request.intValue("type", 1),
                        request.longValue("start_id", 0), request.intValue("page_num", 10)));
        server.register("get_zone_dynamic_info", request -> zone(request.longValue("id_zone", 0)));
        server.register("del_zone_dynamic_data", request -> {
            User user = server.accounts.signedUser(request);
            long zoneId = request.longValue("id_zone", 0);
            zone(zoneId);
            if (authors.get(zoneId) != user.uid) {
                throw new ApiException(404, "not your post");
            }
            zones.remove(zoneId);
            return null;
        });
        server.register("add_zone_comment", this::addComment);
        server.register("get_zone_comment", request -> {
            List<JsonNode> comments = ApiServer.listOf(zone(request.longValue("id_zone", 0)).get("comment"));
            int size = Math.max(1, request.intValue("page_num", 10));
            int from = Math.max(0, (request.intValue("page", 1) - 1) * size);
            return comments.subList(Math.min(from, comments.size()), Math.min(from + size, comments.size()));
        });
        server.register("add_zone_praise", request -> {
            User user = server.accounts.signedUser(request);
            ObjectNode zone = zone(request.longValue("id_zone", 0));
            ArrayNode praises = (ArrayNode) zone.get("praise_list");
            boolean praised = false;
            for (JsonNode person : praises) {
                praised |= person.path("uid").asLong() == user.uid;
            }
            if (!praised) {
                praises.add(server.accounts.person(user));
                zone.put("praise_num", praises.size());
            }
            ObjectNode reply = ApiServer.JSON.createObjectNode();
            reply.put("id_praise", nextPraiseId++);
            return reply;
        });
        server.register("get_zone_praise_list", request -> {
            ObjectNode zone = zone(request.longValue("id_zone", 0));
            ObjectNode reply = ApiServer.JSON.createObjectNode();
            reply.put("praise_list", zone.get("praise_list"));
            reply.put("praise_num", zone.get("praise_list").size());
            return reply;
        });
        server.register("get_travel_map_details", request -> {
            long travelId = request.longValue("id_travel", 0);
            if (travelId == 0) {
                travelId = zone(request.longValue("id_zone", 0)).path("travel_id").asLong();
            }
            JsonNode travel = server.rides.travel(travelId);
            ObjectNode map = ApiServer.JSON.createObjectNode();
            map.put("points", travel.has("points") ? travel.get("points") : ApiServer.JSON.createArrayNode());
            map.put("medias", travel.has("medias") ? travel.get("medias") : ApiServer.JSON.createArrayNode());
            return map;
        });
    }

    Object addZone(ApiRequest request) throws ApiException {
        User user = server.accounts.signedUser(request);
        int type = request.intValue("type", 2);
        long zoneId = nextZoneId++;
        ObjectNode zone = ApiServer.JSON.createObjectNode();
        zone.put("zone_id", zoneId);
        zone.put("start_id", zoneId);
        zone.put("datetime", System.currentTimeMillis() / 1000);
        zone.put("person", server.accounts.person(user));
        zone.put("type", type);
        zone.put("desc", request.string("desc"));
        zone.putArray("comment");
        zone.put("comment_num", 0);
        zone.putArray("praise_list");
        zone.put("praise_num", 0);
        // the app URI-encodes these before the form encodes them again
        ArrayNode pictures = ApiServer.JSON.createArrayNode();
        String pictureData = ApiServer.decode(request.string("pic_data") == null ? "" : request.string("pic_data"));
        for (String picture : pictureData.split("\\|")) {
            JsonNode node = ApiServer.parse(picture);
            if (node != null) {
                pictures.add(node);
            }
        }
        ObjectNode detail = zone.putObject("detail");
        if (type == 1) {
            long travelId = request.longValue("travel_id", 0);
            detail.put("travel_id", travelId);
            detail.put("travel_map", ApiServer.parse(ApiServer.decode(String.valueOf(request.string("travel_map")))));
            detail.put("item", pictures);
            JsonNode travel = server.rides.travelOrNull(travelId);
            if (travel != null) {
                detail.put("duration", travel.path("duration").asText());
                detail.put("distance", travel.path("distance").asDouble());
                detail.put("avg_speed", travel.path("avg_speed").asDouble());
            }
            zone.put("page_title", user.profile.path("nickname").asText() + "的骑行");
            zone.put("share_page", "share/zone/" + zoneId);
        } else {
            detail.put("imgs", pictures);
        }
        zone.putAll(detail);
        zones.put(zoneId, zone);
        authors.put(zoneId, user.uid);
        ObjectNode reply = ApiServer.JSON.createObjectNode();
        reply.put("zone_id", zoneId);
        return reply;
    }

    Object addComment(ApiRequest request) throws ApiException {
        User user = server.accounts.signedUser(request);
        ObjectNode zone = zone(request.longValue("id_zone", 0));
        ObjectNode comment = ApiServer.JSON.createObjectNode();
        comment.put("id_comment", nextCommentId++);
        comment.put("person", server.accounts.person(user));
        long answered = request.longValue("id_re_comment", 0);
        for (JsonNode other : zone.get("comment")) {
            if (answered != 0 && other.path("id_comment").asLong() == answered) {
                comment.put("re_person", other.get("person"));
            }
        }
        comment.put("content", request.required("content"));
        comment.put("datetime", System.currentTimeMillis() / 1000);
        ((ArrayNode) zone.get("comment")).add(comment);
        zone.put("comment_num", zone.get("comment").size());
        return comment;
    }

    /** Newest first, those before startId (0: from the newest), of one member and type or all. */
    List<ObjectNode> page(Long member, int type, long startId, int count) {
        List<ObjectNode> page = new ArrayList<>();
        for (Long zoneId : zones.descendingKeySet()) {
            if (page.size() >= count) {
                break;
            }
            ObjectNode zone = zones.get(zoneId);
            if ((startId == 0 || zoneId < startId)
                    && (member == null || authors.get(zoneId) == member.longValue())
                    && (member == null || zone.path("type").asInt() == type)) {
                page.add(zone);
            }
        }
        return page;
    }

    /**
     * Most praised and commented first; start_id is the place in that order, so the next page
     * starts after it.
     */
    List<ObjectNode> hot(long startId, int count) {
        List<ObjectNode> all = new ArrayList<>(zones.descendingMap().values());
        all.sort((a, b) -> (b.path("praise_num").asInt() + b.path("comment_num").asInt())
                - (a.path("praise_num").asInt() + a.path("comment_num").asInt()));
        List<ObjectNode> page = new ArrayList<>();
        for (int place = (int) startId; place < all.size() && page.size() < count; place++) {
            ObjectNode zone = ApiServer.JSON.createObjectNode();
            zone.putAll(all.get(place));
            zone.put("start_id", place + 1);
            page.add(zone);
        }
        return page;
    }

    ObjectNode zone(long zoneId) throws ApiException {
        ObjectNode zone = zones.get(zoneId);
        if (zone == null) {
            throw new ApiException(404, "no zone " + zoneId);
        }
        return zone;
    }
}
