package hc.mhis.paic.com.essclibrary.listener;

/**
 * Stand-in for the e-card SDK's callback (the national platform's SDK, a sign-in service that is
 * not rebuilt here): it receives the platform's answer as JSON.
 */
public interface ESSCCallBack {
    void onESSCResult(String result);
}
