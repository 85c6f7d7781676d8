/*
 * Lets the user pick a new square avatar and hands it back to the caller. Camera and gallery
 * clicks start an outside app, each successful return goes through cropPicture, and the crop's
 * result intent is passed back with RESULT_OK before the screen closes. Request codes tie each
 * launch to its branch in onActivityResult. tmpFilePath links the camera launch to its result, so
 * it must be set in onCreate before any click.
 */
package com.solrano.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solrano.login.utils.StorageUtils;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.io.File;

/**
 * 修改个人 头像
 */
public class ModifyHeadIconActivity extends BaseActivity implements View.OnClickListener{
        
        /**
         * Final fields with constant initialisers are compile-time constants, which lets
         * onActivityResult use them as case labels.
         */
        public final int REQUEST_CAMERA=0x1;
        public final int REQUEST_GALLERY=0x2;
        public final int REQUEST_CROP=0x3;
        
        ImageView headPicView;
        Button editDataButton;
        
        /**
         * Filled by initTmpFilePath; the camera launch and its result must see the same path.
         */
        String tmpFilePath="";
        
        private void bindClickListeners(){
            final Button cameraButton =
                    (Button) findViewById(Id.solrano_pic_from_camera_id);//相机拍照
            cameraButton.setOnClickListener(this);
            final Button galleryButton =
                    (Button) findViewById(Id.solrano_pic_from_gallery_id);//图库选择照片
            galleryButton.setOnClickListener(this);
            final Button cancelButton =
                    (Button) findViewById(Id.solrano_ben_jumped_cancel_id);//取消
            cancelButton.setOnClickListener(this);
        }
        
        private void bindViews(){
            editDataButton=(Button)this.findViewById(Id.edit_data_btn);
            headPicView=(ImageView)this.findViewById(Id.user_headpic_iv);
        }
        
        private  void  initTmpFilePath(){
        	tmpFilePath=StorageUtils.getStorageDirectory(this)+"/tmpface.jpg";
        	System.out.println("tmpFilePath : --"+tmpFilePath);
        }
        
        /**
         * Returns the crop app's own result intent; UpdateUserinfoActivity reads the cropped
         * Bitmap from its "data" extra.
         */
        public void   returnResult(Intent intent){
        	System.out.println("returnResult: ...................... ");
        	setResult(Activity.RESULT_OK,intent);      	
        	finish();
        }
        
        /**
         * Requests a 1:1 crop scaled to 150 by 150 pixels and returned inline as a Bitmap
         * ("return-data") rather than as a file; the result comes back as REQUEST_CROP.
         */
        public void cropPicture(Uri orginUri) {
    	System.out.println("裁剪 pic   start .......");
		try {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(orginUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent,REQUEST_CROP);
		} catch (Exception e) {
			// With no app for the crop action, startActivityForResult throws
			// ActivityNotFoundException; it is only logged, and the screen stays open without a
			// result.
			e.printStackTrace();
			  System.out.println("uri.getPath();"+orginUri.getPath());

		}
    }
        
        
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                System.out.println("Intent data:        "+data);

                // Other result codes, such as backing out of the camera, are ignored, and the
                // screen waits for another choice.
                if (resultCode == Activity.RESULT_OK) {
                 
                	System.out.println("Intent data: 2        "+data);
                
                    switch (requestCode) {
                    case REQUEST_CAMERA://拍照回来时候
                    	
                    	System.out.println(" 拍照返回。。。。。");
                    	// The photo is read from tmpFilePath, where EXTRA_OUTPUT told the camera
                    	// to write it; if no file was written, nothing is cropped.
                    	File  f=new File(tmpFilePath);
                    	 if(f.exists()){
                    		cropPicture(Uri.fromFile(f));
                     	 }
                
                        break;
                    case REQUEST_GALLERY://图库选择图片返回时候
               
                    	// The picker returns the chosen image as data's Uri; a null intent or a
                    	// null Uri skips cropping.
                    	if (data != null) {
                    		Uri uri=data.getData();
                    		System.out.println("uri:"+uri);
                            if (uri!=null) {
                            	cropPicture(data.getData());
                            }
                        }
           
                        break;
                    case REQUEST_CROP://截取裁剪图片回来的
                    	// The crop arrives in data's extras, so the whole intent is returned; null
                    	// data leaves the screen open.
                    	if (data != null) {
                      	  returnResult(data);
                        } 
                    	break;
                    }
                }

                super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onClick(View arg0) {
            	int id=arg0.getId();
                if (id == Id.solrano_pic_from_camera_id){//相机拍照
                	System.out.println(" select   camera  ");
                	try{
                	Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);	
                	File  f=new File(tmpFilePath);
                	 // Deleting any earlier photo first means the exists check on return only
                	 // passes when this capture wrote a new file.
                	 if(f.exists()){
                 		System.out.println("清除之前的拍照图片...");
                 		f.delete();
                 	 }
                	 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                	startActivityForResult(intent,REQUEST_CAMERA);
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                }else if (id == Id.solrano_pic_from_gallery_id){//图库选择照片
                	System.out.println(" select   photo  ");
                	try{
                    	Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                		intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                		startActivityForResult(intent2,REQUEST_GALLERY);                    
                    }catch(Exception e){
                		e.printStackTrace();
                	}
                }else if (id == Id.solrano_ben_jumped_cancel_id){//取消
                    // Cancel and back finish without setResult, so the caller gets
                    // RESULT_CANCELED.
                    finish();
                }else if (id == Id.back) {
       				finish();
       			}
              
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);
               setContentView(Layout.login_changed_head_img);	
               
               // setContentView has to come first so the findViewById calls in bindViews and
               // bindClickListeners find the views.
               bindViews();
               initTmpFilePath();
               bindClickListeners();
        }
         

        @Override
        public void onConfigurationChanged(Configuration configuration) {
        	  System.out.println("onConfigurationChanged ..............");
              // Both branches request portrait, so the screen stays portrait whatever orientation
              // is reported.
              if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                  Log.i("info","onConfigurationChanged  landscape");
                  ModifyHeadIconActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
              }else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                  Log.i("info","onConfigurationChanged  portrait");
                  ModifyHeadIconActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
              }
              super.onConfigurationChanged(configuration);
        }
        
        @Override
        protected void onDestroy() {
        	System.out.println("onDestroy...");
        	 System.out.println("delete  tmp file............"+tmpFilePath); 			
        	super.onDestroy();
        }

         
}
