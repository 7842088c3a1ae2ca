/*
 * Stand-in for the app's API server: the accounts part (SMS codes, register, login, third-party
 * login, profile, feedback, push token, upload vouchers). In memory; codes are printed on the
 * console the way the SMS gateway would send them.
 */
package com.zalteto.stub.server;

import com.zalteto.stub.server.ApiServer.ApiException;
import com.zalteto.stub.server.ApiServer.ApiRequest;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps accounts in memory and answers the account calls that register() hands to the ApiServer by
 * name, so these handlers reach the server only once register() has run. Users are found by uid,
 * by phone, or by party type plus openid. A code sent by get_code is stored under phone and type
 * until a matching register or password recovery removes it. Each profile node holds a token and a
 * tokenkey, each made from a random UUID without dashes. New users and logins get a fresh pair,
 * and signed calls must present both. Logout swaps only the token, so the old token no longer
 * finds the user. Avatar and cover uploads find their user by token and replace the matching image
 * field on the profile.
 */
public class Accounts {

    /** A user: the profile (the app's login object) and the password. */
    public static class User {
        public final long uid;
        public String telephone;
        public String password;
        public String tencentToken;
        public final ObjectNode profile = ApiServer.JSON.createObjectNode();

        User(long uid) {
            this.uid = uid;
            profile.put("uid", uid);
        }

        public String token() {
            return profile.path("token").getTextValue();
        }
    }

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> byPhone = new LinkedHashMap<>();
    private final Map<String, User> byPlatform = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    public final Map<String, String> feedback = new LinkedHashMap<>();
    private long nextUid = 10001;

    Accounts(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.register("get_code", this::getCode);
        server.register("register", this::registerUser);
        server.register("login", this::login);
        server.register("oauth_login", this::oauthLogin);
        server.register("verify_phone", request -> {
            requirePhone(request.required("telephone"));
            return null;
        });
        server.register("password_recovery", this::passwordRecovery);
        server.register("modify_user_data", this::modifyUserData);
        server.register("view_user_info", request -> {
            ObjectNode home = ApiServer.JSON.createObjectNode();
            home.put("person", person(userById(request.longValue("uid", 0))));
            return home;
        });
        server.register("feedback", request -> {
            feedback.put(request.required("content"), request.string("contact_info"));
            System.out.println("[ApiServer] feedback: " + request.string("content") + " / " + request.string("contact_info"));
            return null;
        });
        server.register("logout", request -> {
            User user = userByToken(request.required("token"));
            user.profile.put("token", newToken());
            return null;
        });
        server.register("upload_tencent_token", request -> {
            userByToken(request.required("token")).tencentToken = request.string("tencent_token");
            return null;
        });
        server.register("get_upload_voucher", request -> {
            signedUser(request);
            ObjectNode voucher = ApiServer.JSON.createObjectNode();
            voucher.put("upload_token", server.uploadToken(request.required("bucket"), request.string("path")));
            return voucher;
        });
    }

    /** The code sent for phone and type (1 register, 2 password reset), or null. */
    public String codeFor(String phone, int type) {
        return codes.get(phone + "/" + type);
    }

    Object getCode(ApiRequest request) throws ApiException {
        request.checkSign("telephone");
        String phone = request.required("telephone");
        int type = request.intValue("type", 1);
        if (type == 1 && byPhone.containsKey(phone)) {
            throw new ApiException(406, "already registered");
        }
        if (type == 2) {
            requirePhone(phone);
        }
        // six digits, a leading zero too; -Dstub.sms.code=NNNNNN fixes it, so that a steps file
        // can type it
        String code = System.getProperty("stub.sms.code", String.format(Locale.US, "%06d", random.nextInt(1000000)));
        codes.put(phone + "/" + type, code);
        System.out.println("[ApiServer] SMS to " + phone + " (type " + type + "): code " + code);
        return null;
    }

    Object registerUser(ApiRequest request) throws ApiException {
        request.checkSign("telephone", "password", "code");
        String phone = request.required("telephone");
        if (byPhone.containsKey(phone)) {
            throw new ApiException(406, "already registered");
        }
        useCode(phone, 1, request.required("code"));
        User user = newUser();
        user.telephone = phone;
        user.password = request.required("password");
        user.profile.put("telephone", phone);
        byPhone.put(phone, user);
        return user.profile;
    }

    Object login(ApiRequest request) throws ApiException {
        User user;
        if (request.has("telephone")) {
            request.checkSign("telephone", "password");
            user = byPhone.get(request.required("telephone"));
            if (user == null || !user.password.equals(request.string("password"))) {
                throw new ApiException(403, "wrong telephone or password");
            }
            user.profile.put("token", newToken());
            user.profile.put("tokenkey", newToken());
        } else {
            user = signedUser(request);
        }
        return user.profile;
    }

    Object oauthLogin(ApiRequest request) throws ApiException {
        String key = request.required("party_type") + ":" + request.required("openid");
        User user = byPlatform.get(key);
        if (user == null) {
            user = newUser();
            user.profile.put("nickname", request.string("name"));
            if (request.has("gender")) {
                user.profile.put("gender", request.intValue("gender", 0));
            }
            if (request.has("icon")) {
                ObjectNode avatar = user.profile.putObject("user_avatar");
                avatar.put("img", request.string("icon"));
                avatar.put("img_thumb", request.string("icon"));
            }
            byPlatform.put(key, user);
        }
        user.profile.put("token", newToken());
        user.profile.put("tokenkey", newToken());
        return user.profile;
    }

    Object passwordRecovery(ApiRequest request) throws ApiException {
        request.checkSign("telephone", "password", "code");
        String phone = request.required("telephone");
        User user = requirePhone(phone);
        useCode(phone, 2, request.required("code"));
        user.password = request.required("password");
        return null;
    }

    Object modifyUserData(ApiRequest request) throws ApiException {
        User user = signedUser(request);
        for (String field : new String[]{"nickname", "birthday", "introduce"}) {
            if (request.has(field)) {
                user.profile.put(field, request.string(field));
            }
        }
        if (request.has("gender")) {
            user.profile.put("gender", request.intValue("gender", 0));
        }
        if (request.has("weight")) {
            try {
                user.profile.put("weight", Float.parseFloat(request.string("weight")));
            } catch (NumberFormatException e) {
                throw new ApiException(400, "weight is not a number");
            }
        }
        return null;
    }

    /** An avatar or cover upload carrying a user's token goes on that user's profile. */
    void onImageUploaded(String bucket, String userToken, ObjectNode image) {
        User user = null;
        for (User candidate : users.values()) {
            if (userToken != null && userToken.equals(candidate.token())) {
                user = candidate;
            }
        }
        if (user != null && bucket.equals("xq-user-icon")) {
            user.profile.put("user_avatar", image);
        } else if (user != null && bucket.equals("xq-user-bg")) {
            user.profile.put("bg_image", image);
        }
    }

    /**
     * The user a signed request speaks for: the sign over token and tokenkey must hold, and the
     * two must be the user's current ones.
     */
    public User signedUser(ApiRequest request) throws ApiException {
        request.checkSign("token", "tokenkey");
        User user = userByToken(request.required("token"));
        if (!user.profile.path("tokenkey").asText().equals(request.string("tokenkey"))) {
            throw new ApiException(401, "token expired");
        }
        return user;
    }

    public User userByToken(String token) throws ApiException {
        for (User user : users.values()) {
            if (token.equals(user.token())) {
                return user;
            }
        }
        throw new ApiException(401, "token expired");
    }

    public User userById(long uid) throws ApiException {
        User user = users.get(uid);
        if (user == null) {
            throw new ApiException(404, "no user " + uid);
        }
        return user;
    }

    public Iterable<User> users() {
        return users.values();
    }

    /** A user as others see him (the app's Person). */
    public ObjectNode person(User user) {
        ObjectNode person = ApiServer.JSON.createObjectNode();
        for (String field : new String[]{"uid", "nickname", "user_avatar", "gender", "birthday", "weight", "introduce"}) {
            JsonNode value = user.profile.get(field);
            if (value != null) {
                person.put(field, value);
            }
        }
        return person;
    }

    private User requirePhone(String phone) throws ApiException {
        User user = byPhone.get(phone);
        if (user == null) {
            throw new ApiException(407, "not registered");
        }
        return user;
    }

    private void useCode(String phone, int type, String code) throws ApiException {
        String sent = codes.get(phone + "/" + type);
        if (sent == null || !sent.equals(code.trim())) {
            throw new ApiException(405, "wrong code");
        }
        codes.remove(phone + "/" + type);
    }

    private User newUser() {
        User user = new User(nextUid++);
        user.profile.put("token", newToken());
        user.profile.put("tokenkey", newToken());
        users.put(user.uid, user);
        return user;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
