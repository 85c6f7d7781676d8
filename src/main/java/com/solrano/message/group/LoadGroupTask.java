/*
 * Loads a group's details and member list for the group card. It uses GroupApi when the network is
 * available and the local GroupBeanStore and GroupUserDao otherwise. The background step keeps the
 * results in task fields, and the UI step reads them there. If either result is missing, the UI
 * step shows the empty view; otherwise it binds the group, replaces the member list and refreshes
 * the buttons.
 */
package com.solrano.message.group;

import android.os.AsyncTask;
import android.view.View;

import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.lexunframemessageback.bean.GroupUserJsonBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.util.MessageUtils;

import java.util.List;

public class LoadGroupTask extends AsyncTask<Integer , Void, Integer> {
    
    final GroupCardNormalAct activity; 
      
    public LoadGroupTask(GroupCardNormalAct activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * These fields carry results from doInBackground to onPostExecute; the UI step tests both for
     * null.
     */
    private GroupBean group = null;
    private List<GroupUserBean> members = null;
    
    protected Integer loadGroupData(Integer ... params) {
        activity.isLoading = true;
        if (MessageUtils.isNetworkAvailable(activity.context)) {
            GroupUserJsonBean json = GroupApi.getGroupUsers(activity.groupId, activity.context);
            // A null reply leaves both fields null, which shows the empty view. When the network
            // is available, the local store is not consulted.
            if (json != null) {
                group = json.group;
                members = json.userlist;
            }
        } else {
            GroupBeanStore store = new GroupBeanStore(activity.context);
            group = store.getGroup(activity.groupId);
            GroupUserDao dao = new GroupUserDao(activity.context);
            members = dao.getGroupUsers(activity.groupId);
        }
        // The returned 0 is not used to decide anything after loading.
        return 0;
    }
    
    protected void onGroupDataLoaded(Integer result) {
        super.onPostExecute(result);
        // firstLoad is cleared after the first result, so onPreExecute hides the chat button only
        // on the first load.
        if (activity.firstLoad) {
            activity.firstLoad = false;
        }
        // If either the group or the member list is missing, the empty view is shown and the chat
        // button is hidden, and nothing else is bound.
        if (group == null || members == null) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.mainView.setVisibility(View.GONE);
            activity.gotoChatButton.setVisibility(View.GONE);
            return;
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.mainView.setVisibility(View.VISIBLE);
        }
        
        if (group != null) {
            activity.groupBean = group; 
            activity.cardHelper.bindGroup(activity.groupBean);
        }
        if (members != null) {
            // The list is cleared and then refilled, so it holds only the newly loaded members.
            // The grid's adapter is set again before it is notified.
            activity.groupUsers.clear();
            activity.groupUsers.addAll(members);
            activity.memberGrid.setAdapter(activity.memberAdapter);
            activity.memberAdapter.notifyDataSetChanged();
        } 
        
        activity.showRecSetting(activity.groupUsers);
        activity.cardHelper.bindGroup(activity.groupBean); 
        activity.updateButtonsVisibility();
        
        // isLoading is set back to false only after the group, members and buttons are all bound.
        activity.isLoading = false;
    }
    
    @Override
    protected Integer doInBackground(Integer... params) {
        return loadGroupData(params);
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        onGroupDataLoaded(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity.firstLoad) {
            activity.gotoChatButton.setVisibility(View.GONE);
        }
    }

}
