/*
 * Keeps one current loading dialog in a static field. showLoading dismisses any existing dialog,
 * builds a fresh centered one from the loading layout, sets its text and cancelability, and shows
 * it. dismissLoading closes the dialog and clears the field. setMessage and the focus callback
 * both act on that static instance, not on the receiver, and the focus callback starts the frame
 * animation once the window has focus.
 */
package com.solrano.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Style;

public class LoadingDialog extends Dialog {
    private static LoadingDialog loadingInstance = null;
    private Context context = null;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Overwrites the static instance without dismissing the old one, so callers must dismiss
     * first, as showLoading does.
     */
    private static LoadingDialog createLoadingDialog(Context context) {
        loadingInstance = new LoadingDialog(context, Style.solrano_pmsg_loading_dialog);
        loadingInstance.setContentView(Layout.solrano_pmsg_tips_loading);
        loadingInstance.getWindow().getAttributes().gravity = Gravity.CENTER;
        return loadingInstance;
    }

    /**
     * Dismisses the dialog if it is showing and always clears the reference.
     */
    public static void dismissLoading() {
        if (loadingInstance != null && loadingInstance.isShowing()) {
            loadingInstance.dismiss();
        }
        loadingInstance = null;
    }

    /**
     * Each call discards the previous dialog before building a new one, so repeated calls replace
     * the visible dialog instead of stacking them.
     */
    public static void showLoading(Context context, String message, boolean isCancelable) {
        dismissLoading();
        createLoadingDialog(context);
        loadingInstance.setMessage(message);
        loadingInstance.setCancelable(isCancelable);
        loadingInstance.show();
    }

    public LoadingDialog setMessage(String msg) {
        TextView txt = (TextView) loadingInstance.findViewById(Id.photos_loading_now_id);
        if (txt != null) {
            txt.setText(msg);
        }
        return loadingInstance;
    }

    /**
     * The animation is started on focus because AnimationDrawable.start has no effect before the
     * window is attached.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (loadingInstance != null) {
            ImageView loadingImageView = (ImageView) loadingInstance.findViewById(Id.loadingImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
            animationDrawable.start();
        }
    }
}
