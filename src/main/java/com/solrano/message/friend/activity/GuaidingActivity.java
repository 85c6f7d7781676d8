/*
 * Shows a full-screen guide of four pages in a GuidingGallery, with four radio indicators and a
 * button that leaves the guide. onCreate sets the full-screen flag and the layout, then runs
 * initViews and bindListeners in that order, since the listeners need the views. updateIndicator
 * keeps the radio buttons and the exit button in line with the gallery's selected page. Indicator
 * clicks move the gallery.
 */
package com.solrano.message.friend.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrano.message.friend.customer_view.GuidingGallery;
import com.solrano.sjgsparts.R;

public class GuaidingActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen hides the status bar for the guide pages.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.solrano_pmsg_guaiding_page_main);
		
		initViews();
		bindListeners();
	}
	/**
	 * One drawable per page; its length fixes which page counts as the last.
	 */
	Integer[] backIds = {R.drawable.guaiding_page_bg_1,R.drawable.guaiding_page_bg_2,R.drawable.guaiding_page_bg_3,R.drawable.guaiding_page_bg_4};
	private GuidingGallery gallery;
	private Button toMainPagetBtn;
	private RadioGroup radioGoup;
	private RadioButton indicator01,indicator02,indicator03,indicator04;
	private Context context;
	/**
	 * Every indicator and the exit button share this activity's onClick.
	 */
	private void bindListeners(){
		toMainPagetBtn.setOnClickListener(this);
		indicator01.setOnClickListener(this);
		indicator02.setOnClickListener(this);
		indicator03.setOnClickListener(this);
		indicator04.setOnClickListener(this);
	}
	private void initViews(){
		context = this;
		gallery = (GuidingGallery)findViewById(R.id.guaiding_gallery);
		toMainPagetBtn = (Button)findViewById(R.id.guaiding_gallery_to_main_btn);
		radioGoup = (RadioGroup)findViewById(R.id.guiding_gallery_radio_group);
		indicator01 = (RadioButton)findViewById(R.id.guiding_gallery_img_tag_1);
		indicator02 = (RadioButton)findViewById(R.id.guiding_gallery_img_tag_2);
		indicator03 = (RadioButton)findViewById(R.id.guiding_gallery_img_tag_3);
		indicator04 = (RadioButton)findViewById(R.id.guiding_gallery_img_tag_4);
		GuaidingPageAdapter imageAdapter = new GuaidingPageAdapter(this,this);
		gallery.setAdapter(imageAdapter);
	}
	/**
	 * Reads the gallery's current position. Positions outside 0 to 3 leave the radios as they were
	 * but still hide the exit button.
	 */
	public void updateIndicator(){
		if(gallery != null){
			int curIndex = gallery.getSelectedItemPosition();
			
			switch (curIndex) {
			case 0:
				indicator01.setChecked(true);
				break;
			case 1:
				indicator02.setChecked(true);
				break;
			case 2:
				indicator03.setChecked(true);
				break;
			case 3:
				indicator04.setChecked(true);
				break;
			default:
				break;
			}
			// The button is only shown on the last page.
			if(curIndex == backIds.length-1){
				toMainPagetBtn.setVisibility(View.VISIBLE);
			}else{
				toMainPagetBtn.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v != null && gallery != null){
			int viewId = v.getId();
			
			// The main-page button leaves the guide for the page below it. Indicator clicks jump
			// to their page with animation.
			if(viewId == R.id.guaiding_gallery_to_main_btn){
				finish();
			}else{
				if(viewId == R.id.guiding_gallery_img_tag_1){
					gallery.setSelection(0, true);
				}else if(viewId == R.id.guiding_gallery_img_tag_2){
					gallery.setSelection(1, true);
				}else if(viewId == R.id.guiding_gallery_img_tag_3){
					gallery.setSelection(2, true);
				}else if(viewId == R.id.guiding_gallery_img_tag_4){
					gallery.setSelection(3, true);
				}
			}
		}
	}
}
