/*
 * Part of the backend stand-in (see Backend): the hotels requests, answered from the data files
 * cities.json and hotels.json. A hotel's resultIndex carries the search it was priced for
 * (hotel id, check-in date, nights, rooms, adults, children, and after a room choice the room), so
 * each later request prices the same stay again.
 */
package com.torrotia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HotelsApi {
    private HotelsApi() {
    }

    /**
     * The bookings taken by HOTEL_SUBMIT_PAX, oldest first (cartId, hotel, room, guest, prices,
     * paymentUrl), kept as JSON text in a system property so that a test's call reaches the running
     * stand-in from another class loader (see BookingsApi).
     */
    private static final String BOOKINGS = "backend.hotels.bookings";

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("CITY_LOOKUP", (params, headers) -> cities(params.getOrDefault("searchStr", "")));
        handlers.put("HOTEL_SEARCH", (params, headers) -> search(parse(params.get("criteria"))));
        handlers.put("HOTEL_DETAILS", (params, headers) -> details(params.getOrDefault("hotelIndex", "")));
        handlers.put("HOTEL_ROOM_SELECT", (params, headers) -> selectRoom(parse(params.get("criteria"))));
        handlers.put("HOTEL_SUBMIT_PAX", (params, headers) ->
                submit(parse(params.get("criteria")), params.getOrDefault("currency", "SAR")));
    }

    /** The hotel bookings made so far (for the bookings area), oldest first. */
    public static List<JsonObject> bookings() {
        List<JsonObject> bookings = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(System.getProperty(BOOKINGS, "[]")).getAsJsonArray()) bookings.add(e.getAsJsonObject());
        return bookings;
    }

    /** The hotel booking with this cart id, or null. */
    public static JsonObject booking(String cartId) {
        for (JsonObject booking : bookings()) {
            if (booking.get("cartId").getAsString().equals(cartId)) return booking;
        }
        return null;
    }

    private static JsonObject parse(String json) {
        if (json == null || json.isEmpty()) throw new IllegalArgumentException("criteria is missing");
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Cities whose English or Arabic city or country name starts with (or code is) the text. */
    static JsonArray cities(String text) {
        String q = text.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        if (q.isEmpty()) return found;
        for (JsonElement e : JsonParser.parseString(Backend.read("cities.json")).getAsJsonArray()) {
            JsonObject city = e.getAsJsonObject();
            for (String key : new String[]{"cityName", "cityNameAr", "countryName", "countryNameAr", "cityCode"}) {
                if (city.get(key).getAsString().toLowerCase(Locale.ROOT).startsWith(q)) {
                    found.add(city);
                    break;
                }
            }
        }
        return found;
    }

    private static JsonObject data() {
        return JsonParser.parseString(Backend.read("hotels.json")).getAsJsonObject();
    }

    private static JsonObject hotel(String id) {
        for (JsonElement e : data().getAsJsonArray("hotels")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The search a resultIndex was priced for. */
    private static final class Stay {
        final String hotelId, checkIn;
        final int nights, rooms, adults, children;
        final int room;

        Stay(String hotelId, String checkIn, int nights, int rooms, int adults, int children, int room) {
            this.hotelId = hotelId;
            this.checkIn = checkIn;
            this.nights = nights;
            this.rooms = rooms;
            this.adults = adults;
            this.children = children;
            this.room = room;
        }

        static Stay of(String resultIndex) {
            String[] p = resultIndex.split("\\|");
            if (p.length < 6) return null;
            return new Stay(p[0], p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]),
                    Integer.parseInt(p[5]), p.length > 6 ? Integer.parseInt(p[6].substring(1)) : -1);
        }

        String index() {
            return hotelId + "|" + checkIn + "|" + nights + "|" + rooms + "|" + adults + "|" + children + (room >= 0 ? "|R" + room : "");
        }

        /** The stay's price in SAR for a room rate per night: each room, plus a fifth per extra adult and a tenth per child. */
        double price(double perNight) {
            return perNight * nights * (rooms + 0.2 * Math.max(0, adults - rooms) + 0.1 * children);
        }
    }

    private static JsonObject prices(double sar) {
        JsonObject prices = new JsonObject();
        for (Map.Entry<String, JsonElement> rate : data().getAsJsonObject("rates").entrySet()) {
            prices.addProperty(rate.getKey(), Math.round(sar * rate.getValue().getAsDouble() * 100) / 100.0);
        }
        return prices;
    }

    static JsonObject search(JsonObject criteria) {
        String cityCode = criteria.get("cityCode").getAsString();
        if (cities(cityCode).size() == 0) return Backend.error("HTL01", "No hotels are offered in this city.");
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        LocalDate checkIn = LocalDate.parse(criteria.get("checkIn").getAsString(), format);
        LocalDate checkOut = LocalDate.parse(criteria.get("checkOut").getAsString(), format);
        int nights = (int) ChronoUnit.DAYS.between(checkIn, checkOut);
        if (nights < 1) return Backend.error("HTL02", "The check-out date must be after the check-in date.");
        int rooms = criteria.get("noOfRooms").getAsInt();
        int adults = 0, children = 0;
        for (Map.Entry<String, JsonElement> room : criteria.getAsJsonObject("noOfAdult").entrySet()) adults += room.getValue().getAsInt();
        for (Map.Entry<String, JsonElement> room : criteria.getAsJsonObject("noOfChild").entrySet()) children += room.getValue().getAsInt();
        if (criteria.getAsJsonObject("childAge").size() != children) {
            return Backend.error("HTL03", "Each child needs an age.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("hotels")) {
            JsonObject hotel = e.getAsJsonObject();
            if (!hotel.get("cityCode").getAsString().equals(cityCode)) continue;
            list.add(listing(hotel, new Stay(hotel.get("id").getAsString(), criteria.get("checkIn").getAsString(), nights, rooms, adults, children, -1)));
        }
        JsonObject answer = Backend.success();
        answer.add("hotelList", list);
        return answer;
    }

    /** The fields of a hotel in the result list, priced from its cheapest room. */
    private static JsonObject listing(JsonObject hotel, Stay stay) {
        JsonObject h = new JsonObject();
        h.addProperty("resultIndex", stay.index());
        h.addProperty("htlName", hotel.get("name").getAsString());
        h.addProperty("htlCategory", hotel.get("category").getAsString());
        h.addProperty("dsysIdentifier", hotel.get("dsysIdentifier").getAsInt());
        h.addProperty("locationDesc", hotel.get("location").getAsString());
        h.addProperty("offersExist", hotel.get("offers").getAsBoolean());
        JsonArray images = hotel.getAsJsonArray("images");
        if (images.size() > 0) h.addProperty("hotelImageUrl", imageUrl(images.get(0).getAsString()));
        double lowest = Double.MAX_VALUE;
        for (JsonElement room : hotel.getAsJsonArray("rooms")) lowest = Math.min(lowest, room.getAsJsonObject().get("perNight").getAsDouble());
        JsonObject prices = prices(lowest == Double.MAX_VALUE ? 0 : stay.price(lowest));
        h.add("currencyConversionMap", prices);
        h.add("totalConversionMap", prices);
        return h;
    }

    private static String imageUrl(String file) {
        return Backend.base() + "images/hotels/" + file;
    }

    static JsonObject details(String resultIndex) {
        Stay stay = Stay.of(resultIndex);
        JsonObject hotel = stay == null ? null : hotel(stay.hotelId);
        if (hotel == null) return Backend.error("3001", "Your search has expired, please search again.");
        JsonObject h = listing(hotel, stay);
        JsonObject detail = new JsonObject();
        detail.addProperty("htlHotelId", hotel.get("id").getAsString());
        detail.addProperty("htlName", hotel.get("name").getAsString());
        detail.addProperty("hoteldesc", hotel.get("description").getAsString());
        detail.addProperty("locationdesc", hotel.get("location").getAsString());
        detail.addProperty("address", hotel.get("address").getAsString());
        detail.addProperty("phone", hotel.get("phone").getAsString());
        detail.addProperty("webSite", hotel.get("webSite").getAsString());
        detail.addProperty("email", hotel.get("email").getAsString());
        detail.addProperty("htlCategory", hotel.get("category").getAsString());
        detail.addProperty("totalRoomCount", hotel.getAsJsonArray("rooms").size());
        detail.addProperty("gpsLatitude", hotel.get("lat").getAsDouble());
        detail.addProperty("gpsLognitude", hotel.get("lng").getAsDouble());
        JsonArray images = new JsonArray();
        for (JsonElement file : hotel.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.addProperty("name", file.getAsString());
            image.addProperty("path", imageUrl(file.getAsString()));
            image.addProperty("description", hotel.get("name").getAsString());
            images.add(image);
        }
        detail.add("imageslistseg", images);
        detail.add("roomFacilities", hotel.getAsJsonArray("roomFacilities"));
        JsonArray amenities = new JsonArray();
        for (JsonElement name : hotel.getAsJsonArray("amenities")) {
            JsonObject amenity = new JsonObject();
            amenity.add("name", name);
            amenities.add(amenity);
        }
        detail.add("amenitieslistseg", amenities);
        h.add("hotelDetail", detail);
        JsonArray groups = new JsonArray();
        JsonArray rooms = hotel.getAsJsonArray("rooms");
        for (int i = 0; i < rooms.size(); i++) {
            JsonObject room = rooms.get(i).getAsJsonObject();
            JsonObject rate = new JsonObject();
            rate.addProperty("roomDesc", room.get("desc").getAsString());
            rate.addProperty("meal", room.get("meal").getAsString());
            rate.addProperty("offer", room.get("offer").getAsString());
            rate.addProperty("confirmation", room.get("confirmation").getAsString());
            rate.add("currencyConversionMap", prices(stay.price(room.get("perNight").getAsDouble())));
            JsonObject group = new JsonObject();
            group.addProperty("groupIndex", String.valueOf(i));
            JsonArray roomList = new JsonArray();
            roomList.add(rate);
            group.add("roomList", roomList);
            groups.add(group);
        }
        h.add("mobileRoomGroupList", groups);
        h.add("hotelRules", hotel.getAsJsonArray("rules"));
        return answer(h);
    }

    private static JsonObject answer(JsonObject hotel) {
        JsonObject answer = Backend.success();
        JsonArray list = new JsonArray();
        list.add(hotel);
        answer.add("hotelList", list);
        return answer;
    }

    static JsonObject selectRoom(JsonObject criteria) {
        Stay stay = Stay.of(criteria.get("resultIndex").getAsString());
        JsonObject hotel = stay == null ? null : hotel(stay.hotelId);
        if (hotel == null) return Backend.error("3001", "Your search has expired, please search again.");
        int index = Integer.parseInt(criteria.get("selectRoomIndex").getAsString());
        JsonArray rooms = hotel.getAsJsonArray("rooms");
        if (index < 0 || index >= rooms.size()) return Backend.error("HTL04", "This room is no longer available.");
        Stay chosen = new Stay(stay.hotelId, stay.checkIn, stay.nights, stay.rooms, stay.adults, stay.children, index);
        JsonObject h = listing(hotel, chosen);
        JsonObject prices = prices(chosen.price(rooms.get(index).getAsJsonObject().get("perNight").getAsDouble()));
        h.add("currencyConversionMap", prices);
        h.add("totalConversionMap", prices);
        h.add("hotelRules", hotel.getAsJsonArray("rules"));
        return answer(h);
    }

    static JsonObject submit(JsonObject criteria, String currency) {
        Stay stay = Stay.of(criteria.get("resultIndex").getAsString());
        JsonObject hotel = stay == null ? null : hotel(stay.hotelId);
        if (hotel == null || stay.room < 0) return Backend.error("3002", "Please choose your room again.");
        JsonArray guests = criteria.getAsJsonArray("paxInformationList");
        if (guests == null || guests.size() == 0) return Backend.error("HTL05", "The lead guest is missing.");
        for (JsonElement e : guests) {
            JsonObject guest = e.getAsJsonObject();
            for (String key : new String[]{"firstname", "lastname", "email", "mobileNumber", "gender"}) {
                if (!guest.has(key) || guest.get(key).getAsString().trim().isEmpty()) {
                    return Backend.error("HTL06", "The guest's " + key + " is missing.");
                }
            }
            if (!guest.get("email").getAsString().contains("@")) return Backend.error("HTL07", "The guest's email is not valid.");
        }
        JsonObject prices = prices(stay.price(hotel.getAsJsonArray("rooms").get(stay.room).getAsJsonObject().get("perNight").getAsDouble()));
        if (!prices.has(currency)) return Backend.error("HTL08", "The currency " + currency + " is not offered.");
        String cartId;
        synchronized (System.getProperties()) {
            cartId = "H" + (100000 + bookings().size() + 1);
        }
        JsonObject booking = new JsonObject();
        booking.addProperty("cartId", cartId);
        booking.addProperty("hotelId", stay.hotelId);
        booking.addProperty("hotelName", hotel.get("name").getAsString());
        booking.addProperty("room", hotel.getAsJsonArray("rooms").get(stay.room).getAsJsonObject().get("desc").getAsString());
        booking.addProperty("nights", stay.nights);
        booking.addProperty("rooms", stay.rooms);
        booking.add("guests", guests);
        booking.addProperty("currency", currency);
        booking.addProperty("amount", prices.get(currency).getAsDouble());
        booking.addProperty("paymentUrl", Backend.base() + "pay/" + cartId);
        synchronized (System.getProperties()) {
            JsonArray all = JsonParser.parseString(System.getProperty(BOOKINGS, "[]")).getAsJsonArray();
            all.add(booking);
            System.setProperty(BOOKINGS, all.toString());
        }

        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        JsonObject item = new JsonObject();
        item.addProperty("hotelName", hotel.get("name").getAsString());
        item.addProperty("city", cities(hotel.get("cityCode").getAsString()).get(0).getAsJsonObject().get("cityName").getAsString());
        item.addProperty("amount", prices.get(currency).getAsString());
        item.addProperty("checkIn", stay.checkIn);
        item.addProperty("checkOut", LocalDate.parse(stay.checkIn, format).plusDays(stay.nights).format(format));
        JsonObject lead = guests.get(0).getAsJsonObject();
        BookingsApi.add(cartId, currency, prices.get(currency).getAsDouble(),
                lead.get("email").getAsString(), lead.get("mobileNumber").getAsString(), "hotels", item);
        JsonObject answer = Backend.success();
        answer.addProperty("cartId", cartId);
        answer.addProperty("responseUrl", booking.get("paymentUrl").getAsString());
        return answer;
    }
}
