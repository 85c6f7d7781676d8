/*
 * Lists the online members of one chat room, whose id comes from the ChatRoomId extra. onCreate
 * binds the views, creates the empty member list and its adapter, and registers a connectivity
 * receiver. It then sets the title count, and loadMembers decides between showing the loading
 * animation and starting a ChatRoomMemListLoadTask. members and memberAdapter are public, and
 * updateOnlineCount and updateEmptyState read the list's current size to refresh the title and the
 * empty view. The receiver registered in initData is unregistered in onDestroy.
 */
package com.solrano.message.chatroom;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.message.chatroom.adapter.UserListAdapter;
import com.solrano.message.lexunframemessageback.bean.ChatroomUserBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMemListAct extends MessageBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the room id. A missing extra yields -1, and initData then finishes the
     * activity.
     */
    public static String EXTRA_ROOM_ID = "ChatRoomId";

    private View emptyView = null;
    private TextView titleView = null;
    private View cancelButton = null;
    private View clearInputButton = null;

    View noWlanLayout = null;
    private ListView listView = null;
    private EditText searchEdit = null;
    private View editMiddleView = null;
    private View backButton = null;
    private View loadingLayout = null;

    int roomId = 0;
    public List<ChatroomUserBean> members = null;
    public UserListAdapter memberAdapter = null;

    /**
     * Kept so hideLoading can stop the running frame animation. hideLoading sets it back to null.
     */
    private AnimationDrawable loadingAnimation = null;

    private ChatRoomMemListNetReceiver connectivityReceiver = new ChatRoomMemListNetReceiver(this);

    public void bindViews() {
        emptyView = findViewById(Id.message_empty_view_id);
        titleView = (TextView) findViewById(Id.message_title_id);
        cancelButton = findViewById(Id.message_btn_canncle_id);
        clearInputButton = findViewById(Id.message_clear_input_id);
        searchEdit = (EditText) findViewById(Id.message_search_edit_id);
        editMiddleView = findViewById(Id.message_coversation_edit_middle_id);
        backButton = findViewById(Id.message_back_id);
        listView = (ListView) findViewById(Id.message_listView_id);
        listView.setOnItemClickListener(new ChatRoomMemListItemClickListener(this));
        noWlanLayout = findViewById(Id.friend_no_wlan_layout);
        if (noWlanLayout != null) {
            noWlanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.WIFI_SETTINGS");
                    startActivity(intent);
                }
            });
        }
        loadingLayout = findViewById(Id.friend_list_get_friend_progressBar_layout);
    }

    /**
     * When needLoading is true and the list exists but is still empty, only the loading animation
     * is shown; every other case starts a load task. Traced: onCreate calls it with true right
     * after initData creates the empty list, so it only shows loading. The onResume that follows
     * calls it with false, which starts the task.
     */
    public void loadMembers(boolean needLoading) {
        if (members == null || members.size() != 0 || !needLoading) {
            new ChatRoomMemListLoadTask(this).execute(0);
        } else {
            showLoading();
        }
    }

    /**
     * Hides the empty view, shows the loading layout and restarts its frame animation from frame
     * 0. The animation drawable is kept for hideLoading.
     */
    public void showLoading() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            ImageView loadImg = (ImageView) loadingLayout.findViewById(Id.friend_paper_gallery_loading_img);
            if (loadImg != null) {
                // Setting the background resource installs the animation drawable. The cast below
                // requires that resource to be an animation list.
                loadImg.setBackgroundResource(Drawable2.leuxun_pmsg_friend_loading_animation_bg);
                loadingAnimation = (AnimationDrawable) loadImg.getBackground();
                if (loadingAnimation != null) {
                    loadingAnimation.selectDrawable(0);
                    loadingAnimation.start();
                }
            }
        }
    }

    /**
     * Stops and drops the animation, then hides its layout. Each step is skipped when its object
     * is null, so this may be called when nothing is loading.
     */
    public void hideLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the room id, then builds the list state. For a missing id, finish() only schedules
     * closing, so the rest of this method and of onCreate still runs.
     */
    public void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            roomId = intent.getIntExtra(EXTRA_ROOM_ID, -1);
        }
        if (roomId == -1) {
            finish();
        }
        // The adapter and the field share this one list object, so entries added to members appear
        // once the adapter redraws.
        members = new ArrayList<>();
        init_click_listen(cancelButton);
        init_click_listen(clearInputButton);
        init_click_listen(backButton);
        memberAdapter = new UserListAdapter(context, members);
        listView.setAdapter(memberAdapter);
        // noWlanLayout is used here without a null check, so the layout must contain it.
        if (MessageUtils.isNetworkAvailable(context)) {
            noWlanLayout.setVisibility(View.GONE);
        } else {
            noWlanLayout.setVisibility(View.VISIBLE);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * The title shows members.size() in the on-line label: 0 right after onCreate, 12 once twelve
     * members are in the list. members must be non-null here, unlike in updateEmptyState, which
     * handles null.
     */
    public void updateOnlineCount() {
        int onLineCount = members.size();
        if (titleView != null) {
            titleView.setText(String.format(getString(Strings.chat_room_text_on_line_label), onLineCount));
        }
    }

    /**
     * A null or empty member list hides the list and shows the empty view. With at least one
     * member, the list is shown and the empty view hidden.
     */
    public void updateEmptyState() {
        int invisableCount = 0;
        if (members != null) {
            invisableCount = members.size();
        }
        if (invisableCount == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void init_click_listen(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == Id.message_back_id) {
            hideKeyboard();
            finish();
        }
    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus. With no window
     * or no focused view it does nothing.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) ChatRoomMemListAct.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ChatRoomMemListAct.this.getWindow() != null
                && ChatRoomMemListAct.this.getWindow().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(ChatRoomMemListAct.this.getWindow()
                    .getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.solrano_pmsg_chat_room_mem_list_main);
        bindViews();
        initData();
        updateOnlineCount();

        loadMembers(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initData. The field is set at construction and
        // never reassigned, so it is always non-null here.
        super.onDestroy();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing false always starts a load task, so the members are fetched on every resume.
        loadMembers(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
