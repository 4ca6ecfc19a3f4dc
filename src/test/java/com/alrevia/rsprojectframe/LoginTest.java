/*
 * Tests LoginActivity against the server: a correct login, the button's enable rule and
 * phone-format check, a wrong password, and the register and forgot-password links. Success is
 * judged by three things: the intent launched afterwards, the App statics (token, userInfo,
 * socialCardInfoBean) and what SharedPreferenceUtil persisted.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.ui.login.LoginActivity;
import com.alrevia.rsprojectframe.ui.login.RegisterActivity;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void rightLoginQueriesTheUserAndSetsAGesture() {
        // A correct first login continues to GestureLockActivity with isSet true, so the user sets
        // a gesture next.
        Intent next = login(PHONE, PASSWORD);
        assertEquals(GestureLockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSet", false));
        assertEquals("张三", App.userInfo.getName());
        assertEquals("H37110000001", App.socialCardInfoBean.getSbkkh());
        assertNotNull(App.token);
        // The login flag, the ID number and login info containing the phone number must all be
        // persisted.
        assertTrue(SharedPreferenceUtil.isLogin(app()));
        assertEquals(IDCARD, SharedPreferenceUtil.getUserIdNum(app()));
        assertTrue(SharedPreferenceUtil.getLoginInfo(app()).contains(PHONE));
    }

    @Test
    public void buttonNeedsBothFieldsAndAMobileNumber() {
        LoginActivity login = start(LoginActivity.class);
        View button = login.findViewById(R.id.button);
        // With "12345" typed, the button stays disabled until the password field is also filled.
        // Once enabled, a click rejects the number locally with a toast, and no token is set.
        type(login, R.id.phone_num, "12345");
        assertFalse(button.isEnabled());
        type(login, R.id.password, PASSWORD);
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals("手机号格式不正确，请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(App.token);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone_num, PHONE);
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.button).performClick();
        // The server reply arrives asynchronously, so until() waits for a toast. The toast text
        // joins error code 1005 with the server's message.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("错误:1005  用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the activity open and stores no login flag.
        assertFalse(login.isFinishing());
        assertFalse(SharedPreferenceUtil.isLogin(app()));
    }

    @Test
    public void registerAndForgotButtonsOpenTheirScreens() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.reg_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
        login.findViewById(R.id.forgot_btn).performClick();
        Intent forgot = next();
        assertEquals(WebActivity.class.getName(), forgot.getComponent().getClassName());
        // Forgot password reuses WebActivity with the title "忘记密码".
        assertEquals("忘记密码", forgot.getStringExtra("title"));
    }
}
