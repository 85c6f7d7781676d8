/*
 * Shows the logged-in user's profile and routes each edit to a child screen. onCreate binds the
 * views. initData then loads the stored user, copies its token and id into UserInfo's static
 * fields, starts UserInfoLoader on a new thread and shows the avatar through Universal Image
 * Loader. Clicks start ModifyUserInfoAct (codes 1 and 2), ModifyHeadIconActivity (code 20) or
 * FindBackPwd1Act (the binding-phone view id), and onActivityResult applies each result to the
 * views and stored data. phoneBound decides whether the password row starts a find-back request or
 * asks for binding first.
 */
package com.solrano.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.callback.FindbackTask;
import com.solrano.login.dialog.DialogFactory;
import com.solrano.login.ui.ToastHelper;
import com.solrano.login.utils.LoginHelper;
import com.solrano.login.utils.StorageUtils;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.solrano.socketuploadfile.FileUploader;
import com.solrano.socketuploadfile.UploadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//修改 个人信息
public class UpdateUserinfoActivity extends BaseActivity implements
		View.OnClickListener {

	TextView nickView;
	TextView signatureView;
	TextView phoneView;
	TextView passwordView;
	TextView idNumberView;

	LinearLayout nickLayout;
	LinearLayout signatureLayout;
	LinearLayout bindPhoneLayout;
	LinearLayout modifyPasswordLayout;

	ImageView headPicView;
	Button editDataButton;

	/**
	 * Holds the latest cropped avatar until the next crop replaces it.
	 */
	Bitmap faceBitmap;

	String tmpFacePath;

	ProgressDialog uploadDialog;
	ProgressDialog sendCodeDialog;

	private ImageView backButton;
	private TextView titleView;

	LoginHelper userInfo;


	/**
	 * Dialog ids and request codes are separate namespaces, so both can be 20; onActivityResult
	 * tests the literal 20, which must stay equal to faceRequestCode.
	 */
	public final int faceDialogId = 20;
	public final int faceRequestCode = 20;

	public final int sendCodeDialogId = 21;

	Handler     handler=new UpdateInfoHandler(this);
	/**
	 * Set true by a bind-phone result carrying a non-empty phone; onClick uses it to refuse
	 * re-binding and to allow the password change.
	 */
	boolean     phoneBound=false;

	/**
	 * Attaches this activity to the camera, gallery and cancel buttons; each must exist in the
	 * layout, or setOnClickListener throws.
	 */
	private void bindPickButtons(){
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

	private void bindViews() {
		nickLayout = (LinearLayout) this
				.findViewById(Id.solrano_login_btn_modify_nickname_id);
		nickLayout.setOnClickListener(this);

		signatureLayout = (LinearLayout) this
				.findViewById(Id.solrano_login_btn_modify_signature_id);
		signatureLayout.setOnClickListener(this);

		bindPhoneLayout = (LinearLayout) this
				.findViewById(Id.solrano_login_btn_binding_phone_id);
		bindPhoneLayout.setOnClickListener(this);

		modifyPasswordLayout = (LinearLayout) this
				.findViewById(Id.solrano_login_btn_modify_password_id);
		modifyPasswordLayout.setOnClickListener(this);

		nickView = (TextView) this.findViewById(Id.login_newuser_nick);
		signatureView = (TextView) this
				.findViewById(Id.solrano_login_date_text_signature_id);

		phoneView = (TextView) this.findViewById(Id.phone_number);
		passwordView = (TextView) this.findViewById(Id.use_password);
		idNumberView = (TextView) this.findViewById(Id.id_number);

		headPicView = (ImageView) this.findViewById(Id.user_headpic_iv);
		editDataButton = (Button) this.findViewById(Id.edit_data_btn);
		editDataButton.setOnClickListener(this);
		headPicView.setOnClickListener(this);

		this.backButton = (ImageView) findViewById(Id.back);

		this.titleView = (TextView) findViewById(Id.title);
		this.titleView.setText(Strings.title_modify_userinfo);

		this.backButton.setOnClickListener(this);
	}

	private void initData(){
		userInfo=new LoginHelper(this);
		nickView.setText(userInfo.getNickname());
		
		// These go into UserInfo's static fields so other code reads the same id, such as the nick
		// save and avatar upload in onActivityResult.
		UserInfo.lxt=userInfo.getLxToken();
		UserInfo.userId=userInfo.getUserId();
		
		System.out.println("initData: "+UserInfo.lxt+"--"+UserInfo.userId);
		idNumberView.setText(userInfo.getUserId()+"");

		
		// A user id of 0 or below means no stored login: a toast, then finish. finish only
		// schedules closing, so onCreate still goes on to bindPickButtons.
		if(userInfo.getUserId()<=0){
			ToastHelper.showToast(this, Strings.no_login_info);
			finish();
		}else{
			new Thread(new UserInfoLoader(this)).start();
			
			 //UIL
				try {
	                ImageLoaderConfiguration imgconf = new ImageLoaderConfiguration.Builder(this)
	                        .build();
	                ImageLoader imageLoader = ImageLoader.getInstance();
	                imageLoader.init(imgconf);

	                // The default head image stands in while loading and for an empty Uri; images
	                // are cached in memory and on disk and drawn with rounded corners of radius 2.
	                DisplayImageOptions options = new DisplayImageOptions.Builder()
	                        .showStubImage(Drawable2.messager_bg_default_head_mask)
	                        .showImageForEmptyUri(Drawable2.messager_bg_default_head_mask)
	                        .cacheInMemory().cacheOnDisc()
	                        .displayer(new RoundedBitmapDisplayer(2))
	                        .build();
	                imageLoader.displayImage(userInfo.getUserFace(),
	                        headPicView, options, new AvatarLoadingListener(this));
				
				} catch (Exception e) {
					// Any failure while setting up the loader is only logged, leaving the head
					// image as laid out.
					e.printStackTrace();
				}
	     
		
		}
		
		
	}
	
	   private UploadListener uploadListener=new UploadCallback(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		System.out.println("onActivityResult............");
		// Only RESULT_OK results are applied; a cancelled child screen leaves every view as it
		// was.
		if (resultCode == Activity.RESULT_OK) {

			System.out.println("onActivityResult...........2.");

			if (requestCode == 2) {
                                    
				System.out.println("sign  chang  success");
				if (data != null) {
					String sign = data.getStringExtra("name");
					if (!TextUtils.isEmpty(sign)) {
						signatureView.setText(sign);
						// The new signature is shown and kept in LoginHelper's static loginTag;
						// unlike the nick, it is not saved through saveUserInfo here.
						LoginHelper.loginTag = sign;
					}
				}
			} else if (requestCode == 1) {
				System.out.println("nick  chang  success");
				if (data != null) {
					String nick = data.getStringExtra("name");
					if (!TextUtils.isEmpty(nick)) {
						nickView.setText(nick);
						UserInfo.nick=nick;
						// Saves a fresh bean holding only the user id and the new nick.
						BaseUserBean   userBean=new BaseUserBean();
						userBean.userid=UserInfo.userId;
						userBean.nick=nick;
						LoginHelper.saveUserInfo(this,userBean);
					}
				}
			} else if (requestCode == 20) {
				System.out.println("face  chang  success");
				if (data != null) {
					try {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							Bitmap resultBitmap = bundle.getParcelable("data");
							if (resultBitmap != null) {
								// Recycles the previous avatar bitmap before replacing it, to free
								// its pixel memory; one that the head picture shows is no longer held here.
								if (faceBitmap != null) {
									faceBitmap.recycle();
									faceBitmap = null;
								}

								faceBitmap = resultBitmap;
                                   
									//保存裁剪好的图片，以备发送到服务器
									
									tmpFacePath=StorageUtils.getStorageDirectory(this)+"/lxface.jpg";
									System.out.println("save  tmpFilePath:"+tmpFacePath);
									StorageUtils.saveBitmap(faceBitmap,StorageUtils.getStorageDirectory(this), "lxface.jpg");
								// 发送到服务器
							    
								File  f=new File(tmpFacePath);
								// Uploads only if the save produced a file: the progress dialog
								// appears first, and the upload runs on a new single-thread
								// executor with the user id from UserInfo.
								if(f.exists()){
									showDialog(faceDialogId);
								     ExecutorService	executor=Executors.newFixedThreadPool(1);
									FileUploader.create(this,uploadListener,executor).upload(f,"头像",100, UserInfo.userId);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (java.lang.OutOfMemoryError e) {
						e.printStackTrace();
					}

				}
			}else if(requestCode ==Id.solrano_login_btn_binding_phone_id){
				if (data != null) {
				String phone=	data.getStringExtra("phone");
			
				// An empty phone changes nothing; a non-empty one is shown, confirmed with a
				// toast, and marks the phone as bound.
				if(TextUtils.isEmpty(phone)){
					
				}else{
					ToastHelper.showToast(this, "绑定手机号成功");
					phoneView.setText(phone);
					
					phoneBound=true;
				}
				}

			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Id.solrano_login_btn_modify_nickname_id) {
			System.out.println("nick....->");
			Intent intent = new Intent(this, ModifyUserInfoAct.class);
			// VIEW_TYPE 1 with request code 1 selects nickname mode, and 2 with 2 selects
			// signature mode below; onActivityResult branches on these codes.
			intent.putExtra("VIEW_TYPE", 1);
			startActivityForResult(intent, 1);

		} else if (id == Id.solrano_login_btn_modify_signature_id) {
			System.out.println("signature....->");
			Intent intent = new Intent(this, ModifyUserInfoAct.class);
			intent.putExtra("VIEW_TYPE", 2);
			startActivityForResult(intent, 2);
		} else if (id == Id.solrano_login_btn_binding_phone_id) {
			System.out.println("bind  phone...->");
			if(phoneBound){
				ToastHelper.showToast(this, "手机号已绑定");
			}else{
			 Intent intent=new Intent();
			 //绑定的时候用operate_type覆盖，并获取返回的结果
			 intent.putExtra("operate_type", 3);
	    	 intent.setClass(this, FindBackPwd1Act.class);
			 
			// The binding-phone view id doubles as the request code, matched by the last branch of
			// onActivityResult.
			startActivityForResult(intent,Id.solrano_login_btn_binding_phone_id);
			}
		} else if (id == Id.solrano_login_btn_modify_password_id) {

			System.out.println("modify_password_....->");
			if(phoneBound){
				 // With a bound phone, FindbackTask receives the user id as text and reports to
				 // FindBackPwdCallback.
				 new FindbackTask(this).setCallback(new FindBackPwdCallback(this)).execute(userInfo.getUserId()+"");
				 System.out.println("修改密码："+userInfo.getUserId());
			}else{
				ToastHelper.showToast(this, "请先绑定手机");
			}
		} else if ((id == Id.user_headpic_iv)
				|| (id == Id.edit_data_btn)) {

			System.out.println("modify_face_....->");
			 Intent intent=new Intent(this, ModifyHeadIconActivity.class);
			 
			
			startActivityForResult(intent,faceRequestCode);

		} else if (id == Id.back) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.login_registerover);
		// bindViews must run before initData, which writes into nickView and idNumberView.
		bindViews();
		initData();
		bindPickButtons();
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		// showDialog calls this only the first time an id is shown and then reuses the dialog, so
		// these fields keep the same instances.
		if (dialogId == faceDialogId) {
			uploadDialog = DialogFactory.createProgressDialog(this,
					getString(Strings.waitfor_upload_face));
			dialog = uploadDialog;
		} else if (dialogId == sendCodeDialogId) {
			sendCodeDialog = DialogFactory.createProgressDialog(this,
					getString(Strings.waitfor_send_code));
			dialog = sendCodeDialog;

		} else {
			dialog = super.onCreateDialog(dialogId);
		}
		return dialog;
	}


}
