/*
 * Drives MainActivity through its tab switching, its banner timer, its two service grids (logged
 * out and logged in) and its news WebView. Each test starts a fresh activity with start() and
 * judges the result by the intents it launched and the latest toast text. The opened helper and
 * next() read the launched intents, and ShadowToast reads the toast. The logged-in test calls
 * login() before start(), because the screen reads App.token and the user's ID number when it is
 * created.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.ui.login.LoginActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.ui.main.PoiSearchActivity;
import com.alrevia.rsprojectframe.ui.main.PrintActivity;
import com.alrevia.rsprojectframe.utils.JavaScriptInterface;
import com.alrevia.rsprojectframe.views.CustomViewPager;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public class HomeTest extends AppTest {

    /**
     * Takes the next launched intent and asserts that it targets the given activity class by its
     * fully qualified name. It returns the intent's "url" extra so the caller can check the
     * address. Taking the intent here keeps it from being seen by the next click's check.
     */
    private String opened(Class<?> screen) {
        Intent next = next();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void tabsShowTheirPagesAndTheFlagPicksTheFirst() {
        MainActivity main = start(MainActivity.class);
        CustomViewPager pager = main.findViewById(R.id.viewPager);
        // The pager holds four pages, and the main tab starts selected.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.main_page).isSelected());
        ((RadioButton) main.findViewById(R.id.message_page)).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.message_page).isSelected());
        assertFalse(main.findViewById(R.id.main_page).isSelected());

        // A second launch with the extra "flag" set to 1 opens straight on page 1.
        MainActivity news = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("flag", 1));
        assertEquals(1, ((CustomViewPager) news.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void bannerPlaysItsThreeImages() {
        MainActivity main = start(MainActivity.class);
        // The banner's first child is read as the ImageView, and the same view is sampled in every
        // cycle.
        ImageView image = (ImageView) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        int[] shown = new int[4];
        // Each pass records the resource the shown image was created from, then advances the main
        // looper by 5000 ms. Four samples across three images show the wrap: banner0, banner1,
        // banner, then banner0 again.
        for (int i = 0; i < 4; i++) {
            shown[i] = shadowOf(image.getDrawable()).getCreatedFromResId();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        }
        assertArrayEquals(new int[]{R.mipmap.banner0, R.mipmap.banner1, R.mipmap.banner, R.mipmap.banner0}, shown);
    }

    @Test
    public void loggedOutOnlyTrainingAndConsultingOpen() {
        MainActivity main = start(MainActivity.class);
        GridView grid = main.findViewById(R.id.gridView);
        // Logged out, grid positions 0 to 3, 6 and 7 each toast the login prompt and launch
        // LoginActivity.
        for (int position : new int[]{0, 1, 2, 3, 6, 7}) {
            grid.performItemClick(null, position, position);
            assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
            opened(LoginActivity.class);
        }
        // Positions 4 and 5 open WebActivity without a login. Only the end of the url is checked,
        // because the host comes from the portal.ip system property.
        grid.performItemClick(null, 4, 4);
        assertTrue(opened(WebActivity.class).endsWith("/portal/view/train"));
        grid.performItemClick(null, 5, 5);
        assertTrue(opened(WebActivity.class).endsWith("/robot/test4.html"));
        // The health-record row toasts "请先登录！", while the grid and the sb_ll row toast "请先登陆", so
        // each text is asserted exactly.
        main.findViewById(R.id.jkda_rl).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        opened(LoginActivity.class);
        main.findViewById(R.id.sb_ll).performClick();
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        opened(LoginActivity.class);
    }

    @Test
    public void loggedInTheServicesOpenWithTheToken() {
        login();
        MainActivity main = start(MainActivity.class);
        assertEquals("张三", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // The ID number is shown masked, with only its first three and last four characters left
        // visible.
        assertEquals("371***********1234", ((TextView) main.findViewById(R.id.user_id)).getText().toString());

        GridView grid = main.findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        // The full address is built from the portal.ip property, the page path and the token as a
        // query parameter.
        assertEquals(System.getProperty("portal.ip") + "/portal/view/personalBasicInfo?token=" + App.token, opened(WebActivity.class));
        grid.performItemClick(null, 3, 3);
        assertTrue(opened(WebActivity.class).endsWith("&gmsfhm=" + IDCARD));
        grid.performItemClick(null, 6, 6);
        assertTrue(opened(PrintActivity.class).endsWith("/portal/view/insuredProof?token=" + App.token));
        // When logged in, position 7 launches nothing, so next() finds no intent.
        grid.performItemClick(null, 7, 7);
        assertNull(next());

        GridView second = main.findViewById(R.id.gridView1);
        // The second grid maps positions 0 to 4 to these page names, in order.
        String[] pages = {"medicalInsurance", "socialInsuranceList", "personnelAndPersonnel", "publicEmployment", "otherArticle"};
        for (int i = 0; i < pages.length; i++) {
            second.performItemClick(null, i, i);
            assertTrue(opened(WebActivity.class).endsWith("/portal/view/" + pages[i]));
        }
        main.findViewById(R.id.jkda_rl).performClick();
        assertTrue(opened(WebActivity.class).endsWith("card=" + IDCARD));
        main.findViewById(R.id.ydyl_rl).performClick();
        assertTrue(opened(WebActivity.class).endsWith("/portal/view/medicalInfo?token=" + App.token));
        main.findViewById(R.id.ddyy_rl).performClick();
        // The hospital and pharmacy rows both open PoiSearchActivity and differ only in the
        // "title" extra.
        Intent hospital = next();
        assertEquals(PoiSearchActivity.class.getName(), hospital.getComponent().getClassName());
        assertEquals("医院", hospital.getStringExtra("title"));
        main.findViewById(R.id.ddyd_rl).performClick();
        assertEquals("药店", next().getStringExtra("title"));
    }

    @Test
    public void newsKeepsPortalLinksAndSendsOthersOut() {
        MainActivity main = start(MainActivity.class);
        WebView news = main.findViewById(R.id.webView);
        // On creation, the news WebView loads portal.ip plus /portal/rznews and registers a
        // JavaScriptInterface under the name "mobile".
        assertEquals(System.getProperty("portal.ip") + "/portal/rznews", shadowOf(news).getLastLoadedUrl());
        assertTrue(shadowOf(news).getJavascriptInterface("mobile") instanceof JavaScriptInterface);
        shadowOf(news).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        WebViewClient client = shadowOf(news).getWebViewClient();
        // A url under the portal address stays in the WebView: the client returns false and
        // launches nothing. Any other url returns true and is handed to an ACTION_VIEW intent
        // carrying that url as its data.
        assertFalse(client.shouldOverrideUrlLoading(news, System.getProperty("portal.ip") + "/portal/rznews/2"));
        assertNull(next());
        assertTrue(client.shouldOverrideUrlLoading(news, "https://example.org/a"));
        Intent out = next();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.org/a", out.getDataString());

        // Two history entries give the WebView a page to go back to. The back and forward buttons
        // must then each cause exactly one goBack and one goForward call.
        shadowOf(news).pushEntryToHistory(System.getProperty("portal.ip") + "/portal/rznews");
        shadowOf(news).pushEntryToHistory(System.getProperty("portal.ip") + "/portal/rznews/2");
        main.findViewById(R.id.houtui_btn).performClick();
        main.findViewById(R.id.qianjin_btn).performClick();
        assertEquals(1, shadowOf(news).getGoBackInvocations());
        assertEquals(1, shadowOf(news).getGoForwardInvocations());
    }
}
