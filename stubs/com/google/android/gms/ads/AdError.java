// Stand-in for the ad SDK, which is not served here: it shows no ads.
package com.google.android.gms.ads;

public class AdError {

    /**
     * The SDK's AdError also carries a code and a domain.
     */
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
