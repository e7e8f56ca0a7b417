/*
 * Part of the backend stand-in (see Backend): the accounts requests, answered from the data files.
 * Users come from users.json plus those registered while it runs; each login hands out a token
 * that later requests carry in their accessToken header (see userFor).
 */
package com.torrotia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class AccountsApi {
    /** Users by lowercased email. */
    private static final Map<String, JsonObject> USERS = new LinkedHashMap<>();
    /** Users by the access token their last login was given. */
    private static final Map<String, JsonObject> SESSIONS = new LinkedHashMap<>();

    private AccountsApi() {
    }

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("LOGIN", (params, headers) -> login(criteria(params)));
        handlers.put("REGISTER", (params, headers) -> register(criteria(params)));
        handlers.put("FORGET_PASSWORD", (params, headers) -> forgetPassword(params.get("email")));
    }

    /** The logged-in user a request is made for (its accessToken header), or null. */
    static synchronized JsonObject userFor(Map<String, String> headers) {
        String token = headers.get("accesstoken");
        return token == null ? null : SESSIONS.get(token);
    }

    private static synchronized JsonObject user(String email) {
        if (USERS.isEmpty()) {
            for (JsonElement u : JsonParser.parseString(Backend.read("users.json")).getAsJsonArray()) {
                USERS.put(string(u.getAsJsonObject(), "email").toLowerCase(Locale.ROOT), u.getAsJsonObject());
            }
        }
        return email == null ? null : USERS.get(email.trim().toLowerCase(Locale.ROOT));
    }

    private static JsonElement login(JsonObject criteria) {
        JsonObject user = user(string(criteria, "userName"));
        if (user == null || !string(user, "password").equals(string(criteria, "password"))) {
            return Backend.error("2001", "The email or password is not correct.");
        }
        return loggedIn(user);
    }

    /** A plain sign-up, or with socialAccessToken and provider 1 (Facebook) / 3 (Google) a social login. */
    private static JsonElement register(JsonObject criteria) {
        String email = string(criteria, "custemail");
        String token = string(criteria, "socialAccessToken");
        int provider = criteria.has("provider") ? criteria.get("provider").getAsInt() : 0;
        boolean social = !token.isEmpty();
        if (social && provider != 1 && provider != 3) return Backend.error("2004", "Unknown sign-in provider.");
        if (email.isEmpty() || !email.contains("@")) return Backend.error("2005", "A valid email is required.");
        if (!social && string(criteria, "password").length() < 6) return Backend.error("2006", "The password is too short.");
        synchronized (AccountsApi.class) {
            JsonObject user = user(email);
            if (user != null) {
                if (social) return loggedIn(user);
                return Backend.error("2002", "This email is already registered.");
            }
            user = new JsonObject();
            user.addProperty("userId", String.valueOf(1001 + USERS.size()));
            user.addProperty("email", email.trim());
            user.addProperty("password", social ? "" : string(criteria, "password"));
            user.addProperty("firstname", string(criteria, "firstName"));
            user.addProperty("lastname", string(criteria, "lastName"));
            user.addProperty("paxType", "A");
            user.add("coTravelers", new JsonArray());
            USERS.put(email.trim().toLowerCase(Locale.ROOT), user);
            return loggedIn(user);
        }
    }

    private static JsonElement forgetPassword(String email) {
        if (user(email) == null) return Backend.error("2003", "No account is registered with this email.");
        return Backend.success();
    }

    /** The login answer: a new access token and the user without the password, the user's own traveller added. */
    private static synchronized JsonElement loggedIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, user);
        JsonObject loginUser = user.deepCopy();
        loginUser.remove("password");
        loginUser.addProperty("accessToken", token);
        // The user's own traveller, marked as the user's profile.
        JsonObject me = new JsonObject();
        for (String key : new String[]{"firstname", "lastname", "email", "paxType"}) me.add(key, user.get(key));
        JsonObject mobile = new JsonObject();
        mobile.addProperty("mobileNumber", string(user, "mobileNumber"));
        me.add("mobNumber", mobile);
        me.addProperty("isMyProfile", true);
        loginUser.getAsJsonArray("coTravelers").add(me);
        JsonObject answer = Backend.success();
        answer.add("loginUser", loginUser);
        return answer;
    }

    private static JsonObject criteria(Map<String, String> params) {
        String criteria = params.get("criteria");
        if (criteria == null) throw new IllegalArgumentException("criteria missing");
        return JsonParser.parseString(criteria).getAsJsonObject();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
