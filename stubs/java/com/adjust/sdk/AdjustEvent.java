/* Stand-in for the Adjust SDK: keeps the tracked events in a list (printed when debug logging is on) instead of sending them. */
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private String revenue = "";

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue += " " + revenue + " " + currency;
    }

    public void setOrderId(String orderId) {
        this.revenue += " " + orderId;
    }

    @Override
    public String toString() {
        return eventToken + revenue;
    }
}
