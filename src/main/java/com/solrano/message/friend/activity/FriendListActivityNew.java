/*
 * Shows the signed-in user's friends in a pull-to-refresh list with a letter index bar and a local
 * search panel, and hands the friends the user ticks back to the calling activity. onCreate reads
 * the intent extras, finds the views and builds the adapters, binds listeners to those views, and
 * registers two broadcast receivers that onDestroy unregisters. onResume checks the login, copies
 * the user id and nick into static fields, and starts a LoadFriendsTask unless dataRequested is
 * set. Letter-bar callbacks scroll the list using letterPositions, and submitSelectedFriends joins
 * the ticked friends into one result string.
 */
package com.solrano.message.friend.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserInfo;
import com.solrano.login.utils.LoginHelper;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friend.customer_view.LetterTouchListener;
import com.solrano.message.friend.customer_view.MyLetterListView;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.login.ui.ToastHelper;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendListActivityNew extends MessageBaseActivity implements LetterTouchListener {
    /**
     * Static fields that other classes can read; onResume fills currentUserId and userName from
     * UserInfo on every resume while logged in, and a zero id closes the activity.
     */
    public static int currentUserId = 0;
    public static Application application = null;
    public static String userName = null;

    /**
     * Only the "1" key ticks the letter-bar check box; any other letter leaves its state
     * unchanged.
     */
    @Override
    public void onCheckedOn(String letter) {
        if ("1".equals(letter)) {
            letterBarCheckBox.setChecked(true);
        }
    }

    FriendListAdapter friendAdapter;
    SearchAdapter searchAdapter;

    private LinearLayout titleLayout;
    LinearLayout noWlanLayout;
    /**
     * friends and checkedStates are matched by index in submitSelectedFriends, so entry i of
     * checkedStates marks friends.get(i).
     */
    List<UserBean> friends;
    List<Boolean> checkedStates;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    LayoutInflater inflater;
    ImageLoadingListener imageLoadingListener;
    List<UserBean> userList;
    FriendDataManager friendDataManager;
    private FriendOperator friendOperator;
    private int listType;
    private CheckBox letterBarCheckBox;
    LinearLayout progressLayout;
    TextView progressText;
    LinearLayout notFriendLayout;
    private MyLetterListView letterListView;
    TextView loadProgressText;
    private ImageView loadingImage;
    AnimationDrawable loadingAnimation;
    private LoadFinishReceiver loadFinishReceiver;
    private ConnectivityReceiver connectivityReceiver;
    private ImageButton backButton;
    private TextView titleText;
    /**
     * Maps an index letter to a stored list position; initViews creates it empty and selectLetter
     * reads it.
     */
    HashMap<String, Integer> letterPositions;
    Context context;
    PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ListView searchListView;
    private ImageButton addFriendButton;
    LinearLayout mainContainer;
    private FrameLayout letterAndListLayout;
    private LinearLayout localSearchLayout;
    LinearLayout noResultLayout;
    private LinearLayout headerSearchLayout;
    private View searchEditFrame;
    EditText searchEditText;
    ImageView cancelSearchButton;
    private Button startSearchButton;
    String searchKeyword;
    private boolean dataLoaded = false;
    boolean intentRead = false;
    /**
     * Row highlighted for the picked letter, -1 for none; the "1" and "9" keys reset it before the
     * adapter redraws.
     */
    int selectedLetterIndex = -1;
    boolean selectToLink = false;
    private long lastActionTime = 0L;
    private Handler handler = new Handler();
    /**
     * Listener objects are built at field initialisation and hold a reference to this activity.
     */
    FriendListEventListener friendListListener = new FriendListEventListener(this);
    /**
     * While this is true, onResume starts no LoadFriendsTask.
     */
    boolean dataRequested = false;
    FriendListDataListener dataListener = new FriendListDataListener(this);
    /**
     * Lets only the first load in onResume pass true to LoadFriendsTask; it is cleared on that
     * first load.
     */
    private boolean firstLoad = true;

    final void submitSelectedFriends() {
        try {
            StringBuilder selectedFriendIdsBuilder = new StringBuilder();
            // Either list being empty ends the method silently, with no toast and no result set.
            if (checkedStates == null || checkedStates.size() <= 0) {
                return;
            }
            if (friends == null || friends.size() <= 0) {
                return;
            }
            for (int i = 0; i < checkedStates.size(); i++) {
                // The per-item try lets one failing entry, such as an index past the end of
                // friends, be skipped while the rest are still collected.
                try {
                    Boolean isChecked = checkedStates.get(i);
                    if (isChecked != null && isChecked) {
                        UserBean user = friends.get(i);
                        if (user != null && user.friuserid > 0) {
                            // listType comes from the "type" extra, and only the value 1 selects
                            // the link format.
                            if (listType == 1) {
                                selectedFriendIdsBuilder.append("(url=http://zone.social.example/zone/showmyzone.php?friuserid=")
                                        .append(user.friuserid).append(")")
                                        .append(user.frinick)
                                        .append("(/url)");
                            } else {
                                selectedFriendIdsBuilder.append("@").append(user.friuserid);
                            }
                        }
                    }
                } catch (Exception e) {
                    // individual item error
                }
            }

            String result = selectedFriendIdsBuilder.toString();
            if (TextUtils.isEmpty(result)) {
                ToastHelper.showToast(activity, "亲，你没有选中任何选项");
                return;
            }
            if (selectToLink) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                // commit writes the preference synchronously, so the value is stored before finish
                // runs.
                prefs.edit().putString("LINK_TO_INSTER", result).commit();
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("userids", result);
            activity.setResult(RESULT_OK, resultIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before the views are set up so that listType and selectToLink hold their values; if
     * the extras are absent they default to 0 and false.
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        selectToLink = intent.getBooleanExtra("isselecttolink", false);
        listType = intent.getIntExtra("type", 0);
        intentRead = true;
    }

    /**
     * Depends on initViews having assigned every view and searchAdapter, because it uses them
     * without null checks.
     */
    protected void bindListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
        addFriendButton.setOnClickListener(new AddFriendClickListener(this));
        pullToRefreshListView.setOnRefreshListener(new RefreshListener(this));
        pullToRefreshListView.setOnLastItemVisibleListener(new LastItemVisibleListener(this));

        searchListView.setAdapter(searchAdapter);

        listView.setOnScrollListener(new ListScrollListener(this));
        cancelSearchButton.setOnClickListener(new CancelSearchClickListener(this));
        startSearchButton.setOnClickListener(new StartSearchClickListener(this));
        searchEditFrame.setOnClickListener(new SearchFrameClickListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    }

    protected void initTitle() {
        titleText.setText("\u6211\u7684\u597d\u53CB");
    }

    protected void initViews() {
        context = this;
        application = getApplication();
        imageLoader = ImageLoader.getInstance();
        imageLoadingListener = new FriendImageLoadListener();
        // The same default image is used while loading, for an empty URI and on failure; images
        // are cached in memory and on disk and drawn with 4-pixel rounded corners.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(Drawable2.default_admin_1)
                .showImageForEmptyUri(Drawable2.default_admin_1)
                .showImageOnFail(Drawable2.default_admin_1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(4))
                .build();
        letterPositions = new HashMap<String, Integer>();
        inflater = LayoutInflater.from(this);
        addFriendButton = (ImageButton) findViewById(Id.friend_list_title_add_friend_button);
        addFriendButton.setImageResource(Drawable2.messager_ico70_gouover);
        addFriendButton.setVisibility(View.VISIBLE);

        backButton = (ImageButton) findViewById(Id.message_back_id);
        backButton.setImageResource(Drawable2.messager_ico70_cancel);

        titleText = (TextView) findViewById(Id.friend_list_title_middle_text);
        pullToRefreshListView = (PullToRefreshListView) findViewById(Id.friend_pullToRefreshListView);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setSelector(Drawable2.leuxun_pmsg_friend_listview_item_bg_selector);
        titleLayout = (LinearLayout) findViewById(Id.friend_title_layout);
        progressLayout = (LinearLayout) findViewById(Id.friend_list_get_friend_progressBar_layout);
        progressText = (TextView) findViewById(Id.friend_list_get_friend_progressBar_text);
        notFriendLayout = (LinearLayout) findViewById(Id.friend_list_not_friend_layout);
        letterListView = (MyLetterListView) findViewById(Id.friend_alphaView);
        letterListView.setOnTouchingLetterChangedListener(this);
        loadProgressText = (TextView) findViewById(Id.friend_list_load_friend_progress);
        mainContainer = (LinearLayout) findViewById(Id.friend_list_search_and_list_and_edit_outside_layout);
        letterAndListLayout = (FrameLayout) findViewById(Id.friend_list_letter_and_listview_layout);
        noWlanLayout = (LinearLayout) findViewById(Id.friend_no_wlan_layout);

        if (noWlanLayout != null) {
            noWlanLayout.setOnClickListener(new NoWlanClickListener(this));
        }

        // The inflated search header becomes the list's first row, which shifts every friend row
        // down by one; selectLetter adds one to a stored position to match that offset.
        headerSearchLayout = (LinearLayout) inflater.inflate(Layout.solrano_pmsg_friend_list_search_no_my_group, null);
        if (listView != null) {
            listView.addHeaderView(headerSearchLayout);
        }

        searchEditFrame = headerSearchLayout.findViewById(Id.friend_list_search_edit_text_frame);
        // This layout is inflated without a parent; showSearchResults swaps it into mainContainer,
        // and resetSearch puts letterAndListLayout back.
        localSearchLayout = (LinearLayout) inflater.inflate(Layout.solrano_pmsg_friend_list_search_local_friend_main, null);

        if (localSearchLayout != null) {
            searchEditText = (EditText) localSearchLayout.findViewById(Id.friend_list_searching_edit_text_frame);
            cancelSearchButton = (ImageView) localSearchLayout.findViewById(Id.friend_list_cancel_searching_friend_with_button_button);
            startSearchButton = (Button) localSearchLayout.findViewById(Id.friend_list_start_searching_friend_with_button_button);
            startSearchButton.setText(Strings.friend_cancel);
            noResultLayout = (LinearLayout) localSearchLayout.findViewById(Id.friend_list_notic_no_found_any_data_layout);
        }

        searchListView = (ListView) localSearchLayout.findViewById(Id.friend_list_search_local_friend_listview);
        searchAdapter = new SearchAdapter(this);
        letterBarCheckBox = (CheckBox) findViewById(Id.friend_list_letter_bar_fadajing_btn);
        friendDataManager = new FriendDataManager(this);
        friendOperator = new FriendOperator(this);
        loadingImage = (ImageView) findViewById(Id.friend_paper_gallery_loading_img);
        loadingImage.setBackgroundResource(Drawable2.leuxun_pmsg_friend_loading_animation_bg);
        // The background is read back and cast to AnimationDrawable, so the background resource
        // must be an animation drawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        userList = new ArrayList<UserBean>();
        friends = new ArrayList<UserBean>();
        friendAdapter = new FriendListAdapter(this);
        listView.setAdapter(friendAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before initViews calls findViewById.
        setContentView(Layout.solrano_pmsg_friend_list_main_new);
        // Order matters: initViews creates the views and adapters that bindListeners attaches to,
        // and initTitle writes into titleText, which initViews looks up.
        readIntentExtras();
        initViews();
        bindListeners();
        initTitle();

        IntentFilter loadFilter = new IntentFilter();
        loadFilter.addAction("com.android.solrano.pmsg.loaddata.finish");
        loadFinishReceiver = new LoadFinishReceiver(this);
        registerReceiver(loadFinishReceiver, loadFilter);

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The highest priority puts this receiver first when the connectivity broadcast is
        // delivered as an ordered broadcast.
        netFilter.setPriority(Integer.MAX_VALUE);
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, netFilter);
    }

    @Override
    public void selectLetter(String letter) {
        // Accepts only input that is one non-blank character after trimming, but the map lookup
        // below uses the untrimmed letter.
        if (letter != null && letter.trim().length() == 1) {
            if ("1".equals(letter) || "9".equals(letter)) {
                selectedLetterIndex = -1;
                if (friendAdapter != null) {
                    friendAdapter.notifyDataSetChanged();
                }
            }

            if ("1".equals(letter)) {
                listView.setSelection(0);
            }

            if ("9".equals(letter) && friends != null) {
                listView.setSelection(friends.size());
            }

            if (letterPositions.get(letter) != null) {
                int position = letterPositions.get(letter);
                selectedLetterIndex = position;
                if (friendAdapter != null) {
                    friendAdapter.notifyDataSetChanged();
                }
                // A negative stored position is passed to setSelection without the header offset.
                if (position >= 0) {
                    position++;
                }
                listView.setSelection(position);
            }
        }
    }

    @Override
    public void onCheckedChanged(String letter) {
        if ("1".equals(letter)) {
            letterBarCheckBox.setChecked(true);
        } else {
            letterBarCheckBox.setChecked(false);
        }
    }

    @Override
    public void onCheckedOff(String letter) {
        if ("1".equals(letter)) {
            letterBarCheckBox.setChecked(false);
        }
    }

    @Override
    public void showLetterBackground() {
        letterListView.setBackgroundResource(Drawable2.messager_bg_key9);
    }

    @Override
    public void hideLetterBackground() {
        letterListView.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Takes a View so that it fits the click-handler signature; it only delegates to
     * exitSelectMode.
     */
    public void friendCancelAll(View view) {
        exitSelectMode();
    }

    /**
     * Leaves search mode: clears the text and the keyword, and puts the letter bar and list back
     * as the only child of mainContainer.
     */
    public void resetSearch() {
        searchEditText.setText(null);
        searchKeyword = "";
        mainContainer.removeAllViews();
        if (letterAndListLayout != null) {
            mainContainer.addView(letterAndListLayout);
        }
    }

    /**
     * Before any keyword is typed, the search adapter is loaded with the whole friends list; then
     * the search layout replaces the main content and the soft keyboard opens on the search field.
     */
    public void showSearchResults() {
        if (searchAdapter != null) {
            if (friends != null) {
                searchAdapter.setData(friends);
            } else {
                searchAdapter.clearData();
            }
            mainContainer.removeAllViews();
            mainContainer.addView(localSearchLayout);
            InputMethodUtil.showSoftInput((Context) activity, (View) searchEditText);
        }
    }

    /**
     * Does nothing when the list is empty; otherwise it unticks every row and turns select mode
     * off.
     */
    public void exitSelectMode() {
        if (friendAdapter != null && friends != null && friends.size() > 0) {
            friendAdapter.setAllChecked(false);
            friendAdapter.setSelectMode(false);
            friendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike exitSelectMode, select mode stays on and only the ticks are cleared; exceptions are
     * printed rather than thrown.
     */
    public void clearCheckboxes() {
        try {
            if (friendAdapter != null && friends != null && friends.size() > 0) {
                friendAdapter.setAllChecked(false);
                friendAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a failure in onCreate that happened before a receiver was
        // registered.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (loadFinishReceiver != null) {
            unregisterReceiver(loadFinishReceiver);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity always leaves search mode and shows the full list again.
        resetSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginHelper loginHelper = new LoginHelper(this);
        // Everything below runs only while logged in, so a logged-out user triggers no load.
        if (loginHelper.isLoggedIn()) {
            currentUserId = UserInfo.userId;
            userName = UserInfo.nick;
            // A zero user id is treated as missing user info: a toast is shown and the activity is
            // asked to finish.
            if (FriendListActivityNew.currentUserId == 0) {
                ToastHelper.showToast(activity, "\u65E0\u6CD5\u83B7\u53D6\u7528\u6237\u4FE1\u606F!");
                finish();
            }
            if (!dataRequested) {
                if (firstLoad) {
                    firstLoad = false;
                    // Only the first load passes true; later resumes pass false as long as
                    // dataRequested is still false.
                    new LoadFriendsTask(this, true).execute(new Integer[0]);
                } else {
                    new LoadFriendsTask(this, false).execute(new Integer[0]);
                }
            }
            // Stores the current user id under USER_ID in the activity's own intent, so later
            // getIntent readers see it.
            Intent intent = getIntent();
            Bundle extras = new Bundle();
            extras.putInt("USER_ID", FriendListActivityNew.currentUserId);
            intent.putExtras(extras);
        }
    }
}
