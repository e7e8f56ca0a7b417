/*
 * Part of the backend stand-in (see Backend): the accounts requests, answered from the data files.
 */
package com.torrotia.backend;

import java.util.Map;

final class AccountsApi {
    private AccountsApi() {
    }

    static void register(Map<String, Backend.Handler> handlers) {
    }
}
