/*
 * Lists dalvik cache entries and deletes the ones the user checks. setupList binds a CacheAdapter
 * to an empty list. It loads entries through LoadCacheTask only when RootUtil reports root;
 * otherwise the header asks for root. The one-key button gets its listener either way.
 * toggleCheckMode flips the adapter between normal and check mode, and clearDalvikCache removes
 * the checked entries.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.lxsystemmanager.util.DalvikCacheUtil;
import com.solrano.lxsystemmanager.util.RootUtil;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * dalvik缓存管理
 * */
public class CacheFragment extends Fragment {

    private ListView listView;

    private View rootView;

    CacheAdapter adapter;

    List<AppInfo> apps;

    /** 标题 */
    TextView headText;

    /** 一键删除按钮 */
    private View oneKeyButton;

    /** 缓存清理助手 */
    CacheHelper cacheHelper;

    /**
     * 显示Toast提示
     *
     * @param msg
     */
    private void showToast(String msg) {
        Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 初始化list设置adapter */
    private void setupList() {
        apps = new ArrayList<AppInfo>();
        adapter = new CacheAdapter(getActivity(), apps);

        listView.setAdapter(adapter);

        cacheHelper = new CacheHelper();

        if (RootUtil.hasRoot()) {
            loadCache();
        } else {
            headText.setText("需要root权限");
        }

        oneKeyButton.setOnClickListener(new OneKeyClickListener(this));
    }

    /** 清除Cache */
    final void clearDalvikCache() {
        List<AppInfo> removeItems = new ArrayList<AppInfo>();

        // Checked items are gathered first and removed after the loop, because removing from apps
        // while iterating over it would throw ConcurrentModificationException.
        for (AppInfo app : apps) {
            if (app.checked) {
                removeItems.add(app);

                DalvikCacheUtil.delete(
                        app.name);
            }
        }

        apps.removeAll(removeItems);

        this.adapter.notifyDataSetChanged();

        // With five entries of which two are checked, two caches are deleted, three rows remain
        // and the toast reports 2.
        showToast("共清除" + removeItems.size() + "个dalvik缓存");
    }

    /** 加载Cache列表 */
    public void loadCache() {
        new LoadCacheTask(this).execute(new String[0]);
    }

    public void toggleCheckMode() {
        boolean isCheckMode = this.adapter.isCheckMode();
        this.adapter.setCheckMode(!isCheckMode);
        this.adapter.notifyDataSetChanged();

        // isCheckMode holds the old value, so leaving check mode hides the one-key button and
        // entering it shows the button.
        oneKeyButton.setVisibility(isCheckMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Layout.fragment_phoneapp, null);
        listView = (ListView) rootView.findViewById(Id.app_listview);

        headText = (TextView) rootView.findViewById(Id.app_head_id);

        // Uses the same layout as AppListFragment. This view must be found before setupList
        // attaches its listener.
        oneKeyButton = rootView.findViewById(Id.sys_app_onekeyuninstall);

        setupList();
        return rootView;
    }
}
