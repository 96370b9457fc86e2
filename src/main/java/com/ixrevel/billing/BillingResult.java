package com.ixrevel.billing;

/**
 * The answer of the billing service to a setup or a purchase: its response code and a message.
 */
public final class BillingResult {
    /** Response code of the service for success. */
    public static final int OK = 0;

    final int response;
    final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
