/*
 * Exercises the update check that MainActivity makes on its own start, against the local portal.
 * When the portal's release is newer, a dialog offers the update, and its positive button starts a
 * download shown in a progress dialog. The cases cover a finished download, one that cannot be
 * written and a release of equal version. The portal's release data, reloaded from data.json on
 * each TestApp start, decides which path is taken.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.alrevia.rsprojectframe.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UpdateTest extends AppTest {

    @Test
    public void aNewerReleaseIsDownloadedAndAnUnsignedOneDeleted() {
        start(MainActivity.class);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        // The portal serves the apk as "release " plus the versionnumber, here expected to be 0.2,
        // so the 11 bytes downloaded are the progress reached.
        assertEquals("release 0.2".length(), progress.getProgress());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "rzzhrs.apk").exists());
    }

    @Test
    public void aDownloadThatCannotBeSavedClosesTheProgress() {
        // the download's place is taken by a folder, so the apk cannot be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "rzzhrs.apk").mkdirs());
        start(MainActivity.class);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("新版本下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameVersionShowsNothing() throws InterruptedException {
        // release() hands back the live JSON object, so this edit changes what the version method
        // answers until the next reset reloads data.json.
        TestApp.portal.release().put("versioncode", 1);
        start(MainActivity.class);
        // No dialog is awaited here, so twenty rounds of 50 ms, about a second, give the
        // background version check time to answer before the test checks that none appeared.
        for (int i = 0; i < 20; i++) {
            until(() -> true);
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog);
    }
}
