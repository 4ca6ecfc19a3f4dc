/*
 * Checks SBCardActivity for a logged-in user: the card record fields, the balance that arrives
 * later, the QR button gated on the portal's identityLevel, and the menu grid links. Every link
 * url ends in App.token.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alrevia.rsprojectframe.base.BaseUrl;
import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.ui.SBCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SBCardTest extends AppTest {

    private static String text(SBCardActivity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCardRecordAndBalance() {
        login();
        SBCardActivity card = start(SBCardActivity.class);
        // Name, ID number and card number are shown with label prefixes, while the bank account is
        // shown bare.
        assertEquals("姓名：张三", text(card, R.id.name));
        assertEquals("身份证号：" + IDCARD, text(card, R.id.card_id));
        assertEquals("社保卡号：H37110000001", text(card, R.id.card_num));
        assertEquals("6217000000000001", text(card, R.id.yhzh));
        // The balance is filled in asynchronously, so the test waits for "1268.50".
        until(() -> "1268.50".equals(text(card, R.id.ye_text)));
    }

    @Test
    public void qrCodeNeedsTheSecondLevel() {
        login();
        SBCardActivity card = start(SBCardActivity.class);
        card.findViewById(R.id.qr_btn).performClick();
        until(() -> "您尚未完成二级签发，无法展示二维码".equals(ShadowToast.getTextOfLatestToast()));

        // Setting identityLevel to "111" on the portal record makes the next click open the QR
        // page. next() is polled inside until() because that launch is asynchronous.
        TestApp.portal.person(IDCARD).put("identityLevel", "111");
        card.findViewById(R.id.qr_btn).performClick();
        until(() -> {
            Intent next = next();
            return next != null && next.getStringExtra("url").equals(BaseUrl.qrcApply + "?token=" + App.token);
        });
    }

    @Test
    public void menuRowsOpenTheirPages() {
        login();
        SBCardActivity card = start(SBCardActivity.class);
        GridView menu = card.findViewById(R.id.sb_menu_grid);
        menu.performItemClick(null, 2, 2);
        Intent activation = next();
        assertEquals(WebActivity.class.getName(), activation.getComponent().getClassName());
        assertEquals(BaseUrl.sb_card_sign + App.token, activation.getStringExtra("url"));
        // The default of 1 in getIntExtra proves that "ShowTB" was actually set to 0, not merely
        // absent.
        assertEquals(0, activation.getIntExtra("ShowTB", 1));
        menu.performItemClick(null, 3, 3);
        assertEquals(BaseUrl.sb_card_progress + App.token, next().getStringExtra("url"));
    }
}
