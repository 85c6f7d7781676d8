/*
 * Fetches a group's member list from GroupApi in the background. When the list is non-empty, it
 * replaces the activity's members in place and tells the adapter.
 */
package com.solrano.message.group;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.lexunframemessageback.bean.GroupUserJsonBean;

import java.util.ArrayList;

public class LoadMembersTask extends AsyncTask<Integer , Void, GroupUserJsonBean> {
    
    final GroupMemberDetailAct activity; 
      
    public LoadMembersTask(GroupMemberDetailAct activity) {
        super();
        this.activity = activity;
    }
    
    protected GroupUserJsonBean loadMembers(Integer ... params) {
        return GroupApi.getGroupUsers(activity.groupId, activity.context);
    }
    
    protected void onMembersLoaded(GroupUserJsonBean result) {
        super.onPostExecute(result);
        // A null reply or an empty user list leaves the members already shown untouched.
        if (result != null && result.userlist.size() > 0) {
            // The list is created only if it does not exist yet.
            if (activity.members == null) {
                activity.members = new ArrayList<GroupUserBean>();
            }
            // Clearing and refilling the existing list keeps the same list object, so any holder
            // of it sees the new members.
            activity.members.clear();
            activity.members.addAll(result.userlist);
            activity.memberAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected GroupUserJsonBean doInBackground(Integer... params) {
        return loadMembers(params);
    }
    
    @Override
    protected void onPostExecute(GroupUserJsonBean result) {
        onMembersLoaded(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
