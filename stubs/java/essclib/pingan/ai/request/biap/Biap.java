package essclib.pingan.ai.request.biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;

/**
 * Stand-in for the e-card SDK's page addresses (a sign-in service that is not rebuilt here): the
 * main and QR code pages under the address that EsscSDK.init was given.
 */
public class Biap {
    private static final Biap INSTANCE = new Biap();

    public static Biap getInstance() {
        return INSTANCE;
    }

    public String getMainUrl() {
        return EsscSDK.getPlatformUrl() + "/main";
    }

    public String getQrCode() {
        return EsscSDK.getPlatformUrl() + "/qrCode";
    }
}
