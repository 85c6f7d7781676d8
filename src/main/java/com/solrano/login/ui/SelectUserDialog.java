/*
 * Shows a full-screen dialog listing the user accounts tied to one phone number. The constructor
 * only stores its inputs; onCreate inflates the layout, fills the tips line and builds a
 * MessageUserAdapter over the list together with the given Handler. setUsers later swaps the
 * adapter's list and refreshes the view.
 */
package com.solrano.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.login.adapter.MessageUserAdapter;
import com.solrano.login.utils.StorageUtils;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.solrano.sjgsparts.Style;

import java.util.List;

public class SelectUserDialog extends Dialog {
	Activity activity;
	String phone;
	TextView tipsText;
	ListView userList;
	Button confirmButton;
	MessageUserAdapter adapter;
	List<BaseUserBean> users;
	Handler handler;
	public SelectUserDialog(Activity a,String phone,List<BaseUserBean> users,Handler handler) {
		super(a, Style.dialog);
		this.activity = a;
		this.phone = phone;
		this.users = users;
		this.handler = handler;
	}
	public void setUsers(List<BaseUserBean> users){
		// Before onCreate has built the adapter this call does nothing, and the dialog shows the
		// list given to the constructor.
		if(adapter != null){
			adapter.users = users;
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v=inflater.inflate(Layout.login_select_user, null);
        WindowManager wm = (WindowManager) activity
    			.getSystemService(Context.WINDOW_SERVICE);

    	Display display = wm.getDefaultDisplay();
        // The content view takes the display's full width and height, for example 1080 by 1920 on
        // such a screen.
        this.setContentView(v, new ViewGroup.LayoutParams(display.getWidth(), display.getHeight()));

        confirmButton = (Button) findViewById(Id.kown);
        tipsText = (TextView) findViewById(Id.id_tips_content);
        userList = (ListView) findViewById(Id.id_list_user);
        // The tip is set only for a non-empty 11-character phone; otherwise the layout's own text
        // stays.
        if(tipsText != null && !TextUtils.isEmpty(phone) && phone.length() == 11){
        	// The masked number sits between two string resources inside coloured, underlined
        	// HTML, rendered through Html.fromHtml.
        	tipsText.setText(Html.fromHtml(activity.getString(Strings.tips_login_sel_user_pre)
        			+"<font color='#fb7d32'><U>"+StorageUtils.maskPhoneNumber(phone)+"</U></font>"
        			+activity.getString(Strings.tips_login_sel_user_end)));
        }
        adapter = new MessageUserAdapter(activity, users, handler);
        // userList is not null-checked, so the layout must contain Id.id_list_user.
        userList.setAdapter(adapter);
	}

}
