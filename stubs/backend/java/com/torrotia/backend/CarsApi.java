/*
 * Part of the backend stand-in (see Backend): the cars requests, answered from the data files.
 */
package com.torrotia.backend;

import java.util.Map;

final class CarsApi {
    private CarsApi() {
    }

    static void register(Map<String, Backend.Handler> handlers) {
    }
}
