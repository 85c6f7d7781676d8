/*
 * Lists chat rooms. onCreate binds the views and fills the list from the local ChatroomStore, and
 * every onResume starts a ChatRoomListLoadTask to refresh the rooms and sets the title to the
 * signed-in nickname. A connectivity receiver is registered in loadRooms and unregistered in
 * onDestroy, and tapping the no-network bar opens the system Wi-Fi settings. A tapped room goes
 * through joinRoom, which opens it only when no join is in progress and the network is up.
 */
package com.solrano.message.chatroom;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserInfo;
import com.solrano.message.chatroom.adapter.RoomListAdapter;
import com.solrano.message.lexunframemessageback.bean.ChatroomBean;
import com.solrano.message.lexunframemessageback.db.ChatroomStore;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.message.navigation.ActivityStarter;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.view.LoadingHelper;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomListAct extends MessageBaseActivity {

    /**
     * Set to this at the start of onCreate. initViews and loadRooms both read it, so it must be
     * assigned before they run.
     */
    Context context3 = null;
    private LoadingHelper loadingView = null;
    private TextView titleView = null;

    private View createMessageView = null;
    View noWlanLayout = null;
    View emptyView = null;
    ListView listView = null;

    /**
     * Backing list shared with the adapter. It is created in loadRooms and indexed by list
     * position after subtracting the header offset.
     */
    List<ChatroomBean> rooms = null;
    RoomListAdapter adapter = null;

    private ChatRoomListNetReceiver connectivityReceiver = new ChatRoomListNetReceiver(this);
    /**
     * While true, joinRoom will not open a room. This class reads the flag but never sets it.
     */
    public boolean joining = false;

    /**
     * Wraps finish so that a thrown exception is only printed. Both the system back key and the
     * title back view end here.
     */
    final void exitActivity() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        loadingView = new LoadingHelper();
        loadingView.init(this);
        titleView = (TextView) findViewById(Id.message_title_id);
        createMessageView = findViewById(Id.message_create_message_id);
        if (createMessageView != null) {
            createMessageView.setVisibility(View.GONE);
        }

        noWlanLayout = findViewById(Id.friend_no_wlan_layout);
        if (noWlanLayout != null) {
            noWlanLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.WIFI_SETTINGS");
                    startActivity(intent);
                }
            });
        }
        // Sets the initial state of the no-network bar. Here it is used without the null check
        // above, so the layout must contain it.
        if (MessageUtils.isNetworkAvailable(context3)) {
            noWlanLayout.setVisibility(View.GONE);
        } else {
            noWlanLayout.setVisibility(View.VISIBLE);
        }

        emptyView = findViewById(Id.message_empty_view_id);
        listView = (ListView) findViewById(Id.message_listView_id);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift item positions, so the header count is subtracted to get the
                // rooms index. A tap on a header gives a negative index, and the resulting
                // exception is caught and printed.
                position = position - listView.getHeaderViewsCount();
                try {
                    joinRoom(rooms.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(Id.message_back_id).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatRoomListAct.this.exitActivity();
            }
        });

    }

    public void joinRoom(ChatroomBean room) {
        if (room != null) {
            // A room at or over capacity gets a toast built from the error label with the maximum
            // filled in. For example, usercount 50 with maxusercount 50 triggers it.
            if (room.usercount >= room.maxusercount) {
                String error = String.format(getString(Strings.chat_room_jion_error_label), room.maxusercount);
                Toast.makeText(context3, error, Toast.LENGTH_SHORT).show();
            }
            if (!joining) {
                if (MessageUtils.isNetworkAvailable(context3)) {
                    ActivityStarter.openChatRoom(context3, room.roomid, UserInfo.userId);
                } else {
                    Toast.makeText(context3, Strings.network_unvaliable_label, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    public void setTitleText2(String title) {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Registers the connectivity receiver, then builds the adapter over a fresh list seeded with
     * any rooms already stored locally. A null or empty store result leaves the list empty. It is
     * called only from onCreate, which pairs this registration with the single unregister in
     * onDestroy.
     */
    public void loadRooms() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
        rooms = new ArrayList<>();
        ChatroomStore cs = new ChatroomStore(context3);
        List<ChatroomBean> cbs = cs.getChatrooms();
        if (cbs != null && cbs.size() > 0) {
            rooms.addAll(cbs);
        }
        adapter = new RoomListAdapter(context3, rooms);
        listView.setAdapter(adapter);
    }

    public void fetchRooms() {
        new ChatRoomListLoadTask(this).execute(0);
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context3 = this;
        setContentView(Layout.solrano_pmsg_chat_room_list_main);
        initViews();
        loadRooms();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loading helper created in initViews. The receiver field is assigned at
        // construction and never reassigned, so the null check always passes and the unregister
        // matches the register in loadRooms.
        loadingView.release();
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
        // Each return to the screen resumes the loading helper, refreshes the title from
        // UserInfo.nick and starts a new room fetch, so the list reloads every time, not only at
        // creation.
        loadingView.resume();
        setTitleText2(UserInfo.nick);
        fetchRooms();
    }
}
