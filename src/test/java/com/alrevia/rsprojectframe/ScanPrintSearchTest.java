/*
 * Covers three flows. First, the camera scan from MainActivity's scan button through
 * DecoderActivity back to a WebActivity. Second, PrintActivity downloading a proof PDF and opening
 * it. Third, PoiSearchActivity listing places near a simulated GPS fix and handing a tapped place
 * to a map app. The scan test fakes the surface callbacks and preview frames that a real camera
 * would supply. The search test forces a layout so the RecyclerView has child rows to inspect.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrevia.rsprojectframe.base.BaseUrl;
import com.alrevia.rsprojectframe.base.DecoderActivity;
import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.ui.main.PoiSearchActivity;
import com.alrevia.rsprojectframe.ui.main.PrintActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class ScanPrintSearchTest extends AppTest {

    @Test
    public void scanningNeedsTheCamera() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.message_btn).performClick();
        // Without the CAMERA permission, the scan button shows a toast and starts no activity.
        assertEquals("请进入设置开启应用相机权限", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void aScannedAddressOpensInWebActivity() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.message_btn).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DecoderActivity.class.getName(), scan.getComponent().getClassName());

        DecoderActivity decoder = start(DecoderActivity.class, scan);
        // The SurfaceView is the first child of the content view. Its callbacks are fired by hand
        // so the decoder opens its camera.
        SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) decoder.findViewById(android.R.id.content)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The private camera field is read by reflection so preview frames can be pushed through
        // it.
        Camera camera = ReflectionHelpers.getField(decoder, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // width * height * 3 / 2 is the size of an NV21 frame: a full luminance plane followed by
        // a half-size chroma plane. For a 640 by 480 preview that is 460800 bytes. An all-zero
        // frame decodes nothing, so the decoder stays open.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(decoder.isFinishing());
        // Encodes the url as a QR code at the preview size. Only the luminance plane is written,
        // with dark modules as 0 and light ones as 255, and the chroma bytes are left at zero.
        BitMatrix code = new QRCodeWriter().encode("http://127.0.0.1/scanned", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(decoder.isFinishing());
        Intent result = shadowOf(decoder).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(decoder).getResultCode());

        // Handing the decoder's result back to MainActivity opens WebActivity with the decoded
        // text as its url.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/scanned", web.getStringExtra("url"));
    }

    @Test
    public void printDownloadsTheProofAndOpensIt() throws Exception {
        login();
        String page = BaseUrl.homeMore + App.token;
        PrintActivity print = start(PrintActivity.class, new Intent(app(), PrintActivity.class).putExtra("url", page).putExtra("title", "参保证明打印"));
        assertEquals(page, shadowOf((WebView) print.findViewById(R.id.webView)).getLastLoadedUrl());
        View button = print.findViewById(R.id.print_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        // A second click closes the progress dialog opened by the first, so only one is shown at a
        // time.
        button.performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        button.performClick();
        assertFalse(first.isShowing());
        // The one-element array lets the lambda keep the intent it finds. The test then waits for
        // a second launch before checking the first.
        Intent[] open = new Intent[1];
        until(() -> (open[0] = next()) != null);
        until(() -> next() != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        assertEquals("application/pdf", open[0].getType());
        assertEquals("com.alrevia.rsprojectframe.fileprovider", open[0].getData().getAuthority());
        // The downloaded proof at download/cb.pdf on external storage must start with a PDF header
        // and contain the user's ID number.
        String pdf = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/cb.pdf").toPath()));
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains(IDCARD));
    }

    @Test
    public void hospitalsNearTheFixAreListedWithTheirDistance() {
        PoiSearchActivity search = start(PoiSearchActivity.class, new Intent(app(), PoiSearchActivity.class).putExtra("title", "医院"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.4170);
        fix.setLongitude(119.5250);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The location arrives through a LocationManager callback, so the test waits for
        // App.location_latlng to be set.
        until(() -> App.location_latlng != null);
        assertEquals(35.4170, App.location_latlng.latitude, 1e-9);

        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out at 480 by 800 makes the RecyclerView create child rows to
        // inspect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        assertEquals("市人民医院", ((TextView) first.findViewById(R.id.textView_name)).getText().toString());
        assertEquals("90米", ((TextView) first.findViewById(R.id.distance)).getText().toString());

        // With Baidu Map missing, a tap opens its market page. After the package is installed, the
        // same tap sends a direction request to it, with the fix as the origin.
        first.findViewById(R.id.poi_card_item_layout).performClick();
        assertEquals("market://details?id=com.baidu.BaiduMap", next().getDataString());
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(app().getPackageManager()).installPackage(baiduMap);
        first.findViewById(R.id.poi_card_item_layout).performClick();
        Intent directions = next();
        assertEquals("com.baidu.BaiduMap", directions.getPackage());
        assertTrue(directions.getDataString().startsWith("bdapp://map/direction?origin=latlng:35.417,119.525"));
    }
}
