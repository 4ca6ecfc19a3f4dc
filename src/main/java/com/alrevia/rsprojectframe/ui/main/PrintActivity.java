/*
 * Reuses the web screen for the proof page and adds a print button. The static download helper can
 * also be called from other activities: it fetches the PDF on a worker thread, then opens or
 * shares it back on the UI thread.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.base.BaseUrl;
import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.utils.DialogUtil;
import com.alrevia.rsprojectframe.utils.DownLoadManager;
import com.alrevia.rsprojectframe.utils.ToastUtil;

import java.io.File;

/**
 * 参保证明打印：显示证明页面，打印按钮下载 PDF 并交给系统打开打印
 */
public class PrintActivity extends WebActivity {

    @Override
    public void initView() {
        super.initView();
        getView(R.id.print_btn).setVisibility(View.VISIBLE);
        // Print downloads the file and opens it in a viewer rather than the share sheet.
        getView(R.id.print_btn).setOnClickListener(v -> downloadProof(this, false));
    }

    /**
     * 下载登录人的参保证明 PDF，交给系统打开（share 为 true 时交给分享），在主线程调用
     */
    public static void downloadProof(Activity activity, boolean share) {
        DialogUtil.showLoadingDialog(activity, "正在下载参保证明");
        // The download runs off the main thread; any exception leaves pdf null, which the UI step
        // reports as a failure.
        new Thread(() -> {
            File pdf = null;
            try {
                new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
                // The logged-in token is appended to the download URL.
                pdf = DownLoadManager.getFilePDF(BaseUrl.downloadPDF + App.token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A second variable is needed because pdf is reassigned, and the lambda below can only
            // capture effectively final locals.
            File file = pdf;
            activity.runOnUiThread(() -> {
                DialogUtil.dismissLoadingDialog();
                if (file == null) {
                    ToastUtil.show(activity, "参保证明下载失败");
                    return;
                }
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws.
                Uri uri = FileProvider.getUriForFile(activity, "com.alrevia.rsprojectframe.fileprovider", file);
                // Both intents grant read access to the content URI so the receiving app can open
                // the file.
                activity.startActivity(share
                        ? Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), "分享参保证明")
                        : new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            });
        }).start();
    }
}
