/*
 * Loads one page of hot groups in the background and merges it into the activity's list. The
 * activity's pageIndex and hasMore carry the paging state between runs: a full page of 10 advances
 * pageIndex, and a shorter page ends paging. The activity's loading flag is set before the request
 * and cleared when the result arrives.
 */
package com.solrano.message.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.GroupListJsonBean;
import com.solrano.sjgsparts.Strings;

public class GroupHotLoadTask extends AsyncTask<Integer , Void, GroupListJsonBean> {
    
    final GroupHotAct activity; 
    
    /**
     * When true, the page replaces the current rows instead of being appended, and on page 1 it
     * also shows a refresh toast.
     */
    private boolean refresh = false;
      
    public GroupHotLoadTask(GroupHotAct activity, boolean refresh) {
        super();
        this.activity = activity;
        this.refresh = refresh;
    }
    
    protected GroupListJsonBean loadGroupList(Integer ... params) {
        GroupListJsonBean json = null;
        // With hasMore clear, no request is made. The task waits one second and returns null,
        // which the post step treats as "nothing more" and uses to hide the footer.
        if (activity.hasMore) {
            // The page size of 10 must match the size == 10 check in onGroupListLoaded, which
            // decides whether another page exists.
            json = GroupApi.getHotGroups(activity.pageIndex, 10, 0);
        } else {
            try {
                Thread.currentThread();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
    
    protected void onGroupListLoaded(GroupListJsonBean result) {
        super.onPostExecute(result);
        activity.loading = false;
        activity.refreshList.onRefreshComplete();
        // A null result, whether from a failed request or from no more pages, ends the refresh
        // and hides the loading footer.
        if (result == null) {
            activity.loadingFooter.setVisibility(View.GONE);
            return;
        }
        int size = 0;
        if (result != null) {
            size = result.grouplist.size();
        }
        // An empty page while hasMore is set turns paging off, hides the footer and leaves the
        // current rows in place. With hasMore already clear, the list view itself is hidden.
        if (size == 0) {
            if (activity.hasMore) {
                activity.hasMore = false;
                activity.loadingFooter.setVisibility(View.GONE);
                activity.updateEmptyState();
                return; 
            } 
            activity.refreshList.setVisibility(View.GONE);
        } else {
            if (activity.pageIndex == 1 && refresh) {
                Toast.makeText(activity.context, 
				Strings.groups_text_refresh_finish_label, Toast.LENGTH_SHORT).show();
            }
            activity.refreshList.setVisibility(View.VISIBLE);
            // For example, 10 rows on page 1 set pageIndex to 2 and keep hasMore. 7 rows clear
            // hasMore and hide the footer.
            if (size == 10) {
                ++activity.pageIndex;
                activity.hasMore = true;
            } else {
                activity.hasMore = false;
                activity.loadingFooter.setVisibility(View.GONE);
            }
            // When hotGroups is null, the rows are dropped, but the adapter is still notified.
            if (activity.hotGroups != null) {
                if (refresh) {
                    activity.hotGroups.clear();
                }
                activity.hotGroups.addAll(result.grouplist);
            }
            activity.groupAdapter.notifyDataSetChanged();
        }
        // The empty state is updated after every non-null result that did not return early above.
        activity.updateEmptyState();
    }
    
    @Override
    protected GroupListJsonBean doInBackground(Integer... params) {
        return loadGroupList(params);
    }
    
    @Override
    protected void onPostExecute(GroupListJsonBean result) {
        onGroupListLoaded(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // loading is set on the UI thread before doInBackground starts, so the activity can see
        // that a load is running.
        activity.loading = true;
    }

}
