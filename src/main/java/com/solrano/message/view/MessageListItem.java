/*
 * Renders one conversation message as a date header, a status label and a body built from parsed
 * content parts. The view references are found in onFinishInflate, and bind relies on them, so a
 * bind before inflation finishes would hit null fields. bind splits item.content with
 * MessageParser into parts. Part type 1 becomes an HTML text view with rewritten link spans, and
 * every other type becomes an image view that ImageLoader fills. The status label's text,
 * background and click handler depend on sendstate and on whether objuserid is negative. For
 * ordinary messages that choice is made in updateSendStatus.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.message.util.LinkSpan;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.lexunframemessageback.MessageParser;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.bean.MessagePartBean;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 功能简述:
 *短信Item
 *
 */
public class MessageListItem extends MessageBaseItem {

    /**
     * Child view references, all null until onFinishInflate has looked them up by id.
     */
    public View mainLayout = null;
    public TextView dateView = null;
    public ImageView failIcon = null;
    public LinearLayout bodyLayout = null;
    public TextView statusView = null;
    public ImageView photoView = null;

    Activity activity = null;
    /**
     * Passed to Html.fromHtml for every text part, so img tags in message HTML are resolved
     * through this item.
     */
    Html.ImageGetter imageGetter = new HtmlImageGetter(this);
    private LayoutInflater inflater;
    /**
     * Built once per item in the two-argument constructor and reused for every image part, with
     * the same placeholder shown while loading and for an empty URI.
     */
    private DisplayImageOptions displayOptions;
    public int userId;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainLayout = findViewById(Id.message_list_item_main);
        dateView = (TextView) findViewById(Id.message_detail_date);
        failIcon = (ImageView) findViewById(Id.message_fail_stauts_id);
        bodyLayout = (LinearLayout) findViewById(Id.message_detail_body);
        statusView = (TextView) findViewById(Id.message_detail_read_status);
        photoView = (ImageView) findViewById(Id.message_photo_id);

    }

    /**
     * Matches by substring, tested in order from "01.gif" to "26.gif", and the first hit wins. For
     * example "face/12.gif" gives face_12. A null or empty input returns -1, and a non-empty
     * string with no match falls back to face_01.
     */
    public int getFaceResId(String resid) {
        if (resid == null || TextUtils.isEmpty(resid)) {
            return -1;
        }
        if (resid.contains("01.gif")) {
            return Drawable2.face_01;
        } else if (resid.contains("02.gif")) {
            return Drawable2.face_02;
        } else if (resid.contains("03.gif")) {
            return Drawable2.face_03;
        } else if (resid.contains("04.gif")) {
            return Drawable2.face_04;
        } else if (resid.contains("05.gif")) {
            return Drawable2.face_05;
        } else if (resid.contains("06.gif")) {
            return Drawable2.face_06;
        } else if (resid.contains("07.gif")) {
            return Drawable2.face_07;
        } else if (resid.contains("08.gif")) {
            return Drawable2.face_08;
        } else if (resid.contains("09.gif")) {
            return Drawable2.face_09;
        } else if (resid.contains("10.gif")) {
            return Drawable2.face_10;
        } else if (resid.contains("11.gif")) {
            return Drawable2.face_11;
        } else if (resid.contains("12.gif")) {
            return Drawable2.face_12;
        } else if (resid.contains("13.gif")) {
            return Drawable2.face_13;
        } else if (resid.contains("14.gif")) {
            return Drawable2.face_14;
        } else if (resid.contains("15.gif")) {
            return Drawable2.face_15;
        } else if (resid.contains("16.gif")) {
            return Drawable2.face_16;
        } else if (resid.contains("17.gif")) {
            return Drawable2.face_17;
        } else if (resid.contains("18.gif")) {
            return Drawable2.face_18;
        } else if (resid.contains("19.gif")) {
            return Drawable2.face_19;
        } else if (resid.contains("20.gif")) {
            return Drawable2.face_20;
        } else if (resid.contains("21.gif")) {
            return Drawable2.face_21;
        } else if (resid.contains("22.gif")) {
            return Drawable2.face_22;
        } else if (resid.contains("23.gif")) {
            return Drawable2.face_23;
        } else if (resid.contains("24.gif")) {
            return Drawable2.face_24;
        } else if (resid.contains("25.gif")) {
            return Drawable2.face_25;
        } else if (resid.contains("26.gif")) {
            return Drawable2.face_26;
        }
        return Drawable2.face_01;

    }

    public MessageListItem(Context context) {
        super(context);
    }

    /**
     * inflater and displayOptions are set only in this constructor, and bind uses both when it
     * builds the body parts.
     */
    public MessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayOptions =
                new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(Drawable2.default_admin_1)
                        .showImageOnLoading(Drawable2.default_admin_1)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
    }

    /**
     * Chooses the status label for a non-group message from sendstate. A value with no branch here
     * leaves the label exactly as it was.
     */
    public void updateSendStatus(MessageBean bean) {
        if (bean.sendstate == 0) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(Strings.message_sending_label);
        } else if (bean.sendstate == -1) {
            // With sendstate -1, MessageUtils.canResend decides between a clickable resend label
            // and a plain failure background with empty text. Neither branch changes the label's
            // visibility.
            if (MessageUtils.canResend(context)) {
                statusView.setTextColor(context.getResources().getColorStateList(Colors.tips_btn_click_color));
                statusView.setBackgroundDrawable(context.getResources()
                        .getDrawable(Drawable2.leuxun_pmsg_message_resend_drawable));
                statusView.setText(Strings.message_resend_label);
                statusView.setOnClickListener(new ResendClickListener(this, bean));
            } else {
                statusView.setBackgroundDrawable(
                        context.getResources().getDrawable(Drawable2.messager_fasongfall));
                statusView.setText("");
            }

        } else if (bean.sendstate == 1) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(Strings.message_send_status_label_2);
        } else if (bean.sendstate == 2) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(Strings.message_send_status_label_1);
        } else if (bean.sendstate == 3) {
            // A success label lasts 300000 ms (5 minutes) after writetime. For example, a message
            // written 6 minutes ago gets an invisible label, while one written 2 minutes ago shows
            // the success text.
            if (System.currentTimeMillis() - bean.writetime > 5 * 60 * 1000) {
                statusView.setVisibility(View.INVISIBLE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(Strings.message_send_success_label);
            }
        } else if (bean.sendstate == -2) {
            statusView.setVisibility(View.VISIBLE);
            String exception = bean.content2;
            // When content2 holds text, that text replaces the generic failure label and the whole
            // body is hidden, so only the status text is visible for this message.
            if (exception != null && !TextUtils.isEmpty(exception)) {
                statusView.setText(exception);
                bodyLayout.setVisibility(View.GONE);
            } else {
                statusView.setText(Strings.message_send_failure_label);
            }
        }
    }

    /**
     * The date header appears when there is no previous item, or when this item is more than 60000
     * ms later than lastItem. For example, writetimes 59 s apart hide it and 61 s apart show it,
     * formatted as month/day hour:minute.
     */
    @Override
    public void bind(MessageBean item, MessageBean lastItem) {

        if (item != null) {

            Date period = new Date(item.writetime);
            if (null != lastItem) {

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

            // sendstate 10 hides the status label outright, before the group check.
            if (item.sendstate == 10) {
                statusView.setVisibility(View.INVISIBLE);
            } else {
                // A negative objuserid takes the group path. State 3 follows the same 5-minute
                // success rule as updateSendStatus, and every other state shows a clickable label
                // with the group-chat-status text. Non-negative ids go through updateSendStatus.
                if (item.objuserid < 0) {
                    if (item.sendstate == 3) {
                        if (System.currentTimeMillis() - item.writetime > 5 * 60 * 1000) {
                            statusView.setVisibility(View.INVISIBLE);
                        } else {
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setText(Strings.message_send_success_label);
                        }
                    } else {
                        statusView.setTextColor(
                                context.getResources().getColorStateList(Colors.tips_btn_click_color));
                        statusView.setBackgroundDrawable(context.getResources()
                                .getDrawable(Drawable2.leuxun_pmsg_message_resend_drawable));
                        statusView.setText(Strings.message_see_group_chat_status);
                        statusView.setOnClickListener(new GroupStatusClickListener(this, item));
                    }

                } else {
                    updateSendStatus(item);
                }
            }

            // Each part adds one newly inflated child to bodyLayout, in the order MessageParser
            // returns them. A null or empty list adds nothing.
            List<MessagePartBean> testList = MessageParser.toParts(MessageParser.splitContent(item.content));

            if (testList != null && testList.size() > 0) {
                View itemView;
                for (MessagePartBean part : testList) {
                    if (part.type == 1) {
                        itemView = inflater.inflate(Layout.solrano_pmsg_message_text, null);
                        bodyLayout.addView(itemView);
                        TextView text = (TextView) itemView;
                        // The HTML is parsed with imageGetter, and LinkMovementMethod makes the
                        // spans in the result respond to taps.
                        text.setText(Html.fromHtml(part.content, imageGetter, null));
                        text.setTextColor(context.getResources().getColor(Colors.message_text_normal_color));
                        text.setMovementMethod(LinkMovementMethod.getInstance());

                        // The URL spans are read from the text the view now holds. They are then
                        // rewritten on a copy, and the copy is only shown if it has at least one
                        // URL span.
                        CharSequence charSequence = text.getText();
                        if (charSequence instanceof Spannable) {
                            int end = charSequence.length();
                            Spannable spannable = (Spannable) text.getText();
                            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(charSequence);
                            if (urlSpans != null && urlSpans.length > 0) {

                                // replace the plain URL spans with the app's own clickable link spans
                                for (final URLSpan urlSpan : urlSpans) {
                                    LinkSpan clickableSpan =
                                            new LinkSpan(context, urlSpan.getURL());
                                    // Every URLSpan is swapped for a LinkSpan over the same range.
                                    // The start and end come from the original spannable, which
                                    // has the same character positions as the builder copy.
                                    // SPAN_EXCLUSIVE_INCLUSIVE lets the link grow to cover text
                                    // inserted at its end.
                                    ssBuilder.removeSpan(urlSpan);
                                    ssBuilder.setSpan(clickableSpan, spannable.getSpanStart(urlSpan),
                                            spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                }

                                // The builder is a separate copy, so the view shows LinkSpans only
                                // after this setText.
                                text.setText(ssBuilder);
                            }
                        }
                        text.setOnLongClickListener(new TextLongClickListener(this, item));
                    } else {
                        // Any part type other than 1 is treated as an image, and part.content is
                        // handed to ImageLoader as the image URI.
                        itemView = inflater.inflate(Layout.solrano_pmsg_message_photo, null);
                        bodyLayout.addView(itemView);
                        ImageView imageView = (ImageView) itemView;
                        ImageLoader.getInstance().displayImage(part.content, imageView, displayOptions);
                        imageView.setOnLongClickListener(new PhotoLongClickListener(this, item));
                    }
                }
            }

            // Text and image parts get their own long-click listeners, and this one covers long
            // presses on the body container itself.
            bodyLayout.setOnLongClickListener(new BodyLongClickListener(this, item));

            mainLayout.setBackgroundDrawable(
                    getResources().getDrawable(Drawable2.message_detail_list_item_bg));
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The activity and user id are stored only for later reads through getmActivity and
     * getmUserId.
     */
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

}
