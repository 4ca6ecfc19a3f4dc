/*
 * Sets up process-wide state when the application starts and keeps shared values in static fields
 * that other code reads and writes. onCreate initializes the xUtils framework and database, the
 * map SDK, the social-security-card SDK and the Umeng push SDK. The push registration callback
 * stores the device token in deviceT. Each received push message becomes a MessageBean saved
 * through dbManager, so initDb runs before the message handler is registered.
 */
package com.alrevia.rsprojectframe;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.alrevia.rsprojectframe.beans.MessageBean;
import com.alrevia.rsprojectframe.beans.SocialCardInfoBean;
import com.alrevia.rsprojectframe.beans.UserInfo;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import hc.mhis.paic.com.essclibrary.EsscSDK;

import java.text.DateFormat;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class App extends Application {
    public static String signNo = "";
    /**
     * Holds the Application instance set in onCreate; getContext returns null if it is called
     * before onCreate has run.
     */
    private static Context context;
    public static UserInfo userInfo;
    public static JSONObject LoginInfo;
    public static String praK="YOUR_PRIVATE_KEY";
    public static String pubK="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDE+l8NDPsPLpuWx9ggEY4ICATlhP06QCuC2ubBHKgq4OcJVtur1in6vAvKultUIwwqMW/478jKHyt3Ptgtq5Rtx3mTdrRDPlMSDsgqOxQl5w3LZzjVM3WHzBRKzUBGB9fMUJI3ubX7TtE3kTj3zc152nm0VIpZ3R8CugHFOqnf3QIDAQAB";
    public static SocialCardInfoBean socialCardInfoBean;//社保卡信息

    public static DbManager dbManager;
    public static String token;
    public static String deviceT;//推送device_token
    public static LatLng location_latlng;//地图定位成功后的坐标点
    public static String accessKey = "YOUR_ACCESS_KEY";

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        App.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils needs Ext.init before x.getDb is called in initDb, so this call stays ahead of
        // initDb.
        x.Ext.init(this);
        App.setContext(this);
        x.Ext.setDebug(true);//开启debug模式
        SDKInitializer.initialize(this);
        EsscSDK.init(this, "https://ssc.mohrss.gov.cn");
        //初始化组件化基础库, 统计SDK/推送SDK/分享SDK都必须调用此初始化接口
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "c1"
                , UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Fills dbManager before the message handler below can write to it; if getDb fails,
        // dbManager stays null and later saves go through a null reference.
        initDb();
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("onSuccess: ",s );
                // deviceT stays null until registration succeeds, because the failure callback
                // leaves it untouched.
                App.deviceT = s;
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        mPushAgent.setMessageHandler(new UmengMessageHandler(){
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                super.handleMessage(context, uMessage);
                Log.e("handleMessage: ",uMessage.text );
                // Builds one row from the push fields; the saved message has the same title and
                // text that the SDK's default handling receives above.
                MessageBean messageBean=new MessageBean();
                messageBean.setTitle(uMessage.title);
                messageBean.setContent(uMessage.text);
                // The time is stored as text in the default DateFormat style for the device
                // locale, not as milliseconds, so sorting by it is textual.
                messageBean.setTime(DateFormat.getInstance().format(System.currentTimeMillis()));
                messageBean.setAction(uMessage.after_open);
                try {
                    // saveBindingId inserts the row and writes the generated id back into
                    // messageBean; a database error is only logged and the message is lost.
                    dbManager.saveBindingId(messageBean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens or creates the database named "database" at version 1. The create and upgrade
     * listeners are empty, so raising the version alone performs no data conversion.
     */
    protected void initDb() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("database")
                .setDbVersion(1)
                .setAllowTransaction(true)//设置支持多线程事务。
                //如果需要在更新时做数据转换, 就需要设置正确的版本号参数.如果表结构没有改变, 不需要做任何设置.
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        try {
            // On DbException dbManager keeps its previous value, null on a first start, and the
            // error is only printed.
            dbManager = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
