/*
 * Fragment for the verification-code step. onCreateView inflates the layout into rootView, and
 * onActivityCreated then stores the activity, runs initView and runs bindListeners. That order
 * matters: initView reads rootView and activity, and bindListeners needs the views initView found.
 * phone must be set through setPhone before onActivityCreated for the tip text to use it.
 */
package com.solrano.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrano.login.utils.StorageUtils;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

public class GetCodeFragment extends Fragment implements OnClickListener {

	View rootView;
	/**
	 * Assigned from getActivity() in onActivityCreated. GetCodeClickListener2 reads it, so it is
	 * null until that call has run.
	 */
	Activity activity;
	public String phone = "";// 手机号码
	/**
	 * Shown in the tip in place of a masked phone whenever phone is not an 11-character string. It
	 * stays empty unless a caller assigns it.
	 */
	public String defaultPhone = "";
	Handler handler = new MessageHandler(this);
	EditText codeInput;
	private Button nextButton;
	private TextView tipsText;
	private TextView resendText;
	public int operateType;

	/**
	 * 初始化
	 */
	public void initView() {
		codeInput = (EditText) rootView.findViewById(Id.tv_enter_code);
		nextButton = (Button) rootView.findViewById(Id.next_one);
		tipsText = (TextView) rootView.findViewById(Id.tv_tips_code);//第一个显示信息文本框
		resendText = (TextView) rootView.findViewById(Id.get_a_code_again);
		System.out.println("code  initview  phone : " + phone);
		// Only an 11-character phone is masked through StorageUtils.maskPhoneNumber. A 10-digit
		// value, for example, takes the else branch, and the tip then shows defaultPhone, not that
		// value.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			tipsText.setText(Html.fromHtml(activity
					.getString(Strings.tips_code)
					+ "<font color='#fb7d32'><U>"
					+ StorageUtils.maskPhoneNumber(phone)
					+ "</U></font>"
					+ activity.getString(Strings.tips_code2)));
		} else {
			tipsText.setText(Html.fromHtml(activity
					.getString(Strings.tips_code)
					+ "<font color='#fb7d32'><U>"
					+ defaultPhone
					+ "</U></font>"
					+ activity.getString(Strings.tips_code2)));
		}
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 事件绑定
	 */
	public void bindListeners() {
		nextButton.setOnClickListener(new GetCodeClickListener2(this));
		resendText.setOnClickListener(new PwdFlowPresenter(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		activity = getActivity();
		initView();
		bindListeners();
		super.onActivityCreated(savedInstanceState);
	}

	LoginCallback host;

	@Override
	public void onAttach(Activity activity) {

		try {
			// If the activity is not a LoginCallback, the cast failure is caught and printed, and
			// host stays null.
			host = (LoginCallback) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		System.out.println("click....................");
		v.getId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Layout.findpwd_get_code, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
