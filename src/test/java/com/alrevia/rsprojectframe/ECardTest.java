/*
 * Checks the electronic card flows end to end. Each action must open an SDK page whose query is
 * signed with the app's private key and verifies with the public key the portal holds. Answers fed
 * back through the SDK must change the person's record at the portal.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.ui.SBCardActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.utils.JavaScriptInterface;
import com.alrevia.rsprojectframe.utils.SBCardUtil;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import essclib.pingan.ai.request.biap.Biap;
import hc.mhis.paic.com.essclibrary.EsscSDK;

public class ECardTest extends AppTest {
    private final EsscSDK sdk = EsscSDK.getInstance();

    /** The query of the page the SDK opened, after checking its sign with the app's public key. */
    private String signedQuery(String page) throws Exception {
        String url = sdk.getPageUrl();
        assertTrue(url, url.startsWith(page + "?"));
        // For "P?a=1&sign=S" the query is "a=1": it starts after the page and "?" and ends at the
        // last "&sign=", whose six characters are skipped to reach the signature.
        String query = url.substring(page.length() + 1, url.lastIndexOf("&sign="));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(TestApp.portal.key("app.public")))));
        verifier.update(query.getBytes(StandardCharsets.UTF_8));
        // The signature is decoded as URL-safe Base64, matching how the app encodes it.
        assertTrue(verifier.verify(Base64.getUrlDecoder().decode(url.substring(url.lastIndexOf("&sign=") + 6))));
        return query;
    }

    @Test
    public void theHomePageOpensTheCardAndThePlatformsAnswersReachThePortal() throws Exception {
        login();
        start(MainActivity.class).findViewById(R.id.sb_ll).performClick();
        // Opening the card from the home screen signs the id card and name in that order.
        assertEquals("idcard=" + IDCARD + "&name=张三", signedQuery(Biap.getInstance().getMainUrl()));

        // Each answer plays the SDK reporting an action; the portal is then polled because it
        // updates the record on another thread.
        sdk.answer("{\"actionType\":\"001\",\"signLevel\":\"1\",\"signNo\":\"S001\"}");
        // After action 001 at level 1, the portal records identity level "111" and sign number
        // S001.
        until(() -> "111".equals(TestApp.portal.person(IDCARD).getString("identityLevel")));
        assertEquals("S001", TestApp.portal.person(IDCARD).getString("signNo"));
        sdk.answer("{\"actionType\":\"006\",\"signLevel\":\"2\",\"signNo\":\"S002\"}");
        // Action 006 at level 2 lowers the level to "110"; action 003 then clears the sign number.
        until(() -> "110".equals(TestApp.portal.person(IDCARD).getString("identityLevel")));
        sdk.answer("{\"actionType\":\"003\",\"signLevel\":\"2\"}");
        until(() -> TestApp.portal.person(IDCARD).getString("signNo").isEmpty());
        // Action 111 closes the page, leaving no page URL.
        sdk.answer("{\"actionType\":\"111\"}");
        assertNull(sdk.getPageUrl());
    }

    @Test
    public void theCardPageOpensTheCardToo() throws Exception {
        login();
        start(SBCardActivity.class).findViewById(R.id.ecard_btn).performClick();
        assertEquals("idcard=" + IDCARD + "&name=张三", signedQuery(Biap.getInstance().getMainUrl()));
    }

    @Test
    public void theWebPagesActionSignsItsParams() throws Exception {
        login();
        WebActivity web = start(WebActivity.class, new Intent(app(), WebActivity.class).putExtra("url", "http://127.0.0.1/"));
        // The bridge object is taken from the WebView's shadow and called directly, as a page
        // script would call it.
        JavaScriptInterface mobile = (JavaScriptInterface) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("mobile");
        mobile.eSSCardAction("{\"aac002\":\"1\"}", "003", "S003");
        // The expected query lists the keys alphabetically, not in the order eSSCardAction
        // received them.
        assertEquals("actionType=003&params={\"aac002\":\"1\"}&signNo=S003", signedQuery(Biap.getInstance().getMainUrl()));
    }

    @Test
    public void theQrCodeOpensWithTheSixValueSignAndItsAnswerClosesThePage() throws Exception {
        login();
        // App.signNo is what appears as appSignNo in the QR query.
        App.signNo = "S100";
        SBCardActivity card = start(SBCardActivity.class);
        SBCardUtil.showQRCode(card, "B01", "006", "S009");
        assertEquals("actionType=006&appSignNo=S100&bkBizNo=B01&extend=&regionCode=371100&signNo=S009",
                signedQuery(Biap.getInstance().getQrCode()));
        sdk.answer("{\"actionType\":\"006\"}");
        // An 006 answer for the QR page finishes the card screen at once.
        assertTrue(card.isFinishing());
    }

    @Test
    public void aKeyThatDoesNotParseOpensNothing() {
        login();
        SBCardActivity card = start(SBCardActivity.class);
        // Closing the SDK first means the null check reflects only this getSign call.
        sdk.closeSDK();
        // A private key string that doesn't parse takes the failure path, so no page is opened.
        App.praK = "YOUR_PRIVATE_KEY";
        SBCardUtil.getSign(card, IDCARD, "张三");
        assertNull(sdk.getPageUrl());
    }
}
