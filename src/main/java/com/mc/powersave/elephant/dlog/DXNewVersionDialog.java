/*
 * Shows a non-cancelable update prompt with the new version and description, and on confirm
 * downloads an APK through InstallUtils and passes it to the installer. onCreate inflates the
 * layout and calls initView, which deletes anything left at the fixed xiya/xiya.apk path under the
 * app files dir, sets saveDir and wires the buttons. The update click swaps the button row for the
 * progress bar and calls downloadApk. Its callbacks update the percentage text and bar, and bring
 * the button row back if the download or install fails.
 */
package com.mc.powersave.elephant.dlog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.maning.updatelibrary.InstallUtils;
import com.mc.powersave.elephant.R;
import com.mc.powersave.elephant.util.ToastUtils;

import java.io.File;

public class DXNewVersionDialog extends Dialog {

    private LinearLayout mLinearLayout;
    private TextView mBtUpdate;
    private TextView mBtNoUpdate;
    private TextView mProgressText;
    private Window mDialogWindow;
    private String mPath;
    private Linstener mLinstener;
    private ProgressBar numberProgressBar;
    private Activity context;
    String version;
    String description;
    /**
     * Only the exact string "false" shows the skip button; any other value, null included, hides
     * it and leaves no way to close the dialog.
     */
    String statu;
    String apkUrl;
    /**
     * Stays null when external storage is not mounted, and the update click checks for that before
     * downloadApk dereferences it.
     */
    File saveDir = null;

    public DXNewVersionDialog(Activity context,String version,String description,String apkUrl,String statu ) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.version = version;
        this.description = description;
        this.statu = statu;
        this.apkUrl = apkUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sj_dialog_new_version);
        // Back presses cannot close the dialog, so the skip button, when visible, is the only
        // dismiss path.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        mBtUpdate = findViewById(R.id.bt_update);
        mBtNoUpdate = findViewById(R.id.bt_noupdate);
        TextView tv_new_v = findViewById(R.id.tv_new_version);
        TextView tv_new_d = findViewById(R.id.tv_new_description);
        mProgressText = findViewById(R.id.tv_updatedialog_msg);
        numberProgressBar = findViewById(R.id.number_progress_bar);
        mLinearLayout = findViewById(R.id.ll_button);
        tv_new_v.setText("V"+version);
        tv_new_d.setText(description);

        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // For "a/b/app.apk" the last slash is at index 3, so filename becomes "app.apk"; with no
        // slash the index is -1 and the whole string is kept.
        int startIndex = apkUrl.lastIndexOf("/");
        String filename = apkUrl.substring(startIndex + 1, apkUrl.length());
        // Clears a file or directory left at the download path before a new download is written
        // there.
        RecursionDeleteFile(new File(context.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk"));

        // The storage state only decides whether saveDir is set; the path itself is always under
        // getFilesDir.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sd = context.getFilesDir().getAbsolutePath();
            String path = "/xiya/xiya.apk";
            saveDir = new File(sd + path);
        } else {
            ToastUtils.showShortToast("SDCard不存在或者写保护");
        }
        if ("false".equals(statu)){
            mBtNoUpdate.setVisibility(View.VISIBLE);
        }else {
            mBtNoUpdate.setVisibility(View.GONE);
        }
        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards downloadApk, which calls saveDir.getAbsolutePath() without checking for
                // null.
                if (saveDir == null) {
                    ToastUtils.showShortToast("SDCard不存在或者写保护");
                    return;
                }
                ToastUtils.showShortToast("开始下载");
                numberProgressBar.setVisibility(View.VISIBLE);
                // Hiding the button row removes the update button while progress is shown, so it
                // cannot be tapped again.
                mLinearLayout.setVisibility(View.GONE);
                downloadApk();
            }
        });
    }

    public void setDismissListener(DXNewVersionDialog.Linstener Linstener) {
        this.mLinstener = Linstener;
    }


    public interface Linstener {
        void onClick(View view);
    }

    /**
     * Precondition: saveDir must be non-null, which the update click ensures.
     */
    public void downloadApk() {
        InstallUtils.with(context)
                .setApkUrl(apkUrl)
                .setApkPath(saveDir.getAbsolutePath())
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onComplete(final String path) {
                        // Sets the display to a full 100% once the file is complete, whatever the
                        // last onLoading value was.
                        mProgressText.setText("升级中(" + 100 + "%)");
                        numberProgressBar.setProgress(100);
                        //下载完成进行相关逻辑操作

                        InstallUtils.installAPK(context, path, new InstallUtils.InstallCallBack() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFail(Exception e) {
                                System.out.println("错误信息: " + e.getMessage());
                                numberProgressBar.setVisibility(View.GONE);
                                mLinearLayout.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // The percentage is computed in long before the cast, e.g. current 512 and
                        // total 2048 give 51200 / 2048 = 25.
                        mProgressText.setText("升级中(" + (int) (current * 100 / total) + "%)");
                        numberProgressBar.setProgress((int) (current * 100 / total));
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Bringing the row back lets the user tap update again, or skip when that
                        // is allowed.
                        numberProgressBar.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void cancle() {

                    }

                    @Override
                    public void onStart() {

                    }
                })
                .startDownload();
    }
    /**
     * 删除文件
     */
    public void RecursionDeleteFile(File file) {
        // Files are deleted directly. Directories are emptied depth-first before the directory
        // itself is deleted, because File.delete fails on a non-empty directory. A path that does
        // not exist is neither, so nothing happens.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null on an I/O error; in that case, or for an empty directory, the
            // directory delete is just attempted.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File childFile1 : childFile) {
                RecursionDeleteFile(childFile1);
            }
            file.delete();
        }
    }

    }
