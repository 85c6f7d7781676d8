/*
 * Renders one chat message row: bind parses the message content into text and image parts,
 * inflates a TextView or ImageView for each, and appends them to the body container. It also
 * decides whether to show the timestamp header by comparing the message with the previous one.
 * Text parts go through Html.fromHtml with imageGetter, which maps face image paths to bundled
 * drawables via getFaceResId, and their URL spans are swapped for LinkSpan. Long presses open
 * menus built by the MessagesBiz that MessageDetailActivity.getRelyMessageBiz returns. Child views
 * are looked up in onFinishInflate, and setmActivity must be called before text containing images
 * is bound.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.MessageParser;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.bean.MessagePartBean;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.message.util.LinkSpan;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageDetaiItem extends MessageBaseItem  {

	public View itemMainView = null;
	public TextView dateView = null;
	public ImageView photoView = null;
	private LinearLayout bodyLayout = null;
	private TextView sendNameView = null;;
	/**
	 * Host activity supplied through setmActivity; imageGetter loads face drawables from its
	 * resources.
	 */
	Activity activity = null;
	public int userId;
	/**
	 * inflater and imageOptions are set only in the two-argument constructor used by XML
	 * inflation. The one-argument constructor leaves both null, and bind needs them.
	 */
	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;

	public MessageDetaiItem(Context context) {
		super(context);
	}

	public MessageDetaiItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The placeholder avatar shows both while loading and when the URI is empty. Results are
		// cached in memory and on disk, so rebinding a row does not fetch the image again.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.default_admin_1)
				.showImageOnLoading(Drawable2.default_admin_1)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * Maps a face image name to a drawable id by substring, and the first of "01.gif" through
	 * "26.gif" found in the name wins, so "smiles/07.gif" gives face_07. Any other non-empty name
	 * falls back to face_01. Null or empty returns -1, which imageGetter treats as no image.
	 */
	public int getFaceResId( String faceName ) {
		int resId = -1;
		if ( faceName != null && !TextUtils.isEmpty(faceName) ) {		
			if ( faceName.contains("01.gif") )
				resId = Drawable2.face_01;
			else if ( faceName.contains("02.gif") )
				resId = Drawable2.face_02;
			else if ( faceName.contains("03.gif") )
				resId = Drawable2.face_03;
			else if ( faceName.contains("04.gif") )
				resId = Drawable2.face_04;
			else if ( faceName.contains("05.gif") )
				resId = Drawable2.face_05;
			else if ( faceName.contains("06.gif") )
				resId = Drawable2.face_06;
			else if ( faceName.contains("07.gif") )
				resId = Drawable2.face_07;
			else if ( faceName.contains("08.gif") )
				resId = Drawable2.face_08;
			else if ( faceName.contains("09.gif") )
				resId = Drawable2.face_09;
			else if ( faceName.contains("10.gif") )
				resId = Drawable2.face_10;
			else if ( faceName.contains("11.gif") )
				resId = Drawable2.face_11;
			else if ( faceName.contains("12.gif") )
				resId = Drawable2.face_12;
			else if ( faceName.contains("13.gif") )
				resId = Drawable2.face_13;
			else if ( faceName.contains("14.gif") )
				resId = Drawable2.face_14;
			else if ( faceName.contains("15.gif") )
				resId = Drawable2.face_15;
			else if ( faceName.contains("16.gif") )
				resId = Drawable2.face_16;
			else if ( faceName.contains("17.gif") )
				resId = Drawable2.face_17;
			else if ( faceName.contains("18.gif") )
				resId = Drawable2.face_18;
			else if ( faceName.contains("19.gif") )
				resId = Drawable2.face_19;
			else if ( faceName.contains("20.gif") )
				resId = Drawable2.face_20;
			else if ( faceName.contains("21.gif") )
				resId = Drawable2.face_21;
			else if ( faceName.contains("22.gif") )
				resId = Drawable2.face_22;
			else if ( faceName.contains("23.gif") )
				resId = Drawable2.face_23;
			else if ( faceName.contains("24.gif") )
				resId = Drawable2.face_24;
			else if ( faceName.contains("25.gif") )
				resId = Drawable2.face_25;
			else if ( faceName.contains("26.gif") )
				resId = Drawable2.face_26;
			else
				resId = Drawable2.face_01;
		}
		return resId;
	}

	/**
	 * Shows the sender nickname only for messages with a positive groupid, otherwise hides it.
	 * Does nothing if the layout has no send-name view.
	 */
	public void updateSendName( MessageBean b ) {
		if ( sendNameView != null ) {
			if ( b != null && b.groupid > 0 ) {
				sendNameView.setVisibility(View.VISIBLE);
				sendNameView.setText(""+b.objusernick);
			}
			else {
				sendNameView.setVisibility(View.GONE);
			}
		}
	}// end updateSendName

	@Override
	public void bind(final MessageBean b,MessageBean preB) {
		// A null message leaves the row untouched.
		if ( b != null ) {
			updateSendName(b);
			Date thedate = new Date( b.writetime );
			// 显示写信时间
			if ( preB != null ) {
				long preWriteTime = preB.writetime;
				if ( b.writetime > preWriteTime + 1000*60 ) {
					dateView .setVisibility(View.VISIBLE);
					SimpleDateFormat SimpleFormat = new SimpleDateFormat( "MM/dd HH:mm" );
					String theDate = SimpleFormat.format(b.writetime);
					dateView.setText( theDate.toString() );
				}
				else {
					dateView.setVisibility(View.GONE);
				}
			}
			else {
				dateView .setVisibility(View.VISIBLE);
				SimpleDateFormat SimpleFormat = new SimpleDateFormat( "MM/dd HH:mm" );
				String theDate = SimpleFormat.format(b.writetime);
				dateView.setText( theDate.toString() );
			}

			// 加载文字和图片
			List<MessagePartBean> list = MessageParser.parse(b.content);
			if ( list != null && list.size() > 0 ) {
				for ( MessagePartBean mpb : list ) {
					// 文字
					if ( mpb.type == 1 ) {
						TextView contentView = (TextView) inflater.inflate(Layout.solrano_pmsg_message_text, null);
						// For the counterpart with user id 9200, the text gets a blue bold suffix
						// and a tap opens CreateTaskDetail. Face images and link rewriting are not
						// applied on this path.
						if ( b.objuserid == 9200 ) {
							contentView.setMovementMethod(LinkMovementMethod.getInstance());
							contentView.setText(Html.fromHtml(mpb.content + "<font color='#0000ff'><b>go>></b></font>"));
							contentView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context, CreateTaskDetail.class);
									// The title is the fixed string resource when the message has
									// no rid, otherwise the sender nickname.
									if (b.rid == null) {
										intent.putExtra("title", context.getString(Strings.message_createtask_detail));
									} else {
										intent.putExtra("title", "" + b.objusernick);
									}
									intent.putExtra("cbid", 9548 + "");
									intent.putExtra("tid", 0);
									intent.putExtra("ttype", 0);
									intent.putExtra("tlogo", "");
									intent.putExtra("opentype", 5);
									context.startActivity(intent);
								}
							});
						} else {
							contentView.setMovementMethod(LinkMovementMethod.getInstance());
							// imageGetter runs during fromHtml for each img tag, so activity must
							// already be set at this point.
							contentView.setText(Html.fromHtml(mpb.content,imageGetter,null));
							CharSequence text = contentView.getText();  
							if (text instanceof Spannable) {  
								int end = text.length();  
								Spannable sp = (Spannable) contentView.getText();  
								// Offsets are read from the original spannable. The builder is a
								// copy with the same positions, so each LinkSpan covers exactly
								// the range of the URLSpan it replaces.
								URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
								SpannableStringBuilder style = new SpannableStringBuilder(text);   
								if (urls != null && urls.length > 0) {
									for (URLSpan span : urls) {   
										LinkSpan linkSpan = new LinkSpan(context, span.getURL());   
										style.removeSpan(span);   
										style.setSpan(linkSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
									}   
									// The text is replaced only when at least one URL was found;
									// otherwise the fromHtml result stays.
									contentView.setText(style);   
								}
							} 
						} 
						// A long press on a text part opens the copy menu for the whole message.
						// Returning true marks the press as consumed, so the click listener set
						// for user 9200 does not also fire on release.
						contentView.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View arg0) {
								// 要复制的内容 
								if ( context != null ) {
									MessagesBiz mbiz = MessageDetailActivity.getRelyMessageBiz(b, context);
									mbiz.createCopyMenu(context, b);
								}
								return true;
							}
						});

						bodyLayout.addView(contentView);

					}
					// 图片
					else {
						// The image view is added before the load starts, so the placeholder from
						// imageOptions is visible at once.
						ImageView imageView = (ImageView) inflater.inflate(Layout.solrano_pmsg_message_photo, null);

						bodyLayout.addView(imageView);

						ImageLoader.getInstance().displayImage(mpb.content, imageView,imageOptions);

						imageView.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View arg0) {
								if ( context != null ) {
									MessagesBiz mbiz = MessageDetailActivity.getRelyMessageBiz(b, context);
									if ( mbiz != null ) {
										List<CharSequence> choices = mbiz.getLongClickChoice();
										mbiz.create_menu(context, choices, b,null);
									}
								}
								return true;
							}
						});

					}

				}
			}

			// A long press on empty body area opens the same choice menu as one on an image part.
			bodyLayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// 要复制的内容 
					if ( context != null ) {
						MessagesBiz mbiz = MessageDetailActivity.getRelyMessageBiz(b, context);
						if ( mbiz != null ) {
							List<CharSequence> choices = mbiz.getLongClickChoice();
							mbiz.create_menu(context, choices, b,null);
						}
					}
					return true;
				}
			});

			itemMainView .setBackgroundDrawable(getResources().getDrawable( Drawable2.message_detail_list_item_bg) );
			if ( b.objuserid == 9200 ) {
				// Same navigation as a tap on a text part, extended to the whole body for user id
				// 9200.
				bodyLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, CreateTaskDetail.class);
						if (b.rid == null) {
							intent.putExtra("title", context.getString(Strings.message_createtask_detail));
						} else {
							intent.putExtra("title", "" + b.objusernick);
						}
						intent.putExtra("cbid", 9548 + "");
						intent.putExtra("tid", 0);
						intent.putExtra("ttype", 0);
						intent.putExtra("tlogo", "");
						intent.putExtra("opentype", 5);
						context.startActivity(intent);
					}
				});
			}

		}
	}

	/**
	 * Caches child view references after inflation. bind dereferences dateView, bodyLayout and
	 * itemMainView without null checks, so this must run first.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		itemMainView = findViewById( Id.message_list_item_main );
		dateView = (TextView) findViewById( Id.message_detail_date );
		photoView = (ImageView) findViewById( Id.message_photo_id );
		bodyLayout = (LinearLayout) findViewById( Id.message_manual_main );
		sendNameView = (TextView) findViewById( Id.message_send_name_id );
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public ImageView getPhotoView() {
		return photoView;
	}

	public Activity getmActivity() {
		return activity;
	}

	@Override
	public void setmActivity(Activity mActivity) {
		this.activity = mActivity;
	}

	public int getmUserId() {
		return userId;
	}

	@Override
	public void setmUserId(int userId) {
		this.userId = userId;
	}
	/**
	 * Resolves the face images referenced by img tags in the message text.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {  
		// Uses only the text after the last '/' of the img source, so "img/face/03.gif" resolves
		// to face_03. A source with no '/' yields null, and the tag renders no image.
		public Drawable getDrawable(String source) {  
			Drawable d = null;  


			if ( source != null && !TextUtils.isEmpty(source) ) {		
				int li = source.lastIndexOf("/");

				if ( li != -1 ) {
					String subStr = source.substring(li + 1, source.length());
					int resId = getFaceResId(subStr);
					if ( resId != -1 ) {

						d = activity.getResources().getDrawable( resId );

						// Bounds are set to the intrinsic size because Html draws the image span
						// using the drawable's bounds; left at zero, it would not appear.
						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					}
				}

			}	

			return d;  
		}  
	}; 

}
