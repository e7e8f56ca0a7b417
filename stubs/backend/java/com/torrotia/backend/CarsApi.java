/*
 * Part of the backend stand-in (see Backend): the cars requests, answered from the data files
 * car_locations.json (rental places, each with the drop-off places it allows; airports by their
 * airport code) and cars.json (cars with the places they are offered at, daily prices in SAR,
 * currency rates, suppliers, extras, rules).
 *
 * A result's carIndex ("carId|pick-up|drop-off|days|pick-up date|drop-off date") carries all the later requests need. The
 * extras sent for a car (CAR_AMENITY) and the car bookings taken (CAR_DIVER_SUBMIT) are kept in
 * system properties as JSON text, like BookingsApi's, so that a test's call reaches the running
 * stand-in whichever class loader started it.
 */
package com.torrotia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class CarsApi {
    private static final String AMENITIES = "backend.cars.amenities";
    private static final String BOOKINGS = "backend.cars.bookings";

    private CarsApi() {
    }

    static void register(Map<String, Backend.Handler> handlers) {
        handlers.put("CAR_PICKUP_COUNTRY", (p, h) -> names("countryNames", pickupPlaces(), null, null, "country"));
        handlers.put("CAR_PICKUP_CITY", (p, h) -> names("cityNames", pickupPlaces(), p.get("pickCountry"), null, "city"));
        handlers.put("CAR_PICKUP_LOCATION", (p, h) -> locations(pickupPlaces(), p.get("pickCountry"), p.get("pickCity")));
        handlers.put("CAR_DROP_OFF_COUNTRY", (p, h) -> names("countryNames", dropOffPlaces(p), null, null, "country"));
        handlers.put("CAR_DROP_OFF_CITY", (p, h) -> names("cityNames", dropOffPlaces(p), p.get("dropCountry"), null, "city"));
        handlers.put("CAR_DROP_OFF_LOCATION", (p, h) -> locations(dropOffPlaces(p), p.get("dropCountry"), p.get("dropCity")));
        handlers.put("CAR_SEARCH", (p, h) -> search(json(p.get("criteria"))));
        handlers.put("CAR_DETAILS", (p, h) -> details(p.get("carIndex")));
        handlers.put("CAR_AMENITY", (p, h) -> amenity(json(p.get("criteria")), p.get("carIndex")));
        handlers.put("CAR_DIVER_SUBMIT", (p, h) -> submitDriver(json(p.get("criteria")), p.get("carIndex"), p.get("currency")));
    }

    /**
     * The car bookings taken so far, oldest first: cartId, paymentUrl, carIndex, carName, currency,
     * amount, days, extras (the chosen extras' ids), pickupOption and the driver (the criteria the
     * app sent). Each is also recorded with BookingsApi.add for the customer's bookings.
     */
    public static JsonArray bookings() {
        return stored(BOOKINGS);
    }

    // ---- places

    private static JsonArray places() {
        return JsonParser.parseString(Backend.read("car_locations.json")).getAsJsonObject().getAsJsonArray("locations");
    }

    private static JsonObject place(String code) {
        for (JsonElement e : places()) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The rental places of the spinners (airports are chosen through the airport search). */
    private static JsonArray pickupPlaces() {
        JsonArray answer = new JsonArray();
        for (JsonElement e : places()) {
            if (!e.getAsJsonObject().get("airport").getAsBoolean()) answer.add(e);
        }
        return answer;
    }

    /** The spinners' places where a car taken at the pick-up place may be left. */
    private static JsonArray dropOffPlaces(Map<String, String> params) {
        JsonObject pickup = place(String.valueOf(params.get("pickLocation")));
        if (pickup == null) throw new IllegalArgumentException("Unknown pick-up location.");
        JsonArray answer = new JsonArray();
        for (JsonElement code : pickup.getAsJsonArray("dropOff")) {
            JsonObject p = place(code.getAsString());
            if (p != null && !p.get("airport").getAsBoolean()) answer.add(p);
        }
        return answer;
    }

    /** The distinct values of one field of the places in the country (and city) given, if any. */
    private static JsonObject names(String key, JsonArray places, String country, String city, String field) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (matches(p, country, city)) names.add(p.get(field).getAsString());
        }
        JsonObject answer = Backend.success();
        answer.add(key, Backend.GSON.toJsonTree(names));
        return answer;
    }

    private static JsonObject locations(JsonArray places, String country, String city) {
        JsonArray list = new JsonArray();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (country == null || city == null || !matches(p, country, city)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("locationCode", p.get("code").getAsString());
            row.addProperty("locationName", p.get("name").getAsString());
            list.add(row);
        }
        JsonObject answer = Backend.success();
        answer.add("locationList", list);
        return answer;
    }

    private static boolean matches(JsonObject place, String country, String city) {
        return (country == null || place.get("country").getAsString().equals(country))
                && (city == null || place.get("city").getAsString().equals(city));
    }

    // ---- cars

    private static JsonObject data() {
        return JsonParser.parseString(Backend.read("cars.json")).getAsJsonObject();
    }

    /** The cars offered at the pick-up place for the rental's days, cheapest marked best value. */
    static JsonObject search(JsonObject criteria) {
        String pickupId = string(criteria, "pickupLocationId");
        String dropOffId = string(criteria, "dropOffLocationId");
        JsonObject pickup = place(pickupId);
        JsonObject dropOff = place(dropOffId);
        if (pickup == null) return Backend.error("4001", "Please choose a pick-up location.");
        if (dropOff == null) return Backend.error("4001", "Please choose a drop-off location.");
        if (!contains(pickup.getAsJsonArray("dropOff"), dropOffId)) {
            return Backend.error("4003", "Cars taken at " + pickup.get("name").getAsString()
                    + " cannot be returned at " + dropOff.get("name").getAsString() + ".");
        }
        long from = time(string(criteria, "pickupDate"), string(criteria, "pickupTime"));
        long to = time(string(criteria, "dropOffDate"), string(criteria, "dropOffTime"));
        if (from < System.currentTimeMillis()) return Backend.error("4001", "The pick-up time has passed.");
        if (to <= from) return Backend.error("4001", "The drop-off must be after the pick-up.");
        int days = (int) Math.max(1, (to - from + 86_399_999L) / 86_400_000L);

        JsonObject data = data();
        JsonArray list = new JsonArray();
        JsonObject cheapest = null;
        double lowest = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (!contains(car.getAsJsonArray("locations"), pickupId)) continue;
            JsonObject row = car(data, car, pickup, dropOff, days + "|" + string(criteria, "pickupDate") + "|" + string(criteria, "dropOffDate"), false);
            list.add(row);
            if (car.get("daily").getAsDouble() < lowest) {
                lowest = car.get("daily").getAsDouble();
                cheapest = row;
            }
        }
        if (cheapest != null) cheapest.addProperty("groupLowest", "YES");
        JsonObject answer = Backend.success();
        answer.add("carList", list);
        return answer;
    }

    /** The car a result's index names, with its extras; none when its pick-up place doesn't offer it. */
    static JsonObject details(String carIndex) {
        Rental rental = Rental.of(carIndex);
        if (rental == null) return Backend.error("4002", "This offer has expired, please search again.");
        JsonObject answer = Backend.success();
        JsonArray list = new JsonArray();
        if (contains(rental.car.getAsJsonArray("locations"), rental.pickup.get("code").getAsString()))
            list.add(car(rental.data, rental.car, rental.pickup, rental.dropOff, rental.days + "|" + rental.pickupDate + "|" + rental.dropOffDate, true));
        answer.add("carList", list);
        return answer;
    }

    /** The extras and pick-up option chosen for a car: the extras must be the car's own. */
    static JsonObject amenity(JsonObject criteria, String carIndex) {
        Rental rental = Rental.of(carIndex);
        if (rental == null) return Backend.error("4002", "This offer has expired, please search again.");
        JsonArray chosen = criteria.has("amCheckbox") ? criteria.getAsJsonArray("amCheckbox") : new JsonArray();
        for (JsonElement pk : chosen) {
            if (!contains(rental.car.getAsJsonArray("extras"), extraId(pk.getAsString()))) {
                return Backend.error("4005", "This extra is not offered with the car.");
            }
        }
        String option = string(criteria, "carPickupOption");
        if ("flight".equals(option) && (string(criteria, "carPickupflightNo").isEmpty()
                || string(criteria, "carPickupArivalDate").isEmpty() || string(criteria, "carPickupArivalTime").isEmpty())) {
            return Backend.error("4005", "Please give the arrival flight's number, date and time.");
        }
        JsonObject selection = new JsonObject();
        selection.add("extras", chosen);
        selection.addProperty("pickupOption", option);
        synchronized (System.getProperties()) {
            JsonObject all = System.getProperty(AMENITIES) == null ? new JsonObject()
                    : JsonParser.parseString(System.getProperty(AMENITIES)).getAsJsonObject();
            all.add(carIndex, selection);
            System.setProperty(AMENITIES, all.toString());
        }
        return Backend.success();
    }

    /** The driver's details for a car: checked, then the booking is taken and its payment page given. */
    static JsonObject submitDriver(JsonObject driver, String carIndex, String currency) {
        Rental rental = Rental.of(carIndex);
        if (rental == null) return Backend.error("4002", "This offer has expired, please search again.");
        for (String field : new String[]{"driverFirstName", "driverLastName", "driverEmail", "driverPhone2", "driverBirthCountry"}) {
            if (string(driver, field).isEmpty()) return Backend.error("4006", "Please give the driver's " + field.substring(6) + ".");
        }
        if (!string(driver, "driverEmail").contains("@")) return Backend.error("4006", "The driver's email is not valid.");
        if (driver.has("driverAge") && driver.get("driverAge").getAsInt() < 21) {
            return Backend.error("4006", "The driver must be at least 21 years old.");
        }
        JsonObject data = rental.data;
        JsonObject rates = data.getAsJsonObject("rates");
        String ccy = currency != null && rates.has(currency) ? currency : "SAR";
        JsonObject selection = stored(AMENITIES, carIndex);
        JsonArray extras = selection != null ? selection.getAsJsonArray("extras") : new JsonArray();
        double sar = rental.car.get("daily").getAsDouble() * rental.days;
        for (JsonElement pk : extras) {
            JsonObject extra = data.getAsJsonObject("extras").getAsJsonObject(extraId(pk.getAsString()));
            if (extra.get("prePaid").getAsBoolean()) {
                sar += extra.get("price").getAsDouble() * (extra.get("daily").getAsBoolean() ? rental.days : 1);
            }
        }
        double amount = round(sar * rates.get(ccy).getAsDouble());
        String cartId = "TC" + (20000001 + bookings().size());
        String paymentUrl = BookingsApi.paymentUrl(cartId);

        JsonObject booking = new JsonObject();
        booking.addProperty("cartId", cartId);
        booking.addProperty("paymentUrl", paymentUrl);
        booking.addProperty("carIndex", carIndex);
        booking.addProperty("carName", rental.car.get("name").getAsString());
        booking.addProperty("currency", ccy);
        booking.addProperty("amount", amount);
        booking.addProperty("days", rental.days);
        booking.add("extras", extras);
        booking.addProperty("pickupOption", selection != null ? string(selection, "pickupOption") : "walkin");
        booking.add("driver", driver);
        synchronized (System.getProperties()) {
            JsonArray all = bookings();
            all.add(booking);
            System.setProperty(BOOKINGS, all.toString());
        }

        JsonObject item = new JsonObject();
        item.addProperty("carModel", rental.car.get("name").getAsString());
        item.addProperty("carType", rental.car.get("type").getAsString());
        item.addProperty("pickUpLocation", rental.pickup.get("name").getAsString());
        item.addProperty("pickUpTime", rental.pickupDate);
        item.addProperty("dropOffTime", rental.dropOffDate);
        item.addProperty("amount", String.valueOf(amount));
        BookingsApi.add(cartId, ccy, amount, string(driver, "driverEmail"), string(driver, "driverPhone2"), "cars", item);

        JsonObject answer = Backend.success();
        answer.addProperty("cartId", cartId);
        answer.addProperty("responseUrl", paymentUrl);
        return answer;
    }

    /** A car as the app's CarDetails reads it, priced for the days in every currency. */
    private static JsonObject car(JsonObject data, JsonObject car, JsonObject pickup, JsonObject dropOff, String daysAndDates, boolean withExtras) {
        int days = Integer.parseInt(daysAndDates.substring(0, daysAndDates.indexOf('|')));
        JsonObject rates = data.getAsJsonObject("rates");
        String supplier = car.get("supplier").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("resultIndex", car.get("id").getAsString() + "|" + pickup.get("code").getAsString()
                + "|" + dropOff.get("code").getAsString() + "|" + daysAndDates);
        row.addProperty("carName", car.get("name").getAsString());
        row.addProperty("carTypeName", car.get("type").getAsString());
        row.addProperty("carImageBig", Backend.base() + "images/cars/" + car.get("id").getAsString() + ".png");
        row.addProperty("supplierCode", supplier);
        row.addProperty("supplierName", data.getAsJsonObject("suppliers").get(supplier).getAsString());
        row.addProperty("pickupLocation", pickup.get("name").getAsString());
        row.addProperty("dropOffLocation", dropOff.get("name").getAsString());
        row.addProperty("pickupLocationOnAirport", pickup.get("airport").getAsBoolean() ? "YES" : "NO");
        row.addProperty("dropOffLocationOnAirport", dropOff.get("airport").getAsBoolean() ? "YES" : "NO");
        row.addProperty("doorCount", car.get("doors").getAsString());
        row.addProperty("vehicleSize", car.get("persons").getAsString());
        row.addProperty("airConditionInd", car.get("ac").getAsBoolean() ? "YES" : "NO");
        row.addProperty("transmissionType", car.get("automatic").getAsBoolean() ? "Automatic" : "Manual");
        row.addProperty("fuelPolicyDescription", car.get("fuel").getAsString());
        row.addProperty("rating", car.get("rating").getAsDouble());
        row.addProperty("ratingText", car.get("ratingText").getAsString());
        row.addProperty("offerTxt", car.get("offer").getAsString());
        row.addProperty("additionalFeeTextDesc", car.get("fee").getAsString());
        row.addProperty("connectorInterfaceIdentifier", supplier);
        row.addProperty("numberOfDays", days);
        row.addProperty("groupLowest", "NO");
        row.addProperty("rulesText", data.get("rules").getAsString());
        JsonObject price = prices(rates, car.get("daily").getAsDouble() * days);
        row.add("price", price);
        row.add("totalPrice", price.deepCopy());
        if (withExtras) {
            JsonArray list = new JsonArray();
            for (JsonElement id : car.getAsJsonArray("extras")) {
                JsonObject extra = data.getAsJsonObject("extras").getAsJsonObject(id.getAsString());
                JsonObject e = new JsonObject();
                e.addProperty("haequipPk", car.get("id").getAsString() + "-" + id.getAsString());
                e.addProperty("name", extra.get("name").getAsString());
                e.addProperty("description", extra.get("description").getAsString());
                e.addProperty("daily", extra.get("daily").getAsBoolean());
                boolean prePaid = extra.get("prePaid").getAsBoolean();
                e.addProperty("prePaid", prePaid ? "True" : "False");
                e.addProperty("priceSpecefied", "True");
                if (prePaid) {
                    e.add("price", prices(rates, extra.get("price").getAsDouble()));
                } else {
                    e.addProperty("displayRate", extra.get("price").getAsDouble());
                    e.addProperty("displayCurrency", "SAR");
                }
                list.add(e);
            }
            row.add("eqipmentList", list);
        }
        return row;
    }

    private static JsonObject prices(JsonObject rates, double sar) {
        JsonObject price = new JsonObject();
        for (String code : rates.keySet()) price.addProperty(code, round(sar * rates.get(code).getAsDouble()));
        return price;
    }

    private static String extraId(String pk) {
        return pk.substring(pk.indexOf('-') + 1);
    }

    /** The rental a carIndex names: its car, places and days (null when any part is unknown). */
    private static final class Rental {
        JsonObject data;
        JsonObject car;
        JsonObject pickup;
        JsonObject dropOff;
        int days;
        String pickupDate = "";
        String dropOffDate = "";

        static Rental of(String carIndex) {
            String[] parts = carIndex == null ? new String[0] : carIndex.split("\\|");
            if (parts.length != 6) return null;
            Rental r = new Rental();
            r.data = data();
            for (JsonElement e : r.data.getAsJsonArray("cars")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(parts[0])) r.car = e.getAsJsonObject();
            }
            r.pickup = place(parts[1]);
            r.dropOff = place(parts[2]);
            try {
                r.days = Integer.parseInt(parts[3]);
            } catch (NumberFormatException e) {
                return null;
            }
            r.pickupDate = parts[4];
            r.dropOffDate = parts[5];
            if (r.car == null || r.pickup == null || r.dropOff == null) return null;
            return r;
        }
    }

    // ---- helpers

    private static JsonObject json(String text) {
        return text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static long time(String date, String time) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).parse(date + " " + time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Dates must be dd-MM-yyyy and times HH:mm.");
        }
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static JsonArray stored(String key) {
        String text = System.getProperty(key);
        return text == null ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }

    private static JsonObject stored(String key, String member) {
        String text = System.getProperty(key);
        if (text == null) return null;
        JsonObject all = JsonParser.parseString(text).getAsJsonObject();
        return all.has(member) ? all.getAsJsonObject(member) : null;
    }
}
