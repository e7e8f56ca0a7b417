/*
 * Part of the backend stand-in (see Backend): the flights requests, answered from the data files
 * airports.json (airports, each with its nearby airports) and flights.json (daily itineraries per
 * airline, fares in SAR, currency rates, cabin and passenger shares, rules).
 */
package com.torrotia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FlightsApi {
    private FlightsApi() {
    }

    /**
     * The flight bookings made while the stand-in runs, oldest first, kept as JSON text in a system
     * property so that a test's call reaches the running stand-in from another class loader (see
     * BookingsApi).
     */
    private static final String BOOKINGS = "backend.flights.bookings";

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("AIRPORT_LOOKUP", (params, headers) -> airports(params.get("searchStr")));
        handlers.put("FLIGHT_SEARCH", (params, headers) -> search(criteria(params)));
        handlers.put("FLIGHT_DETAILS", (params, headers) -> details(criteria(params)));
        handlers.put("FLIGHT_BOOKING", (params, headers) -> book(criteria(params), params.get("currency")));
    }

    /**
     * The flight bookings made so far: cartId, pnrNumber, paymentUrl, amount (SAR), currency,
     * resultIndex, route, passengers (the list the app sent).
     */
    public static JsonArray bookings() {
        return JsonParser.parseString(System.getProperty(BOOKINGS, "[]")).getAsJsonArray();
    }

    private static JsonObject criteria(Map<String, String> params) {
        String criteria = params.get("criteria");
        return criteria == null ? new JsonObject() : JsonParser.parseString(criteria).getAsJsonObject();
    }

    // ---- airports

    private static JsonArray airportData() {
        return JsonParser.parseString(Backend.read("airports.json")).getAsJsonArray();
    }

    private static JsonObject airport(String code) {
        for (JsonElement e : airportData()) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Airports whose code, city or name contains the text, as {code, airportCountryCode, name}. */
    static JsonArray airports(String text) {
        String query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        JsonArray answer = new JsonArray();
        if (query.isEmpty()) return answer;
        for (JsonElement e : airportData()) {
            JsonObject a = e.getAsJsonObject();
            String code = a.get("code").getAsString();
            String city = a.get("city").getAsString();
            String name = a.get("name").getAsString();
            if (code.toLowerCase(Locale.ROOT).contains(query) || city.toLowerCase(Locale.ROOT).contains(query)
                    || name.toLowerCase(Locale.ROOT).contains(query)) {
                JsonObject row = new JsonObject();
                row.addProperty("code", code);
                row.addProperty("airportCountryCode", a.get("countryCode").getAsString());
                row.addProperty("name", "[" + code + "] " + city + ", " + a.get("country").getAsString() + " - " + name);
                answer.add(row);
            }
        }
        return answer;
    }

    /** The airport itself, then its nearby airports when asked for. */
    private static List<String> ends(String code, boolean nearby) {
        List<String> codes = new ArrayList<>();
        codes.add(code);
        JsonObject a = airport(code);
        if (nearby && a != null) {
            for (JsonElement near : a.getAsJsonArray("near")) codes.add(near.getAsString());
        }
        return codes;
    }

    // ---- search

    /** A search, a re-price or a booking as the resultIndex names it. */
    private static final class Query {
        String from, to, departDate, returnDate, cabin;
        boolean nearFrom, nearTo;
        int adults, children, infants;
    }

    static JsonObject search(JsonObject c) {
        String from = string(c, "from"), to = string(c, "to");
        if (from.isEmpty() || to.isEmpty()) return Backend.error("1001", "Please choose the departure and arrival airports.");
        if (from.equalsIgnoreCase(to)) return Backend.error("1002", "The departure and arrival airports are the same.");
        if (airport(from) == null || airport(to) == null) return Backend.error("1003", "Unknown airport.");
        Query q = new Query();
        q.from = from.toUpperCase(Locale.ROOT);
        q.to = to.toUpperCase(Locale.ROOT);
        q.departDate = string(c, "departDate");
        q.returnDate = "R".equals(string(c, "tripType")) ? string(c, "returnDate") : "";
        q.cabin = string(c, "airlineClass").isEmpty() ? "E" : string(c, "airlineClass");
        q.nearFrom = "Y".equals(string(c, "incNearByDepAirPort"));
        q.nearTo = "Y".equals(string(c, "incNearByArrAirPort"));
        q.adults = c.has("paxAdult") ? c.get("paxAdult").getAsInt() : 1;
        q.children = c.has("paxChild") ? c.get("paxChild").getAsInt() : 0;
        q.infants = c.has("paxInfant") ? c.get("paxInfant").getAsInt() : 0;
        if (q.adults < 1 || q.infants > q.adults) return Backend.error("1004", "The passenger counts are not valid.");
        date(q.departDate);
        if (!q.returnDate.isEmpty() && date(q.returnDate).before(date(q.departDate))) {
            return Backend.error("1005", "The return date is before the departure date.");
        }

        JsonObject data = flightData();
        JsonArray list = new JsonArray();
        for (JsonObject going : itineraries(data, ends(q.from, q.nearFrom), ends(q.to, q.nearTo), q.cabin)) {
            if (q.returnDate.isEmpty()) {
                list.add(flight(data, q, going, null, false));
                continue;
            }
            for (JsonObject back : itineraries(data, ends(q.to, q.nearTo), ends(q.from, q.nearFrom), q.cabin)) {
                if (back.get("airline").getAsString().equals(going.get("airline").getAsString())) {
                    list.add(flight(data, q, going, back, false));
                }
            }
        }
        JsonObject answer = Backend.success();
        answer.add("flightList", list);
        return answer;
    }

    /** Re-price: the flight the resultIndex names at its current fare. */
    static JsonObject details(JsonObject c) {
        JsonObject data = flightData();
        Object[] found = resolve(data, string(c, "resultIndex"));
        if (found == null) return Backend.error("1010", "The flight is no longer available.");
        JsonObject answer = Backend.success();
        JsonArray list = new JsonArray();
        list.add(flight(data, (Query) found[0], (JsonObject) found[1], (JsonObject) found[2], true));
        answer.add("flightList", list);
        return answer;
    }

    /** Books the flight the resultIndex names for the passengers sent, who must match its counts. */
    static JsonObject book(JsonObject c, String currency) {
        JsonObject data = flightData();
        String resultIndex = string(c, "resultIndex");
        Object[] found = resolve(data, resultIndex);
        if (found == null) return Backend.error("1010", "The flight is no longer available.");
        Query q = (Query) found[0];
        JsonArray pax = c.has("paxInformationList") ? c.getAsJsonArray("paxInformationList") : new JsonArray();
        int[] counts = new int[3];
        for (int i = 0; i < pax.size(); i++) {
            JsonObject p = pax.get(i).getAsJsonObject();
            if (string(p, "firstname").isEmpty() || string(p, "lastname").isEmpty()) {
                return Backend.error("2001", "Passenger " + (i + 1) + ": the first and last names are required.");
            }
            int type = "A|C|I".indexOf(string(p, "paxType"));
            if (type < 0 || type % 2 != 0) return Backend.error("2002", "Passenger " + (i + 1) + ": unknown passenger type.");
            counts[type / 2]++;
        }
        if (counts[0] != q.adults || counts[1] != q.children || counts[2] != q.infants) {
            return Backend.error("2003", "The passengers do not match the flight's " + q.adults + " adults, "
                    + q.children + " children and " + q.infants + " infants.");
        }
        JsonObject going = (JsonObject) found[1];
        JsonObject flight = flight(data, q, going, (JsonObject) found[2], true);
        int number;
        synchronized (System.getProperties()) {
            number = bookings().size() + 1;
        }
        String cartId = "FC" + (100000 + number);
        String pnr = "PN" + Integer.toString(46656 + number * 7919, 36).toUpperCase(Locale.ROOT);
        JsonObject booking = new JsonObject();
        booking.addProperty("cartId", cartId);
        booking.addProperty("pnrNumber", pnr);
        booking.addProperty("responseUrl", Backend.base() + "pay/" + cartId);
        booking.addProperty("passengerRestrictions",
                data.getAsJsonObject("airlines").getAsJsonObject(going.get("airline").getAsString()).get("restrictions").getAsString());

        JsonObject record = new JsonObject();
        record.addProperty("product", "FLIGHT");
        record.addProperty("cartId", cartId);
        record.addProperty("pnrNumber", pnr);
        record.addProperty("paymentUrl", Backend.base() + "pay/" + cartId);
        record.addProperty("amount", flight.getAsJsonObject("currencyConversionMap").get("SAR").getAsDouble());
        record.addProperty("currency", currency == null ? "SAR" : currency);
        record.addProperty("resultIndex", resultIndex);
        record.addProperty("route", q.from + "-" + q.to + (q.returnDate.isEmpty() ? "" : "-" + q.from));
        record.addProperty("departDate", q.departDate);
        record.add("passengers", pax.deepCopy());
        synchronized (System.getProperties()) {
            JsonArray all = bookings();
            all.add(record);
            System.setProperty(BOOKINGS, all.toString());
        }

        JsonObject item = new JsonObject();
        item.addProperty("orgAirport", q.from);
        item.addProperty("destAirport", q.to);
        item.addProperty("departureDate", q.departDate);
        item.addProperty("returnDate", q.returnDate);
        String ccy = record.get("currency").getAsString();
        JsonObject contact = pax.get(0).getAsJsonObject();
        BookingsApi.add(cartId, ccy, flight.getAsJsonObject("currencyConversionMap").get(ccy).getAsDouble(),
                string(contact, "email"), string(contact, "mobileNumber"), "flights", item);

        JsonObject answer = Backend.success();
        JsonArray list = new JsonArray();
        list.add(booking);
        answer.add("flightList", list);
        return answer;
    }

    // ---- flights

    private static JsonObject flightData() {
        return JsonParser.parseString(Backend.read("flights.json")).getAsJsonObject();
    }

    private static List<JsonObject> itineraries(JsonObject data, List<String> from, List<String> to, String cabin) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("itineraries")) {
            JsonObject it = e.getAsJsonObject();
            JsonArray legs = it.getAsJsonArray("legs");
            String start = legs.get(0).getAsJsonObject().get("from").getAsString();
            String end = legs.get(legs.size() - 1).getAsJsonObject().get("to").getAsString();
            if (from.contains(start) && to.contains(end) && it.get("cabins").getAsString().contains(cabin)) found.add(it);
        }
        return found;
    }

    private static JsonObject itinerary(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("itineraries")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** resultIndex: from~to~going~return~departDate~returnDate~cabin~adults~children~infants. */
    private static String resultIndex(Query q, JsonObject going, JsonObject back) {
        return String.join("~", q.from, q.to, going.get("id").getAsString(), back == null ? "" : back.get("id").getAsString(),
                q.departDate, q.returnDate, q.cabin, "" + q.adults, "" + q.children, "" + q.infants);
    }

    /** The query, going and return itineraries a resultIndex names, or null. */
    private static Object[] resolve(JsonObject data, String resultIndex) {
        String[] p = resultIndex.split("~", -1);
        if (p.length != 10) return null;
        Query q = new Query();
        q.from = p[0];
        q.to = p[1];
        q.departDate = p[4];
        q.returnDate = p[5];
        q.cabin = p[6];
        q.adults = Integer.parseInt(p[7]);
        q.children = Integer.parseInt(p[8]);
        q.infants = Integer.parseInt(p[9]);
        JsonObject going = itinerary(data, p[2]);
        JsonObject back = p[3].isEmpty() ? null : itinerary(data, p[3]);
        if (going == null || (!p[3].isEmpty() && back == null)) return null;
        return new Object[]{q, going, back};
    }

    /** One flightList entry, priced for the passengers and cabin (at the current fare when asked). */
    private static JsonObject flight(JsonObject data, Query q, JsonObject going, JsonObject back, boolean current) {
        String airline = going.get("airline").getAsString();
        JsonObject airlineData = data.getAsJsonObject("airlines").getAsJsonObject(airline);
        double fare = fare(going, current) + (back == null ? 0 : fare(back, current));
        double perAdult = fare * data.getAsJsonObject("cabins").get(q.cabin).getAsDouble();
        double total = perAdult * (q.adults + q.children * data.get("childShare").getAsDouble()
                + q.infants * data.get("infantShare").getAsDouble());
        boolean domestic = true;
        for (JsonObject it : back == null ? Collections.singletonList(going) : java.util.Arrays.asList(going, back)) {
            for (JsonElement leg : it.getAsJsonArray("legs")) {
                JsonObject l = leg.getAsJsonObject();
                domestic &= "SA".equals(airport(l.get("from").getAsString()).get("countryCode").getAsString())
                        && "SA".equals(airport(l.get("to").getAsString()).get("countryCode").getAsString());
            }
        }

        JsonObject f = new JsonObject();
        f.addProperty("resultIndex", resultIndex(q, going, back));
        f.addProperty("bookingClass", q.cabin);
        f.addProperty("refundable", going.get("refundable").getAsBoolean());
        f.addProperty("refundableType", going.get("refundable").getAsBoolean() ? "Refundable" : "Non-refundable");
        JsonObject prices = new JsonObject();
        for (Map.Entry<String, JsonElement> rate : data.getAsJsonObject("rates").entrySet()) {
            prices.addProperty(rate.getKey(), Math.round(total * rate.getValue().getAsDouble() * 100) / 100.0);
        }
        f.add("currencyConversionMap", prices);
        f.addProperty("loyalityPoints", (int) (total / 10));
        f.addProperty("paxAdult", q.adults);
        f.addProperty("paxChild", q.children);
        f.addProperty("paxInfant", q.infants);
        f.addProperty("flightType", domestic ? "d" : "i");
        f.addProperty("ssrFlag", domestic);
        // The airlines whose data say so ask for a passenger's ID on domestic flights.
        f.addProperty("ssrFoidFlag", domestic && airlineData.has("domesticId") && airlineData.get("domesticId").getAsBoolean());
        f.addProperty("marketingAirlineCode", airline);
        f.addProperty("markitingAirlineName", airlineData.get("name").getAsString());
        f.addProperty("passportInfoRequired", domestic ? "N" : "Y");
        f.addProperty("dobRequired", domestic ? "N" : "Y");
        JsonArray codes = new JsonArray();
        codes.add(airline);
        f.add("avlAirlineCode", codes);
        JsonArray segments = new JsonArray();
        segments.add(segment(data, q, going, q.departDate, q.from, q.nearFrom, q.to, q.nearTo));
        if (back != null) segments.add(segment(data, q, back, q.returnDate, q.to, q.nearTo, q.from, q.nearFrom));
        f.add("segments", segments);
        f.add("goingBaggingOptions", domestic ? new JsonArray() : baggage(data));
        f.add("returnBaggingOptions", domestic || back == null ? new JsonArray() : baggage(data));
        f.add("fareRules", airlineData.getAsJsonArray("rules").deepCopy());
        f.add("domesticSSRSettings", domestic ? data.getAsJsonArray("idTypes").deepCopy() : new JsonArray());
        return f;
    }

    private static double fare(JsonObject itinerary, boolean current) {
        return (current && itinerary.has("currentFare") ? itinerary.get("currentFare") : itinerary.get("fare")).getAsDouble();
    }

    private static JsonArray baggage(JsonObject data) {
        JsonArray options = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("extraBaggage")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("currencyCode", "SAR");
            o.addProperty("perPassenger", true);
            options.add(o);
        }
        return options;
    }

    private static JsonObject segment(JsonObject data, Query q, JsonObject it, String date,
                                      String asked, boolean nearAsked, String askedTo, boolean nearAskedTo) {
        JsonArray legs = it.getAsJsonArray("legs");
        JsonObject first = legs.get(0).getAsJsonObject(), last = legs.get(legs.size() - 1).getAsJsonObject();
        JsonObject s = new JsonObject();
        addAirport(s, "origin", "originName", "originCityName", first.get("from").getAsString());
        s.addProperty("nearbyOriginApt", !first.get("from").getAsString().equals(asked) && nearAsked ? "Y" : "N");
        addAirport(s, "destination", "destinationName", "destinationCityName", last.get("to").getAsString());
        s.addProperty("nearbyDestApt", !last.get("to").getAsString().equals(askedTo) && nearAskedTo ? "Y" : "N");
        s.addProperty("legCount", legs.size());
        s.addProperty("arrivalNextDay", day(last, "arrDay") > 0);
        Calendar start = time(date, day(first, "day"), first.get("dep").getAsString());
        Calendar end = time(date, day(last, "arrDay"), last.get("arr").getAsString());
        long minutes = (end.getTimeInMillis() - start.getTimeInMillis()) / 60000;
        s.addProperty("duration", String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60));
        JsonArray out = new JsonArray();
        String airline = it.get("airline").getAsString();
        for (JsonElement e : legs) {
            JsonObject l = e.getAsJsonObject();
            JsonObject leg = new JsonObject();
            addAirport(leg, "originCode", "origin", "originCityName", l.get("from").getAsString());
            leg.addProperty("nearbyOriginApt", "N");
            leg.addProperty("terminal", l.get("terminal").getAsString());
            addAirport(leg, "destinationCode", "destination", "destinationCityName", l.get("to").getAsString());
            leg.addProperty("nearbyDestApt", "N");
            leg.addProperty("endTerminal", l.get("endTerminal").getAsString());
            leg.addProperty("airlineCode", airline);
            leg.addProperty("airlineName", data.getAsJsonObject("airlines").getAsJsonObject(airline).get("name").getAsString());
            leg.addProperty("flightNumber", l.get("flight").getAsString().substring(airline.length()));
            leg.addProperty("className", data.getAsJsonObject("cabinNames").get(q.cabin).getAsString());
            leg.addProperty("classNameAr", data.getAsJsonObject("cabinNames").get(q.cabin).getAsString());
            leg.addProperty("baggageInfo", it.get("baggage").getAsString());
            SimpleDateFormat ddMMyy = new SimpleDateFormat("ddMMyy", Locale.ROOT);
            leg.addProperty("departureDate", ddMMyy.format(time(date, day(l, "day"), "0000").getTime()));
            leg.addProperty("departureTime", l.get("dep").getAsString());
            leg.addProperty("arrivalDate", ddMMyy.format(time(date, day(l, "arrDay"), "0000").getTime()));
            leg.addProperty("arrivalTime", l.get("arr").getAsString());
            out.add(leg);
        }
        s.add("legs", out);
        return s;
    }

    private static void addAirport(JsonObject o, String codeKey, String nameKey, String cityKey, String code) {
        JsonObject a = airport(code);
        o.addProperty(codeKey, code);
        o.addProperty(nameKey, a.get("name").getAsString());
        o.addProperty(cityKey, a.get("city").getAsString());
    }

    private static int day(JsonObject leg, String key) {
        return leg.has(key) ? leg.get(key).getAsInt() : 0;
    }

    private static Calendar date(String ddMMyyyy) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).parse(ddMMyyyy));
            return c;
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("Not a date: " + ddMMyyyy);
        }
    }

    private static Calendar time(String ddMMyyyy, int days, String hhmm) {
        Calendar c = date(ddMMyyyy);
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(2, 4)));
        return c;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
