/*
 * Renders one outgoing location message in the conversation list, with a date header, a place
 * name, upload progress and a map thumbnail. bind splits the message content on the "|||"
 * separator with MessageSplitter2 and shows the resulting place name, then updates read status
 * through the base class. Upload progress and its visibility follow the same keep2, filesize and
 * keep3 rules as the voice rows. For msgtype 5 the thumbnail is loaded through Universal Image
 * Loader from the local file named in keep1. Views are cached in onFinishInflate, which must run
 * before bind, and the body's click listeners are rebuilt on every bind.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.MessageSplitter2;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageSendLocationItem extends MessageBaseItem
{
    public View itemMain = null;
    public TextView dateView = null;
    public ImageView failStatusView = null;
    public View bodyView = null;
    public TextView readStatusView = null;
    public ImageView photoView = null;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    /**
     * Shows the map thumbnail, looked up under message_photo_view_id, which is a different view
     * from the avatar in photoView.
     */
    public ImageView mapView = null;
    public TextView locationName = null;
    public TextView uploadProgressText = null;
    public ProgressBar uploadProgress = null;
    public int userId;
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

    public MessageSendLocationItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The placeholder is shown while loading and whenever the URI is empty. Bitmaps are drawn
        // with corners rounded by 18 pixels and cached in memory and on disk; only the
        // two-argument constructor builds these options.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.messager_icon70_send_location_before)
                .showImageOnLoading(Drawable2.messager_icon70_send_location_before).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(18))
                .cacheOnDisk(true)
                .build();
    }

    public MessageSendLocationItem(Context context)
    {
        super(context);
    }

    /**
     * Returns "" for null or empty input; otherwise it URL-decodes with the platform default
     * charset, turning %20 and also '+' into spaces.
     */
    public String decodeText(String cookie)
    {
        if (TextUtils.isEmpty(cookie))
        {
            return "";
        }
        return URLDecoder.decode(cookie);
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
            if (mb.writetime > (nwt + 60 * 1000))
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
        // split returns the splitter itself, from which locationName is read; the separator is
        // given in regex-escaped form, \|\|\| standing for |||.
        MessageSplitter2 s = new MessageSplitter2().split(mb.content, "\\|\\|\\|");
        // A null or empty place name hides the label instead of leaving old text from a reused
        // row.
        if (s.locationName != null && !TextUtils.isEmpty(s.locationName))
        {
            this.locationName.setVisibility(View.VISIBLE);
            String locationNameStr = s.locationName;
            this.locationName.setText(locationNameStr);
        } else
        {
            this.locationName.setVisibility(View.GONE);
        }
        updateStatus(mb, this.readStatusView, this.bodyView);
        if (mb.keep2 != null && !TextUtils.isEmpty(mb.keep2))
        {
            try
            {
                // Example: progress 512 of filesize 2048 gives 25; progress beyond filesize is
                // capped at 100, and a result outside 0 to 100 is shown as 0.
                long progress = Long.parseLong(mb.keep2);
                int process = 0;
                if (mb.filesize != 0 && progress <= mb.filesize)
                {
                    process = (int)(progress * 1.0 / mb.filesize * 100);
                } else if (progress > mb.filesize)
                {
                    process = 100;
                }
                if (process < 0 || process > 100)
                {
                    this.uploadProgress.setProgress(0);
                    this.uploadProgressText.setText(String.format(this.context
                            .getString(Strings.message_upload_process_label), 0));
                } else
                {
                    this.uploadProgress.setProgress(process);
                    this.uploadProgressText.setText(String.format(this.context
                            .getString(Strings.message_upload_process_label), process));
                }
            } catch (Exception e)
            {
            }
        }

        if (mb.keep3 != null && !TextUtils.isEmpty(mb.keep3))
        {
            try
            {
                // A keep3 of 1 shows the upload views and any other integer hides them; a missing
                // or non-numeric keep3 leaves them as they were.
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
        // The thumbnail is set only for msgtype 5; for other types mapView keeps what was loaded
        // into it before.
        if (mb.msgtype == 5)
        {
            File file = new File(mb.keep1);
            String url = "";
            // If the file does not exist, url stays "", and the loader shows the empty-URI
            // placeholder.
            if (null != file && file.exists())
            {
                url = decodeText(Uri.fromFile(file).toString());
            }
            ImageLoader.getInstance().displayImage(url, mapView, displayOptions);
        }

        // Both listeners receive this row and the bound message and are replaced on every bind.
        bodyView.setOnLongClickListener(new LocationSendLongClickListener(MessageSendLocationItem.this, mb));
        bodyView.setOnClickListener(new LocationSendClickListener(MessageSendLocationItem.this, mb));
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
        this.bodyView = findViewById(Id.message_detail_body);
        this.readStatusView = (TextView)findViewById(Id.message_detail_read_status);
        this.photoView = (ImageView)this.findViewById(Id.message_photo_id);
        this.uploadProgressText = (TextView)this.findViewById(Id.record__upload_progress_text);
        this.uploadProgress = (ProgressBar)this.findViewById(Id.record__upload_progress);
        this.mapView = (ImageView)this.findViewById(Id.message_photo_view_id);
        this.locationName = (TextView)this.findViewById(Id.message_location_name);
    }

    @Override
    public ImageView getPhotoView()
    {
        return this.photoView;
    }
}
