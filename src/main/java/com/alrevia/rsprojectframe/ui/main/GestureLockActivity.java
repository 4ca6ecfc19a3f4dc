/*
 * Handles a nine-dot gesture in one of three modes, chosen by the "isSet" and "isReset" extras:
 * set a new gesture, reset a gesture, or unlock with the stored one. Each finished gesture becomes
 * a string of node indexes. Set and reset ask for the gesture twice and store it through
 * SharedPreferenceUtil only when both entries match, while unlock compares it with the stored
 * string. A correct unlock runs four requests in a row, each started from the previous success,
 * filling App's login, user, social card and signNo state before opening MainActivity.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.Interface.HttpCallBack;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.base.BaseActivity;
import com.alrevia.rsprojectframe.beans.SocialCardInfoBean;
import com.alrevia.rsprojectframe.beans.UserInfo;
import com.alrevia.rsprojectframe.ui.login.LoginActivity;
import com.alrevia.rsprojectframe.utils.DialogUtil;
import com.alrevia.rsprojectframe.utils.FileUtil;
import com.alrevia.rsprojectframe.utils.HttpRequestUtil;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;
import com.alrevia.rsprojectframe.utils.ToastUtil;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.takwolf.android.lock9.Lock9View;

import de.hdodenhof.circleimageview.CircleImageView;

public class GestureLockActivity extends BaseActivity {
    private CircleImageView user_avatar;
    private TextView hint_text;
    private TextView title_text;
    private Lock9View lock9View;
    /**
     * True when the screen was opened to create a gesture. It is checked before isReset, so when
     * both extras are true the set path runs and MainActivity is opened.
     */
    private boolean isSettingGesture = false;
    /**
     * Marks whether the next gesture is the first of the two entries in set or reset mode. A
     * mismatch puts it back to true, so the user starts over from the first entry.
     */
    private boolean isFirstStep = true;
    /**
     * Holds the first entry until the second entry is compared with it.
     */
    String gestureStr;
    String gestureStrRepeat;
    UserInfo userInfo;

    /**
     * True when the screen was opened to replace a gesture; it is only consulted when
     * isSettingGesture is false.
     */
    private boolean isReset;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock);
        isSettingGesture = getIntent().getBooleanExtra("isSet",false);
        isReset = getIntent().getBooleanExtra("isReset",false);
        // In reset mode the login button is hidden, so onLoginBtnClicked cannot be reached from
        // this screen.
        if(isReset){
            findViewById(R.id.login_btn).setVisibility(View.GONE);
        }
        initView();
    }

    @Override
    public void initView() {
        title_text = getView(R.id.title_text);
        title_text.setText("手势密码");
        lock9View = getView(R.id.lock_9_view);
        hint_text = getView(R.id.hint_text);
        user_avatar = getView(R.id.user_avatar);
        getView(R.id.back_btn).setVisibility(View.GONE);

        // Unlock and reset show the saved avatar, read from a file named by the stored user id
        // number, but only when that file exists.
        if (!isSettingGesture) {
            String userIdNum = SharedPreferenceUtil.getUserIdNum(context);
            if (FileUtil.isFileExists(context, userIdNum)) {
                user_avatar.setImageBitmap(FileUtil.getBitmap(context, userIdNum));
            }
        }

        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onGestureFinished(@NonNull int[] indexes) {
                // Appends each node index in drawing order, so indexes {0, 4, 8} give "048". The
                // same nodes drawn in reverse give "840", a different gesture.
                StringBuilder textBuilder = new StringBuilder();

                for (int i : indexes) {
                    textBuilder.append(i);
                }

                if (isSettingGesture){
                    if (isFirstStep){
                        gestureStr = textBuilder.toString();
                        isFirstStep = false;
                        hint_text.setText("请再次输入手势密码");
                    }else {
                        gestureStrRepeat = textBuilder.toString();
                        // On a match the gesture is stored and MainActivity is opened with the
                        // same "userInfo" extra this screen was started with, then RESULT_OK is
                        // returned to the caller.
                        if (gestureStr.equals(gestureStrRepeat)){
                            SharedPreferenceUtil.setGestureStr(context,gestureStr);

                            startActivity(new Intent(context, MainActivity.class).putExtra("userInfo",getIntent().getSerializableExtra("userInfo")));
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            ToastUtil.show("两次手势不一致，请重新输入");
                            hint_text.setText("两次手势不一致，请重新输入");
                            hint_text.setTextColor(getResources().getColor(R.color.rea_light));
                            YoYo.with(Techniques.Shake).duration(500).repeat(3).playOn(hint_text);

                            // Clearing both entries and returning to the first step makes the next
                            // gesture a new first entry instead of a second try at the comparison.
                            gestureStr = "";
                            gestureStrRepeat = "";
                            isFirstStep = true;
                        }
                    }


                }else {
                    // Reset uses the same two-entry check as setting, but on a match it only
                    // stores the new string and returns RESULT_OK, without opening MainActivity.
                    if(isReset){
                        if (isFirstStep){
                            gestureStr = textBuilder.toString();
                            isFirstStep = false;
                            hint_text.setText("请再次输入手势密码");
                        }else {
                            gestureStrRepeat = textBuilder.toString();
                            if (gestureStr.equals(gestureStrRepeat)){
                                SharedPreferenceUtil.setGestureStr(context,gestureStr);
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                ToastUtil.show("两次手势不一致，请重新输入");
                                hint_text.setText("两次手势不一致，请重新输入");
                                hint_text.setTextColor(getResources().getColor(R.color.rea_light));
                                YoYo.with(Techniques.Shake).duration(500).repeat(3).playOn(hint_text);
                                gestureStr = "";
                                gestureStrRepeat = "";
                                isFirstStep = true;
                            }
                        }
                    }else {
                        // Unlock needs an exact match with the stored string; only then is the
                        // loading dialog shown and the login chain started.
                        if (textBuilder.toString().equals(SharedPreferenceUtil.getGestureStr(context))) {
                            DialogUtil.showLoadingDialog(context);
                            // The requests run strictly one after another, because each is started
                            // from the previous onSuccess. App.token is therefore set from the
                            // login reply before userInfoQuery and the later queries are sent. A
                            // failure in any of the first three only shows a toast and stops the
                            // chain.
                            HttpRequestUtil.post("userLogin", SharedPreferenceUtil.getLoginInfo(context), new HttpCallBack() {
                                @Override
                                public void onSuccess(JSONObject loginInfo) {
                                    App.LoginInfo = loginInfo;
                                    App.token = App.LoginInfo.getString("token");
                                    HttpRequestUtil.post("userInfoQuery", "", new HttpCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject userInfoResult) {
                                            // The reply is parsed into UserInfo through its JSON
                                            // text and kept in the field, so the last callback can
                                            // pass it to MainActivity.
                                            userInfo = JSON.parseObject(userInfoResult.toString(),UserInfo.class);
                                            App.userInfo = userInfo;
                                            HttpRequestUtil.post("socialCardInfoQuery", "", new HttpCallBack() {
                                                @Override
                                                public void onSuccess(JSONObject object) {
                                                    Log.e("onSuccess: ", object.toString());
                                                    // The loading dialog is dismissed only here, once
                                                    // the third request has succeeded.
                                                    DialogUtil.dismissLoadingDialog();
                                                    App.socialCardInfoBean = JSON.parseObject(object.toString(), SocialCardInfoBean.class);
                                                    // The login flag is set as soon as the social card
                                                    // info arrives, before the signNo lookup, so a
                                                    // failure of that last request does not undo it.
                                                    SharedPreferenceUtil.setLogin(context, true);
                                                    HttpRequestUtil.post("recognitionAuthCodeQuery", "", new HttpCallBack() {
                                                        @Override
                                                        public void onSuccess(JSONObject result) {
                                                            String recognitionNo = result.getString("code");
                                                            // A code of "-1" leaves App.signNo as it was; any
                                                            // other code replaces it.
                                                            if (!recognitionNo.equals("-1")) {
                                                                App.signNo = recognitionNo;
                                                            }
                                                            startActivity(new Intent(context, MainActivity.class).putExtra("userInfo",userInfo));
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            Log.e("onError: ", e.toString());
                                                            // without an answer, go on as with "-1"
                                                            onSuccess(new JSONObject().fluentPut("code", "-1"));
                                                        }
                                                    }, false);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    ToastUtil.show("登录失败，请重试");
                                                }
                                            }, false);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ToastUtil.show("登录失败，请重试");
                                        }
                                    }, false);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.show("登录失败，请重试");
                                }
                            }, false);
                        } else {
                            // A wrong gesture leaves the stored string unchanged, so the user can
                            // draw again at once.
                            ToastUtil.show("手势错误，请重新输入");
                            hint_text.setTextColor(getResources().getColor(R.color.rea_light));
                            hint_text.setText("手势错误，请重新输入");
                            YoYo.with(Techniques.Shake).duration(500).repeat(3).playOn(hint_text);
                            gestureStr = "";
                        }
                    }
                }
            }

            @Override
            public void onNodeConnected(@NonNull int[] nodes) {
            }
        });

    }

    /**
     * Switches to password login and finishes this screen, so going back from LoginActivity does
     * not return here.
     */
    public void onLoginBtnClicked(View view) {
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

}
