/*
 * Pairs a billing response code with a message. getMessage appends the code, as in "Purchase
 * failed (response: 1)", and only code 0 counts as success.
 */
package com.ui.gputil;

/**
 * The outcome of a billing operation: response 0 is success.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message + " (response: " + response + ")";
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
