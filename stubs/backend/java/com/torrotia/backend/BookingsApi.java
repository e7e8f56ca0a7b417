/*
 * Part of the backend stand-in (see Backend): the bookings requests, answered from the data files.
 */
package com.torrotia.backend;

import java.util.Map;

final class BookingsApi {
    private BookingsApi() {
    }

    static void register(Map<String, Backend.Handler> handlers) {
    }
}
