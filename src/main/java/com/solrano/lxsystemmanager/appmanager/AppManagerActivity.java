/*
 * Runs the app-manager screen: a ViewPager of pages, a RadioGroup of four tabs, and a header whose
 * right-hand button opens a popup menu for the current tab. onCreate builds the views and then
 * hooks up the page-change listener. selectTab turns a page index into a radio check, and showMenu
 * turns selectedTab into one of four popups. Each popup is inflated from the same sys_app_more
 * layout on first use, shows and wires its own set of buttons, and is cached in its field for
 * later taps. The openHelp, openArticleList and openRecycleBin helpers start other screens through
 * context.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrano.lxsystemmanager.HelpAct;
import com.solrano.romload.information.lxtc.view.ArticleListAct;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

/**
 * 应用管理界面
 * */
public class AppManagerActivity extends FragmentActivity implements
        OnClickListener {
    /**
     * Set to this activity in initViews. The popup inflaters and the open* helpers all read it, so
     * initViews must run before any menu opens.
     */
    Context context;

    /**
     * Each popup stays null until its tab's menu is first opened and is then reused every time
     * that menu opens again.
     */
    PopupWindow uninstallMenu;
    PopupWindow cacheMenu;
    PopupWindow trashMenu;
    PopupWindow moreMenu;

    ImageView menuButton;

    final private String refreshLabel = "刷新列表";
    final private String helpLabel = "帮助说明";
    final private String uninstallLabel = "一键卸载";
    final private String backupLabel = "备份应用";

    /** 当前选中的tab页序号 */
    public int selectedTab = 0;

    /**
     * MainHandler receives this activity while the object is being built, before onCreate runs.
     */
    Handler handler = new MainHandler(this);

    /** viewPager中的左右滑动 */
    ViewPager viewPager;

    TabFragment tabFragment;
    /** AppList */
    AppListFragment appListFragment;

    /** 缓存管理Fragment */
    CacheFragment cacheFragment;
    /** tab切换的滑块 */
    private RadioGroup tabGroup;

    /** 初始化各种控件 */
    private void initViews() {
        context = this;

        menuButton = (ImageView) findViewById(Id.include_head_nomal_right_menu);
        menuButton.setVisibility(View.VISIBLE);
        // The same onClick handles this menu button and the back button below, telling them apart
        // by view id.
        menuButton.setOnClickListener(this);

        TextView tHeader = (TextView) findViewById(Id.include_head_nomal_title);
        if (tHeader != null) {
            tHeader.setText("应用管理");
        }

        findViewById(
                Id.include_head_nomal_back).setOnClickListener(
                this);


        viewPager = (ViewPager) findViewById(Id.my_dynamic_viewpager);

        AppPagerAdapter adapter = new AppPagerAdapter(this,
                getSupportFragmentManager());

        viewPager.setAdapter(adapter);

        Log.i("deic", Build.DEVICE);
        tabGroup = (RadioGroup) findViewById(Id.sys_app_radgroupbtn);
        tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
    }

    /**
     * Maps a page index to its radio button: 0 application, 1 cache, 2 system, 3 dalvik. Any other
     * index leaves the current check unchanged.
     */
    void selectTab(int position) {
        switch (position) {
            case 0:
                tabGroup.check(Id.sys_app_radbtn_id_application);
                break;
            case 1:
                tabGroup.check(Id.sys_app_radbtn_id_cache);
                break;
            case 2:
                tabGroup.check(Id.sys_app_radbtn_id_system);
                break;
            case 3:
                tabGroup.check(Id.sys_app_radbtn_id_dalvik);
                break;
            default:
                break;
        }
    }

    /** 打开相应的菜单 */
    private void showMenu(int selectedPostion, View parent) {
        // The same index picks the menu: tab 0 gets the uninstall menu, 1 the cache menu, 2 the
        // trash menu and 3 the more menu. On the cache tab (1), for example, the popup shows
        // refresh, one-key clear and help, all wired to cacheClickListener.
        switch (selectedPostion) {
            case 0:
                showUninstallMenu(parent);
                break;
            case 1:
                showCacheMenu(parent);
                break;
            case 2:
                showTrashMenu(parent);
                break;
            case 3:
                showMoreMenu(parent);

                break;
            default:
                break;
        }
    }

    /** 点击更多时弹出的菜单 */
    private void showMoreMenu(View parent) {
        // Built only once: the layout is inflated, the wanted buttons are shown and wired to
        // moreClickListener, and the finished PopupWindow is kept in moreMenu.
        if (moreMenu == null) {
            View layout = LayoutInflater.from(context).inflate(
                    Layout.sys_app_more, null);

            Button button = null;

            button = (Button) layout.findViewById(Id.sys_app_btn_refresh_list);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_onekey_clear);
            // In this menu, one-key clear and the root tutorial button are made visible. Refresh
            // and help get the listener but keep the visibility set in the layout.
            button.setVisibility(View.VISIBLE);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_root_tutorials);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(moreClickListener);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_help_explain);

            button = (Button) layout.findViewById(Id.sys_app_btn_refresh_list);
            button.setOnClickListener(moreClickListener);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_onekey_clear);
            button.setOnClickListener(moreClickListener);

            button = (Button) layout.findViewById(Id.sys_app_btn_help_explain);
            button.setOnClickListener(moreClickListener);

            moreMenu = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // A PopupWindow dismisses on outside touches only when it has a background, so an
            // empty BitmapDrawable is set along with setOutsideTouchable.
            moreMenu.setOutsideTouchable(true);
            moreMenu.setBackgroundDrawable(new BitmapDrawable());
            moreMenu.setOnDismissListener(dismissListener);
        }

        if (moreMenu != null) {
            // Drops the menu below the anchor view, which onClick passes in as the menu button.
            moreMenu.showAsDropDown(parent);
        }
    }

    /** 设置ViewPager左右滑动后对应的tab的执行 */
    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /** 点击缓存管理弹出来的菜单 */
    private void showCacheMenu(View parent) {
        if (cacheMenu == null) {
            View layout = LayoutInflater.from(context).inflate(
                    Layout.sys_app_more, null);

            Button button = null;

            button = (Button) layout.findViewById(Id.sys_app_btn_refresh_list);
            // The cache menu relabels the shared refresh button for caches; refresh, one-key clear
            // and help all go to cacheClickListener.
            button.setText("刷新缓存");

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_onekey_clear);
            button.setVisibility(View.VISIBLE);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_help_explain);

            button = (Button) layout.findViewById(Id.sys_app_btn_refresh_list);
            button.setOnClickListener(cacheClickListener);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_onekey_clear);
            button.setOnClickListener(cacheClickListener);

            button = (Button) layout.findViewById(Id.sys_app_btn_help_explain);
            button.setOnClickListener(cacheClickListener);

            cacheMenu = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            cacheMenu.setOutsideTouchable(true);
            cacheMenu.setBackgroundDrawable(new BitmapDrawable());
            cacheMenu.setOnDismissListener(dismissListener);
        }

        if (cacheMenu != null) {
            cacheMenu.showAsDropDown(parent);
        }
    }

    /**
     * Starts HelpAct through context, so this depends on initViews having run.
     */
    final void openHelp() {
        Intent intent = new Intent(context, HelpAct.class);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /** 打开一键垃圾清理菜单列表 */
    private void showTrashMenu(View parent) {
        // Built once, the same way as the other menus, from the shared sys_app_more layout.
        if (trashMenu == null) {
            View layout = LayoutInflater.from(context).inflate(
                    Layout.sys_app_more, null);

            Button button = null;

            button = (Button) layout.findViewById(Id.sys_app_btn_refresh_list);

            // The trash menu shows the trash and root tutorial buttons. Trash, tutorials, refresh
            // and help all go to trashClickListener.
            button = (Button) layout.findViewById(Id.sys_app_btn_trash);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(trashClickListener);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_root_tutorials);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(trashClickListener);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_help_explain);

            button = (Button) layout.findViewById(Id.sys_app_btn_refresh_list);
            button.setOnClickListener(trashClickListener);

            button = (Button) layout.findViewById(Id.sys_app_btn_help_explain);
            button.setOnClickListener(trashClickListener);

            trashMenu = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            trashMenu.setOutsideTouchable(true);
            trashMenu.setBackgroundDrawable(new BitmapDrawable());
            trashMenu.setOnDismissListener(dismissListener);
        }

        if (trashMenu != null) {
            trashMenu.showAsDropDown(parent);
        }
    }

    /** 打开本地应用菜单列表,可以刷新列表，一键卸载，导出apk，打开备份箱，打开帮助 */
    private void showUninstallMenu(View parent) {
        if (uninstallMenu == null) {
            View layout = LayoutInflater.from(context).inflate(
                    Layout.sys_app_more, null);

            Button button = null;

            button = (Button) layout.findViewById(Id.sys_app_btn_refresh_list);

            // The uninstall menu shows one-key uninstall, export APK and backup box. These three,
            // plus refresh and help, all go to uninstallClickListener.
            button = (Button) layout
                    .findViewById(Id.sys_app_btn_onekey_uninstall);
            button.setVisibility(View.VISIBLE);

            button = (Button) layout.findViewById(Id.sys_app_btn_export_apk);
            button.setVisibility(View.VISIBLE);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_backup_box);
            button.setOnClickListener(uninstallClickListener);
            button.setVisibility(View.VISIBLE);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_help_explain);

            button = (Button) layout.findViewById(Id.sys_app_btn_refresh_list);
            button.setOnClickListener(uninstallClickListener);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_onekey_uninstall);
            button.setOnClickListener(uninstallClickListener);

            button = (Button) layout
                    .findViewById(Id.sys_app_btn_help_explain);
            button.setOnClickListener(uninstallClickListener);

            button = (Button) layout.findViewById(Id.sys_app_btn_export_apk);
            button.setOnClickListener(uninstallClickListener);

            uninstallMenu = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            uninstallMenu.setOutsideTouchable(true);
            uninstallMenu.setBackgroundDrawable(new BitmapDrawable());
            uninstallMenu.setOnDismissListener(dismissListener);
        }

        if (uninstallMenu != null) {
            uninstallMenu.showAsDropDown(parent);
        }
    }

    /**
     * These listeners are created during field initialization and hold this activity. So they
     * exist before any menu is built, and each one is shared by every button in its menu.
     */
    private OnClickListener moreClickListener = new MoreMenuClickListener(this);

    private OnClickListener cacheClickListener = new CacheMenuClickListener(this);

    /** 卸载菜单点击事件处理 */
    private OnClickListener uninstallClickListener = new UninstallMenuClickListener(
            this);

    final void openArticleList() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Uses 0 when no CURRENT_PID has been saved; the value goes to ArticleListAct as its pid
        // extra.
        int pid = sharedPreferences.getInt("CURRENT_PID", 0);

        Intent intent = new Intent(context, ArticleListAct.class);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
    }

    final void openRecycleBin() {
        Intent intent = new Intent(context, RecycleBinActivity.class);
        // backupType 1 makes RecycleBinActivity list the backup directory and title the screen as
        // the backup box; 0 would list the recycle directory instead.
        intent.putExtra("backupType", 1);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Id.include_head_nomal_right_menu) {
            // Which popup opens depends on selectedTab at the moment of the tap, and the popup is
            // placed under the tapped button.
            showMenu(selectedTab, view);
            // From here the menu button ignores taps until something calls setClickable(true);
            // nothing in this class does so.
            menuButton.setClickable(false);
        } else if (view.getId() == Id.include_head_nomal_back) {
            finish();
        }
    }

    /**
     * Every popup built above registers this same dismiss listener.
     */
    private OnDismissListener dismissListener = new MenuDismissListener(this);

    private OnClickListener trashClickListener = new TrashMenuClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layout.activity_app_manager);
        initViews();
        // Runs after initViews because it needs the viewPager that initViews finds.
        setupPageListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
