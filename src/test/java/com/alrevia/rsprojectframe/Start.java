package com.alrevia.rsprojectframe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alrevia.rsprojectframe.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The README's start command, not part of the test run: starts the launcher activity as Android
 * does (TestApp, then App.onCreate, first), with the portal stand-in on this machine, lets the user
 * allow the permissions it asks for, follows the screen it opens and prints what it reached.
 */
public class Start extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        System.out.println("portal stand-in: " + TestApp.portal.address);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.BLUETOOTH);
        start(SplashActivity.class);
        System.out.println("screen: SplashActivity");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = next();
        Activity screen = start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        System.out.println("reached: " + screen.getClass().getSimpleName());
        if (screen.findViewById(R.id.pageGroup) != null) {
            System.out.println("tab: " + ((TextView) screen.findViewById(R.id.main_page)).getText()
                    + ", selected: " + screen.findViewById(R.id.main_page).isSelected());
        }
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
    }
}
