package com.solrano.message.message;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows one of a list of pictures full screen (extras filePath, the local paths, and index, the
 * one to show); a tap closes it.
 */
public class PictureActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		ArrayList<String> paths = getIntent().getStringArrayListExtra("filePath");
		int index = getIntent().getIntExtra("index", 0);
		if (paths != null && index >= 0 && index < paths.size()) {
			image.setImageBitmap(BitmapFactory.decodeFile(paths.get(index)));
		}
		image.setOnClickListener(this);
		setContentView(image);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
