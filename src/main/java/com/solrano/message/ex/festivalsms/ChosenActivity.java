package com.solrano.message.ex.festivalsms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrano.sjgsparts.R;

/**
 * The festival greetings the chat screen starts to fill its editor (request 10): a list of texts
 * (festival_sms_texts); the one tapped goes back as Intent.EXTRA_TEXT.
 */
public class ChosenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.festival_sms_title);
		final String[] texts = getResources().getStringArray(R.array.festival_sms_texts);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, texts[position]));
				finish();
			}
		});
		setContentView(list);
	}
}
