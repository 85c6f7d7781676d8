/*
 * Starts the camera to take a new group picture. It closes the picture dialog, makes sure the temp
 * folder exists, and picks a fresh .jpg name. That name is stored in the host activity's
 * pendingPath and imagePath, and the capture intent is launched with request code 2.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solrano.common.util.NameGenerator;
import com.solrano.message.util.MessageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

class CameraClickListener implements View.OnClickListener
{
	final GroupCardHostAct activity;
	CameraClickListener(GroupCardHostAct activity)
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
		// pendingPath is the bare file name and imagePath is the full path, for example
		// tempFilePath + "/" + newName + ".jpg".
		activity.pendingPath = NameGenerator.newName() + ".jpg";
		activity.imagePath = activity.tempFilePath + "/" + activity.pendingPath;

		File vFile = new File(activity.imagePath);
		try
		{
			// Creates an empty file with this name in the app's private files directory (mode 0,
			// Context.MODE_PRIVATE). Only IO exceptions are caught.
			activity.openFileOutput(
					activity.pendingPath, 0).close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			// When external storage is available, the camera is told to write to imagePath through
			// the "output" extra and cropUri is set. Otherwise no output target is given, and
			// cropUri keeps whatever value it had before.
			if (MessageUtils.isSdCardAvailable())
			{
				activity.cropUri = Uri.fromFile(vFile);
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				intent.putExtra("orientation", 0);
				intent.putExtra("output", activity.cropUri);
				activity.startActivityForResult(intent, 2);
			}
			else
			{
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				intent.putExtra("orientation", 0);
				activity.startActivityForResult(intent, 2);
			}
		}
		catch (Exception e)
		{
			// Any failure to start the camera is only printed; the dialog is already closed and
			// the names are already assigned.
			e.printStackTrace();
		}
	}
}
