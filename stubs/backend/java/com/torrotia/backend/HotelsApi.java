/*
 * Part of the backend stand-in (see Backend): the hotels requests, answered from the data files.
 */
package com.torrotia.backend;

import java.util.Map;

final class HotelsApi {
    private HotelsApi() {
    }

    static void register(Map<String, Backend.Handler> handlers) {
    }
}
