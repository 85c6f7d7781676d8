/*
 * Feedback screen. onCreate sets the layout, finds the back and submit buttons and the content
 * box, then hands this activity to SuggestionBackClickListener and SuggestionSubmitClickListener,
 * which can read contentEdit and context through it.
 */
package com.solrano.message.friend.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.R;

public class MineSuggestionActivity extends MessageBaseActivity {
	
	private ImageButton backButton;
	private ImageButton submitButton;
	EditText contentEdit;
	Context context;
	private void initViews(){
		backButton = (ImageButton)findViewById(R.id.mine_set_suggestion_back_btn);
		submitButton = (ImageButton)findViewById(R.id.mine_set_suggestion_submit_btn);
		contentEdit = (EditText)findViewById(R.id.mine_set_suggestion_content_text);
		context=this;
		
	}
	/**
	 * Runs after initViews, which sets both buttons.
	 */
	private void bindListeners(){
		backButton.setOnClickListener(new SuggestionBackClickListener(this));
		submitButton.setOnClickListener(new SuggestionSubmitClickListener(this));
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solrano_pmsg_mine_set_feedback_main);
		
		initViews();
		bindListeners();
	}
	
}
