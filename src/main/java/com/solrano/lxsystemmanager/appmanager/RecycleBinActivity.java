/*
 * Lists APK files from a recycle or backup directory and lets the user restore one. onCreate calls
 * initView, which sets the layout, the back button and the list. initList reads backupType from
 * the intent and turns each readable file in the matching directory into an AppInfo for a
 * BackupListAdapter. Row taps go to RestoreCallback. showRestoreDialog opens a full-screen
 * confirmation popup whose confirm button carries the chosen AppInfo as its tag.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.lxsystemmanager.BaseAct;
import com.solrano.lxsystemmanager.util.ApkUtil;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecycleBinActivity extends BaseAct {

    Context context;

    PopupWindow restorePopup = null;

    private ListView listView;
    private BackupListAdapter appAdapter;

    /**
     * 0 selects the recycle directory and 1 the backup directory; the value comes from the
     * intent's backupType extra, which defaults to 0.
     */
    int backupType = 0;

    void showRestoreDialog(AppInfo appInfo) {
        // Any earlier popup is dismissed first, so this method never leaves two restore popups
        // open at once.
        if (restorePopup != null) {
            restorePopup.dismiss();
            restorePopup = null;
        }

        View layout = LayoutInflater.from(context).inflate(
                Layout.ring_hint_page, null);

        TextView tHead = (TextView) layout
                .findViewById(Id.sys_app_dialog_content_1_id);

        TextView tContent = (TextView) layout
                .findViewById(Id.sys_app_dialog_content_2_id);
        tContent.setVisibility(View.GONE);

        tHead.setText("确定还原" + appInfo.name + "?");

        Button bConfirm = (Button) layout
                .findViewById(Id.preserve_ring_confirm_text_id);
        bConfirm.setTag(appInfo);

        Button bCancel = (Button) layout
                .findViewById(Id.preserve_ring_cancel_text_id);

        bConfirm.setOnClickListener(new RestoreConfirmListener(this));

        bCancel.setOnClickListener(new RestoreCancelListener(this));

        // The fourth argument makes the popup focusable, so it takes key and touch input while it
        // is shown.
        restorePopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        // Anchored on the focused view, or on the list when nothing has focus.
        View anchor = this.getCurrentFocus() != null ? this.getCurrentFocus() : listView;
        restorePopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示Toast提示
     *
     * @param msg
     */
    final void showToast(String msg) {
        Toast.makeText(this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化界面。
     */
    private void initView() {
        // Comes before setContentView, because window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layout.activity_recycle_bin_list);
        this.listView = (ListView) findViewById(Id.recycle_list_view);

        context = this;

        super.initBackButton();

        initList();
    }

    /**
     * 初始化列表。
     */
    private void initList() {
        backupType = this.getIntent().getIntExtra("backupType",
                0);

        // Only type 1 sets a header title here; type 0 leaves the title as it is.
        if (backupType == 1) {
            super.setHeaderTitle("备份箱");
        }

        List<AppInfo> items = scanBackups();
        // scanBackups returns null for an unknown type, a missing directory or one with no files,
        // and the list is then left with no adapter.
        if (items != null) {
            this.appAdapter = new BackupListAdapter(this, items);
            this.appAdapter.setItemClickListener(new RestoreCallback(this));

            this.listView.setAdapter(appAdapter);
        }
    }

    /**
     * 扫描备份目录，生成备份应用列表。
     */
    private List<AppInfo> scanBackups() {
        String dirPath = null;
        // Any backupType other than 0 or 1 leaves dirPath null, and the method returns null.
        if (backupType == 0) {
            dirPath = ApkUtil.getRecycleDir();

        } else if (backupType == 1) {
            dirPath = ApkUtil.getBackupDir();
        }

        List<AppInfo> apps = null;

        if (dirPath != null) {
            File backDir = new File(dirPath);
            // listFiles returns null when the path is not a readable directory, so that case and
            // an empty directory both give a null result.
            File[] files = backDir.listFiles();
            if (files != null && files.length > 0) {
                apps = new ArrayList<AppInfo>();
                PackageInfo pi = null;
                AppInfo nAppInfo;
                for (File f : files) {
                    pi = ApkUtil.getApkInfo(
                            this.getPackageManager(),
                            f.getAbsolutePath());
                    // Files for which getApkInfo returns null are skipped, so a directory holding
                    // only such files yields an empty list, not null.
                    if (pi != null) {
                        nAppInfo = new AppInfo();
                        nAppInfo.packageName = pi.packageName;
                        nAppInfo.path = f.getAbsolutePath();

                        nAppInfo.name = this.getPackageManager()
                                .getApplicationLabel(
                                        pi.applicationInfo)
                                .toString();
                        // size, totalSize and the formatted sizeText all come from the file
                        // length, so the size shown is that of the APK file.
                        nAppInfo.size = f.length();
                        nAppInfo.sizeText = Formatter
                                .formatFileSize(this, f.length());
                        nAppInfo.totalSize = f.length();
                        // If the icon cannot be loaded, the gs_ic_launcher drawable is used
                        // instead and the stack trace is printed.
                        try {
                            nAppInfo.icon = pi.applicationInfo
                                    .loadIcon(this.getPackageManager());
                        } catch (Exception e) {
                            nAppInfo.icon = this.getResources()
                                    .getDrawable(Drawable2.gs_ic_launcher);
                            e.printStackTrace();
                        }
                        nAppInfo.versionName = pi.versionName;

                        apps.add(nAppInfo);
                    }
                }
            }
        }

        return apps;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
