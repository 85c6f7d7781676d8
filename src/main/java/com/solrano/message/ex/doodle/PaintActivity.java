package com.solrano.message.ex.doodle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.message.face.Constants;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The doodle screen the chat screen starts for a drawing to send (request 8): a finger draws red
 * strokes on white; clear starts again; send writes the drawing as a PNG into the image folder and
 * returns its path as extra "imgurl" (with nothing drawn a toast asks for a drawing).
 */
public class PaintActivity extends Activity {
	PaintView paintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		TextView title = new TextView(this);
		title.setText(R.string.doodle_title);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button clear = new Button(this);
		clear.setText(R.string.doodle_clear);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paintView.clear();
			}
		});
		bar.addView(clear);
		Button send = new Button(this);
		send.setText(R.string.doodle_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(send);
		root.addView(bar);
		paintView = new PaintView(this);
		root.addView(paintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/** Writes the drawing and returns its path. */
	void send() {
		if (!paintView.drawn) {
			Toast.makeText(this, R.string.doodle_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(MessageUtils.getStorageDir(this), Constants.imageDir);
		dir.mkdirs();
		File file = new File(dir, "doodle_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			paintView.picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Toast.makeText(this, R.string.doodle_failed, Toast.LENGTH_SHORT).show();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		setResult(RESULT_OK, new Intent().putExtra("imgurl", file.getAbsolutePath()));
		finish();
	}

	/** The drawing: the strokes the finger made. */
	static class PaintView extends View {
		final Path path = new Path();
		/** Whether a stroke was made since the last clear. */
		boolean drawn;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		PaintView(Context context) {
			super(context);
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(8);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
				path.lineTo(event.getX(), event.getY());
				drawn = true;
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
		}

		void clear() {
			path.reset();
			drawn = false;
			invalidate();
		}

		/** The drawing as a picture of the view's size (320 x 320 before it is laid out). */
		Bitmap picture() {
			int width = getWidth() > 0 ? getWidth() : 320;
			int height = getHeight() > 0 ? getHeight() : 320;
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
			return bitmap;
		}
	}
}
