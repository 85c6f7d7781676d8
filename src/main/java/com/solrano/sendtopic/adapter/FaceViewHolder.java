/*
 * Holds one face cell's ImageView and draws into it on each bind. The adapter's delete-button
 * position gets a fixed drawable. Other faces load by resource id when loadMode is 1 and by file
 * path otherwise. The load callback and click listener are made once per holder and given the
 * holder itself, so they share the face and position that each bind overwrites.
 */
package com.solrano.sendtopic.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.solrano.common.util.BitmapUtils;
import com.solrano.sendtopic.image.ImageLoadCallback;
import com.solrano.sjgslib.bean.FaceBean;
import com.solrano.sjgsparts.R;

public class FaceViewHolder 
{
     ImageView image;
     FaceBean face;
     final  FaceAdapter adapter;
    private int position;
    private View view;
    
    private ImageLoadCallback loadCallback;
    public FaceViewHolder(FaceAdapter adapter,View view){
    	this.adapter = adapter;
    	
    	loadCallback = new FaceLoadCallback(this);
    	
        this.view = view;
        
        image = (ImageView) view.findViewById(R.id.id_face);
        
        view.setOnClickListener(new FaceClickListener(this));
    }
    
    /**
     * Tries the loader's bitmap for the resource id first and falls back to setting the resource
     * directly. An OutOfMemoryError or any other exception is printed and leaves the view's
     * previous image.
     */
    private void loadResourceImage()
    {
    	Bitmap bitmap = null;
        try {
            if(adapter.imageLoader!=null){
            	bitmap = adapter.imageLoader.loadBitmap(face.resId);
            }
            if (bitmap == null)
                image.setImageResource(face.resId);
            else
                image.setImageBitmap(bitmap);
                
        } 
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    /**
     * Only a bitmap returned at once is set here. On null the view is left unchanged, and the
     * request carries loadCallback.
     */
    private void loadPathImage()
    {
        try
        {
            Bitmap bitmap = adapter.imageLoader.loadBitmap(face.path, 0, 0, true, loadCallback);
            if (bitmap != null)
                image.setImageBitmap(bitmap);
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }
    
    public void bind(int position,FaceBean face){
    	this.position = position;
    	this.face = face;
    	
    	if (adapter.isDeleteButton(position))
        {
            try
            {
                image.setImageBitmap(BitmapUtils.loadBitmap(
                		adapter.context, R.drawable.sjgs_face_delet_btn));
            }
            catch (Exception e)
            {
                // If the normal decode throws, a fallback loader draws the same delete drawable.
                image.setImageBitmap(BitmapUtils.loadBitmapFallback(
                		adapter.context, R.drawable.sjgs_face_delet_btn));
                e.printStackTrace();
            }
        }
        else 
        {   
        	// A null face leaves the cell's previous image in place.
        	if(this.face != null){
           	 if(adapter.loadMode == 1){
                	loadResourceImage();
                }
                else
                {
                	loadPathImage();
                }
           }
        }
    }
    
    
}
