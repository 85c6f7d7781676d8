/*
 * Base for a wallpaper tab page: holds paging state and loading flags, inflates the common refresh
 * layout with its grid and error panel, and shows or hides that panel. refreshView, initDatas and
 * initEvents are empty here for subclasses to fill. initViews must run before the error methods
 * take effect; until then the error views are null and those calls do nothing.
 */
package com.solrano.wallpaper.information.lxtc.setting.util;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.view.MBaseActivity;

public class BaseTabController
{
    public int what;// 标识
    /**
     * Static, so all tab controllers share one page size; changing it affects every instance.
     */
    public static int pagesize = 12;
    /**
     * Page numbers start at 1.
     */
    protected int pageindex = 1;
    protected String order = "2";
    protected boolean isreading = false;// 是否正在加载
    protected boolean isover = false;// 是否已经加载完
    protected boolean isEmpty = false;// 是否当前没有数据

    protected MBaseActivity act;
    public View totallayout;
    protected GridView gridview;
    public ImageView imageView;
    protected AsyncImageLoader asyncImageLoader;
    protected View bottomview;
    protected View error_layout;
    protected ImageView error_image;
    protected TextView error_text;

    public BaseTabController(MBaseActivity _act)
    {
        act = _act;
    }

    /**
     * 刷新ui
     */
    public void refreshView()
    {

    }

    protected void initDatas()
    {

    }

    protected void initViews()
    {
        // Inflated with a null root, so totallayout is not attached to any parent here.
        totallayout = LayoutInflater.from(act).inflate(R.layout.lexunwallpaper_public_refreshview, null);
        gridview = (GridView)totallayout.findViewById(R.id.gridtv);
        error_layout = totallayout.findViewById(R.id.lexunwallpaper_empty_total_layout);
        error_image = (ImageView)totallayout.findViewById(R.id.lexunwallpaper_show_error_status_image);
        error_text = (TextView)totallayout.findViewById(R.id.lexunwallpaper_show_error_status_text);
    }

    protected void initEvents()
    {

    }

    /**
     * Nothing in this class clears isover again.
     */
    protected void loadOver()
    {
        isover = true;
    }

    protected void setErrorOnclickListener(View.OnClickListener listener)
    {
        if (error_layout != null)
        {
            error_layout.setOnClickListener(listener);
        }
    }

    public void showError(String info, boolean clickable)
    {
        showError(info, true, 0, clickable);
    }

    /**
     * rid must be a string resource id, resolved through act.getString.
     */
    protected void showError(int rid, boolean clickable)
    {
        showError(act.getString(rid), true, 0, clickable);
    }

    public void showError(String info, boolean isreplace, boolean clickable)
    {
        showError(info, isreplace, 0, clickable);
    }

    /**
     * All showError overloads end here. The layout becomes visible only when error_text also
     * exists; empty info keeps the previous text, r_id 0 keeps the current image, and isreplace
     * decides whether the image shows. Example: showError("Network error", false) makes the panel
     * unclickable, sets the text and shows the image with its drawable unchanged.
     */
    protected void showError(String info, boolean isreplace, int r_id, boolean clickable)
    {
        if (error_layout != null)
        {
            error_layout.setClickable(clickable);
        }
        if (error_layout != null && error_text != null)
        {
            error_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info))
            {
                error_text.setText(info);
            }
        }
        if (error_image != null)
        {
            if (r_id > 0)
            {
                error_image.setImageResource(r_id);
            }
            error_image.setVisibility(isreplace ? View.VISIBLE : View.GONE);
        }
    }

    protected void showError(int infoid, boolean isreplace, int r_id, boolean clickable)
    {
        showError(act.getString(infoid), isreplace, r_id, clickable);
    }

    public void hideError()
    {
        if (error_layout != null)
        {
            error_layout.setVisibility(View.GONE);
        }
    }

    /**
     * False before initViews, since error_layout is null then.
     */
    public boolean isErrorShowing()
    {
        return error_layout != null && error_layout.getVisibility() == View.VISIBLE;
    }
}
