/*
 * Renders a system friend-request message with a date header, an HTML body and accept, refuse and
 * agree controls. bind parses content2 as an integer, and that number decides whether the checkbox
 * is shown, checked or interactive and which buttons stay visible. Every bind ends by attaching
 * the click and long-click listeners with the current item, hiding the agree control and setting
 * the body. The view fields come from onFinishInflate and must be set before bind runs. mlxt holds
 * a string that setMlxt stores and getMlxt returns.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageListItemSystemFriend extends MessageBaseItem {

    public View mainLayout = null;
    public TextView dateView = null;
    public TextView bodyView = null;

    /**
     * Action controls. agreeView is hidden on every bind, while acceptView and refuseView are
     * hidden only for content2 values -1, 1 and 3.
     */
    public TextView agreeView = null;
    public TextView acceptView = null;
    public TextView refuseView = null;

    public ImageView photoView = null;
    CheckBox checkBox = null;
    private TextView readStatusView = null;

    private View bodyContainer = null;
    private PopupWindow popupWindow = null;

    Activity activity = null;
    public int userId;

    private float touchStartX = 0f;

    private float touchStartY = 0f;
    public String mlxt = "";

    /**
     * Looks up all child views by id. bind uses dateView, bodyView, the three action views,
     * checkBox and readStatusView without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainLayout = findViewById(Id.message_list_item_main);
        dateView = (TextView) findViewById(Id.message_detail_date);
        bodyView = (TextView) findViewById(Id.message_detail_body);
        acceptView = (TextView) findViewById(Id.message_detail_accept);
        agreeView = (TextView) findViewById(Id.message_detail_accept_1);
        refuseView = (TextView) findViewById(Id.message_detail_refuse);
        photoView = (ImageView) findViewById(Id.message_photo_id);
        checkBox = (CheckBox) findViewById(Id.message_check_view_id);
        readStatusView = (TextView) findViewById(Id.message_detail_read_status);
        bodyContainer = findViewById(Id.message_body_view);

    }

    private LayoutInflater inflater;

    public MessageListItemSystemFriend(Context context) {
        super(context);
    }

    public MessageListItemSystemFriend(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The date header follows the same rule as the other message items: it is shown when there is
     * no lastItem or when this item is more than 60000 ms newer, and hidden otherwise.
     */
    @Override
    public void bind(MessageBean item, MessageBean lastItem) {

        if (item != null) {

            Date period = new Date(item.writetime);
            if (null != lastItem) {
                Date lastPeriod = new Date(lastItem.writetime);

                if (item.writetime > lastItem.writetime + 60 * 1000) {
                    dateView.setVisibility(VISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
                    String mchar = sdf.format(item.writetime);
                    dateView.setText(mchar.toString());
                } else {
                    dateView.setVisibility(GONE);
                }
            } else {
                dateView.setVisibility(VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
                String mchar = sdf.format(item.writetime);
                dateView.setText(mchar.toString());
            }

            // If content2 is null or not an integer, parseInt throws and the exception is ignored,
            // so the checkbox and buttons keep whatever state they had before.
            try {
                int result = Integer.parseInt(item.content2);
                // -1 hides every control, including the checkbox.
                if (result == -1) {
                    acceptView.setVisibility(View.GONE);
                    refuseView.setVisibility(View.GONE);
                    agreeView.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                } else if (result == 3) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(true);
                    checkBox.setFocusable(false);
                    checkBox.setClickable(false);
                    readStatusView.setText(Strings.message_alread_agree_tips);
                    acceptView.setVisibility(View.GONE);
                    refuseView.setVisibility(View.GONE);
                } else if (result == 1) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(false);
                    checkBox.setFocusable(false);
                    checkBox.setClickable(false);
                    readStatusView.setText(Strings.message_alread_agree_tips);
                    acceptView.setVisibility(View.GONE);
                    refuseView.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(true);
                    checkBox.setEnabled(true);
                    readStatusView.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

            // This runs after the branch above, so agreeView is hidden whatever content2 held,
            // even though it still gets a listener.
            agreeView.setVisibility(View.GONE);
            agreeView.setOnClickListener(new AcceptClickListener(this, item));
            acceptView.setOnClickListener(new ReadStatusClickListener(this, item));
            refuseView.setOnClickListener(new RefuseClickListener(this, item));
            // The body is parsed as HTML without an image getter, and LinkMovementMethod makes any
            // links in it tappable.
            bodyView.setText(Html.fromHtml(item.content));
            bodyView.setMovementMethod(LinkMovementMethod.getInstance());

            bodyView.setOnLongClickListener(new FriendLongClickListener(this, item));

            mainLayout.setBackgroundDrawable(
                    getResources().getDrawable(Drawable2.message_detail_list_item_bg));
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setmActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setmUserId(int i) {
        this.userId = i;
    }

    @Override
    public ImageView getPhotoView() {
        return photoView;
    }

    public Activity getmActivity() {

        return this.activity;
    }

    public int getmUserId() {
        return this.userId;
    }

    /**
     * Overrides a base-class setter. The value is kept only for getMlxt.
     */
    @Override
    public void setMlxt(String mlxt) {
        this.mlxt = mlxt;
    }

    public String getMlxt() {
        return this.mlxt;
    }

}
