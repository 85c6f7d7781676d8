/*
 * Shows one chat room member's card. The activity reads the member id, room id, face URL and
 * nickname from the launching intent, binds the card views, and draws them in refreshView using
 * the friend relation store and three manager flags. onCreate runs bindViews, then initImageLoader
 * (which also reads the intent extras), then refreshView, so the views and the extras both exist
 * before anything is drawn. A ChatRoomCardStatusTask is started afterwards, and only when the
 * network is up. onClick routes each click to one of five outcomes: closing the card, opening the
 * user card or a private chat, adding a friend, or a manager confirm dialog for talk permission or
 * message deletion.
 */
package com.solrano.message.chatroom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friendlib.db.FriendRelationStore;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.message.navigation.ActivityStarter;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ChatRoomCardAct extends MessageBaseActivity implements View.OnClickListener {

    /**
     * Member and room ids come from the RoomUserID and RoomID extras. Each becomes -1 when its
     * extra is absent, and readIntentExtras then finishes the activity.
     */
    int roomUserId = 0;
    int roomId = 0;
    /**
     * Face URL and nickname from the intent. getStringExtra returns null for an absent extra, so
     * refreshView falls back for a null nick and the image loader shows its empty-URI placeholder.
     */
    private String userFace = "";
    private String userNick = "";
    private DisplayImageOptions displayOptions;

    private View backButton = null;
    View permitTalkView = null;
    private TextView banLabel = null;
    View deleteMessagesView = null;
    private View seeInfoView = null;

    private View sendMsgView = null;
    View addFriendView = null;
    private View divider = null;
    private View controlMain = null;

    private View controlLine = null;

    private ImageView headImg = null;
    private TextView nicknameView = null;
    private TextView userIdView = null;

    private View controllerTag = null;
    /**
     * State flags read by refreshView, toggleTalkPermission and deleteMessages. This class only
     * reads them, so until they are set elsewhere the card shows the non-manager layout with no
     * controller tag.
     */
    boolean isManager = false;
    boolean isTalkPermitted = false;
    boolean showTag = false;

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == Id.chat_room_card_back_imgbtn_id) {
            finish();
        } else if (id == Id.chat_room_bnt_permit_talk_id) {
            toggleTalkPermission();
        } else if (id == Id.chat_room_bnt_delete_messages_id) {
            deleteMessages();
        } else if (id == Id.chat_room_btn_see_information_id) {
            // The card is finished before the user card opens, so going back from that screen does
            // not return here.
            finish();
            ActivityStarter.openUserCard(context, roomUserId, userNick, userFace);
        } else if (id == Id.friend_paper_bottom_send_msg_btn_layout) {
            finish();
            // Opens a one-to-one chat from the signed-in user in UserInfo to this member. As with
            // the info button, the card is finished first.
            ActivityStarter.openChat(context, UserInfo.userId, UserInfo.nick, UserInfo.userFace,
                    roomUserId, userNick, userFace, 0);
        } else if (id == Id.friend_paper_bottom_add_friend_btn_layout) {
            addFriend();
        }
    }

    public void init_click_listen(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Copies the four extras into fields. A missing id leaves -1 and calls finish(), which only
     * schedules closing, so the remaining steps of onCreate still run with the -1 values.
     */
    public void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            roomUserId = intent.getIntExtra("RoomUserID", -1);
            roomId = intent.getIntExtra("RoomID", -1);
            userFace = intent.getStringExtra("UserFace");
            userNick = intent.getStringExtra("UserNick");
        }
        if (roomUserId == -1 || roomId == -1) {
            finish();
        }
    }

    public void addFriend() {
        new ChatRoomCardActionTask(this, 4).execute(0);
    }

    /**
     * Does nothing for non-managers. For managers the confirm dialog is chosen by the current
     * isTalkPermitted value: the allow listener with the allow-send label when true, and the ban
     * listener with the stop-send label when false. The yes/no labels are shared with
     * deleteMessages.
     */
    public void toggleTalkPermission() {
        if (isManager) {
            if (isTalkPermitted) {
                ChatRoomCardAllowTalkListener allowDialog = new ChatRoomCardAllowTalkListener(this);
                MessageUtils.showConfirmDialog(context, allowDialog, null,
                        context.getString(Strings.message_unreceive_yes_label),
                        context.getString(Strings.message_delete_no_label),
                        context.getString(Strings.chat_room_allow_send_msg_label), null);
            } else {
                ChatRoomCardBanTalkListener banDialog = new ChatRoomCardBanTalkListener(this);
                MessageUtils.showConfirmDialog(context, banDialog, null,
                        context.getString(Strings.message_unreceive_yes_label),
                        context.getString(Strings.message_delete_no_label),
                        context.getString(Strings.chat_room_stop_send_msg_label), null);
            }
        }
    }

    /**
     * Manager-only: asks for confirmation through a dialog whose listener is
     * ChatRoomCardDeleteMsgListener. For non-managers the click has no effect.
     */
    public void deleteMessages() {
        if (isManager) {
            ChatRoomCardDeleteMsgListener deleteDialog = new ChatRoomCardDeleteMsgListener(this);
            MessageUtils.showConfirmDialog(context, deleteDialog, null,
                    context.getString(Strings.message_unreceive_yes_label),
                    context.getString(Strings.message_delete_no_label),
                    context.getString(Strings.chat_room_delete_msg_label), null);
        }
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated card layout. An id
     * missing from the layout gives null, and init_click_listen skips null views.
     */
    public void bindViews() {

        backButton = findViewById(Id.chat_room_card_back_imgbtn_id);
        permitTalkView = findViewById(Id.chat_room_bnt_permit_talk_id);
        banLabel = (TextView) findViewById(Id.chat_room_ban_lable_id);
        deleteMessagesView = findViewById(Id.chat_room_bnt_delete_messages_id);
        seeInfoView = findViewById(Id.chat_room_btn_see_information_id);
        sendMsgView = findViewById(Id.friend_paper_bottom_send_msg_btn_layout);
        addFriendView = findViewById(Id.friend_paper_bottom_add_friend_btn_layout);
        divider = findViewById(Id.friend_paper_bottom_divder);
        controlMain = findViewById(Id.chat_room_control_main);
        controlLine = findViewById(Id.chat_room_control_line);

        headImg = (ImageView) findViewById(Id.chat_room_card_head_img_id);
        nicknameView = (TextView) findViewById(Id.chat_room_user_nickname_id);
        userIdView = (TextView) findViewById(Id.chat_room_user_id);
        controllerTag = findViewById(Id.chat_rooom_card_controller_tag_id);

        init_click_listen(backButton);
        init_click_listen(permitTalkView);
        init_click_listen(deleteMessagesView);
        init_click_listen(seeInfoView);
        init_click_listen(sendMsgView);
        init_click_listen(addFriendView);
    }

    /**
     * Redraws the whole card from the current fields and flags, so it can be called again after
     * they change. It needs bindViews to have run, because the views are used without null checks.
     * It also needs initImageLoader to have set displayOptions and read the extras.
     */
    public void refreshView() {

        // On your own card the whole send/add-friend bar is hidden and the relation lookup is
        // skipped.
        if (UserInfo.userId == roomUserId) {
            controlMain.setVisibility(View.GONE);
        } else {
            // Starts at -1 so that a failing store lookup falls into the default branch and hides
            // the bar instead of showing buttons.
            int reltion = -1;
            try {
                FriendRelationStore rf = new FriendRelationStore(context);
                reltion = rf.getRelation(UserInfo.userId, roomUserId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Relation 0 shows send and add-friend together with their divider and line. Relation
            // 1 shows only send. Any other value, -1 included, hides the whole bar.
            switch (reltion) {

                case 0:
                    sendMsgView.setVisibility(View.VISIBLE);
                    addFriendView.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    controlLine.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    sendMsgView.setVisibility(View.VISIBLE);
                    addFriendView.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    controlLine.setVisibility(View.GONE);
                    break;
                default:
                    controlMain.setVisibility(View.GONE);
                    break;
            }
        }

        // Manager-only controls: the talk toggle's text and left icon follow isTalkPermitted, and
        // the delete-messages entry is shown. For non-managers both are hidden.
        if (isManager) {
            permitTalkView.setVisibility(View.VISIBLE);
            if (isTalkPermitted) {
                banLabel.setText(Strings.chat_room_text_permit_talk);
                Drawable drawable = context.getResources().getDrawable(Drawable2.messager_ico48_allow_talking_nor);
                banLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                banLabel.setText(Strings.chat_room_text_ban_talk);
                Drawable drawable = context.getResources().getDrawable(Drawable2.messager_ico48_gag_nor);
                banLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            deleteMessagesView.setVisibility(View.VISIBLE);
        } else {
            permitTalkView.setVisibility(View.GONE);
            deleteMessagesView.setVisibility(View.GONE);
        }

        if (UserInfo.userId == roomUserId) {
            seeInfoView.setVisibility(View.VISIBLE);
        } else {
            seeInfoView.setVisibility(View.VISIBLE);
        }

        // Loads the face asynchronously with the rounded, cached options. A null or empty URL
        // shows the placeholder head image.
        ImageLoader.getInstance().displayImage(userFace, headImg, displayOptions);
        // Falls back to the member id when the nickname is null or empty. For example, an empty
        // nick with roomUserId 1024 shows 1024 in both the nickname and id fields.
        if (userNick != null && !TextUtils.isEmpty(userNick)) {
            nicknameView.setText("" + userNick);
        } else {
            nicknameView.setText("" + roomUserId);
        }
        userIdView.setText("" + roomUserId);
        if (showTag) {
            controllerTag.setVisibility(View.VISIBLE);
        } else {
            controllerTag.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the image options: a placeholder for loading and for an empty URL, a 4-pixel corner
     * radius through RoundedBitmapDisplayer, and memory and disk caching. It then reads the intent
     * extras, so this call is what fills roomUserId, roomId, userFace and userNick before
     * refreshView.
     */
    public void initImageLoader() {
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.chat_room_eg_head_img)
                .displayer(new RoundedBitmapDisplayer(4))
                .showImageOnLoading(Drawable2.chat_room_eg_head_img).cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        readIntentExtras();
    }

    /**
     * Broadcasts the clear-chat-room-message action carrying RoomID and RoomUserID, the same extra
     * keys this activity reads from its own intent.
     */
    public void sendClearBroadcast() {
        Intent intent = new Intent("com.android.solrano.pmsg.clear.chat.room.message.action");
        intent.putExtra("RoomID", roomId);
        intent.putExtra("RoomUserID", roomUserId);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(Layout.solrano_pmsg_chat_room_data_card);
        bindViews();
        initImageLoader();
        refreshView();
        // Status is requested only when online. Offline, the card stays as refreshView first drew
        // it.
        if (MessageUtils.isNetworkAvailable(context)) {
            new ChatRoomCardStatusTask(this).execute(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
