/*
 * Part of the backend stand-in (see Backend): the bookings requests (GET_BOOKING, GET_MY_BOOKING)
 * answered from the bookings the stand-in has taken plus data/bookings.json; the stand-in of the
 * payment gateway (pages pay/<cartId>, unpaid unless a test marks the booking paid), a ticket page
 * per booking and the "about" page.
 *
 * The taken bookings, the paid marks and a test's config variant are kept in system properties as
 * JSON text, so that a test's call reaches the running stand-in even when that was started from
 * another class loader (each Robolectric sandbox loads its own copy of these classes).
 */
package com.torrotia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class BookingsApi {
    private static final String TAKEN = "backend.bookings.taken";
    private static final String PAID = "backend.bookings.paid";
    private static final String APP_INFO = "backend.config.app_info";

    private BookingsApi() {
    }

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("GET_BOOKING", BookingsApi::booking);
        handlers.put("GET_MY_BOOKING", BookingsApi::myBookings);
        Backend.PAGES.put("pay", BookingsApi::paymentPage);
        Backend.PAGES.put("tickets", BookingsApi::ticketPage);
        Backend.PAGES.put("pages", (rest, params) -> html("About us",
                "<p>Flights, hotels and cars in one place.</p><p>lang=" + params.get("lang") + " os=" + params.get("os") + "</p>"));
    }

    /**
     * Records a booking the stand-in has taken: a myBookings entry {cartId, bookingDate dd-MM-yyyy,
     * currency, amount, flights[], hotels[], cars[]} plus the customer's email and mobile (used to
     * find it again). Items without a url get the booking's ticket page; items without a status are
     * pending ("U") until the booking is paid.
     */
    public static void add(JsonObject booking) {
        String cartId = booking.get("cartId").getAsString();
        for (String kind : new String[]{"flights", "hotels", "cars"}) {
            if (!booking.has(kind)) booking.add(kind, new JsonArray());
            for (JsonElement item : booking.getAsJsonArray(kind)) {
                JsonObject row = item.getAsJsonObject();
                if (!row.has("url") || row.get("url").getAsString().isEmpty()) row.addProperty("url", ticketUrl(cartId));
                if (!row.has(statusKey(kind))) row.addProperty(statusKey(kind), "U");
            }
        }
        synchronized (System.getProperties()) {
            JsonArray taken = stored(TAKEN);
            taken.add(booking);
            System.setProperty(TAKEN, taken.toString());
        }
    }

    /** Records a booking of one item of a kind ("flights", "hotels" or "cars"), made today. */
    static void add(String cartId, String currency, double amount, String email, String mobile, String kind, JsonObject item) {
        JsonObject booking = new JsonObject();
        booking.addProperty("cartId", cartId);
        booking.addProperty("bookingDate", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
        booking.addProperty("currency", currency);
        booking.addProperty("amount", amount);
        booking.addProperty("email", email);
        booking.addProperty("mobile", mobile);
        JsonArray items = new JsonArray();
        items.add(item);
        booking.add(kind, items);
        add(booking);
    }

    /** The payment page's address for a booking: the URL a booking answer gives the app to pay. */
    public static String paymentUrl(String cartId) {
        return Backend.base() + "pay/" + cartId;
    }

    /** The billing stand-in's only way to succeed: a test's own call marks the booking paid. */
    public static void markPaid(String cartId) {
        synchronized (System.getProperties()) {
            JsonArray paid = stored(PAID);
            paid.add(cartId);
            System.setProperty(PAID, paid.toString());
        }
    }

    /** A test's config variant: these app_info fields replace the config file's; null serves the file as is. */
    public static void serveAppInfo(JsonObject appInfo) {
        if (appInfo == null) System.clearProperty(APP_INFO);
        else System.setProperty(APP_INFO, appInfo.toString());
    }

    /** The config as served: the file's, with a test's app_info variant applied. */
    static JsonElement config(JsonElement config) {
        JsonObject variant = stored(APP_INFO, "{}").getAsJsonObject();
        JsonObject appInfo = config.getAsJsonObject().getAsJsonObject("app_info");
        variant.entrySet().forEach(e -> appInfo.add(e.getKey(), e.getValue()));
        return config;
    }

    /** GET_BOOKING: the bookings with the given cart ids, matched with the given mobile numbers. */
    private static JsonElement booking(Map<String, String> params, Map<String, String> headers) {
        JsonObject criteria = JsonParser.parseString(params.getOrDefault("criteria", "{}")).getAsJsonObject();
        JsonArray cartIds = criteria.has("cartIds") ? criteria.getAsJsonArray("cartIds") : new JsonArray();
        JsonArray mobiles = criteria.has("mobileNumber") ? criteria.getAsJsonArray("mobileNumber") : new JsonArray();
        JsonArray found = new JsonArray();
        for (JsonElement each : all()) {
            JsonObject booking = each.getAsJsonObject();
            String mobile = booking.has("mobile") ? booking.get("mobile").getAsString() : "";
            if (cartIds.contains(booking.get("cartId")) && (mobile.isEmpty() || mobiles.contains(booking.get("mobile")))) {
                found.add(booking);
            }
        }
        if (found.size() == 0) return Backend.error("5001", "No booking was found for this reference.");
        JsonObject answer = Backend.success();
        answer.add("myBookings", found);
        return answer;
    }

    /** GET_MY_BOOKING: the signed-in user's bookings (by the user's email). */
    private static JsonElement myBookings(Map<String, String> params, Map<String, String> headers) {
        JsonObject user = AccountsApi.userFor(headers);
        if (user == null) return Backend.error("1110", "Please log in again.");
        String email = user.get("email").getAsString();
        JsonArray found = new JsonArray();
        for (JsonElement each : all()) {
            JsonObject booking = each.getAsJsonObject();
            if (booking.has("email") && booking.get("email").getAsString().equalsIgnoreCase(email)) found.add(booking);
        }
        JsonObject answer = Backend.success();
        answer.add("myBookings", found);
        return answer;
    }

    /** The gateway's page: unpaid bookings lead to the failure address, paid ones to the success one. */
    private static String paymentPage(String rest, Map<String, String> params) {
        String cartId = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        if (rest.endsWith("BookWebCartFail.do")) return html("Payment failed", "<p>Booking " + cartId + " was not paid.</p>");
        if (rest.endsWith("BookedInformation.do")) return html("Booking confirmed", "<p>Booking " + cartId + " is paid.</p>");
        JsonObject booking = find(cartId);
        if (booking == null) return html("Payment", "<p>No booking " + cartId + ".</p>");
        String next = paymentUrl(cartId) + (isPaid(cartId)
                ? "/BookedInformation.do?processBooking=true" : "/BookWebCartFail.do?creditPG=fail");
        return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"></head><body><h1>Payment</h1><p>"
                + booking.get("currency").getAsString() + " " + booking.get("amount").getAsString()
                + "</p><a id=\"next\" href=\"" + next + "\">Continue</a></body></html>";
    }

    private static String ticketPage(String rest, Map<String, String> params) {
        JsonObject booking = find(rest);
        if (booking == null) return html("Ticket", "<p>No booking " + rest + ".</p>");
        return html("Ticket " + rest, "<p>Booking reference " + rest + ", " + booking.get("bookingDate").getAsString() + "</p><p>"
                + (isPaid(rest) ? "Confirmed" : "Not paid") + "</p>");
    }

    private static String ticketUrl(String cartId) {
        return Backend.base() + "tickets/" + cartId;
    }

    private static String statusKey(String kind) {
        return kind.equals("flights") ? "ticketStatus" : "bookingStatus";
    }

    private static JsonObject find(String cartId) {
        for (JsonElement each : all()) {
            if (each.getAsJsonObject().get("cartId").getAsString().equals(cartId)) return each.getAsJsonObject();
        }
        return null;
    }

    /** The bookings file's and the taken ones, the paid ones confirmed. */
    private static JsonArray all() {
        JsonArray all = JsonParser.parseString(Backend.read("bookings.json").replace("{base}", Backend.base())).getAsJsonArray();
        all.addAll(stored(TAKEN));
        for (JsonElement each : all) {
            JsonObject booking = each.getAsJsonObject();
            if (!isPaid(booking.get("cartId").getAsString())) continue;
            for (String kind : new String[]{"flights", "hotels", "cars"}) {
                if (!booking.has(kind)) continue;
                for (JsonElement item : booking.getAsJsonArray(kind)) {
                    item.getAsJsonObject().addProperty(statusKey(kind), "C");
                    if (kind.equals("cars")) item.getAsJsonObject().addProperty("paymentStatus", "C");
                }
            }
        }
        return all;
    }

    private static boolean isPaid(String cartId) {
        return stored(PAID).contains(new com.google.gson.JsonPrimitive(cartId));
    }

    private static JsonArray stored(String key) {
        return stored(key, "[]").getAsJsonArray();
    }

    private static JsonElement stored(String key, String empty) {
        return JsonParser.parseString(System.getProperty(key, empty));
    }

    private static String html(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
