/*
 * Holds the Mobvista app id and API key that AdUtils checks before it loads an ad.
 */
package com.lantatia.utils.ads;

public class MobBean{
    public String appId;
    public String apiKey;

    public MobBean( String appId, String apiKey) {
        this.appId = appId;
        this.apiKey = apiKey;
    }
}
