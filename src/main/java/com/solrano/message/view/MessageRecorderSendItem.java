/*
 * Renders one outgoing voice-recording message in the conversation list. Child views are cached in
 * onFinishInflate, and bind must only be called after that. bind sets the date header against the
 * next message and passes the read-status text and body to the base class's updateStatus. It then
 * shows the recording length from keep4, an upload percentage from keep2 against filesize, and
 * whether the upload indicators are visible from keep3. Every value is read from the bean alone;
 * the click and long-click listeners on the body are rebuilt on each bind.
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
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageRecorderSendItem extends MessageBaseItem
{
    public View itemMain = null;
    public TextView dateView = null;
    public ImageView failStatusView = null;
    public LinearLayout bodyView = null;
    public TextView readStatusView = null;
    public ImageView photoView = null;
    private LayoutInflater inflater;
    public TextView timeView = null;
    public ImageButton addButton = null;
    private DisplayImageOptions displayOptions;
    /**
     * Both upload views are shown only while keep3 parses to 1.
     */
    public TextView uploadProgressText = null;
    public ProgressBar uploadProgress = null;
    public int userId;
    Activity activity = null;
    public int getmUserId()
    {
        return userId;
    }

    @Override
    public void setmUserId(int userId)
    {
        this.userId = userId;
    }

    public MessageRecorderSendItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Uses the context inherited from MessageBaseItem, so it must follow super; the
        // one-argument constructor sets neither this nor displayOptions.
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.default_admin_1)
                .showImageOnLoading(Drawable2.default_admin_1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public MessageRecorderSendItem(Context context)
    {
        super(context);
    }

    @Override
    public void bind(final MessageBean mb, MessageBean nextmb)
    {
        if (mb == null)
        {
            return;
        }
        Date da = new Date(mb.writetime.longValue());
        if (nextmb != null)
        {
            long nwt = nextmb.writetime;
            // the time is only shown when more than a minute lies between the two messages
            if (mb.writetime > nwt + 60 * 1000)
            {
                this.dateView.setVisibility(View.VISIBLE);
                SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");// 设置日期格式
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
            String dateString = df.format(mb.writetime);
            dateView.setText(dateString.toString());
        }
        // Hands the read-status text and the body to the base class's updateStatus before the
        // recording fields are filled.
        updateStatus(mb, this.readStatusView, this.bodyView);
        if (mb.keep4 != null && !TextUtils.isEmpty(mb.keep4))
        {
            try
            {
                // Integer division truncates, so "12999" milliseconds is shown as 12".
                long recoderTim = Long.parseLong(mb.keep4);
                this.timeView.setText(recoderTim / 1000 + "\"");
            } catch (Exception e)
            {
            }
        } else
        {
            this.timeView.setText("0\"");
        }
        // With no keep2 the progress views keep whatever the reused row showed before.
        if (mb.keep2 != null && !TextUtils.isEmpty(mb.keep2))
        {
            try
            {
                long progress = Long.parseLong(mb.keep2);
                int process = 0;
                // Example: filesize 8000 with progress 2000 gives 25, and progress 9000 gives 100.
                // A filesize of 0 with progress 0 passes neither branch and stays 0.
                if (mb.filesize != 0 && progress <= mb.filesize)
                {
                    process = (int)(progress * 1.0 / mb.filesize * 100);
                } else if (progress > mb.filesize)
                {
                    process = 100;
                }
                // A negative progress or filesize can produce a value outside 0 to 100, e.g.
                // progress -1 of 100 gives -1; such values are shown as 0.
                if (process < 0 || process > 100)
                {
                    this.uploadProgress.setProgress(0);
                    // The resource label is formatted with the percentage as its single argument.
                    this.uploadProgressText.setText(String.format(this.context.getString(Strings.message_upload_process_label),
                            0));
                } else
                {
                    this.uploadProgress.setProgress(process);
                    this.uploadProgressText.setText(String
                            .format(this.context.getString(Strings.message_upload_process_label), process));
                }
            } catch (Exception e)
            {
            }
        }
        // A keep3 of 1 shows both upload views and any other integer hides them; an empty or
        // non-numeric keep3 leaves their visibility unchanged.
        if (mb.keep3 != null && !TextUtils.isEmpty(mb.keep3))
        {
            try
            {
                if (Integer.parseInt(mb.keep3) == 1)
                {
                    this.uploadProgress.setVisibility(View.VISIBLE);
                    this.uploadProgressText.setVisibility(View.VISIBLE);
                } else
                {
                    this.uploadProgress.setVisibility(View.GONE);
                    this.uploadProgressText.setVisibility(View.GONE);
                }

            } catch (Exception e)
            {
            }
        }
        // Both listeners receive this row and the bound message and are replaced on every bind.
        bodyView.setOnLongClickListener(new RecorderSendLongClickListener(this, mb));
        bodyView.setOnClickListener(new VoiceSendClickListener(this, mb));
        itemMain.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * The ids looked up here must exist in the layout, because bind uses these views without null
     * checks.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.itemMain = this.findViewById(Id.message_list_item_main);
        this.dateView = (TextView)this.findViewById(Id.message_detail_date);
        this.failStatusView = (ImageView)this.findViewById(Id.message_fail_stauts_id);
        this.bodyView = (LinearLayout)findViewById(Id.message_detail_body);
        this.readStatusView = (TextView)findViewById(Id.message_detail_read_status);
        this.photoView = (ImageView)this.findViewById(Id.message_photo_id);
        this.timeView = (TextView)this.findViewById(Id.message_recorder_time);
        this.addButton = (ImageButton)this.findViewById(Id.id_img_add);
        this.uploadProgressText = (TextView)this.findViewById(Id.record__upload_progress_text);
        this.uploadProgress = (ProgressBar)this.findViewById(Id.record__upload_progress);
    }

    public Activity getmActivity()
    {
        return activity;
    }

    @Override
    public void setmActivity(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public ImageView getPhotoView()
    {
        return this.photoView;
    }

}
