/*
 * Applies each page of search results to FriendAddListActivity, where msg.what 13 marks a first
 * page and 14 a following page. It keeps the activity's paging state (loadedCount, totalCount,
 * pageIndex, isAllLoaded) in step with the rows appended to searchAdapter. It also switches
 * between the result list, the next-page bar and the no-data area. On an error the server message
 * goes into the next-page bar for a following page, or into the no-data area otherwise, and the
 * progress dialog is dismissed on every message.
 */
package com.solrano.message.friend.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.pagebean.FriendSearchPageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.R;

import java.util.List;

class FriendSearchHandler extends Handler
{

    /**
     * Holds the latest page between the bean and the adapter; set to null once a first page has
     * been appended.
     */
    List<UserBean> results;
    final FriendAddListActivity activity;

    FriendSearchHandler(FriendAddListActivity mActivity)
    {
        super();
        activity = mActivity;
    }
    @Override
	public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        MessageUtils.dismissProgressDialog();
        if(msg != null)
        {
            // msg.obj must be a FriendSearchPageBean or null; any other type makes this cast
            // throw.
            FriendSearchPageBean searchResultInfos = (FriendSearchPageBean) msg.obj;
            if(searchResultInfos != null)
            {
            	if(searchResultInfos.errortype == 0)
                {
                    activity.isLoadSuccess = true;
                    activity.totalCount = searchResultInfos.total;
                    results = searchResultInfos.alist;
                    if(activity.isLoadSuccess)
                        switch(msg.what)
                        {
                        // 13: first page of a search
                        case 13:
                            if(results != null && results.size() > 0)
                            {
                                // loadedCount is added to, not reset, so the caller must zero it
                                // before a new search. Example: with a total of 25 and a page of
                                // 10, loadedCount goes from 0 to 10, which is below 25, so
                                // pageIndex moves on and the next-page bar shows. With a total of
                                // 10, everything is loaded and the bar is hidden.
                                activity.loadedCount += results.size();
                                if(activity.loadedCount == activity.totalCount)
                                {
                                    activity.isAllLoaded = true;
                                    activity.nextPageLayout.setVisibility(View.GONE);
                                } else
                                {
                                	activity.pageIndex++;
                                	activity.nextPageLayout.setVisibility(View.VISIBLE);
                                }
                                activity.searchAdapter.appendUsers(results);
                                results = null;
                                activity.resultListView.setSelection(0);
                                InputMethodUtil.toggleInputMethod(activity, activity.searchEditText);
                                break;
                            }
                            // An empty or missing first page hides the list and shows the
                            // not-found text.
                            activity.resultListView.setVisibility(View.GONE);
                            activity.noDataTextView.setText(R.string.friend_list_notic_no_found_any_data_text);
                            activity.noDataLayout.setVisibility(View.VISIBLE);
                            break;

                        // 14: next page of a search
                        case 14:
                            if(results != null && results.size() > 0)
                            {
                                // A page that would push loadedCount past totalCount is dropped
                                // whole, leaving the counters and the adapter untouched.
                                if(activity.loadedCount + results.size() <= activity.totalCount)
                                {
                                    activity.loadedCount += results.size();
                                    // Example with pageSize 10, total 25 and loadedCount 20: a
                                    // page of 5 raises loadedCount to 25 and skips this branch.
                                    // The next branch then sets the last-page text, and the one
                                    // after marks everything loaded.
                                    if(results.size() == activity.pageSize && activity.loadedCount != activity.totalCount)
                                    {
                                        activity.nextPageTextView.setText(R.string.friend_list_show_next_page_bar_content_text);
                                        activity.nextPageLayout.setVisibility(View.VISIBLE);
                                    }
                                    if(results.size() < activity.pageSize || activity.loadedCount == activity.totalCount)
                                    {
                                        activity.nextPageTextView.setText(R.string.friend_list_show_next_page_bar_last_content_text);
                                        activity.nextPageLayout.setVisibility(View.VISIBLE);
                                    }
                                    if(activity.loadedCount == activity.totalCount)
                                    {
                                        activity.isAllLoaded = true;
                                        // The loading animation is stopped and put back on its
                                        // first frame so the bar looks idle.
                                        if(activity.loadingAnimation != null)
                                        {
                                            activity.loadingAnimation.stop();
                                            activity.loadingAnimation.selectDrawable(0);
                                        }
                                    } else
                                    {
                                        activity.pageIndex++;
                                    }
                                    activity.searchAdapter.appendUsers(results);
                                }
                                break;
                            }
                            // An empty following page is taken as the end of the results.
                            activity.isAllLoaded = true;
                            activity.nextPageTextView.setText(R.string.friend_list_show_next_page_bar_last_content_text);
                            activity.nextPageLayout.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                        }
                } else
                {
                    // The counters and pageIndex are not changed on an error.
                    activity.isLoadSuccess = false;
                    if(activity.loadingAnimation != null)
                    {
                    	activity.loadingAnimation.stop();
                    	activity.loadingAnimation.selectDrawable(0);
                    }
                    if(msg.what == 14)
                    {
                    	activity.nextPageLayout.setVisibility(View.VISIBLE);
                    	activity.nextPageTextView.setText(searchResultInfos.msg);
                    } else
                    {
                    	activity.resultListView.setVisibility(View.GONE);
                        activity.noDataTextView.setText(searchResultInfos.msg);
                        activity.noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
