package com.alrevia.rsprojectframe;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.ex.DbException;

import java.io.IOException;
import java.util.Map;

import portal.PortalServer;

/**
 * The app as runs and tests start it: the portal stand-in runs on this machine, the settings point
 * at it and the app gets the stand-in's keys before App.onCreate. Static state left by an earlier
 * test in the same sandbox is cleared, and shared storage is mounted as on a phone.
 */
public class TestApp extends App {
    public static PortalServer portal;

    @Override
    public void onCreate() {
        try {
            portal = PortalServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        App.praK = portal.key("app.private");
        App.pubK = portal.key("server.public");
        App.userInfo = null;
        App.LoginInfo = null;
        App.token = null;
        App.signNo = "";
        App.socialCardInfoBean = null;
        App.location_latlng = null;
        // FileProvider keeps the storage roots of the first test's sandbox
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // a phone's shared storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
        try {
            // xUtils keeps its database across tests in one JVM
            App.dbManager.dropDb();
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }
}
