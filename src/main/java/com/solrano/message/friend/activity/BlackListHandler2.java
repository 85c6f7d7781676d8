/*
 * Handles results posted to the blacklist screen: a FriendSearchPageBean carries a page of users,
 * and any other object is treated as a BlackPageBean from AddBlackRunnable. Search results update
 * the activity's paging state (requestOk, totalCount, loadedCount, pageIndex, allLoaded) and
 * append users through the adapter. Message 19 is the first load, 20 a next page and 21 an
 * add-to-blacklist result. Errors and empty pages switch the footer or the empty layout, and
 * blacklist results end in a toast.
 */
package com.solrano.message.friend.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.pagebean.BlackPageBean;
import com.solrano.message.friendlib.pagebean.FriendSearchPageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

import java.util.List;

class BlackListHandler2 extends Handler
{
    final FriendAddBlackListActivity activity;

    /**
     * Page of users from the latest successful search; kept between messages and emptied by
     * appendUsers once its users have moved into the adapter.
     */
    List<UserBean> users;

    BlackListHandler2(FriendAddBlackListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // The progress dialog is dismissed for every message before any check, so failed and null
        // results also close it.
        MessageUtils.dismissProgressDialog();

        if (msg == null) {
            return;
        }

        FriendSearchPageBean searchPage = null;
        BlackPageBean blackPage = null;
        // A null obj leaves both searchPage and blackPage null.
        if (msg.obj instanceof FriendSearchPageBean) {
            searchPage = (FriendSearchPageBean) msg.obj;
        } else {
            blackPage = (BlackPageBean) msg.obj;
        }

        if (searchPage != null) {
            // On a search error the loading animation is stopped and reset to its first frame. For
            // a next-page request (20) the error shows in the footer and the loaded rows stay;
            // otherwise the list is hidden and the empty layout shows the message.
            if (searchPage.errortype != 0) {
                activity.requestOk = false;
                if (activity.loadingAnimation != null) {
                    activity.loadingAnimation.stop();
                    activity.loadingAnimation.selectDrawable(0);
                }
                if (msg.what == 20) {
                    activity.footerLayout.setVisibility(View.VISIBLE);
                    activity.footerText.setText(searchPage.msg);
                } else {
                    activity.listView.setVisibility(View.GONE);
                    activity.emptyText.setText(searchPage.msg);
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                }
                return;
            } else {
                activity.requestOk = true;
                activity.totalCount = searchPage.total;
                users = searchPage.alist;

                if (!activity.requestOk) {
                    return;
                }
            }
        }

        switch (msg.what) {
            case 19: // 更新
                if (users != null && users.size() > 0) {
                    // With totalCount 45, a first page of 20 sets loadedCount to 20, which is not
                    // 45, so pageIndex moves on and the footer stays visible for more; a first
                    // page of all 45 marks everything loaded and hides the footer.
                    activity.loadedCount += users.size();

                    if (activity.loadedCount == activity.totalCount) {
                        activity.allLoaded = true;
                        activity.footerLayout.setVisibility(View.GONE);
                    } else {
                        activity.pageIndex++;
                        activity.footerLayout.setVisibility(View.VISIBLE);
                    }

                    activity.adapter.appendUsers(users);
                    users = null;

                    // After the first page is shown, the list scrolls back to the top.
                    activity.listView.setSelection(0);
                } else { // 无数据
                    activity.listView.setVisibility(View.GONE);
                    activity.emptyText.setText(Strings.friend_list_notic_no_found_any_data_text);
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                }
                break;

            case 20: // 加载下一页
                // Continuing with pageSize 20 and total 45: a second page of 20 brings loadedCount
                // to 40, a full page still short of the total, so the footer shows the next-page
                // text and pageIndex advances. A third page of 5 brings it to 45, so the footer
                // shows the last-page text, allLoaded is set and the animation stops. The two
                // footer branches never both match, and a batch larger than pageSize that stays
                // within the total matches neither.
                if (users != null && users.size() > 0) {
                    // A batch that would go past totalCount is not appended.
                    if (activity.loadedCount + users.size() > activity.totalCount) {
                        // 出现异常
                    } else {
                        activity.loadedCount += users.size();
                        // 如果页面全部已满载，则显示文字
                        if (users.size() == activity.pageSize
                                && activity.loadedCount != activity.totalCount) {
                            activity.footerText
                                    .setText(Strings.friend_list_show_next_page_bar_content_text);
                            activity.footerLayout.setVisibility(View.VISIBLE);
                        }

                        // 如果是最后一页，显示最后一页的文字
                        if (users.size() < activity.pageSize
                                || activity.loadedCount == activity.totalCount) {
                            activity.footerText
                                    .setText(Strings.friend_list_show_next_page_bar_last_content_text);
                            activity.footerLayout.setVisibility(View.VISIBLE);
                        }

                        if (activity.loadedCount == activity.totalCount) {
                            activity.allLoaded = true;
                            if (activity.loadingAnimation != null) {
                                activity.loadingAnimation.stop();
                                activity.loadingAnimation.selectDrawable(0);
                            }
                        } else {
                            activity.pageIndex++;
                        }

                        activity.adapter.appendUsers(users);
                    }
                } else {
                    // 已经没有数据
                    activity.allLoaded = true;
                    activity.footerText.setText(Strings.friend_list_show_next_page_bar_last_content_text);
                    activity.footerLayout.setVisibility(View.VISIBLE);
                }
                break;

            case 21: // 加入黑名单
                if (blackPage != null) {
                    // Success shows the server message with the happy icon and a 2000 ms value;
                    // failure uses the sad icon, falls back to the fail text when the message is
                    // blank, and logs the raw message.
                    if (blackPage.errortype == 0) {
                        String text = blackPage.msg;
                        // A blank or null message is replaced by the default text.
                        if (text == null || "".equals(text.trim())) {
                            text = activity.getString(Strings.friend_black_dialog_add_success);
                        }

                        InputMethodUtil.showToast(activity.context, 0.7f, 2000L,
                                Drawable2.messager_ico120_happy, text);
                    } else {
                        String text = blackPage.msg;
                        if (text == null || "".equals(text.trim())) {
                            text = activity.getString(Strings.friend_black_dialog_add_fail);
                        }

                        InputMethodUtil.showToast(activity.context, 0.7f, 2000L,
                                Drawable2.messager_ico120_sad, text);
                        Log.d("DEBUG", String.valueOf(blackPage.msg));
                    }
                }
                break;
        }
    }
}
