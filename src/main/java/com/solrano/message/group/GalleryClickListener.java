/*
 * Opens the system picture picker with request code 5 to choose a new group picture. Before that
 * it closes the picture dialog, creates the temp folder if needed, and stores a fresh .jpg name in
 * the host's pendingPath and imagePath. If starting the picker throws, a short toast is shown
 * instead.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.solrano.common.util.NameGenerator;

import java.io.File;

class GalleryClickListener implements View.OnClickListener
{
	final GroupCardHostAct activity;
	GalleryClickListener(GroupCardHostAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.pictureDialog != null)
		{
			activity.pictureDialog.dismiss();
		}
		if (activity.pictureDialog != null)
		{
			activity.pictureDialog.dismiss();
		}
		File f = new File(activity.tempFilePath);
		if (!f.exists())
		{
			try
			{
				f.mkdirs();
			}
			catch (Exception e)
			{
			}
		}
		// Naming follows CameraClickListener, but here no file is created and the picker is given
		// no output target.
		activity.pendingPath = NameGenerator.newName() + ".jpg";
		activity.imagePath = activity.tempFilePath + "/" + activity.pendingPath;

		File vFile = new File(activity.imagePath);
		try
		{
			Intent intent = new Intent(
					"android.intent.action.PICK",
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 5);
		}
		catch (Exception e)
		{
			Toast.makeText(activity.context, "找不到相应的图片选择程序！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
