/*
 * Registers a user in two steps on one screen, switched by isNext. The first step sends the id
 * number and name to userRegisterValidateDw. When that succeeds, the code keeps the values, hides
 * those rows and shows the phone, code and password rows. The second step validates the input
 * locally, then runs userRegisterValidate, userRegister, userInfoQuery and socialCardInfoQuery in
 * sequence, each from the previous one's success callback. It then saves the login in shared
 * preferences and opens GestureLockActivity. The send button requests an SMS code and starts a
 * 60-second countdown that locks the button. A RESULT_OK from the gesture screen returns userInfo
 * to this screen's caller.
 */
package com.alrevia.rsprojectframe.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.Interface.HttpCallBack;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.base.BaseActivity;
import com.alrevia.rsprojectframe.beans.SocialCardInfoBean;
import com.alrevia.rsprojectframe.beans.UserInfo;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.utils.DialogUtil;
import com.alrevia.rsprojectframe.utils.HttpRequestUtil;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;
import com.alrevia.rsprojectframe.utils.StringUtil;
import com.alrevia.rsprojectframe.utils.ToastUtil;

public class RegisterActivity extends BaseActivity {

    private static final String TAG = "RegisterActivity";
    private TextView title_text;
    private EditText id_num;
    private EditText name;
    private EditText phone_num;
    private EditText yanzheng;
    private TextView send_btn;
    private RelativeLayout rl;
    private LinearLayout ll3;
    private LinearLayout ll4;
    private LinearLayout ll5;
    private Button register_btn;
    private EditText password_edit;
    private EditText password_edit_con;
    private UserInfo userInfo;
    /**
     * Set only after the first step passes; the second step reads these because the id and name
     * inputs are hidden by then.
     */
    String name_Str;
    String idCard_Str;
    //false：先校验身份证号和姓名；true：填写手机号和密码完成注册
    boolean isNext = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    @Override
    public void initView() {
        title_text = getView(R.id.title_text);
        title_text.setText("注册");
        id_num = getView(R.id.id_num);
        name = getView(R.id.name);
        phone_num = getView(R.id.phone_num);
        yanzheng = getView(R.id.yanzheng);
        rl = getView(R.id.rl);
        ll3 = getView(R.id.ll3);
        ll4 = getView(R.id.ll4);
        ll5 = getView(R.id.ll5);
        send_btn = getView(R.id.send_btn);
        register_btn = getView(R.id.register_btn);
        password_edit = getView(R.id.password_edit);
        password_edit_con = getView(R.id.password_edit_con);
        // Sends the verification code request; the phone must be non-empty and pass
        // StringUtil.isMobileNO before any request is made.
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(phone_num.getText().toString())) {
                    ToastUtil.show(context,"手机号号不能为空！");
                    return;
                }
                if (!StringUtil.isMobileNO(phone_num.getText().toString())) {
                    ToastUtil.show("请输入正确的手机号格式");
                    return;
                }
                // The request carries module userRegister, type "01" and the phone number as the
                // address.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("module","userRegister");
                jsonObject.put("type","01");
                jsonObject.put("address",phone_num.getText().toString());

                HttpRequestUtil.post("identifyingCodeSend", jsonObject.toString(), new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // The response is only logged; neither success nor error changes the
                        // screen.
                        Log.e(TAG, "onSuccess: " + object.toString());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }, true);
                // The countdown starts as soon as the request is posted, without waiting for a
                // reply, so the button stays locked for up to 60 seconds even if sending fails.
                timer.start();
            }
        });
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the first step, both id number and name must be non-empty before anything is
                // sent.
                if (!isNext) {
                    if (TextUtils.isEmpty(id_num.getText().toString())) {
                        ToastUtil.show(context,"身份证号不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(name.getText().toString())) {
                        ToastUtil.show(context,"姓名不能为空！");
                        return;
                    }
                    JSONObject id_validate = new JSONObject();
                    // Both values are trimmed before being sent for validation.
                    id_validate.put("idcard",id_num.getText().toString().trim());
                    id_validate.put("name",name.getText().toString().trim());
                    HttpRequestUtil.post("userRegisterValidateDw", id_validate.toString(), new HttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            // Captures the step-one values at the moment validation succeeds,
                            // before their rows are hidden.
                            name_Str = name.getText().toString();
                            idCard_Str = id_num.getText().toString();
                            // Hides the first-step inputs and rows and shows the phone, code and
                            // password rows. isNext is then set, so the next click takes the
                            // second branch.
                            id_num.setVisibility(View.GONE);
                            name.setVisibility(View.GONE);
                            findViewById(R.id.ll1).setVisibility(View.GONE);
                            findViewById(R.id.ll2).setVisibility(View.GONE);
                            ll3.setVisibility(View.VISIBLE);
                            ll4.setVisibility(View.VISIBLE);
                            ll5.setVisibility(View.VISIBLE);
                            rl.setVisibility(View.VISIBLE);
                            isNext = true;
                            register_btn.setText("注册");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a failed check the screen stays in the first step, so the user
                            // can edit and try again.
                            Log.e(TAG, "onError: " + e.toString());
                        }
                    }, true);
                } else {
                    if (TextUtils.isEmpty(phone_num.getText().toString())) {
                        ToastUtil.show(context, "手机号号不能为空！");
                        return;
                    }

                    if (TextUtils.isEmpty(password_edit.getText().toString())) {
                        ToastUtil.show(context, "密码不能为空！");
                        return;
                    }
                    // A non-empty password must also pass StringUtil.isPassword; the message shown
                    // asks for 6-16 letters and digits.
                    if (!StringUtil.isPassword(password_edit.getText().toString())) {
                        ToastUtil.show(context, "密码格式不正确不能包含特殊符号，请输入6-16位字母数字组合！");
                        return;
                    }
                    // The confirmation must match exactly; for example, "abc123" and "abc124" are
                    // rejected.
                    if(!password_edit.getText().toString().equals(password_edit_con.getText().toString())){
                        ToastUtil.show(context, "密码输入不一致，请重新输入");
                        return;
                    }
                    if (TextUtils.isEmpty(yanzheng.getText().toString())) {
                        ToastUtil.show("验证码不能为空!");
                        return;
                    }
                    // The pre-check sends only the stored id number and the current phone; the
                    // full registration is built only if it succeeds.
                    JSONObject validate = new JSONObject();
                    validate.put("idcard", idCard_Str);
                    validate.put("phone", phone_num.getText().toString());
                    // The loading dialog shown here is dismissed only in the socialCardInfoQuery
                    // success callback, at the end of the chain.
                    DialogUtil.showLoadingDialog(context);
                    HttpRequestUtil.post("userRegisterValidate", validate.toString(), new HttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            // Combines the step-one values kept in the fields with the current
                            // phone, password and code inputs.
                            JSONObject register_obj = new JSONObject();
                            register_obj.put("idcard", idCard_Str);
                            register_obj.put("phone", phone_num.getText().toString());
                            register_obj.put("name", name_Str);
                            register_obj.put("password", password_edit.getText().toString());
                            register_obj.put("identifyingCode",yanzheng.getText().toString());
                            HttpRequestUtil.post("userRegister", register_obj.toString(), new HttpCallBack() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    // As in login, the registration response acts as the login
                                    // data, and its token is stored before the profile queries
                                    // run.
                                    App.LoginInfo = object;
                                    App.token = App.LoginInfo.getString("token");
                                    HttpRequestUtil.post("userInfoQuery", "", new HttpCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject object) {
                                            userInfo = JSON.parseObject(object.toString(),UserInfo.class);
                                            App.userInfo = userInfo;
                                            HttpRequestUtil.post("socialCardInfoQuery", "", new HttpCallBack() {
                                                @Override
                                                public void onSuccess(JSONObject object) {
                                                    DialogUtil.dismissLoadingDialog();
                                                    // After the dialog closes, the user is saved the
                                                    // same way as on login: logged-in flag, phone,
                                                    // password and id number.
                                                    App.socialCardInfoBean = JSON.parseObject(object.toString(), SocialCardInfoBean.class);
                                                    SharedPreferenceUtil.setLogin(context, true);
                                                    SharedPreferenceUtil.setLoginInfo(context, phone_num.getText().toString(), password_edit.getText().toString());
                                                    SharedPreferenceUtil.setUserIdNum(context, userInfo.getIdcard());
                                                    // Opens the gesture screen in set mode with request
                                                    // code 10000; its RESULT_OK is handled in
                                                    // onActivityResult.
                                                    startActivityForResult(new Intent(context, GestureLockActivity.class)
                                                            .putExtra("isSet",true)
                                                            .putExtra("userInfo",userInfo),10000);
                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }
                                            }, false);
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

            }
        });
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks; it is created with the activity, so it is the same
     * timer on every press.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            send_btn.setEnabled(false);
            // Shows whole seconds left; for example, 42,700 ms remaining shows "已发送(42)" because
            // integer division drops the fraction.
            send_btn.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again and relabelled for a new
            // request.
            send_btn.setEnabled(true);
            send_btn.setText("重新获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps it from updating send_btn after the activity is destroyed.
        timer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any RESULT_OK sends back the userInfo fetched during
        // registration. LoginActivity, which starts this screen for a result, forwards it on.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("userInfo",userInfo));
            finish();
        }
    }
}
