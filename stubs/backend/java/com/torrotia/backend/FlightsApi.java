/*
 * Part of the backend stand-in (see Backend): the flights requests, answered from the data files.
 */
package com.torrotia.backend;

import java.util.Map;

final class FlightsApi {
    private FlightsApi() {
    }

    static void register(Map<String, Backend.Handler> handlers) {
    }
}
