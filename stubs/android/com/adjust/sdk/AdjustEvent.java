/*
 * A stand-in for the Adjust 4 attribution SDK's API, a service this project does not rebuild;
 * it keeps the calls and sends nothing.
 */
package com.adjust.sdk;

public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }

    public void setOrderId(String orderId) {
    }

    public void setRevenue(double revenue, String currency) {
    }
}
