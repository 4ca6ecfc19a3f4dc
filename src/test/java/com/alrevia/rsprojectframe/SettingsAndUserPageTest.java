/*
 * Tests SettingActivity's gesture reset and logout, and the user page on MainActivity both logged
 * out and logged in. Logout is checked against every piece of state it must clear: the login flag,
 * the stored gesture, App.userInfo and App.token. The avatar test feeds a real PNG file back as
 * the result of the content picker.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.alrevia.rsprojectframe.ui.login.LoginActivity;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.ui.main.SettingActivity;
import com.alrevia.rsprojectframe.utils.FileUtil;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsAndUserPageTest extends AppTest {

    @Test
    public void settingsResetTheGestureAndLogOut() {
        login();
        // A stored gesture of "012" lets the test prove that logout clears it to "".
        SharedPreferenceUtil.setGestureStr(app(), "012");
        start(MainActivity.class).findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());

        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.reset_gesture).performClick();
        Intent reset = next();
        assertEquals(GestureLockActivity.class.getName(), reset.getComponent().getClassName());
        // Reset opens GestureLockActivity with isReset true, not isSet.
        assertTrue(reset.getBooleanExtra("isReset", false));

        // Logout clears the persisted and in-memory session, returns to MainActivity and finishes
        // the settings screen.
        settings.findViewById(R.id.logout).performClick();
        assertFalse(SharedPreferenceUtil.isLogin(app()));
        assertEquals("", SharedPreferenceUtil.getGestureStr(app()));
        assertNull(App.userInfo);
        assertNull(App.token);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void userPageLeadsToLoginWhenNobodyIsLoggedIn() {
        MainActivity main = start(MainActivity.class);
        // Logged out, the name field shows the login prompt and the avatar opens LoginActivity.
        assertEquals("未登录，点击登录", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
        main.findViewById(R.id.mine_avatar).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void userPageShowsTheUserAndSavesTheChosenAvatar() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        TextView name = main.findViewById(R.id.mine_name);
        assertEquals("张三", name.getText().toString());

        // An 8 by 8 PNG written to the cache directory serves as the picked image.
        File picture = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.mine_avatar).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returning the file as the ACTION_GET_CONTENT result saves the avatar under a file named
        // after the ID number.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(FileUtil.isFileExists(app(), IDCARD));
    }
}
