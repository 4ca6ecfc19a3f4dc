/*
 * Opens WebActivity with the extras it reads (url, title, ShowTB) and checks the page, the title
 * bar and the JavaScriptInterface registered as "mobile". It then calls the bridge's methods
 * directly, as a page would, and checks the activity each one starts, its toasts, the dial intent,
 * the device id and finishing. shareProve runs against the local portal: with a valid token it
 * shares the downloaded proof PDF through a chooser, and with a token the portal does not know it
 * only shows a toast.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.ui.SBCardActivity;
import com.alrevia.rsprojectframe.ui.login.LoginActivity;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.utils.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class WebPagesTest extends AppTest {

    /**
     * showTitleBar goes in as ShowTB: 1 leaves the title bar visible and 0 hides it, as the first
     * test asserts.
     */
    private WebActivity open(int showTitleBar) {
        return start(WebActivity.class, new Intent(app(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1/page").putExtra("title", "页面").putExtra("ShowTB", showTitleBar));
    }

    @Test
    public void webActivityShowsThePageWithTheBridge() {
        WebActivity web = open(1);
        WebView view = web.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the loaded address without fetching it, so nothing
        // needs to answer at this address.
        assertEquals("http://127.0.0.1/page", shadowOf(view).getLastLoadedUrl());
        assertEquals("页面", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(view).getJavascriptInterface("mobile") instanceof JavaScriptInterface);
        assertEquals(View.VISIBLE, web.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, open(0).findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void thePagesCallsDoWhatTheBridgeSays() {
        login();
        WebActivity web = open(1);
        JavaScriptInterface mobile = (JavaScriptInterface) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("mobile");
        mobile.login();
        assertEquals(GestureLockActivity.class.getName(), next().getComponent().getClassName());
        mobile.intentToLogin();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        mobile.changeToHome();
        Intent home = next();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The -1 default tells a missing flag apart from the 0 that changeToHome is expected to
        // send.
        assertEquals(0, home.getIntExtra("flag", -1));
        mobile.getUnipayIdentify("1");
        assertEquals(SBCardActivity.class.getName(), next().getComponent().getClassName());
        // A code of "0" is expected to toast the failed real-name check and go back to the main
        // screen rather than to the card screen.
        mobile.getUnipayIdentify("0");
        assertEquals("实名认证未通过", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        mobile.phoneCall("12345");
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:12345", call.getDataString());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866000000000001");
        // The bridge is expected to pass on the telephony device id once READ_PHONE_STATE is
        // granted.
        assertEquals("866000000000001", mobile.getDeviceId());
        mobile.finishActivity();
        assertTrue(web.isFinishing());
    }

    @Test
    public void shareProveSharesTheProofOrSaysTheDownloadFailed() throws Exception {
        // The portal serves the proof only for a token it issued, so a session is opened first.
        login();
        JavaScriptInterface mobile = (JavaScriptInterface) shadowOf((WebView) open(1).findViewById(R.id.webView)).getJavascriptInterface("mobile");
        // shareProve runs off the test thread because it waits on the HTTP download, while the
        // test thread polls for its result.
        new Thread(mobile::shareProve).start();
        Intent[] chooser = new Intent[1];
        // A one-slot array lets the lambda keep the intent it polled for, since lambdas capture
        // only effectively final locals.
        until(() -> (chooser[0] = next()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.alrevia.rsprojectframe.fileprovider", pdf.getAuthority());
        assertTrue(pdf.getPath().endsWith("/download/cb.pdf"));
        // The portal writes the token's idcard into the PDF text, so this shows that the saved
        // file came from this session's person.
        assertTrue(new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/cb.pdf").toPath())).contains(IDCARD));

        // The portal has no such token, so pdfDownload answers 401 with an empty body and the
        // download fails.
        App.token = "expired";
        new Thread(mobile::shareProve).start();
        until(() -> "参保证明下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next());
    }
}
