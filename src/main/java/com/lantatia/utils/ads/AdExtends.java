package com.lantatia.utils.ads;

import com.google.android.gms.ads.AdRequest;

public class AdExtends {

    // Marks the emulator as a test device on every request
    protected static void addTestDevice(AdRequest.Builder builder) {
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
    }
}
