/*
 * Renders one received voice-recording message in the conversation list. Child views are looked up
 * once in onFinishInflate, so bind must only run on an inflated row. bind fills several parts of
 * the row: the sender nickname for group messages, a date header that is always shown when nextMb
 * is null, the recording length from keep4, and a download indicator. The download indicator is
 * driven by the status stored for the same rid in the database, not by the bean passed in. Each
 * bind also attaches fresh click and long-click listeners that carry the bound message.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageRecorderReceiveItem extends MessageBaseItem
{
    /**
     * Visible only while the stored download status is something other than 0, 2 or -1.
     */
    private ProgressBar downloadProgress = null;
    public View itemMain = null;
    public TextView dateView = null;
    public ImageView photoView = null;
    LinearLayout manualMain = null;
    private LayoutInflater inflater;
    public TextView recorderTime = null;
    public ImageButton addButton = null;
    private View failurePic = null;
    /**
     * Built only by the two-argument constructor; the one-argument constructor leaves this and
     * inflater null.
     */
    private DisplayImageOptions displayOptions;
    public int userId;
    private TextView sendNameView = null;
    Activity activity = null;

    public Activity getmActivity()
    {
        return activity;
    }

    @Override
    public void setmActivity(Activity activity)
    {
        this.activity = activity;
    }

    public int getmUserId()
    {
        return userId;
    }

    @Override
    public void setmUserId(int userId)
    {
        this.userId = userId;
    }

    public MessageRecorderReceiveItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // context is the field inherited from MessageBaseItem, so this lookup has to come after
        // the super call.
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.default_admin_1)
                .showImageOnLoading(Drawable2.default_admin_1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public MessageRecorderReceiveItem(Context context)
    {
        super(context);
    }

    /**
     * Shows the nickname only for group messages (groupid > 0); a null bean or a groupid of 0
     * hides the view, and nothing happens if the layout has no message_send_name_id view.
     */
    public void showGroupName(MessageBean mb)
    {
        if (sendNameView != null)
        {
            if (mb != null && mb.groupid > 0)
            {
                sendNameView.setVisibility(View.VISIBLE);
                sendNameView.setText(mb.objusernick + "");
            } else
            {
                sendNameView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bind(final MessageBean mb, MessageBean nextMb)
    {
        if (mb == null)
        {
            return;
        }
        showGroupName(mb);
        Date da = new Date(mb.writetime.longValue());
        if (nextMb != null)
        {
            // Example: this message at 10:05:30 and the next at 10:04:00 are 90 s apart, so the
            // header is shown; exactly 60 s apart is not greater, so it is hidden.
            long nwt = nextMb.writetime;
            // the time is only shown when more than a minute lies between the two messages
            if (mb.writetime > nwt + 60 * 1000)
            {
                this.dateView.setVisibility(View.VISIBLE);
                SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");// 设置日期格式
                // DateFormat.format(Object) accepts the boxed Long as epoch milliseconds and
                // formats it in the device's default time zone.
                String dateStrrr = df.format(mb.writetime);
                dateView.setText(dateStrrr.toString());
            } else
            {
                this.dateView.setVisibility(View.GONE);
            }
        } else
        {
            this.dateView.setVisibility(View.VISIBLE);
            SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");// 设置日期格式
            String dateStrrr = df.format(mb.writetime);
            dateView.setText(dateStrrr.toString());
        }
        // keep4 is the length in milliseconds, shown as whole seconds with a trailing double
        // quote: "4500" gives 4". A non-numeric value is swallowed and leaves whatever text the
        // reused view already held.
        if (mb.keep4 != null && !TextUtils.isEmpty(mb.keep4))
        {
            try
            {
                long recoderTim = Long.parseLong(mb.keep4);
                this.recorderTime.setText(recoderTim / 1000 + "\"");
            } catch (Exception e)
            {
            }
        } else
        {
            this.recorderTime.setText("0\"");
        }
        // Defaults to 0, so any failure in the lookup below (no row, null rid, null or non-numeric
        // keep3) hides both indicators.
        int downloadStatus = 0;
        try
        {
            String url = mb.keep1;
            MessageDao mdd = new MessageDao(context);
            // The status comes from the stored row with this rid rather than from mb.
            MessageBean mbb = mdd.findByRid(Integer.valueOf(mb.rid.toString()).intValue());
            url = mbb.keep1;
            downloadStatus = Integer.parseInt(mbb.keep3);
        } catch (Exception e)
        {
        }
        // Status 0 and 2 hide both indicators, -1 shows the failure image, and any other value
        // shows the progress bar.
        if (downloadStatus == 0)
        {
            this.downloadProgress.setVisibility(View.GONE);
            this.failurePic.setVisibility(View.GONE);
        } else if (downloadStatus == 2)
        {
            this.downloadProgress.setVisibility(View.GONE);
            this.failurePic.setVisibility(View.GONE);
        } else if (downloadStatus == -1)
        {
            this.downloadProgress.setVisibility(View.GONE);
            this.failurePic.setVisibility(View.VISIBLE);
        } else
        {
            this.downloadProgress.setVisibility(View.VISIBLE);
            this.failurePic.setVisibility(View.GONE);
            // The percentage comes from mb itself, not the stored row: keep2 "2500" with filesize
            // 10000 gives 25. A filesize of 0, or a keep2 that does not parse as an int, leaves it
            // at 0.
            int process = 0;
            if (mb.filesize > 0)
            {
                try
                {
                    long progress = Integer.parseInt(mb.keep2);
                    process = (int)(progress * 1.0 / mb.filesize * 100);
                } catch (Exception e)
                {
                }
            }
            downloadProgress.setProgress(process);
        }
        // Listeners are replaced on every bind, so a reused row never keeps a listener tied to a
        // previous message.
        manualMain.setOnLongClickListener(new RecorderReceiveLongClickListener(this, mb));
        manualMain.setOnClickListener(new VoicePlayClickListener(this, mb));
        itemMain.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * The ids looked up here must exist in the layout, because bind dereferences all of these
     * views except sendNameView without a null check.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.itemMain = this.findViewById(Id.message_list_item_main);
        this.dateView = (TextView)this.findViewById(Id.message_detail_date);
        this.photoView = (ImageView)this.findViewById(Id.message_photo_id);
        this.manualMain = (LinearLayout)this.findViewById(Id.message_manual_main);
        this.recorderTime = (TextView)this.findViewById(Id.message_recorder_time);
        this.addButton = (ImageButton)this.findViewById(Id.id_img_add);
        this.downloadProgress = (ProgressBar)this.findViewById(Id.record__download_progress);
        this.failurePic = this.findViewById(Id.message_receive_failure_pic);
        this.sendNameView = (TextView)this.findViewById(Id.message_send_name_id);
    }

    /**
     * Returns the view found under message_photo_id; it is null until inflation has finished.
     */
    @Override
    public ImageView getPhotoView()
    {
        return this.photoView;
    }
}
