/*
 * Sets the controls from the stored text size and no-picture flag, then writes each change back
 * through SetUp or SystemConfig as soon as it is made, with no separate save step.
 */
package com.solrano.sjgs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrano.sjgs.util.SetUp;
import com.solrano.sjgs.util.SystemConfig;

/**
 * 设置 (action com.solrano.sjgs.setupact, LoginAct's 设置 button): the posts' body text size that
 * SetUp.getFontSize reads (小 14, 中 16, 大 20 sp) and the no-picture mode SystemConfig.NO_IMG_MODE,
 * each stored as it is chosen; nothing stored shows the defaults (SetUp's size, pictures shown).
 */
public class SetUpAct extends Activity {
	/**
	 * SIZES and SIZE_IDS are parallel: index i pairs a size in sp with its radio button.
	 */
	private static final int[] SIZES = { 14, 16, 20 };
	private static final int[] SIZE_IDS = { R.id.sjgs_setup_font_small, R.id.sjgs_setup_font_middle, R.id.sjgs_setup_font_large };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sjgs_setup);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(R.string.sjgs_setup_title);
		findViewById(R.id.include_head_nomal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RadioGroup sizes = (RadioGroup) findViewById(R.id.sjgs_setup_font_group);
		// For example, a stored 16 checks the middle button; a stored size outside 14, 16 and 20
		// checks none.
		int size = SetUp.getFontSize(this);
		for (int i = 0; i < SIZES.length; i++) {
			if (SIZES[i] == size) {
				sizes.check(SIZE_IDS[i]);
			}
		}
		// The listener is set after the stored size is checked, so restoring it does not write it
		// back.
		sizes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < SIZES.length; i++) {
					if (SIZE_IDS[i] == checkedId) {
						SetUp.setFontSize(SetUpAct.this, SIZES[i]);
					}
				}
			}
		});
		CheckBox noImg = (CheckBox) findViewById(R.id.sjgs_setup_no_img);
		// With nothing stored the box starts unchecked, that is, pictures shown.
		noImg.setChecked(SystemConfig.getBoolean(this, SystemConfig.NO_IMG_MODE, false));
		// As with the sizes, the listener comes after setChecked, so setting the initial state
		// stores nothing.
		noImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SystemConfig.putBoolean(SetUpAct.this, SystemConfig.NO_IMG_MODE, isChecked);
			}
		});
	}
}
