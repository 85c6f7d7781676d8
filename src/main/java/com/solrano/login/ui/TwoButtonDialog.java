/*
 * Builds and immediately shows a dialog with a title, a message and two buttons, which can switch
 * to a progress bar. The constructor inflates the layout, looks up the views, shows the dialog,
 * wires the button listeners and then sets the default title and button texts, so the dialog is
 * already visible when the constructor returns unless the activity is finishing. Each button
 * listener receives this instance; the listener field holds the DialogClickListener given to
 * setListener.
 */
package com.solrano.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Style;

/**
 * 有两个按钮的对话框。
 * 
 */

public class TwoButtonDialog {
	private TextView title;
	private TextView content;
	private Button negativeButton;
	private Button positiveButton;
	private Activity activity;
	private View contentView;
	private Dialog dialog;
	private ViewGroup.LayoutParams layoutParams;
	DialogClickListener listener;
	private View progressLayout;
	private View buttonLayout;
	private TextView progressText;
	private ProgressBar progressBar;

    public TwoButtonDialog(Activity context){
    	this(context,"提示信息");
    }
    
	public TwoButtonDialog(Activity context, String content) {
		activity = context;
		contentView = LayoutInflater.from(activity).inflate(
				Layout.update_tips_two_btn_normal, null);
		bindViews();
		showDialogWindow();
		bindListeners();
		setNegativeText("取消");
		setPositiveText("确定");
		setTitle("提示");
		setContent(content);
	}

	private void bindViews() {
		title = (TextView) contentView.findViewById(Id.ace_list_customer_dialog_title);
		content = (TextView) contentView
				.findViewById(Id.ace_list_customer_dialog_content);
		negativeButton = (Button) contentView
				.findViewById(Id.ace_white_dialog_negative_btn);
		positiveButton = (Button) contentView
				.findViewById(Id.ace_white_dialog_positive_btn);
		progressLayout = contentView.findViewById(Id.progress_layout);
		buttonLayout = contentView.findViewById(Id.button_layout);
		progressText = (TextView) contentView.findViewById(Id.progress_tv);
		progressBar =  (ProgressBar) contentView.findViewById(Id.progressBar);
		
	}

	private void bindListeners() {
		// Each listener is attached only if its button exists in the layout.
		if (negativeButton != null) {
			negativeButton.setOnClickListener(new NegativeButtonListener(this));
		}
		if (positiveButton != null) {
			positiveButton.setOnClickListener(new PositiveButtonListener(this));
		}

	}

	private void showDialogWindow() {
		dialog = new Dialog(activity,
				Style.community_query_dialog);
		layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		dialog.addContentView(contentView, layoutParams);
		dialog.setCancelable(true);
		// For a finishing activity the dialog is created but never shown, and the window layout
		// step below is skipped.
		if(activity.isFinishing()){
			System.out.println("act销毁了");
			return;
		}
		else{
			System.out.println("显示啊 擦");
			dialog.show();
		}
		
		// Reapplies the window's current width and height from its attributes as its layout size.
		int width = dialog.getWindow().getAttributes().width;
		int height = dialog.getWindow().getAttributes().height;
		dialog.getWindow().setLayout(width, height);
	}
	
	public void disableCancel(){
		// After this the back key no longer cancels the dialog.
		dialog.setCancelable(false);
	}
	public void showProgressBar(int max) {
		// Hides the buttons and shows the progress area; the bar works in units of 1024, so max
		// 10240 gives a bar maximum of 10 and a max below 1024 gives 0.
		buttonLayout.setVisibility(android.view.View.GONE);
		progressLayout.setVisibility(android.view.View.VISIBLE);
		progressBar.setMax(max / 1024);
		progressText.setText("0%");
	}
	public void updateProgress(int max, int progress) {
		// Integer division drops remainders, so progress below 1024 leaves the bar at 0.
		progressBar.setProgress(progress / 1024);
		// The percentage uses the raw values: progress 5120 of max 10240 shows 50% while the bar
		// is at 5 of 10.
		progressText.setText(String.valueOf((int)(100 * (double)progress / max)) + "%");
	}
	public void setListener(DialogClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Each setter ignores the value if its view is absent from the layout.
	 */
	public void setContent(String value) {
		if (content != null) {
			content.setText(value);
		}
	}
	
	public void dismiss(){
		// Acts only on a showing dialog, so repeat calls and a never-shown dialog do nothing.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	public void setNegativeText(String value) {
		if (negativeButton != null) {
			negativeButton.setText(value);
		}
	}

	public void setPositiveText(String value) {
		if (positiveButton != null) {
			positiveButton.setText(value);
		}
	}

	public void setTitle(String value) {
		if (title != null) {
			title.setText(value);
		}

	}
}
