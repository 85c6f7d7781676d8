/*
 * Runs one chat screen: a single conversation, a group chat (chatType equal to singleType) or a
 * group send (negative targetId), plus a new-message mode in which recipients are gathered as
 * chips before the first send. handleIntent reads the conversation from the launching intent and
 * loads a first page from MessageDao into the shared messages list behind messageAdapter; it also
 * queues some unsent media beans again. sendCurrentText and sendMessage hand text and attachments
 * to ServiceController2, and sendMessage appends the beans it gets back. Attachment buttons start
 * activities whose request codes onActivityResult turns back into sendMessage calls. Lifecycle
 * methods save and load drafts, register messageListener and the clear-history receiver, and set
 * the static detailActivity.
 */
package com.solrano.message.message;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserInfo;
import com.solrano.common.util.FileCopier;
import com.solrano.common.util.NameGenerator;
import com.solrano.login.ui.ToastHelper;
import com.solrano.message.adapter.ContactTextAdapter;
import com.solrano.message.face.Constants;
import com.solrano.message.face.FaceTable;
import com.solrano.message.ex.doodle.PaintActivity;
import com.solrano.message.ex.festivalsms.ChosenActivity;
import com.solrano.message.ex.voice.VoiceInputHelper;
import com.solrano.message.frame.service.LocationCallback;
import com.solrano.message.frame.service.LocationService;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.FriendDao;
import com.solrano.message.group.BitmapCache;
import com.solrano.message.lexunframemessageback.ChatroomService;
import com.solrano.message.lexunframemessageback.SendMessageTask;
import com.solrano.message.lexunframemessageback.bean.DraftBean;
import com.solrano.message.lexunframemessageback.bean.GroupSendBean;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.bean.PushSettingBean;
import com.solrano.message.lexunframemessageback.dao.DraftDao;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.dao.GroupSendDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.dao.PushSettingDao;
import com.solrano.message.lexunframemessageback.dao.UnreceiveDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.media.AudioPlayer;
import com.solrano.message.navigation.GroupNavigator;
import com.solrano.message.tools.PackageUtils;
import com.solrano.message.util.FileOps;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.util.ThumbnailLoader;
import com.solrano.message.view.MessageFlowLayout;
import com.solrano.message.view.MessagesBiz;
import com.solrano.message.view.TipDialog;
import com.solrano.message.voice.VoiceRecorder;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;
import com.solrano.sjgsparts.Style;
import com.solrano.sjgsparts.colors;
import com.solrano.sjgsparts.drawable;
import com.solrano.sjgsparts.layout;
import com.solrano.socketuploadfile.SocketUploader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.ui.MMPullDownView;
import com.tencent.mm.ui.OnListViewBottomListener;
import com.tencent.mm.ui.OnListViewTopListener;
import com.tencent.mm.ui.OnRefreshAdapterDataListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * Handles clicks itself through onClick, dispatching on view id; each nested listener it creates
 * receives this activity in its constructor.
 */
public class MessageDetailActivity extends MessageBaseActivity implements
        View.OnClickListener {
    private View backView = null;
    TextView titleView = null;

    private View addContactButton = null;
    private MessageFlowLayout contactFlowLayout = null;
    private View addFriendView = null;
    private View detailLine = null;

    View recordButton = null;
    Button recordPressButton = null;
    View sendButton = null;
    EditText editor = null;
    public ListView listView = null;
    View attachmentButton = null;
    Context context;
    LayoutInflater inflater = null;
    private View addTitleView = null;
    EditText contactEditor = null;

    private BaseAdapter listAdapter;

    private View sendProcessView = null;
    private View inputView;

    View addDetailMain = null;
    private View addFaceView = null;
    private View pickPhotoView = null;
    private View takePhotoView = null;
    private View takeVideoView = null;
    private View uploadFileView = null;
    private View uploadMapView = null;
    private View doodleView = null;

    private View festivalView = null;
    private View voiceInputView = null;
    private View gifView = null;
    private ViewPager viewPager = null;
    private View doodleColorLayout = null;

    /**
     * True while the attachment pager addDetailMain is visible. Every place in this class that
     * hides addDetailMain also clears this flag, and onClick and onBackPressed read it to decide
     * whether the next press opens or closes the panel.
     */
    boolean attachPanelShown = false;
    /**
     * Rows of the open conversation, in the order shown. handleIntent replaces it from MessageDao,
     * sendMessage appends, refreshMessage and updateMessage swap a bean in place by rid, and the
     * clear receiver empties it; each of these changes is followed by
     * messageAdapter.notifyDataSetChanged() so the list stays in step.
     */
    public List<MessageBean> messages = new ArrayList<MessageBean>();
    public MessageListAdapter messageAdapter = null;

    DisplayImageOptions imageOptions = null;
    /**
     * Added to ServiceController2 in onResume and removed in onDestroy.
     */
    public MessageSocketListener messageListener = new MessageSocketListener(
            this);

    /**
     * Recipients chosen in new-message mode, kept in the same order as their chips in
     * contactFlowLayout because addContactChip appends to both together, which lets removeLastChip
     * drop the last of each. It is created in onCreate only after handleIntent has run, so
     * handleIntent must not touch it.
     */
    List<SelectedContact> selectedContacts;

    /**
     * Passed unchanged to every send call; handleIntent turns a missing extra into an empty
     * string, but only when it opens an existing conversation.
     */
    String sendLxt = null;

    /**
     * Sender id, read from the user_id extra, with 10000 when the extra is absent.
     */
    int userId;
    String sendName;
    /**
     * Conversation id. In sendCurrentText, values of 10000 and above are user ids that may receive
     * text, negative values are group-send ids resolved through GroupSendDao, and 1 to 9999 get no
     * text send at all. sendMessage and the new-message send paths overwrite it with the id they
     * get back.
     */
    int targetId;

    String receiveName;
    /**
     * While true the recipient editor is used and the list is hidden; the send paths switch it off
     * and call updateViews once a message has gone out.
     */
    boolean newMessageMode = false;
    private boolean recordMode = false;
    String receiveFace;
    String userFace;

    /**
     * First half of the two-press chip delete in removeLastChip: set when the last chip is painted
     * red, cleared when that chip is removed.
     */
    boolean deleteArmed = false;

    public boolean paused = false;
    boolean pending = false;

    /**
     * Set elsewhere when a recording starts; finishVoiceRecord sends the clip only when this is
     * still true after its length checks.
     */
    boolean recording = false;
    /**
     * Recording dialog; finishVoiceRecord dismisses it and drops the reference, onResume dismisses
     * it again if it is still showing.
     */
    Dialog dialog = null;

    /**
     * Path that the camera, gallery and video results read back. It is set before the camera is
     * started, or from the result itself, so it must stay untouched between startActivityForResult
     * and onActivityResult.
     */
    private String imagePath = null;
    private String fileName = null;
    private Uri imageUri = null;

    /**
     * Character class of comma, semicolon, full-width comma and period.
     */
    public final String splitRegex = "[,;，.]";

    /**
     * Message type passed to sendMessage for voice clips; the other callers in this class pass 3
     * for images, 4 for video, 5 for location and 10 for files.
     */
    public final int voiceType = 2;

    View editContactMain = null;
    private TextView editTipsView = null;
    View editTipsPanel = null;

    private ImageButton lookContactButton = null;
    private ImageButton processMoreButton = null;
    private View headView = null;

    /**
     * Set from the isGroupChat extra. A value equal to singleType is handled as a group chat:
     * updateViews shows lookContactButton and leaves the id out of the title, unread marking is
     * skipped, and onResume may close the screen when GroupBeanStore no longer has the pair.
     */
    int chatType = 0;
    public final int defaultType = 0;
    public final int singleType = 1;

    private final int longPressDelay = 500;
    private final int tipDuration = 2000;

    /**
     * Filled with ten generated strings by addDemoTips and bound to listAdapter.
     */
    private List<String> tipList = new ArrayList<String>();

    private Random random = new Random();

    private PopupWindow popupWindow = null;
    /**
     * startRefreshTimer cancels the previous timer before it creates a new one, so at most one is
     * scheduled through this field.
     */
    private Timer refreshTimer = null;

    private DetailPagerAdapter pagerAdapter = null;
    /**
     * Current page of viewPager, read by updateDoodleSwatches: 0 lights the first dot, any other
     * page the second.
     */
    int doodlePageIndex = 0;
    private OnListViewTopListener topListener = new ListTopListener(this);
    private OnListViewBottomListener bottomListener = new ListBottomListener(
            this);
    private OnRefreshAdapterDataListener refreshListener = new RefreshAdapterListener(
            this);

    private View.OnTouchListener touchListener = new TouchListener(this);

    MMPullDownView pullDownView;

    GridView faceGrid = null;

    View headerView;

    private AbsListView.OnScrollListener scrollListener = new ScrollListener(
            this);
    public MessageClearGroupChatReceiver clearGroupReceiver = null;
    /**
     * When true, the next onResume either resyncs the conversation or finishes the screen, and in
     * both cases clears the flag.
     */
    boolean resumeRefresh = false;

    Dialog editDialog = null;
    LocationCallback locationListener;

    /**
     * Created with the activity on the main thread, so tasks posted to it run there and may touch
     * views.
     */
    private Handler handler = new Handler();

    /**
     * Asks any app that can open content of any MIME type for one file. The result comes back with
     * request code 6, where onActivityResult checks the file type and a 100 MiB limit. If no app
     * takes the intent, a toast asks the user to install a file manager.
     */
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, context
                    .getText(Strings.message_file_choose_label)), 6);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(
                    context,
                    context
                            .getText(Strings.message_install_file_manager_label),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens PaintActivity with request code 8; onActivityResult reads the imgurl extra of its
     * result and sends that drawing as an image (type 3).
     */
    private void openDoodle() {
        Intent intent = new Intent(context, PaintActivity.class);
        try {
            startActivityForResult(intent, 8);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(
                    context,
                    context
                            .getText(Strings.message_install_file_manager_label),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Hides the soft keyboard for whichever view of the window has focus. The window token comes
     * from that view, so with nothing focused the call is skipped.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getWindow() != null
                && this.getWindow().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus()
                            .getWindowToken(), 0);
        }
    }

    /**
     * Runs ScrollToBottomTask 400 ms later on the main-thread handler instead of now.
     */
    final void scrollToBottomLater() {
        handler.postDelayed(new ScrollToBottomTask(this), 400);
    }

    /**
     * Selects position size - 1 of listView. With an empty or null list, or before initListView
     * has bound listView, it returns without doing anything, which lets handleIntent call it from
     * onCreate before the views exist.
     */
    final void scrollToLast() {
        if (this.listView == null || this.messages == null
                || this.messages.size() <= 0)
            return;
        this.listView.setSelection(this.messages.size() - 1);
    }

    /**
     * Writes bm as a PNG into a new temporary file in the app's private files directory, named by
     * NameGenerator. Returns the absolute path on success and an empty string when the file cannot
     * be created or written. The camera result uses it when there is no SD card.
     */
    private String saveBitmapToFile(Bitmap bm) {
        try {
            String fileName = NameGenerator.generate();
            File f = File.createTempFile(fileName, "", this.getFilesDir());
            FileOutputStream baos = null;
            try {
                baos = new FileOutputStream(f);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            try {
                baos.flush();
                baos.close();
                return f.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    baos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return "";
    }

    /**
     * Looks up the filesystem path of the picked image in the DATA column of the media store and
     * stores it in imagePath. If the query gives no cursor the URI string itself is used. A null
     * or empty path, or any exception, leaves imagePath as it was, and the cursor is closed in
     * every case.
     */
    private void resolveImagePath(Intent intent) {
        if (intent == null)
            return;
        Cursor cursor = null;
        try {
            Uri uri = intent.getData();
            // 媒体库查不到路径时沿用uri字符串
            String path = uri.toString();
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Reads the first row only, since the query asks about a single URI.
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
            if (path != null && !TextUtils.isEmpty(path)) {
                this.imagePath = path;
            }
        } catch (Exception e) {
            Log.e("checkImage", e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Calls the editor's onKeyDown directly with a synthetic ACTION_DOWN event, so the key skips
     * this activity's onKeyDown and never reaches removeLastChip.
     */
    void sendKeyDown(int keyCode) {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        editor.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Inserts ten strings at the front of tipList. Each is the fixed prefix followed by two random
     * numbers from 0 to 999 written side by side, so 42 and 7 give a tail of 427. It returns how
     * many strings it added.
     */
    final int addDemoTips() {
        for (int i = 0; i < 10; i++) {
            int tip1_len = random.nextInt(1000);
            int tip2_len = random.nextInt(1000);

            String demoTip = "程序员茶馆：" + tip1_len + tip2_len;
            this.tipList.add(0, demoTip);
        }
        return 10;
    }

    /**
     * A long press on the title is handled by TitleLongClickListener.
     */
    private void setupTitleLongClick() {
        this.titleView.setOnLongClickListener(new TitleLongClickListener(this));
    }

    public String getImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Lays out the header for the current mode. New-message mode shows the compose title and hides
     * the list and both header buttons. Otherwise it re-enables attach and record, hides the
     * recipient row, and picks title and buttons by conversation kind. That branch null-checks
     * every view because handleIntent calls it from onCreate before initViews. The new-message
     * branch is only reached through initViews, since every other caller clears newMessageMode
     * first.
     */
    public void updateViews() {
        if (this.newMessageMode) {
            this.titleView.setText(Strings.message_write_new_message);
            this.listView.setVisibility(View.GONE);
            if (lookContactButton != null) {
                lookContactButton.setVisibility(View.GONE);
            }
            if (processMoreButton != null) {
                processMoreButton.setVisibility(View.GONE);
            }
        } else {
            if (attachmentButton != null) {
                attachmentButton.setEnabled(true);
            }
            if (recordButton != null) {
                recordButton.setEnabled(true);
            }
            if (this.addTitleView != null) {
                this.addTitleView.setVisibility(View.GONE);
            }

            if (this.detailLine != null) {
                this.detailLine.setVisibility(View.GONE);
            }
            if (this.contactEditor != null) {
                this.contactEditor.setVisibility(View.GONE);
            }

            // Title examples: name "Ann", targetId 10023 and chatType 0 give "Ann(10023)"; the
            // same with chatType equal to singleType give "Ann"; a negative id with a name also
            // gives the bare name; an empty name gives the id alone, such as "10023".
            if (receiveName != null && receiveName.length() > 0) {
                if (titleView != null) {
                    if (targetId > 0 && chatType != singleType) {
                        titleView.setText(receiveName + "(" + targetId + ")");
                    } else {
                        titleView.setText(receiveName);
                    }
                }
            } else {
                if (titleView != null)
                    titleView.setText("" + targetId);
            }

            if (this.listView != null) {
                this.listView.setVisibility(View.VISIBLE);
            }
            // A negative id counts as a group send only when GroupSendDao returns a member list
            // for it; otherwise it falls through to the chatType test like any other id.
            if (targetId < 0 && new GroupSendDao(context).getGroupMembers(targetId) != null) {
                // 群发
                if (lookContactButton != null) {
                    lookContactButton.setVisibility(View.VISIBLE);
                }
                if (processMoreButton != null) {
                    processMoreButton.setVisibility(View.GONE);
                }
            } else if (chatType == singleType) {
                // 群聊
                if (lookContactButton != null) {
                    lookContactButton.setVisibility(View.VISIBLE);
                }
                if (processMoreButton != null) {
                    processMoreButton.setVisibility(View.GONE);
                }
            } else {
                // 单聊
                if (lookContactButton != null) {
                    lookContactButton.setVisibility(View.GONE);
                }
                if (processMoreButton != null) {
                    processMoreButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ends a press-and-hold recording: restores the button look, stops VoiceRecorder and closes
     * the recording dialog, then decides whether to send. A duration under 1000 ms or an empty
     * file shows a toast and clears recording, and both toasts may appear. In that case the clip
     * is discarded. Otherwise it is sent as voiceType and the recorder is reset. An arg of 0 sends
     * the recorder's own duration as the voice length, and any other arg is sent in its place.
     * Example: 800 ms gives the too-short toast and a discard.
     */
    public void finishVoiceRecord(long arg) {
        this.recordPressButton.setBackgroundResource(drawable.leuxun_pmsg_message_normal_btn_drawable);
        recordPressButton.setTextColor(context.getResources().getColorStateList(
                (colors.leuxun_pmsg_message_username_color)));
        VoiceRecorder.getInstance(context).stop();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        long recordTime = VoiceRecorder.getInstance(context).getDuration();
        if (recordTime < 1000) {
            Toast.makeText(context,
                    context.getString(Strings.message_record_too_short_label),
                    Toast.LENGTH_SHORT).show();
            recording = false;
        }
        if ((int) VoiceRecorder.getInstance(context).getFileLength() == 0) {
            Toast.makeText(context,
                    context.getString(Strings.message_record_failure_label),
                    Toast.LENGTH_SHORT).show();
            recording = false;
        }
        if (recording) {
            recording = false;
            if (arg == 0) {
                sendMessage("",
                        (int) VoiceRecorder.getInstance(context).getFileLength(),
                        VoiceRecorder.getInstance(context).getFilePath(), 0, 0,
                        recordTime, voiceType);
                VoiceRecorder.getInstance(context).reset();
            } else {
                sendMessage("",
                        (int) VoiceRecorder.getInstance(context).getFileLength(),
                        VoiceRecorder.getInstance(context).getFilePath(), 0, 0,
                        arg, voiceType);
                VoiceRecorder.getInstance(context).reset();
            }
        } else {
            VoiceRecorder.getInstance(context).discard();
        }
    }

    /**
     * Reads the sender, the receiver and the conversation kind from the launching intent. For an
     * existing conversation it defaults missing names to empty strings, refreshes the header and
     * marks unread messages read. It then replaces messages with the page MessageDao returns for
     * offset 0 and count 10. With a network, each bean is normalised and some media beans in
     * sendstate 10 are queued again; without one, beans are only normalised. Any exception leaves
     * the current list as it was. New-message mode reads only the sender fields.
     */
    public void handleIntent(Intent intent) {
        if (intent == null)
            return;
        this.newMessageMode = intent.getBooleanExtra("new_message", false);
        this.userId = intent.getIntExtra("user_id", 10000);
        this.sendLxt = intent.getStringExtra("SendLxt");
        this.sendName = intent.getStringExtra("SendName");
        this.userFace = intent.getStringExtra("userFace");
        this.chatType = intent.getIntExtra("isGroupChat", defaultType);
        if (!this.newMessageMode) {
            this.targetId = intent.getIntExtra("send_id", -1);

            this.receiveFace = intent.getStringExtra("receiveFace");
            this.receiveName = intent.getStringExtra("receiveName");
            if (sendLxt == null) {
                sendLxt = "";
            }
            if (receiveName == null) {
                receiveName = "";
            }
            this.updateViews();

            try {

                // The unread count is read first, and markAsRead is skipped both when nothing is
                // unread and for chatType singleType.
                int unread = new MessageDao2(context).getUnreadCount(userId, targetId, chatType);
                if (unread > 0 && chatType != singleType) {
                    ServiceController2.getInstance(
                            context.getApplicationContext()).markAsRead(this.userId,
                            targetId);
                }
                List<MessageBean> dbMessages2 = new MessageDao(
                        context).getMessages(this.userId, targetId, 0, 10,
                        chatType);
                if (dbMessages2 != null) {
                    this.messages.clear();
                    this.messages.addAll(dbMessages2);
                    if (MessageUtils.isNetworkAvailable(context)) {
                        for (MessageBean bean : this.messages) {
                            this.saveMessage(bean);
                            // Resend candidates have sendstate 10, a msgtype above 1, and neither
                            // type 4 nor 10 (what the video and file results send). A keep3 of -1,
                            // or one that is not a number, queues a SendMessageTask. An image
                            // (type 3) is held back only when the package flag is 1 and the device
                            // is not on Wi-Fi. Example: an image with flag 1 on mobile data is not
                            // queued; the same image on Wi-Fi is.
                            if (bean.sendstate == 10 && bean.msgtype > 1
                                    && bean.msgtype != 4
                                    && bean.msgtype != 10) {
                                // 未发送成功的消息
                                int fileSendFailed;
                                try {
                                    fileSendFailed = Integer.parseInt(bean.keep3);
                                } catch (Exception ex) {
                                    fileSendFailed = -1;
                                }
                                if (fileSendFailed == -1) {
                                    String packageName = context.getPackageName();
                                    int packageFlag = PackageUtils.getPackageFlag(context, packageName);
                                    if (bean.msgtype != 3
                                            || packageFlag != 1
                                            || MessageUtils.isWifi(context)) {
                                        ChatroomService.getInstance(context).addTask(
                                                new SendMessageTask(
                                                        context, bean));
                                    }
                                }
                            }
                            // handleSendState acts only on keep3 "1" and the block above only on
                            // keep3 "-1" or a non-number, so no bean is handled by both in one
                            // pass.
                            handleSendState(bean, true);
                        }
                    } else {
                        for (MessageBean bean : this.messages) {
                            this.saveMessage(bean);
                            handleSendState(bean, false);
                        }
                    }

                    if (this.messageAdapter != null) {
                        this.messageAdapter.notifyDataSetChanged();
                    }

                    this.scrollToLast();
                }
            } catch (Exception e) {
                // 读取失败时保持现有列表
            }
        }

    }

    /**
     * Normalises a bean that is not in sendstate 10 and has a msgtype above 1. A keep3 of "1"
     * while SocketUploader is not running becomes keep3 "3" with keep2 "0". The bean is then
     * written back through MessageDao whether or not it changed. A keep3 that is not a number
     * throws inside the try, so nothing is written.
     */
    public void saveMessage(MessageBean bean) {
        if (bean.sendstate == 10 || bean.msgtype <= 1) {
            return;
        }

        try {
            int fileSendFailed = Integer.parseInt(bean.keep3);
            if (fileSendFailed == 1 && !SocketUploader.isRunning()) {
                bean.keep3 = "3";
                bean.keep2 = "0";
            }
            MessageDao dao = new MessageDao(context);
            dao.update(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a media bean in sendstate 10 whose keep3 is "1". When the network is up and
     * ChatroomService has no task for its rid, a SendMessageTask is queued. Otherwise, whether the
     * task is already queued or the device is offline, keep3 is rewritten and saved: "3" for types
     * 4 and 10, "-1" for other media. Null beans, other states, text types and a non-numeric keep3
     * leave it untouched.
     */
    public void handleSendState(MessageBean bean,
                                boolean isNetAvailable) {
        if (bean == null || bean.sendstate != 10
                || bean.msgtype <= 1) {
            return;
        }

        try {
            int fileSendFailed = Integer.parseInt(bean.keep3);
            if (fileSendFailed == 1) {
                boolean isExist = ChatroomService.getInstance(context)
                        .containsTask(bean.rid.intValue());
                if (!isExist && isNetAvailable) {
                    ChatroomService.getInstance(context).addTask(
                            new SendMessageTask(context, bean));
                } else {

                    MessageDao dao = new MessageDao(context);
                    if (bean.msgtype != 10
                            && bean.msgtype != 4) {
                        bean.keep3 = "-1";
                    } else {
                        bean.keep3 = "3";
                    }
                    dao.update(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one recipient chip unless userId is already selected. The chip shows the nick, or the
     * id when the nick is empty. It goes in at index childCount - 1, just ahead of the layout's
     * last child, so with three children it lands at index 2. The matching SelectedContact is
     * appended, which keeps chip order and list order the same.
     */
    public void addContactChip(String nick, int userId, String face) {
        if (!this.containsContact(userId)) {
            int childCount = this.contactFlowLayout.getChildCount();

            ContactNameHolder holder = new ContactNameHolder(this,
                    context);
            if (nick == null || TextUtils.isEmpty(nick)) {
                holder.contactNameView.setText(userId + "");
            } else {
                holder.contactNameView.setText(nick);
            }

            holder.contactNameView.setOnClickListener(new ContactChipClickListener(this));

            selectedContacts.add(new SelectedContact(this, nick,
                    userId, face, holder.contactNameView));
            // 插在输入框之前
            this.contactFlowLayout.addView(holder.contactNameView,
                    childCount - 1);
            if (attachmentButton != null) {
                attachmentButton.setEnabled(true);
            }
            if (recordButton != null) {
                recordButton.setEnabled(true);
            }
        }
    }

    /**
     * Sends one media message; len is the byte length the caller measured. In new-message mode,
     * two or more recipients go out as one group send, one recipient as a single send, and none
     * shows a tip and returns before anything changes; the mode then ends. In a conversation, a
     * negative targetId sends to the stored group-send members. A returned bean with a rid above 0
     * that is not already listed is appended and scrolled to. Whenever a send is attempted, the
     * attach panel and the face grid close afterwards.
     */
    public void sendMessage(String msg, int len, String path, int w, int h,
                            long voiceLen, int msgType) {
        MessageBean message = null;
        if (receiveFace == null) {
            receiveFace = "";
        }
        if (this.newMessageMode) {
            int length = this.selectedContacts.size();
            if (length > 1) {
                List<GroupSendBean> groups = new ArrayList<GroupSendBean>();
                for (int i = 0; i < length; i++) {
                    SelectedContact contact = selectedContacts.get(i);
                    GroupSendBean groupSend = new GroupSendBean();
                    groupSend.userid = contact.userId;
                    groupSend.nick = contact.nick;

                    groups.add(groupSend);
                }
                // The text editor is cleared only in this group branch of the media send.
                this.editor.setText("");
                this.receiveName = context
                        .getString(Strings.message_group_send_label);
                try {
                    message = ServiceController2.getInstance(context.getApplicationContext()).sendGroupMediaMessage(userId, groups,
                            msg, userFace, sendLxt, receiveFace, len,
                            path, w, h, voiceLen, msgType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (message != null) {
                    // targetId takes the receiver id of the created message, which the later sends
                    // and the draft key then use.
                    this.targetId = message.receiverid;
                }

            } else if (length == 1) {
                SelectedContact contact = this.selectedContacts.get(0);
                this.receiveName = contact.nick;
                this.targetId = contact.userId;
                message = ServiceController2.getInstance(
                        context.getApplicationContext()).sendMediaMessage(msg, targetId,
                        "", userId, receiveFace, len, path, w, h, voiceLen,
                        msgType, chatType);

                if (message != null) {
                    this.targetId = message.receiverid;
                }
            } else {
                TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_user_id_empty));
                dialog.setDuration(2000);
                dialog.show();
                return;
            }
            // Leaving new-message mode: the recipient row is hidden and updateViews switches the
            // header to the conversation layout.
            this.contactEditor.setText("");
            this.contactEditor.setVisibility(View.GONE);
            this.contactFlowLayout.setVisibility(View.GONE);
            this.detailLine.setVisibility(View.GONE);
            this.newMessageMode = false;
            this.updateViews();

        } else {
            try {
                if (this.targetId < 0) {
                    List<GroupSendBean> groups = new GroupSendDao(
                            context).getGroupMembers(targetId);
                    message = ServiceController2.getInstance(
                            context.getApplicationContext()).sendGroupMediaMessage(userId, groups,
                            msg, userFace, sendLxt, receiveFace, len,
                            path, w, h, voiceLen, msgType);

                } else {
                    message = ServiceController2.getInstance(
                            context.getApplicationContext()).sendMediaMessage(msg, targetId,
                            "", userId, receiveFace, len, path, w, h,
                            voiceLen, msgType, chatType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A rid above 0 marks a message that was created; containsMessage keeps a bean whose rid
        // is already listed from being added a second time.
        if (message != null && message.rid > 0) {
            if (!this.containsMessage(message)) {
                this.messages.add(message);

                this.messageAdapter.notifyDataSetChanged();
                this.scrollToLast();
            }
        }

        if (this.attachPanelShown) {
            this.addDetailMain.setVisibility(View.GONE);
            this.attachPanelShown = false;
        }
        this.faceGrid.setVisibility(View.GONE);

    }

    /**
     * Linear scan by userId, used by addContactChip to reject a duplicate chip.
     */
    public boolean containsContact(int userId) {
        for (SelectedContact contact : this.selectedContacts) {
            if (contact.userId == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 联系人输入框为空时按删除键：第一次将最后一个联系人标红，第二次将其移除
     */
    public void removeLastChip() {
        boolean armed = false;
        int childCount = this.contactFlowLayout.getChildCount();
        String contactNameString = this.contactEditor.getText().toString();
        // Acts only while the contact editor has focus and is empty, and the layout holds more
        // than its last child, so a Delete that is still erasing typed characters never reaches
        // the chips. The chip at childCount - 2 is the one painted and removed. Removing it also
        // drops the final SelectedContact, which relies on both lists sharing the same order.
        if (this.contactEditor.hasFocus() && childCount > 1
                && "".equals(contactNameString)) {
            if (this.deleteArmed) {
                armed = true;
            }
            if (armed) {
                this.deleteArmed = false;
                this.contactFlowLayout.removeViewAt(childCount - 2);
                if (this.selectedContacts.size() > 0) {
                    this.selectedContacts
                            .remove(this.selectedContacts.size() - 1);
                }
            } else {
                this.contactFlowLayout.getChildAt(childCount - 2)
                        .setBackgroundColor(Color.parseColor("#ff0000"));

                this.deleteArmed = true;
            }
        }
    }

    /**
     * Re-reads message messageId from MessageDao and mirrors the result into messages. When the
     * database no longer has it, the matching row is removed; otherwise the row with the same rid
     * is replaced by the fresh bean at the same index. Only the first match is touched, and an id
     * that is not in the list is not added. sendCurrentText calls it with the rid returned by its
     * send call.
     */
    public void refreshMessage(int messageId) {
        MessageBean msg = new MessageDao(context)
                .getMessage(messageId);
        if (msg == null) {
            for (int i = 0; i < this.messages.size(); i++) {
                MessageBean item = this.messages.get(i);
                if (item != null) {
                    if (item.rid.intValue() == messageId) {
                        this.messages.remove(i);
                        if (messageAdapter != null) {
                            this.messageAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        } else {
            if (this.messages == null || this.messages.size() == 0) {
                return;
            }
            for (int i = 0; i < this.messages.size(); i++) {
                MessageBean item = this.messages.get(i);
                if (item != null) {
                    if (item.rid.longValue() == msg.rid.longValue()) {
                        this.messages.remove(i);
                        this.messages.add(i, msg);
                        if (messageAdapter != null) {
                            this.messageAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same in-place replacement as refreshMessage, but with a bean the caller already holds
     * instead of a database read; a null bean or an empty list does nothing.
     */
    public void updateMessage(MessageBean msg) {
        if (msg == null) {
            return;
        }
        if (this.messages == null || this.messages.size() == 0) {
            return;
        }
        for (int i = 0; i < this.messages.size(); i++) {
            MessageBean item = this.messages.get(i);
            if (item != null) {
                if (item.rid.longValue() == msg.rid.longValue()) {
                    this.messages.remove(i);
                    this.messages.add(i, msg);
                    if (messageAdapter != null) {
                        this.messageAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Joins each selected contact's nick, or its id when the nick is empty, with commas, cuts the
     * trailing comma and appends the count. Example: nick "Ann" plus a contact 10023 without a
     * nick give "Ann,10023（共2人）". With no contacts the string stays empty and the panel is hidden.
     */
    public void refreshContactTitle() {
        String nickString = "";
        for (SelectedContact contact : this.selectedContacts) {
            if (!TextUtils.isEmpty(contact.nick)) {
                nickString = nickString + contact.nick + ",";
            } else {
                nickString = nickString + contact.userId + ",";
            }
        }

        if (nickString.length() > 1) {
            nickString = nickString.substring(0, nickString.length() - 1);
            this.editTipsView.setText(nickString + "（共"
                    + this.selectedContacts.size() + "人）");
            this.editTipsPanel.setVisibility(View.VISIBLE);
        } else {
            this.editTipsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * True when any listed bean has the same rid as msg; the loop runs to the end even after a
     * hit. Null or empty input gives false.
     */
    public boolean containsMessage(MessageBean msg) {
        if (this.messages == null || this.messages.size() == 0 || msg == null) {
            return false;
        }
        boolean isContain = false;
        for (MessageBean message : messages) {
            if (message.rid.longValue() == msg.rid.longValue()) {
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * 27 faces in 7 columns give 4 rows, the last holding 6. FaceTable.faceResIds needs at least 27
     * entries.
     */
    public void initFaceGrid() {
        // Starts hidden; onClick, onBackPressed and the send paths in this class hide it again
        // after use.
        faceGrid.setVisibility(View.GONE);
        faceGrid.setNumColumns(7);
        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

        Map<String, Object> item = null;
        for (int i = 0; i < 27; i++) {
            item = new HashMap<String, Object>();
            // SimpleAdapter binds the value stored under the key image to the item view whose id
            // is listed beside it below.
            item.put("image", FaceTable.faceResIds[i]);
            data_list.add(item);
        }
        SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list,
                layout.solrano_pmsg_message_expression, new String[]{"image"},
                new int[]{Id.image});
        faceGrid.setAdapter(sim_adapter);
    }

    /**
     * Opens the long-press dialog for one row, with Copy and Delete entries. Copy appears only for
     * a msgtype of 1 or below, in a conversation whose targetId is 10000 or more. Delete is hidden
     * for media whose keep3 parses to 1, in any send state; a keep3 that is not a number counts as
     * 0 and keeps Delete. When neither entry would show, no dialog opens, as for an image in
     * sendstate 10 with keep3 "1". A dialog still open from an earlier press is dismissed first.
     */
    public void showMessageMenu(MessageBean msg) {
        if (msg == null) {
            return;
        }
        boolean isShowCopy = false;
        if (msg.msgtype > 1) {
            isShowCopy = false;
        } else {
            isShowCopy = true;
        }

        if (targetId < 10000) {
            isShowCopy = false;
        }

        boolean isShowDelete = false;
        if ((msg.msgtype > 1) && msg.sendstate == 10) {
            int fileSendFailed = 0;
            try {
                fileSendFailed = Integer.parseInt(msg.keep3);
            } catch (Exception ex) {
                // keep3 非数字时按 0 处理
            }
            if (fileSendFailed == 1) {
                isShowDelete = false;
            } else {
                isShowDelete = true;
            }
        } else {
            isShowDelete = true;
        }
        if (msg.msgtype > 1 && msg.sendstate != 10) {
            int fileSendFailed = 0;
            try {
                fileSendFailed = Integer.parseInt(msg.keep3);
            } catch (Exception ex) {
                // keep3 非数字时按 0 处理
            }
            if (fileSendFailed == 1) {
                isShowDelete = false;
            }
        }
        if (!isShowDelete && !isShowCopy) {
            return;
        }
        if (this.editDialog != null && this.editDialog.isShowing()) {
            this.editDialog.dismiss();
            this.editDialog = null;
        }
        final View view = this.getLayoutInflater().inflate(
                layout.solrano_pmsg_message_edit_dialog, null);

        View viewCopy = view.findViewById(Id.message_edit_copy_id);

        if (isShowCopy) {
            viewCopy.setVisibility(View.VISIBLE);
            viewCopy.setOnClickListener(new CopyMessageClickListener(this, msg));
        } else {
            viewCopy.setVisibility(View.GONE);
        }

        View viewDelete = view.findViewById(Id.message_edit_delete_id);

        if (isShowDelete) {
            viewDelete.setVisibility(View.VISIBLE);
            viewDelete
                    .setOnClickListener(new DeleteMessageClickListener(this, msg));
        } else {
            viewDelete.setVisibility(View.GONE);
        }
        this.editDialog = new Dialog(context, Style.dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.editDialog.addContentView(view, layoutParams);
        editDialog.setCancelable(true);
        editDialog.setCanceledOnTouchOutside(true);
        editDialog.show();

        int w = editDialog.getWindow().getAttributes().width;
        int h = editDialog.getWindow().getAttributes().height;
        editDialog.getWindow().setLayout(w, h);
    }

    /**
     * Removes a chip by its view. The SelectedContact whose contactView equals that view is
     * dropped too, and the view leaves the layout even when no contact matched.
     */
    public void delete(View view) {
        SelectedContact tempSelected = null;
        for (SelectedContact sContact : selectedContacts) {
            if (view.equals(sContact.contactView)) {
                tempSelected = sContact;
            }
        }

        if (tempSelected != null) {
            this.selectedContacts.remove(tempSelected);
        }
        this.contactFlowLayout.removeView(view);
    }

    /**
     * Fills the list inside the popup view v with the members of the current group send, showing
     * each member's nick, or its id when the nick is empty. A group id that GroupSendDao does not
     * know leaves the list empty, and a null v does nothing.
     */
    public void init_pop_view(View v) {

        if (v != null) {
            ListView listView = (ListView) v
                    .findViewById(Id.message_listView_id);

            List<String> titles = new ArrayList<String>();
            List<GroupSendBean> dbContacts = new GroupSendDao(
                    context).getGroupMembers(targetId);
            if (dbContacts != null) {
                for (GroupSendBean sContact : dbContacts) {
                    if (!TextUtils.isEmpty(sContact.nick)) {
                        titles.add(sContact.nick);
                    } else {
                        titles.add(sContact.userid + "");
                    }
                }
            }

            ContactTextAdapter adapter = new ContactTextAdapter(context, titles);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Binds every view and listener. Order matters: pagerAdapter must exist before
     * initAttachPanel, which reads pagerAdapter.pageViews, and initListView needs context, which
     * onCreate sets first. Send starts disabled. The method ends with updateViews, since
     * handleIntent ran before these views existed.
     */
    public void initViews() {
        viewPager = (ViewPager) findViewById(Id.viewpagerLayout);
        doodleColorLayout = findViewById(Id.doodleColorLayout);
        pagerAdapter = new DetailPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        this.backView = findViewById(Id.message_back_id);
        this.backView.setOnClickListener(this);

        this.titleView = (TextView) findViewById(Id.message_title_id);
        this.addContactButton = findViewById(Id.message_btn_add_contact_id);
        this.addContactButton.setOnClickListener(this);

        this.contactFlowLayout = (MessageFlowLayout) this
                .findViewById(Id.message_add_contact_id);
        this.addFriendView = findViewById(Id.message_add_friend_view_id);
        this.detailLine = findViewById(Id.message_detail_line);

        this.initAttachPanel();

        this.recordButton = this.findViewById(Id.message_btn_record_id);
        this.recordButton.setOnClickListener(this);
        this.recordButton.setEnabled(true);
        this.inputView = this.findViewById(Id.message_input_view_id);

        this.recordPressButton = (Button) this
                .findViewById(Id.message_record_press_id);
        this.recordPressButton.setOnClickListener(this);
        this.recordPressButton.setOnTouchListener(new PressTouchListener(this));

        this.sendButton = this.findViewById(Id.message_btn_send_id);
        this.sendButton.setOnClickListener(this);
        this.sendButton.setEnabled(false);
        this.editor = (EditText) this.findViewById(Id.message_mbedded_text_editor);
        this.editor.addTextChangedListener(new InputTextWatcher(this));
        this.editor.setOnFocusChangeListener(new EditorFocusListener(this));
        this.editor.setOnClickListener(new EditorClickListener(this));
        this.editor.setOnTouchListener(new EditorTouchListener(this));

        this.attachmentButton = this.findViewById(Id.message_btn_attachment_id);
        this.attachmentButton.setOnClickListener(this);
        this.attachmentButton.setEnabled(true);

        this.initListView();

        this.addTitleView = findViewById(Id.message_add_title_view);
        this.contactEditor = (EditText) this.findViewById(Id.contact_id);

        contactEditor.setOnFocusChangeListener(new ContactFocusListener(this));

        this.contactEditor.setOnKeyListener(new ContactKeyListener(this));
        this.contactEditor.addTextChangedListener(new ContactTextWatcher(this));
        this.addDetailMain = this.findViewById(Id.message_adddetail_main);

        if (!this.attachPanelShown) {
            this.addDetailMain.setVisibility(View.GONE);
        }
        this.headView = this.findViewById(Id.message_head_id);
        lookContactButton = (ImageButton) findViewById(Id.message_look_contact_id);
        lookContactButton.setOnClickListener(new LookContactClickListener(this));

        processMoreButton = (ImageButton) findViewById(Id.message_process_more_id);
        processMoreButton.setOnClickListener(this);

        editContactMain = findViewById(Id.edit_contact_main);
        editTipsView = (TextView) findViewById(Id.editTips);
        editTipsPanel = findViewById(Id.editTipsPanel);
        editTipsPanel.setOnClickListener(new EditTipsClickListener(this));

        // The recipient editor spans the screen width and is 40 dp high, rounded to whole pixels:
        // density 1.5 gives 60.5, cut to 60 px, and density 3 gives 120 px.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        contactEditor.setWidth(width);

        float density = this.getResources().getDisplayMetrics().density;
        int height = (int) (40.0f * density + 0.5f);

        contactEditor.setHeight(height);

        this.sendProcessView = findViewById(Id.message_send_process);
        // The send-process view is hidden for a conversation in which either id lies between 1 and
        // 9999; new-message mode keeps it.
        if (!this.newMessageMode) {
            if ((targetId < 10000 && targetId > 0)
                    || (userId < 10000 && userId > 0)) {
                this.sendProcessView.setVisibility(View.GONE);
            }
        }
        this.updateViews();
    }

    /**
     * Switches between the text row and the hold-to-talk button. Entering record mode also closes
     * the attach panel and the face grid. Leaving it only restores the text row; the caller
     * handles the keyboard.
     */
    public void updateRecordMode() {
        if (recordMode) {
            inputView.setVisibility(View.GONE);
            recordPressButton.setVisibility(View.VISIBLE);
            if (attachPanelShown) {
                addDetailMain.setVisibility(View.GONE);
                attachPanelShown = false;
            }
            faceGrid.setVisibility(View.GONE);
            recordButton.setBackgroundDrawable(context.getResources()
                    .getDrawable(drawable.leuxun_pmsg_message_small_key_drawable));
        } else {
            inputView.setVisibility(View.VISIBLE);
            recordPressButton.setVisibility(View.GONE);

            recordButton.setBackgroundDrawable(context.getResources()
                    .getDrawable(drawable.leuxun_pmsg_message_btn_record_drawable));
        }
    }

    /**
     * Builds listView. The header view is added before setAdapter, which older Android releases
     * require. The list is driven by messageAdapter over messages, while tipList only backs
     * listAdapter. Transcript mode 1 (normal) follows new rows only when the list is already
     * scrolled to the bottom. The pull-down container gets the refresh, top and bottom listeners
     * created with the fields above.
     */
    public void initListView() {
        this.addDemoTips();

        this.listAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, this.tipList);
        this.listView = (ListView) findViewById(Id.chatting_history_lv);
        this.headerView = this.getLayoutInflater().inflate(
                layout.chatting_list_header, null);
        this.listView.addHeaderView(this.headerView);
        this.messageAdapter = new MessageListAdapter(this,
                this.context);
        this.listView.setAdapter(this.messageAdapter);

        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setTranscriptMode(1);
        this.listView.setOnTouchListener(this.touchListener);
        this.listView.setKeepScreenOn(true);

        // ListReadyRunnable runs on a later pass of the main loop, after this setup has finished.
        this.listView.post(new ListReadyRunnable(this));

        this.registerForContextMenu(this.listView);
        this.pullDownView = (MMPullDownView) findViewById(Id.chatting_pull_down_view);

        this.pullDownView.setTopViewInitialize(true);

        this.pullDownView.setIsCloseTopAllowRefersh(false);
        this.pullDownView.setHasbottomViewWithoutscroll(false);

        this.pullDownView
                .setOnRefreshAdapterDataListener(this.refreshListener);
        this.pullDownView.setOnListViewTopListener(this.topListener);
        this.pullDownView.setOnListViewBottomListener(this.bottomListener);
    }

    /**
     * Binds the face grid and the buttons on the attachment pager. Page 0 holds photo, camera,
     * video, file, map, doodle, festival and face. Page 1's voice input and gif buttons are bound
     * only when the adapter has exactly two pages. With no pages, only the face grid is set up.
     */
    public void initAttachPanel() {
        faceGrid = (GridView) findViewById(Id.message_face_view);
        initFaceGrid();

        faceGrid.setOnItemClickListener(new EmojiItemClickListener(this));
        if (pagerAdapter != null
                && pagerAdapter.pageViews != null && pagerAdapter.pageViews.size() > 0) {
            pickPhotoView = pagerAdapter.pageViews
                    .get(0).findViewById(Id.message_pick_photo);
            pickPhotoView.setOnClickListener(this);
            takePhotoView = pagerAdapter.pageViews
                    .get(0).findViewById(Id.message_take_photo);
            takePhotoView.setOnClickListener(this);
            takeVideoView = pagerAdapter.pageViews
                    .get(0).findViewById(Id.message_take_video);
            takeVideoView.setOnClickListener(this);
            uploadFileView = pagerAdapter.pageViews
                    .get(0).findViewById(Id.message_upload_file);
            uploadFileView.setOnClickListener(this);
            uploadMapView = pagerAdapter.pageViews
                    .get(0).findViewById(Id.message_upload_map);
            uploadMapView.setOnClickListener(this);
            doodleView = pagerAdapter.pageViews
                    .get(0).findViewById(Id.message_doodle_id);
            doodleView.setOnClickListener(this);
            festivalView = pagerAdapter.pageViews
                    .get(0).findViewById(Id.message_festival_id);
            festivalView.setOnClickListener(this);

            if (pagerAdapter.pageViews.size() == 2) {
                voiceInputView = pagerAdapter.pageViews
                        .get(1).findViewById(Id.message_voice_input_id);
                voiceInputView.setOnClickListener(this);
                gifView = pagerAdapter.pageViews
                        .get(1).findViewById(Id.message_gif_id);
                gifView.setOnClickListener(this);
            }

            addFaceView = pagerAdapter.pageViews
                    .get(0).findViewById(Id.message_add_face);
            addFaceView.setOnClickListener(new AddFaceClickListener(this));
        }
    }

    /**
     * 开启刷新定时器，每隔1分钟执行一次刷新任务
     */
    public void startRefreshTimer() {
        // Cancelling first leaves a single timer scheduled; the first run comes 60 s after
        // scheduling. RefreshTimerTask runs on the Timer's own thread, not the main thread.
        this.cancelRefreshTimer();
        this.refreshTimer = new Timer();
        this.refreshTimer.schedule(new RefreshTimerTask(this), 60000, 60000);
    }

    /**
     * 停止刷新定时器
     */
    public void cancelRefreshTimer() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    /**
     * The two dots swap images: page 0 shows the checked dot focused, and any other page shows the
     * normal dot focused.
     */
    public void updateDoodleSwatches() {
        if (doodleColorLayout != null) {
            if (doodlePageIndex == 0) {
                ((ImageView) doodleColorLayout
                        .findViewById(Id.doodle_swatches_checked))
                        .setImageResource(drawable.doodle_scroll_circle_foc);
                ((ImageView) doodleColorLayout
                        .findViewById(Id.doodle_swatches_normal))
                        .setImageResource(drawable.doodle_scroll_circle_nor);
            } else {
                ((ImageView) doodleColorLayout
                        .findViewById(Id.doodle_swatches_checked))
                        .setImageResource(drawable.doodle_scroll_circle_nor);
                ((ImageView) doodleColorLayout
                        .findViewById(Id.doodle_swatches_normal))
                        .setImageResource(drawable.doodle_scroll_circle_foc);
            }
        }
    }

    public void syncMessages() {
        SyncMessagesTask task = new SyncMessagesTask(this);
        task.execute("");
    }

    /**
     * Sends the typed text; empty text does nothing. In new-message mode, one chip goes through
     * blacklist and unreceive checks and then a single send. Two to ten chips make one group send
     * and a resync, and more than ten show a tip. With no chips, the contact field is parsed as a
     * user id and checked. In a conversation, only ids of 10000 and above (after the blacklist
     * check) and negative group-send ids send. For ids 1 to 9999, such as 9200, nothing is sent
     * but the editor is still cleared.
     */
    public void sendCurrentText() {
        String text = this.editor.getText().toString();
        if (text == null || text.length() == 0) {
            return;
        }

        if (this.newMessageMode) {
            int length = this.selectedContacts.size();

            if (length == 1) {
                SelectedContact contact = this.selectedContacts.get(0);
                this.receiveName = contact.nick;
                this.targetId = contact.userId;

                FriendDao friendDao = new FriendDao(context);
                // A friend type of 2 stops the send with the blacklist tip; both this lookup and
                // the unreceive count use UserInfo.userId as the owner.
                int blackFlag = friendDao.getFriendType(UserInfo.userId,
                        targetId);
                if (blackFlag == 2) {
                    TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_user_is_black_tips));
                    dialog.setDuration(2000);
                    dialog.show();
                    return;
                }
                int unreceiveFlag = new UnreceiveDao(context).countUnreceive(UserInfo.userId, targetId);
                if (unreceiveFlag > 0) {
                    TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_user_is_unreceive_tips));
                    dialog.setDuration(2000);
                    dialog.show();
                    return;
                }
                this.contactEditor.setText("");

                long rid = ServiceController2.getInstance(context.getApplicationContext()).sendTextMessage(userId,
                        contact.userId, contact.nick, text, userFace,
                        sendLxt, contact.face, chatType);
                this.contactEditor.setVisibility(View.GONE);
                this.contactFlowLayout.setVisibility(View.GONE);
                this.detailLine.setVisibility(View.GONE);
                this.newMessageMode = false;
                this.editor.setText("");
                this.updateViews();
                // The rid from sendTextMessage is narrowed to int for refreshMessage, which
                // replaces the matching row only if it is already listed.
                this.refreshMessage((int) rid);
            } else if (length > 1) {
                this.contactEditor.setText("");
                List<GroupSendBean> groups = new ArrayList<GroupSendBean>();

                if (length <= 10) {
                    for (int i = 0; i < length; i++) {
                        SelectedContact contact = this.selectedContacts.get(i);
                        GroupSendBean groupSend = new GroupSendBean();
                        groupSend.userid = contact.userId;
                        groupSend.nick = contact.nick;
                        groups.add(groupSend);
                    }

                    this.editor.setText("");
                    this.receiveName = context
                            .getString(Strings.message_group_send_label);

                    try {
                        // For a group send, the value the call returns becomes targetId.
                        this.targetId = ServiceController2.getInstance(
                                context.getApplicationContext()).sendGroupTextMessage(userId,
                                groups, text, userFace, sendLxt, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.contactEditor.setVisibility(View.GONE);
                    this.contactFlowLayout.setVisibility(View.GONE);
                    this.detailLine.setVisibility(View.GONE);
                    this.newMessageMode = false;
                    this.updateViews();
                    this.syncMessages();
                } else {
                    TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.friend_out_max_receivers_tip_text));
                    dialog.setDuration(2000);
                    dialog.show();
                }

            } else {
                String contactNameString = this.contactEditor.getText().toString();

                if (contactNameString == null
                        || contactNameString.length() == 0) {
                    TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_user_id_empty));
                    dialog.setDuration(2000);
                    dialog.show();
                    return;
                } else {
                    try {
                        // Example: "10023" becomes targetId 10023; "abc" fails to parse and shows
                        // the input-error tip. "9999" parses but gets the user-not-exist tip, as
                        // does any value below 10000. The sender's own id is tested first and gets
                        // the self tip instead.
                        this.targetId = Integer.parseInt(contactNameString);
                    } catch (Exception ex) {
                        TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_contact_input_error));
                        dialog.setDuration(2000);
                        dialog.show();
                        return;
                    }
                    if (this.targetId == userId) {

                        TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_send_self_tips));
                        dialog.setDuration(2000);
                        dialog.show();
                    } else if (this.targetId < 10000) {

                        TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_user_not_exist));
                        dialog.setDuration(2000);
                        dialog.show();
                    } else {
                        FriendDao friendDao = new FriendDao(context);
                        int blackFlag = friendDao.getFriendType(
                                UserInfo.userId, this.targetId);
                        if (blackFlag == 2) {
                            TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_user_is_black_tips));
                            dialog.setDuration(2000);
                            dialog.show();
                            return;
                        }
                        int unreceiveFlag = new UnreceiveDao(context).countUnreceive(UserInfo.userId, this.targetId);
                        if (unreceiveFlag > 0) {
                            TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_user_is_unreceive_tips));
                            dialog.setDuration(2000);
                            dialog.show();
                            return;
                        }
                        this.receiveName = "";
                        this.contactEditor.setText("");
                        long rid = 0;
                        // Holds in this branch, because ids below 10000 were turned away above;
                        // rid stays 0 otherwise.
                        if (this.targetId >= 10000) {
                            rid = ServiceController2.getInstance(
                                    context.getApplicationContext()).sendTextMessage(userId,
                                    targetId, receiveName, text, userFace,
                                    sendLxt, receiveFace, chatType);
                        }

                        this.editor.setText("");
                        this.contactEditor.setVisibility(View.GONE);
                        this.newMessageMode = false;
                        this.updateViews();

                        this.refreshMessage((int) rid);
                    }
                }
            }
        } else {
            // The conversation path checks the blacklist, but unlike the new-message paths it does
            // not consult UnreceiveDao.
            if (this.targetId >= 10000) {
                FriendDao friendDao = new FriendDao(context);
                int blackFlag = friendDao.getFriendType(
                        UserInfo.userId, this.targetId);
                if (blackFlag == 2) {
                    TipDialog dialog = new TipDialog(context, 0.5f, 0.0f, drawable.messager_ico120_tip, context.getString(Strings.message_user_is_black_tips));
                    dialog.setDuration(2000);
                    dialog.show();
                    return;
                }
                ServiceController2.getInstance(
                        context.getApplicationContext()).sendTextMessage(userId,
                        targetId, receiveName, text, userFace, sendLxt,
                        receiveFace, chatType);
            } else if (this.targetId < 0) {
                List<GroupSendBean> groups = new GroupSendDao(
                        context).getGroupMembers(targetId);
                ServiceController2.getInstance(
                        context.getApplicationContext()).sendGroupTextMessage(userId, groups,
                        text, userFace, sendLxt, "");
            }
            this.editor.setText("");
        }
    }

    /**
     * Stores the editor text for this userId and targetId pair. Empty text (sent or cleared)
     * replaces an earlier draft.
     */
    public void saveDraft() {
        if (!this.newMessageMode) {
            String draftString = this.editor.getText().toString();
            new DraftDao(context)
                    .saveDraft(this.userId, this.targetId, draftString);
        }

    }

    public void loadDraft() {
        if (!this.newMessageMode) {
            DraftBean draft = new DraftDao(context)
                    .getDraft(this.userId, this.targetId);
            if (draft != null && this.editor != null) {
                this.editor.setText(draft.content);
            }
        }
    }

    /**
     * Turns results of the screens started from onClick into messages. Request codes: 2 camera, 4
     * gallery, 5 video, 6 file, 7 map, 8 doodle, 10 festival text and 88 receiver picker; other
     * codes are ignored. Each case acts on RESULT_OK, apart from the video case, which also
     * deletes its file when not OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: {// 拍照
                if (resultCode == RESULT_OK) {
                    try {
                        // Without an SD card the camera was started without EXTRA_OUTPUT, so only
                        // the small bitmap in the data extra comes back, and it is written to a
                        // private file first. With a card, the full picture is already at
                        // imagePath.
                        if (!MessageUtils.hasSdCard()) {
                            if (data != null) {
                                Bitmap bitmap = (Bitmap) data.getExtras().get(
                                        "data");
                                imagePath = saveBitmapToFile(bitmap);
                            }
                        }
                        File cacheFile = new File(imagePath);
                        if (cacheFile != null && cacheFile.exists()) {
                            // The file is compressed in place (source and target are the same
                            // path) before its length is taken for the send.
                            ThumbnailLoader.compress(imagePath, imagePath, 500, 2000);
                            sendMessage("", (int) cacheFile.length(), imagePath, 0, 0, 0, 3);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case 4: {// 相册图片获取
                if (resultCode == RESULT_OK) {
                    try {
                        resolveImagePath(data);
                        // The copy gets a millisecond-timestamp name with the source extension and
                        // goes into the app's image directory, so a picked photo.png becomes
                        // <millis>.png there.
                        this.fileName = System.currentTimeMillis() + "."
                                + FileOps.getExtension(imagePath);
                        String dir = MessageUtils.getStorageDir(context) + File.separator + Constants.imageDir;
                        File file = new File(dir);
                        if (file != null && !file.exists()) {
                            file.mkdirs();
                        }

                        dir = dir + File.separator + this.fileName;
                        File image = new File(imagePath);
                        if (image.exists()) {
                            try {
                                int postfixIndex = fileName.lastIndexOf(".");
                                String tailName = fileName.substring(postfixIndex + 1, fileName.length());
                                // GIF files are not copied, so newFile does not exist and the
                                // original path is sent; a failed copy falls back the same way. In
                                // both cases the size sent is the original file's length.
                                if (!"gif".equals(tailName)) {
                                    FileCopier.copy(imagePath, dir);
                                }
                            } catch (Exception ex) {
                                // 复制失败时发送原图
                            }

                            File newFile = new File(dir);
                            if (newFile.exists()) {
                                sendMessage("", (int) image.length(), dir, 0, 0, 0, 3);
                            } else {
                                sendMessage("", (int) image.length(), imagePath, 0, 0, 0, 3);
                            }

                        }
                    } catch (Exception e) {
                        // 读取失败时不发送
                    }
                }
                break;
            }

            case 5: {// 拍摄视频
                if (resultCode == RESULT_OK) {
                    // The result URI's path overrides imagePath when present; otherwise the path
                    // set earlier is used. A missing or empty file shows a toast.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            imagePath = uri.getPath();
                        }
                    }
                    File f = new File(imagePath);
                    if (f != null && f.exists() && f.length() > 0) {
                        // The duration is read by AudioPlayer from the video file and sent as the
                        // voice-length argument, with type 4.
                        sendMessage("", (int) f.length(), imagePath, 0, 0,
                                AudioPlayer.getInstance().getDuration(imagePath), 4);
                    } else {
                        Toast.makeText(context, "录制视频失败，请保证你的存储卡有足够的存储空间！",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled or failed recording deletes whatever file imagePath points at.
                    FileOps.delete(imagePath);
                } else {
                    FileOps.delete(imagePath);
                }
                break;
            }
            case 6: {// 选择文件
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                            String str = null;
                            if (uri.toString().startsWith("content://")) {
                                str = getImagePath(uri);
                            } else {
                                str = uri.getPath();
                            }

                            if (str != null) {
                                if (!FileOps.isSupportedType(str)) {
                                    Toast.makeText(context,
                                            "亲暂不支持上传该类型的文件哦！",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    File f = new File(str);

                                    long fileSize = f.length();

                                    // 104857600 bytes is 100 × 1024 × 1024, so files above 100 MiB
                                    // are refused. A file of 0 bytes, or a missing one, whose
                                    // length reads as 0, is skipped without a message.
                                    if (fileSize > 104857600L) {
                                        Toast.makeText(context,
                                                "亲,暂不支持发送超过" + MessageUtils.formatSize(104857600L) + "的文件！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (fileSize > 0) {
                                            // The file's name is sent as the message text, with
                                            // type 10.
                                            sendMessage(f.getName(),
                                                    (int) f.length(), str, 0, 0, 0, 10);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context,
                                "请用文件管理工具选择您要发送的文件！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            case 7: {// 位置
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String mapPath = data.getStringExtra("map_path");
                        int lat = data.getIntExtra("Latitude", 0);
                        int lng = data.getIntExtra("Longitude", 0);
                        String area = data.getStringExtra("area");

                        File file = new File(mapPath);
                        if (file != null && file.exists() && file.length() > 0) {
                            // Location goes out as the text area|||lat|||lng, with the map
                            // snapshot as the file. Example: area Park, lat 31230000 and lng
                            // 121470000 give Park|||31230000|||121470000.
                            sendMessage(area + "|||" + lat + "|||" + lng, (int) file.length(),
                                    mapPath, 0, 0, 0, 5);
                        } else {
                            FileOps.delete(mapPath);
                            ToastHelper.showToast(context, "生成位置信息失败！");
                        }

                        if (attachPanelShown) {
                            addDetailMain.setVisibility(View.GONE);
                            attachPanelShown = false;
                        }
                        faceGrid.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 8: {// 涂鸦返回
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String mapPath = data.getExtras().getString("imgurl");

                        Log.d("xxxxxxxxxx", mapPath);
                        File file = new File(mapPath);
                        if (file != null && file.exists()) {
                            sendMessage("", (int) file.length(), mapPath, 0, 0, 0, 3);
                        }
                    } else {
                        Toast.makeText(context, "发送失败，请重试！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                break;

            }
            case 10: {// 节日短信
                if (resultCode == RESULT_OK) {
                    // The chosen text only fills the editor; the user still has to press send.
                    String content = data
                            .getStringExtra(Intent.EXTRA_TEXT);

                    if (content != null && !"".equals(content)) {
                        editor.setText(content);
                        if (attachPanelShown) {
                            addDetailMain.setVisibility(View.GONE);
                            attachPanelShown = false;
                        }
                        faceGrid.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 88: {// 返回选择的好友列表
                if (resultCode == RESULT_OK && data != null) {
                    Bundle mBundle = data.getExtras();
                    List<UserBean> receivers = null;
                    if (mBundle != null) {
                        receivers = (List<UserBean>) mBundle.getSerializable("RECEIVERS");
                    }
                    if (receivers != null) {
                        // Each receiver is checked while fewer than ten contacts are selected.
                        // Blacklisted (type 2) or message-blocked ids get a toast and are skipped;
                        // the rest become chips. Reaching ten stops the loop with a toast.
                        // Example: with 8 selected and 4 returned, two are added and the third
                        // hits the limit. A duplicate is ignored by addContactChip and does not
                        // raise the count.
                        for (final UserBean entry : receivers) {
                            if (this.selectedContacts != null && this.selectedContacts.size() < 10) {

                                FriendDao friendDao = new FriendDao(context);
                                int blackFlag = friendDao.getFriendType(
                                        UserInfo.userId, entry.friuserid);
                                if (blackFlag == 2) {
                                    String pageTitle = entry.frinick;
                                    if (entry.frinick != null
                                            && !TextUtils.isEmpty(entry.frinick)) {
                                        pageTitle = entry.frinick;
                                    } else {
                                        pageTitle = entry.friuserid + "";
                                    }
                                    Toast.makeText(context,
                                            pageTitle + "已经在你的黑名单列表里，请先解除黑名单！",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    int unreceiveFlag = new UnreceiveDao(context).countUnreceive(UserInfo.userId, entry.friuserid);
                                    if (unreceiveFlag > 0) {
                                        String pageTitle = entry.frinick;
                                        if (entry.frinick != null && !TextUtils.isEmpty(entry.frinick)) {
                                            pageTitle = entry.frinick;
                                        } else {
                                            pageTitle = entry.friuserid + "";
                                        }
                                        Toast.makeText(context,
                                                pageTitle + "已经在你消息屏蔽列表里，请先解除屏蔽！",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        this.addContactChip(entry.frinick,
                                                entry.friuserid, entry.img);
                                    }
                                }
                            } else {
                                Toast.makeText(context,
                                        "已超出发送信息人员上限10", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            }
                        }
                        // Send, attach and record are enabled once at least one contact is
                        // selected.
                        if (this.selectedContacts != null
                                && this.selectedContacts.size() > 0) {
                            if (sendButton != null) {
                                sendButton.setEnabled(true);
                            }
                            if (attachmentButton != null) {
                                attachmentButton.setEnabled(true);
                            }
                            if (recordButton != null) {
                                recordButton.setEnabled(true);
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Back closes layers one at a time: the face grid first, then the attach panel, and only then
     * does it save the draft and leave.
     */
    @Override
    public void onBackPressed() {
        if (faceGrid.getVisibility() == View.VISIBLE) {
            faceGrid.setVisibility(View.GONE);
        } else {
            if (attachPanelShown) {
                this.addDetailMain.setVisibility(View.GONE);
                attachPanelShown = false;
            } else {
                this.saveDraft();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == Id.message_back_id) {
            this.hideKeyboard();

            // finish() only schedules the close, so saveDraft can still read the editor
            // afterwards.
            finish();
            this.saveDraft();
        } else if (id == Id.message_btn_add_contact_id) {
            GroupNavigator.pickReceivers(this);
        } else if (id == Id.message_btn_send_id) {
            this.sendCurrentText();
        } else if (id == Id.message_btn_record_id) {
            // Leaving record mode focuses the editor and toggles the soft keyboard; entering it
            // prepares VoiceRecorder and hides the keyboard. updateRecordMode then swaps the
            // views.
            if (recordMode) {
                recordMode = false;
                editor.requestFocus();
                InputMethodManager imm = (InputMethodManager) this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                VoiceRecorder.getInstance(activity).prepare();
                recordMode = true;
                this.hideKeyboard();
            }
            this.updateRecordMode();
        } else if (id == Id.message_btn_attachment_id) {
            // With the face grid open the button only closes it. Otherwise it toggles the attach
            // panel, which opens on page 0 and leaves record mode and the keyboard behind.
            if (faceGrid.getVisibility() == View.VISIBLE) {
                faceGrid.setVisibility(View.GONE);
            } else {
                if (!attachPanelShown) {
                    this.viewPager.setCurrentItem(0);
                    this.addDetailMain.setVisibility(View.VISIBLE);
                    this.scrollToLast();
                    listView.invalidate();
                    attachPanelShown = true;

                    if (recordMode) {
                        recordMode = false;
                        updateRecordMode();
                    }
                    faceGrid.setVisibility(View.GONE);
                    this.hideKeyboard();
                } else {
                    this.addDetailMain.setVisibility(View.GONE);
                    attachPanelShown = false;
                }
            }
        } else if (id == Id.message_process_more_id) {
            this.showProcessMore();
        } else if (id == Id.message_pick_photo) {
            // imagePath is preset to a timestamped file, but the gallery result replaces it
            // through resolveImagePath.
            fileName = System.currentTimeMillis() + ".jpg";

            String dir = MessageUtils.getStorageDir(context) + File.separator + Constants.imageDir;
            File file = new File(dir);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }

            // A .nomedia file in the image directory keeps the media scanner from indexing the
            // pictures saved there.
            File nomedia = new File(file.getPath() + File.separator + ".nomedia");
            if (nomedia != null && !nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            imagePath = dir + File.separator + fileName;
            File image = new File(imagePath);

            try {
                // Gallery pick comes first; if no app handles ACTION_PICK, the generic image
                // chooser is used instead. Both use request code 4.
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 4);

            } catch (ActivityNotFoundException ex) {
                Intent intent = new Intent();

                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, context
                        .getString(Strings.message_pick_photo_label)), 4);
            }

        } else if (id == Id.message_take_photo) {
            fileName = System.currentTimeMillis() + ".jpg";

            String dir = MessageUtils.getStorageDir(context) + File.separator + Constants.imageDir;
            File file = new File(dir);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }

            File nomedia = new File(file.getPath() + File.separator + ".nomedia");
            if (nomedia != null && !nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            imagePath = dir + File.separator + fileName;
            File image = new File(imagePath);
            // With an SD card, the camera writes the full image to imagePath through EXTRA_OUTPUT.
            // Without one, it returns a thumbnail in the data extra, which case 2 saves.
            if (MessageUtils.hasSdCard()) {
                imageUri = Uri.fromFile(image);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                startActivityForResult(intent, 2);
            }
        } else if (id == Id.message_take_video) {
            ToastHelper.showToast(context, "很抱歉，暂时无法上传视频");
        } else if (id == Id.message_upload_file) {
            this.openFileChooser();
        } else if (id == Id.message_upload_map) {
            if (!MessageUtils.isNetworkAvailable(context)) {

                Toast.makeText(context,
                        getString(Strings.message_network_error),
                        Toast.LENGTH_SHORT).show();
            } else {

                // A progress indicator shows while LocationService runs, and UploadMapCallback is
                // registered to receive its result; the callback is kept in locationListener.
                MessageUtils.showProgress(context, "正在定位您的位置，请稍候...", true);

                locationListener = new UploadMapCallback(this);
                LocationService.getInstance(context).setCallback(locationListener);

                LocationService.getInstance(context).start();
            }
        } else if (id == Id.message_doodle_id) {
            this.openDoodle();
        } else if (id == Id.message_festival_id) {
            Intent intent = new Intent(this,
                    ChosenActivity.class);

            startActivityForResult(
                    intent,
                    10);
        } else if (id == Id.message_voice_input_id) {
            // The helper is initialised before VoiceInputCallback is attached to it.
            VoiceInputHelper voiceInputHelper = new VoiceInputHelper(this);

            voiceInputHelper.init();
            voiceInputHelper.setListener(new VoiceInputCallback(this));
        } else if (id == Id.message_gif_id) {
            Toast.makeText(context, "gif", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Setup order matters. context is set before any DAO or view code, and MessageDao.prepare runs
     * before handleIntent reads messages. handleIntent runs before selectedContacts and the views
     * exist, and loadDraft runs only after initViews has bound the editor. The static
     * detailActivity is set near the end, for getRelyMessageBiz.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(layout.solrano_pmsg_message_detail_main);
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
        context = this;
        new MessageDao(context).prepare();

        this.inflater = this.getLayoutInflater();
        this.handleIntent(this.getIntent());

        this.selectedContacts = new ArrayList<SelectedContact>();
        this.attachPanelShown = false;
        this.initViews();

        this.setupTitleLongClick();

        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(drawable.default_admin_1).showImageOnLoading(drawable.default_admin_1).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(4)).cacheOnDisk(true).build();

        this.loadDraft();
        state = 1;
        this.registerClearReceiver();
        detailActivity = this;
        ServiceController2.getInstance(context.getApplicationContext()).setInBackground(false);
    }

    /**
     * Releases the shared audio player and the bitmap cache, drops the receiver and the static
     * reference, removes messageListener and marks the service as in background.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().release();
        this.unregisterClearReceiver();
        BitmapCache.getInstance().clear();
        detailActivity = null;
        ServiceController2.getInstance(getApplicationContext()).removeListener(this.messageListener);
        ServiceController2.getInstance(context.getApplicationContext()).setInBackground(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Delete goes to removeLastChip before normal handling, so chips can be removed while
            // the recipient field is empty.
            case KeyEvent.KEYCODE_DEL: {
                this.removeLastChip();
                break;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; the conversation is then
        // reloaded from it while the views stay bound.
        setIntent(intent);
        this.handleIntent(this.getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as not in front and tells ServiceController2 the app is in background.
        paused = true;
        ServiceController2.getInstance(context.getApplicationContext()).setInBackground(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // messageListener is added on every resume.
        ServiceController2.getInstance(context.getApplicationContext()).resume();
        ServiceController2.getInstance(
                getApplicationContext()).addListener(this.messageListener);

        paused = false;
        // A recording dialog left from before the pause is dismissed, though the field still holds
        // it.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (resumeRefresh) {

            // For chatType singleType, a conversation that GroupBeanStore no longer knows closes
            // the screen; otherwise messages are synced.
            if (chatType == singleType
                    && !new GroupBeanStore(
                    context).exists(userId, targetId)) {
                resumeRefresh = false;
                finish();
            } else {
                syncMessages();
                resumeRefresh = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The confirm dialog's answer goes to UnreceiveDialogCallback.
     */
    public void showUnreceiveDialog() {
        UnreceiveDialogCallback callback = new UnreceiveDialogCallback(
                this);
        MessageUtils.showConfirmDialog(context, callback,
                null, context
                        .getString(Strings.message_unreceive_yes_label),
                context.getString(Strings.message_delete_no_label),
                context.getString(Strings.message_add_black_user_label),
                null);
    }

    /**
     * Builds the conversation's More dialog. Clear history and look history always show. The
     * blacklist row shows for a targetId of 10000 and above. For ids below 9999 other than 9100,
     * 9200 and 9998, the push setting picks rows: flag 1 shows remind and shield, flag 2 shows
     * no-tips and remind, anything else shows no-tips and shield. All other ids get none of those
     * three. Example: targetId 9999 shows only the two history rows.
     */
    public void showProcessMore() {
        int blackEnabled = targetId <= 9999 ? 0 : 1;
        int noTipsEnabled;
        int remindEnabled;
        int messageShield;
        if (targetId < 9999 && targetId != 9200 && targetId != 9100 && targetId != 9998) {
            PushSettingBean setting = new PushSettingDao(context).getSetting(userId, targetId);
            if (setting != null && setting.flag == 1) {
                noTipsEnabled = 0;
                remindEnabled = 1;
                messageShield = 1;
            } else if (setting != null && setting.flag == 2) {
                noTipsEnabled = 1;
                remindEnabled = 1;
                messageShield = 0;
            } else {
                noTipsEnabled = 1;
                remindEnabled = 0;
                messageShield = 1;
            }
        } else {
            noTipsEnabled = 0;
            remindEnabled = 0;
            messageShield = 0;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(
                layout.solrano_pmsg_message_process_more, null);

        final Dialog dialog = new Dialog(context, Style.dialog);
        dialog.addContentView(dialogView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        dialogView.findViewById(Id.message_clear_history_id)
                .setOnClickListener(new ClearMessageClickListener(this,
                        dialog));

        dialogView.findViewById(Id.message_look_history_id)
                .setOnClickListener(new LookHistoryClickListener(this,
                        dialog));
        ProcessMoreClickListener processMoreListener = new ProcessMoreClickListener(
                this, dialog);

        if (messageShield == 1) {
            dialogView.findViewById(Id.message_shield_friend_id).setVisibility(View.VISIBLE);
            dialogView.findViewById(Id.message_shield_friend_id).setOnClickListener(processMoreListener);
        } else {
            dialogView.findViewById(Id.message_shield_friend_id).setVisibility(View.GONE);
        }

        if (blackEnabled == 1) {
            dialogView.findViewById(Id.line_add_black_id).setVisibility(View.VISIBLE);
            dialogView.findViewById(Id.message_add_black_id).setVisibility(View.VISIBLE);
            dialogView.findViewById(Id.message_add_black_id).setOnClickListener(processMoreListener);
        } else {
            dialogView.findViewById(Id.line_add_black_id).setVisibility(View.GONE);
            dialogView.findViewById(Id.message_add_black_id).setVisibility(View.GONE);
        }

        if (remindEnabled == 1) {
            dialogView.findViewById(Id.line_tips_id).setVisibility(View.VISIBLE);
            dialogView.findViewById(Id.message_modify_tips_id).setVisibility(View.VISIBLE);
            dialogView.findViewById(Id.message_modify_tips_id).setOnClickListener(processMoreListener);
        } else {
            dialogView.findViewById(Id.line_tips_id).setVisibility(View.GONE);
            dialogView.findViewById(Id.message_modify_tips_id).setVisibility(View.GONE);
        }

        if (noTipsEnabled == 1) {
            dialogView.findViewById(Id.line_notips_id).setVisibility(View.VISIBLE);
            dialogView.findViewById(Id.message_modify_receive_notips_id).setVisibility(View.VISIBLE);
            dialogView.findViewById(Id.message_modify_receive_notips_id).setOnClickListener(processMoreListener);
        } else {
            dialogView.findViewById(Id.line_notips_id).setVisibility(View.GONE);
            dialogView.findViewById(Id.message_modify_receive_notips_id).setVisibility(View.GONE);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        int w = dialog.getWindow().getAttributes().width;
        int h = dialog.getWindow().getAttributes().height;
        dialog.getWindow().setLayout(w, h);
    }

    public void registerClearReceiver() {
        // The null check makes a second call a no-op, so the receiver is registered once.
        if (null == clearGroupReceiver) {

            clearGroupReceiver = new MessageClearGroupChatReceiver(this);
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("com.solrano.cleargroupchat.finish.action");
            this.registerReceiver(this.clearGroupReceiver, myIntentFilter);
        }
    }

    public void unregisterClearReceiver() {
        if (null != clearGroupReceiver) {
            this.unregisterReceiver(clearGroupReceiver);
        }
    }

    /**
     * The menus and the file download of a row of the chat screen that shows bean: context when it
     * is that screen, else the open chat screen (detailActivity); null when none is open.
     */
    public static MessagesBiz getRelyMessageBiz(MessageBean bean, Context context) {
        MessageDetailActivity activity = context instanceof MessageDetailActivity
                ? (MessageDetailActivity) context : detailActivity;
        return activity == null ? null : new MessagesBiz(activity);
    }

    /**
     * A group send's or a group's history cleared on another screen
     * (com.solrano.cleargroupchat.finish.action, extras GroupChatID and CurrentUserIDKey): when it is
     * this conversation, the list empties.
     */
    public static class MessageClearGroupChatReceiver extends BroadcastReceiver {
        final MessageDetailActivity activity;

        public MessageClearGroupChatReceiver(MessageDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to 0, and the list is cleared only when both match. A broadcast
            // without extras therefore matches only when targetId and userId are both 0.
            if (intent.getIntExtra("GroupChatID", 0) == activity.targetId
                    && intent.getIntExtra("CurrentUserIDKey", 0) == activity.userId) {
                activity.messages.clear();
                activity.messageAdapter.notifyDataSetChanged();
            }
        }
    }

}
