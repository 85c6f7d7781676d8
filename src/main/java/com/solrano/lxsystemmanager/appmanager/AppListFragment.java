/*
 * Shows the list of apps. onCreateView finds the list and the header, creates the two handlers,
 * binds a SystemAppAdapter to an empty list and starts a LoadAppsTask at once. scanApps passes
 * loadHandler to AppScanner.scan, so scan results return through that handler.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends Fragment {

    private ListView listView;

    private View rootView;

    SystemAppAdapter adapter;
    private Handler loadHandler;
    Handler refreshHandler;

    List<AppInfo> apps;

    /** 标题 */
    TextView headText;

    long lastRefreshTime;

    int pendingCount;


    /** 初始化handler句柄 */
    private void initHandlers() {
        this.refreshHandler = new ScanHandler(this);
        // Runs before setupList so that both handlers exist before setupList starts loading.
        this.loadHandler = new RefreshHandler(this);
    }

    /** 初始化list设置adapter */
    private void setupList() {
        apps = new ArrayList<AppInfo>();
        // The adapter holds this same list, so whatever fills apps is what the rows show after
        // notifyDataSetChanged.
        adapter = new SystemAppAdapter(getActivity(), apps);
        listView.setAdapter(adapter);
        loadApps();
    }

    public void loadApps() {
        new LoadAppsTask(this).execute(new String[0]);
    }

    /** 扫描应用，结果交给loadHandler处理 */
    public void scanApps() {
        AppScanner.scan(this
                .getActivity(), this.loadHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Layout.fragment_phoneapp, null);
        listView = (ListView) rootView.findViewById(Id.app_listview);

        headText = (TextView) rootView.findViewById(Id.app_head_id);

        initHandlers();
        setupList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
