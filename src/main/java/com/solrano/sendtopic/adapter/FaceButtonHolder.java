/*
 * Holds the views of one face-category button and redraws them from a FaceTypeBean. The look
 * depends on whether its slot matches the owning FaceTypeAdapter's selectedIndex. Type 1 faces use
 * built-in drawables. Type 2 faces fetch img1 or img2 through the owner's imageLoader with a
 * callback bound to this holder.
 */
package com.solrano.sendtopic.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sendtopic.loader.ImageLoadCallback;
import com.solrano.sjgslib.bean.FaceTypeBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;

class FaceButtonHolder {
	private View buttonLayout, gapView;
	ImageView faceImage;
	private TextView faceName;
	private ImageLoadCallback loadCallback;
	String currentImage;
	int state;
	FaceTypeBean face;
	final FaceTypeAdapter owner;

	public FaceButtonHolder(FaceTypeAdapter owner, View view) {
		this.owner = owner;
		currentImage = "";
		this.loadCallback=new FaceImageLoadCallback(this);
		buttonLayout = view.findViewById(Id.sjgs_faces_btm_btn_layout_id);
		faceImage = (ImageView) view.findViewById(Id.sjgs_faces_btm_btn_img_id);
		faceName = (TextView) view.findViewById(Id.sjgs_faces_btm_btn_id);
		gapView = view.findViewById(Id.sjgs_faces_btm_btn_gap_id);
		buttonLayout.setOnClickListener(new FaceButtonClickListener(this));
	}

	/**
	 * state is this button's slot index. It is compared with owner.selectedIndex to choose the
	 * selected look, e.g. state 2 with selectedIndex 2 marks the button and its label as selected.
	 */
	public void bind(FaceTypeBean face,int state) {
		this.face = face;
		this.state=state;
		if (this.face != null) {
			faceName.setText(this.face.name);
			
	
			if(state==owner.selectedIndex)
			{
				buttonLayout.setSelected(true);
				faceName.setSelected(true);
			}
			else
			{
				buttonLayout.setSelected(false);
				faceName.setSelected(false);
			}
			
			// Types other than 1 and 2 only update the label and selection, and leave the image as
			// it was.
			if(this.face.type==1)
			{
				if(state==owner.selectedIndex)
				{
					faceImage.setImageResource(Drawable2.reply_ico_face_foc);
				}
				else
				{
					faceImage.setImageResource(Drawable2.reply_ico_face_nor);
				}
			}
			else if(this.face.type==2)
			{
				Bitmap bmp=null;
				if(state==owner.selectedIndex)
				{
					// img1 is the selected image and img2 the unselected one. currentImage records
					// which URL this holder last asked for and is rewritten on every rebind.
					currentImage=this.face.img1;
					bmp=owner.imageLoader.loadBitmap(this.face.img1, this.loadCallback);
				}
				else
				{
					currentImage=this.face.img2;
					bmp=owner.imageLoader.loadBitmap(this.face.img2, this.loadCallback);
				}
				// When loadBitmap returns null, nothing is set here, so the view keeps its
				// previous image; any later change must arrive through loadCallback.
				if(bmp!=null)
				{
					faceImage.setImageBitmap(bmp);
				}
			}
			
		}
	}
}
