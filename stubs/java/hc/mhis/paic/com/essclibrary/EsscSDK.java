package hc.mhis.paic.com.essclibrary;

import android.app.Activity;
import android.content.Context;

import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

/**
 * Stand-in for the national e-card platform's SDK, a sign-in service that is not rebuilt here. It
 * keeps the platform's address, and the page address and callback that the app opened it with, so
 * that the platform's answer (JSON with actionType, signLevel, signNo) can be handed to the app
 * through {@link #answer(String)}.
 */
public class EsscSDK {
    private static final EsscSDK INSTANCE = new EsscSDK();
    private static String platformUrl;
    private String pageUrl;
    private ESSCCallBack callBack;

    public static void init(Context context, String url) {
        platformUrl = url;
    }

    public static String getPlatformUrl() {
        return platformUrl;
    }

    public static EsscSDK getInstance() {
        return INSTANCE;
    }

    public void startSdk(Context context, String url, ESSCCallBack callBack) {
        this.pageUrl = url;
        this.callBack = callBack;
    }

    /** The page that the app opened last, or null once it is closed. */
    public String getPageUrl() {
        return pageUrl;
    }

    /** Hands the platform's answer to the callback that the open page was started with. */
    public void answer(String result) {
        callBack.onESSCResult(result);
    }

    public void closeSDK() {
        pageUrl = null;
        callBack = null;
    }

    public static void addDestoryActivity(Activity activity, String result) {
        activity.finish();
    }
}
