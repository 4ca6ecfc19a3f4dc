/*
 * Logs a user in with a phone number and password, then loads their profile before leaving the
 * screen. A successful userLogin request stores the login response and token in App. It then
 * chains userInfoQuery and socialCardInfoQuery, each started only from the previous request's
 * success callback, and saves the login state and credentials in shared preferences. Next it opens
 * GestureLockActivity in set mode if no gesture string is stored, or MainActivity if one is. A
 * RESULT_OK from the registration screen is passed back to this activity's caller. The back button
 * and the back key both open MainActivity before closing.
 */
package com.alrevia.rsprojectframe.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.Interface.HttpCallBack;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.base.BaseActivity;
import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.beans.SocialCardInfoBean;
import com.alrevia.rsprojectframe.beans.UserInfo;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.utils.DialogUtil;
import com.alrevia.rsprojectframe.utils.HttpRequestUtil;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;
import com.alrevia.rsprojectframe.utils.StringUtil;
import com.alrevia.rsprojectframe.utils.ToastUtil;

public class LoginActivity extends BaseActivity implements TextWatcher {

    private TextView title_text;
    private EditText password;
    private EditText phone_num;
    private TextView forgot_btn;
    /**
     * Filled from the userInfoQuery response; the nested callbacks after it read its id number and
     * pass it on as an extra.
     */
    private UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    public void initView() {
        title_text = getView(R.id.title_text);
        title_text.setText("登录");
        phone_num = getView(R.id.phone_num);
        password = getView(R.id.password);
        forgot_btn = getView(R.id.forgot_btn);
        // Both fields use this activity as their watcher, so an edit in either one runs
        // afterTextChanged again.
        password.addTextChangedListener(this);
        phone_num.addTextChangedListener(this);
    }

    /**
     * 去注册
     * @param view
     */
    public void onRegBtnClicked(View view) {
        // onActivityResult does not check this request code; any RESULT_OK that comes back is
        // handled the same way.
        startActivityForResult(new Intent(this, RegisterActivity.class), 10000);
    }

    public void onLoginBtnClicked(View view) {
        // Only the phone format is checked here; an empty password is held back only by the button
        // state set in afterTextChanged.
        if (!StringUtil.isMobileNO(phone_num.getText().toString())) {
            ToastUtil.show(context,"手机号格式不正确，请输入正确的手机号");
            return;
        }
        DialogUtil.showLoadingDialog(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("logname", phone_num.getText().toString());
        jsonObject.put("password", password.getText().toString());
        jsonObject.put("deviceToken", App.deviceT);
        HttpRequestUtil.post("userLogin", jsonObject.toString(), new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // The token is stored before the next request starts, so code that reads App.token
                // during the chained queries sees the new login.
                App.LoginInfo = object;
                App.token = App.LoginInfo.getString("token");
                HttpRequestUtil.post("userInfoQuery", "", new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        userInfo = JSON.parseObject(object.toString(),UserInfo.class);
                        App.userInfo = userInfo;
                        // The result is set here, before the later steps, so whichever branch
                        // below calls finish returns RESULT_OK with userInfo to the caller.
                        setResult(Activity.RESULT_OK,
                                new Intent().putExtra("userInfo",userInfo));
                        HttpRequestUtil.post("socialCardInfoQuery", "", new HttpCallBack() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                App.socialCardInfoBean = JSON.parseObject(object.toString(), SocialCardInfoBean.class);
                                SharedPreferenceUtil.setLogin(context, true);
                                // Saves the phone and password exactly as typed, with the id
                                // number from the fetched profile.
                                SharedPreferenceUtil.setLoginInfo(context, phone_num.getText().toString(), password.getText().toString());
                                SharedPreferenceUtil.setUserIdNum(context, userInfo.getIdcard());
                                // An empty stored gesture string means no gesture has been set
                                // yet, so the auth code is fetched and the user is sent to set
                                // one; otherwise the user goes straight to MainActivity.
                                if (TextUtils.isEmpty(SharedPreferenceUtil.getGestureStr(context))) {
                                    HttpRequestUtil.post("recognitionAuthCodeQuery", "", new HttpCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject object) {
                                            String code = object.getString("code");
                                            // A code of "-1" leaves App.signNo unchanged.
                                            if (!code.equals("-1"))
                                                App.signNo = code;
                                            // The url, title and goTo extras are copied from the
                                            // intent that opened this screen, so they can be
                                            // passed on after the gesture is set; any that are
                                            // absent are passed as null.
                                            startActivity(new Intent(context, GestureLockActivity.class)
                                                    .putExtra("isSet", true)
                                                    .putExtra("userInfo", userInfo)
                                                    .putExtra("url",getIntent().getStringExtra("url"))
                                                    .putExtra("title",getIntent().getStringExtra("title"))
                                                    .putExtra("goTo",getIntent().getStringExtra("goTo")));
                                            finish();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.e("onError: ", e.toString());
                                            // without an answer, go on as with "-1"
                                            onSuccess(new JSONObject().fluentPut("code", "-1"));
                                        }
                                    }, true);
                                } else {
                                    startActivity(new Intent(context, MainActivity.class)
                                    .putExtra("userInfo",userInfo));
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }, true);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }, true);
            }

            @Override
            public void onError(Throwable e) {

            }
        }, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only when both fields are non-empty; for example, phone "138..." with an empty
        // password disables the view with id button.
        if (!TextUtils.isEmpty(phone_num.getText().toString()) && !TextUtils.isEmpty(password.getText().toString())) {
            findViewById(R.id.button).setEnabled(true);
        } else {
            findViewById(R.id.button).setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration sends back RESULT_OK with userInfo; that data is forwarded unchanged and
        // this screen closes, so the caller receives the new user.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    public void onForgotBtnClicked(View view) {
        startActivity(new Intent(context, WebActivity.class)
        .putExtra("url", "http://203.0.113.10:9999/console/wechat/retrievePassword")
        .putExtra("title","忘记密码"));
    }

    @Override
    public void onBackBtnClicked(View view) {
        // MainActivity is started first and the base handling runs after it, so leaving the login
        // screen always lands on the main screen.
        startActivity(new Intent(context,MainActivity.class));
        super.onBackBtnClicked(view);
    }

    @Override
    public void onBackPressed() {
        // Same as the title-bar back button: the system back key also opens MainActivity before
        // the default back handling.
        startActivity(new Intent(context,MainActivity.class));
        super.onBackPressed();
    }
}
