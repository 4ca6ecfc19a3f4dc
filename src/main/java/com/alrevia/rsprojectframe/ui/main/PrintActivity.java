package com.alrevia.rsprojectframe.ui.main;

import android.content.Intent;
import android.os.Bundle;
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
        getView(R.id.print_btn).setOnClickListener(v -> {
            DialogUtil.showLoadingDialog(context, "正在下载参保证明");
            new Thread(() -> {
                File pdf = null;
                try {
                    new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
                    pdf = DownLoadManager.getFilePDF(BaseUrl.downloadPDF + App.token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File file = pdf;
                runOnUiThread(() -> {
                    DialogUtil.dismissLoadingDialog();
                    if (file == null) {
                        ToastUtil.show(context, "参保证明下载失败");
                        return;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(FileProvider.getUriForFile(context, "com.alrevia.rsprojectframe.fileprovider", file), "application/pdf")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                });
            }).start();
        });
    }
}
