/*
 * Builds and drives an emoji panel for a text box. It has a horizontal strip of face categories
 * and, above it, paged grids of faces for the chosen category. The built-in "经典" category comes
 * from bundled drawables, and further categories arrive asynchronously from FaceTask. Tapping a
 * face inserts its tag text, covered by an ImageSpan, into the EditText given to setParams. An
 * undownloaded category shows a download button that starts a service, and FaceDowndloadReciver
 * takes the result broadcast, records the file paths in SharedPreferences and redraws.
 * getBqSpannable turns tag text back into images. The constructor registers the receiver and
 * builds views, listeners and data in that order; the owner must call setParams before taps insert
 * anything, and must call unregistReceiver when done.
 */
package com.solrano.sendtopic.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solrano.lexunspecalwindow.customerview.AnimLinearlayout;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.adapter.FaceOnePageAdapter;
import com.solrano.sendtopic.adapter.HorizontalListViewAdapter;
import com.solrano.sendtopic.load_new.AsyncImageLoader;
import com.solrano.sendtopic.task.FaceTask;
import com.solrano.sendtopic.view.HorizontalListView;
import com.solrano.sendtopic.view.MyImgScroll;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;
import com.solrano.sjgslib.bean.FaceBean;
import com.solrano.sjgslib.bean.FaceTypeBean;
import com.solrano.sjgslib.pagebean.FaceInfosJsonBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情类
 * 
 */
public class FacesManager {

	/**
	 * Page size for downloaded categories: passed to initLocalParams together with columNums, and
	 * columNums also sets the column count of each downloaded grid, so a page holds 3 x 5 = 15
	 * faces.
	 */
	public final static int maxRows_wlan_face = 3;// 三行
	public final static int columNums = 5;// 5列表情

	/**
	 * Root of the inflated panel. The owner gets it with getTotalLayout and adds it to its own
	 * hierarchy.
	 */
	private View totalLayout;// 总布局view

	/**
	 * Pager that holds one GridView per page. showCurrentFaceType empties it and refills it
	 * through start() on every category switch.
	 */
	private com.solrano.sendtopic.view.MyImgScroll sjgs_faces_viewflipper;// 表情翻页容器

	private LinearLayout sjgs_faces_pagepoint;// 小园点
	private HorizontalListView sjgs_faces_hor_listview;// 表情列表
	private View sjgs_face_more_btn;// 表情列表更多按钮
	private View sjgs_faces_gap_line;// 表情和更多的间隔竖线

	/**
	 * Shown in place of the pager while the current downloaded category has no pages yet; hidden
	 * otherwise.
	 */
	private View sjgs_face_no_downd_total_layout;// 表情下载整体层
	private ImageView sjgs_face_no_downd_img;// 表情下载img
	private TextView sjgs_face_no_downd_name;// 表情下载name
	private TextView sjgs_face_no_downd_btn;// 表情下载btn

	/**
	 * 经典表情
	 */
	private Map<String, FaceBean> localFaceMap;// 本地所有表情

	/**
	 * Index 0 is the classic category built in getAllFaceTypes, because both arrays below are
	 * non-empty. Network categories from the FaceTask callback are appended after it.
	 */
	private List<FaceTypeBean> faceTypeList;// 所有表情类型

	private List<ImageView> pointList = null;

	private FaceTypeBean currentFaceTypeBean;// 当前的表情类型
	/**
	 * The index last passed to showCurrentFaceType, stored before clamping. The more button and
	 * the download receiver read it back.
	 */
	private int currentIndex;
	private HorizontalListViewAdapter horAdapter;// 表情列表adapter

	private LayoutInflater layoutInflater;// 为了.inflate(layoutId)

	/**
	 * Paired by index with expressionServiceNames: entry i is the drawable for tag i. Both hold 32
	 * entries, and getLoacalFaceMap reads expressionImgs[i] for every i of the names array, so the
	 * two lengths must stay equal.
	 */
	private final int[] expressionImgs = { R.drawable.bq1001,
			R.drawable.bq1002, R.drawable.bq1003, R.drawable.bq1004,
			R.drawable.bq1005, R.drawable.bq1006, R.drawable.bq1007,
			R.drawable.bq1008, R.drawable.bq1009, R.drawable.bq1010,
			R.drawable.bq1011, R.drawable.bq1012, R.drawable.bq1013,
			R.drawable.bq1014, R.drawable.bq1015, R.drawable.bq1016,
			R.drawable.bq1017, R.drawable.bq1018, R.drawable.bq1019,
			R.drawable.bq1020, R.drawable.bq1021, R.drawable.bq1022,
			R.drawable.bq1023, R.drawable.bq1024, R.drawable.bq1025,
			R.drawable.bq1026, R.drawable.bq1027, R.drawable.bq1028,
			R.drawable.bq1029, R.drawable.bq1030, R.drawable.bq1031,
			R.drawable.bq1035 };

	/**
	 * Each tag is "BQ10" plus two digits, six characters in all, which is the form the first
	 * pattern in getBqSpannable matches.
	 */
	public final String[] expressionServiceNames = { "BQ1001", "BQ1002",
			"BQ1003", "BQ1004", "BQ1005", "BQ1006", "BQ1007", "BQ1008",
			"BQ1009", "BQ1010", "BQ1011", "BQ1012", "BQ1013", "BQ1014",
			"BQ1015", "BQ1016", "BQ1017", "BQ1018", "BQ1019", "BQ1020",
			"BQ1021", "BQ1022", "BQ1023", "BQ1024", "BQ1025", "BQ1026",
			"BQ1027", "BQ1028", "BQ1029", "BQ1030", "BQ1031", "BQ1035" };

	/**
	 * Static so that the static initCachePath can reach it. The constructor must assign it before
	 * calling initCachePath, and a later instance overwrites it.
	 */
	private static Context context;// ApplicationContext

	private EditText edittext;// 输入文字框
	private AnimLinearlayout animLayout;// 底部文字、表情区域大Layout

	private Activity act;
	private Handler handler = new Handler();

	/**
	 * Action of the download-result broadcast that the receiver filters on.
	 */
	public final static String action_name = "com.solrano.action.sjgs.facedowndload.msg";

	/**
	 * Action of the service intent that starts a face download.
	 */
	public static String MSG_ALARM = "com.solrano.service.msg.sjgs.main";

	/**
	 * 入口
	 * 
	 * @param act
	 */
	public FacesManager(Activity act) {
		// Must come before initCachePath below, which builds the cache path from this static
		// context.
		FacesManager.context = act.getApplicationContext();
		this.act = act;
		asyncImageLoader = new AsyncImageLoader(act);
		layoutInflater = LayoutInflater.from(act);
		// Created here so that registReceiver, called from oncreate, reuses this instance rather
		// than making its own.
		receiver = new FaceDowndloadReciver();
		initCachePath();
		oncreate();
	}

	/**
	 * Order matters. initEvents attaches listeners to views that initViews finds. initDatas comes
	 * last because its async callback builds adapters that use the listeners initEvents creates.
	 */
	protected void oncreate() {
		registReceiver();

		initViews();
		initEvents();
		initDatas();
	}

	/***
	 * 设置动画的大layout以及输入文字编辑框
	 * @param animLayout
	 * @param edittext
	 */
	public void setParams(AnimLinearlayout animLayout, EditText edittext) {
		// Until this is called, edittext is null and every face tap returns without inserting
		// anything.
		this.animLayout = animLayout;
		this.edittext = edittext;

		// The views already exist because the constructor ran initViews. The pager and the
		// category strip both get the layout so they can report scrolling to it.
		if (sjgs_faces_viewflipper != null && this.animLayout != null) {
			sjgs_faces_viewflipper.setAnimLayout(this.animLayout);
		}
		if (sjgs_faces_hor_listview != null && this.animLayout != null) {
			sjgs_faces_hor_listview.setAnimLayout(this.animLayout);
		}
	}

	/**
	 * 表情缓存
	 */
	private static String face_package_path = "";

	/**
	 * 表情缓存
	 */
	public static String initCachePath() {
		// Computed once and cached; an empty string means not yet computed. The result is the app
		// base path followed by /solrano/sjgs/faces, and mkdirs creates the missing directories.
		if (TextUtils.isEmpty(face_package_path)) {
			face_package_path = SystemUtil.getSolranoBasePath(context)
					+ File.separator + "solrano" + File.separator + "sjgs"
					+ File.separator + "faces";
			if (!TextUtils.isEmpty(face_package_path)) {
				new File(face_package_path).mkdirs();
			}
		}
		return face_package_path;
	}

	public View getTotalLayout() {
		return totalLayout;
	}

	/**
	 * 层显示
	 * 
	 * @param visibility
	 */
	public void setTotalLayoutVisibility(int visibility) {
		totalLayout.setVisibility(visibility);
	}

	protected void initViews() {
		// Inflated with no parent, so the layout parameters come from wherever the owner attaches
		// totalLayout.
		totalLayout = LayoutInflater.from(act).inflate(
				R.layout.sjgs_face_total_layout, null);

		sjgs_faces_viewflipper = (com.solrano.sendtopic.view.MyImgScroll) totalLayout
				.findViewById(R.id.sjgs_faces_viewflipper);
		sjgs_faces_pagepoint = (LinearLayout) totalLayout
				.findViewById(R.id.sjgs_faces_pagepoint);

		sjgs_face_more_btn = totalLayout
				.findViewById(R.id.sjgs_face_more_btn);
		sjgs_face_no_downd_total_layout = totalLayout
				.findViewById(R.id.sjgs_face_no_downd_total_layout);
		sjgs_face_no_downd_img = (ImageView) totalLayout
				.findViewById(R.id.sjgs_face_no_downd_img);
		sjgs_face_no_downd_name = (TextView) totalLayout
				.findViewById(R.id.sjgs_face_no_downd_name);
		sjgs_face_no_downd_btn = (TextView) totalLayout
				.findViewById(R.id.sjgs_face_no_downd_btn);
		sjgs_face_more_btn = totalLayout
				.findViewById(R.id.sjgs_face_more_btn);
		sjgs_faces_gap_line = totalLayout.findViewById(R.id.sjgs_faces_gap_line);
		
		// The more button and its divider start hidden, although initEvents still wires a click
		// listener to the button.
		sjgs_face_more_btn.setVisibility(View.GONE);
		sjgs_faces_gap_line.setVisibility(View.GONE);

		// Strip width: 480 px unless getDeviceInfo returns a two-element array, in which case its
		// first value is used. Height comes from the dimension and falls back to 100 px when that
		// is 0 or negative.
		int w = 480;
		int[] size = SystemUtil.getDeviceInfo(act);
		if (size != null && size.length == 2) {
			w = size[0];
		}
		int h = context.getResources().getDimensionPixelSize(
				R.dimen.send_tpic_face_btm_height);
		if (h <= 0) {
			h = 100;
		}

		sjgs_faces_hor_listview = (HorizontalListView) totalLayout
				.findViewById(R.id.sjgs_faces_hor_listview);
		sjgs_faces_hor_listview.setLayoutParams(new LinearLayout.LayoutParams(
				w, h));
	}

	protected void initEvents() {
		// One listener shared by every page adapter, classic and downloaded alike.
		oneFaceOnClickListener = new FaceOnePageAdapter.OneFaceOnClickListener() {

			@Override
			public void onclick(FaceBean faceBean) {
				try {
					if (edittext == null || faceBean == null) {
						return;
					}
					// The limit leaves room for the tag. For "BQ1001" maxLenght is 256 - 6 = 250,
					// so text already 250 characters long is refused with a toast. The delete
					// entry skips this check.
					int maxLenght = 0;
					if (faceBean.isDeleteBtn) {// 删除
						keyPressed(KeyEvent.KEYCODE_DEL);// 删除
					} else {
						String strTmp = edittext.getText().toString();
						maxLenght = 256 - faceBean.flag.length();
						if (strTmp != null && strTmp.length() >= maxLenght) {
							Msg.show(act, "很抱歉，您的输入超过了最大字数256");
							return;
						}
					}
					// Also reached for the delete entry. That entry has no flag assigned in
					// getAllFaceTypes, so getSpanAndSetText inserts nothing when its flag is
					// empty.
					getSpanAndSetText(faceBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 表情（未下载状态）下载按钮监听
		sjgs_face_no_downd_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (currentFaceTypeBean == null) {
						Msg.show(context, "很抱歉，下载失败，请重试");
						return;
					}
					// downdload_status: 1 is in progress, 2 is done and 0 is idle or failed (set
					// by the receiver). It is set to 1 before the service starts, so a second tap
					// only shows "正在下载".
					if (currentFaceTypeBean.downdload_status == 1) {
						Msg.show(context, "正在下载");
					} else {
						currentFaceTypeBean.downdload_status = 1;
						setDowndloadBtnStatus();
						Intent it = new Intent();
						it.setAction(MSG_ALARM);
						// Limits the intent to this app's own package. The extras give the service
						// the category name, its package URL, the temporary zip path and the
						// target directory.
						it.setPackage(context.getPackageName());
						it.putExtra("type", 3);// type=3是表情专用
						it.putExtra("face_name", currentFaceTypeBean.name);
						it.putExtra("face_url", currentFaceTypeBean.packageurl);
						it.putExtra("face_cache_zip_path",
								currentFaceTypeBean.zip_path);// 表情下载保存临时zip路径
						it.putExtra("face_cache_pkg_path",
								currentFaceTypeBean.path);// 表情下载保存到目录
						context.startService(it);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 表情类别点击：切换到对应表情类型
		horOnItemClickListener = new HorizontalListViewAdapter.HoriListOnItemClickListener() {

			@Override
			public void onclick(int positon,
					FaceTypeBean faceTypeBean) {
				try {
					// Redraws the pages first, then moves the strip highlight to the tapped
					// position.
					showCurrentFaceType(positon);
					if (horAdapter != null) {
						horAdapter.setSelectedIndex(positon);
						horAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 表情列表的更多按钮：滚动到表情列表的下一项
		sjgs_face_more_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Moves the strip selection one past currentIndex and wraps at the end: with 4
					// categories and currentIndex 3, it selects 0. It does not change the shown
					// category or currentIndex.
					if (sjgs_faces_hor_listview.getAdapter() != null
							&& sjgs_faces_hor_listview.getAdapter().getCount() > 0) {
						int total = sjgs_faces_hor_listview.getAdapter()
								.getCount();
						int currentIndex = FacesManager.this.currentIndex + 1;
						if (currentIndex >= total) {
							currentIndex = 0;
						}
						sjgs_faces_hor_listview.setSelection(currentIndex);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	protected void initDatas() {
		getAllFaceTypes();
	}

	/**
	 * 取得所有表情
	 */
	protected void getAllFaceTypes() {
		try {
			// The list is reused. Calling this again drops the network categories until the new
			// FaceTask callback appends them again.
			if (faceTypeList == null) {
				faceTypeList = new ArrayList<FaceTypeBean>();
			} else {
				faceTypeList.clear();
			}

			// 初始化经典默认对象
			FaceTypeBean localFaceTypeBean = new FaceTypeBean();
			// Type 1 marks faces drawn from bundled resource ids; showCurrentFaceType and
			// getSpanByFaceTag branch on it.
			localFaceTypeBean.type = 1;
			localFaceTypeBean.name = "经典";
			localFaceTypeBean.facebeanList = new ArrayList<FaceBean>();

			int[] imgIds = expressionImgs;
			String[] imgTagNames = expressionServiceNames;
			if (imgIds != null && imgIds.length > 0 && imgTagNames != null
					&& imgTagNames.length > 0) {
				for (int i = 0; i < imgIds.length; i++) {
					FaceBean fb = new FaceBean();
					fb.type = 1;
					fb.flag = imgTagNames[i];
					fb.resId = imgIds[i];
					localFaceTypeBean.facebeanList.add(fb);
				}
				// Appended last, so the classic grid ends with the delete entry: 32 faces plus 1,
				// all on a single page.
				FaceBean deleteBtnFaceBean = new FaceBean();
				deleteBtnFaceBean.isDeleteBtn = true;
				localFaceTypeBean.facebeanList.add(deleteBtnFaceBean);

				faceTypeList.add(localFaceTypeBean);
			}

			// 异步加载数据
			FaceTask task = new FaceTask(act);
			task.setListener(new FaceTask.FaceLoadListener() {

				@Override
				public void onOver(FaceInfosJsonBean result) {
					try {
						if (result != null && result.faceList != null
								&& result.faceList.size() > 0) {
							for (FaceTypeBean ftb : result.faceList) {
								if (ftb != null) {
									FacesManager.initCachePath();// 初始化表情下载路径
									// Every non-null network category is prepared with the page
									// size, the download directory and the shared preferences
									// before being appended to faceTypeList.
									ftb.initLocalParams(2, maxRows_wlan_face,
											columNums,
											face_package_path,
											FaceStoreTool
													.getSharedPreferences(context));
								}
							}
							// 把网络请求到的表情添加到总表情列表
							faceTypeList.addAll(result.faceList);
						}
						// 加载所有表情类别到表情列表
						loadAllFaceType();
						// 显示经典表情
						showCurrentFaceType(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			task.exec();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载所有表情类别到表情列表
	 */
	private void loadAllFaceType() {
		try {
			if (faceTypeList != null && faceTypeList.size() > 0) {
				// A new adapter is built on each call, with selection 0 to match the
				// showCurrentFaceType(0) call that follows.
				horAdapter = new HorizontalListViewAdapter(
						context, asyncImageLoader, faceTypeList);
				horAdapter.setListener(horOnItemClickListener);
				horAdapter.setSelectedIndex(0);
				sjgs_faces_hor_listview.setAdapter(horAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置页码小圆点的选中效果
	 */
	private void setPointEffect(int darkPointNum) {
		try {
			// Sets every point to the light drawable, then the chosen one to the dark drawable. An
			// index out of range throws and is caught.
			if (pointList != null && pointList.size() > 0) {
				for (int i = 0; i < pointList.size(); i++) {
					if (i != darkPointNum) {
						pointList
								.get(i)
								.setBackgroundResource(
										R.drawable.sjgs_face_qian_point);
					}
				}
				pointList.get(darkPointNum).setBackgroundResource(
						R.drawable.sjgs_face_shen_point);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示当前表情类型
	 */
	private void showCurrentFaceType(int currentIndex) {
		try {
			// Stored before clamping. For example, 7 with 3 categories shows index 2 but leaves
			// currentIndex at 7, so the more button computes 8 and wraps to 0.
			FacesManager.this.currentIndex = currentIndex;
			if (faceTypeList == null || faceTypeList.size() <= 0) {
				return;
			}
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			if (faceTypeList != null && currentIndex >= faceTypeList.size()) {
				currentIndex = faceTypeList.size() - 1;
			}
			currentFaceTypeBean = faceTypeList.get(currentIndex);
			if (currentFaceTypeBean == null) {
				return;
			}

			// 清空视图
			sjgs_faces_viewflipper.removeAllViews();
			sjgs_faces_pagepoint.removeAllViews();

			// On each page change, that page's grid adapter is refreshed. The cast relies on every
			// page being a GridView, which both branches below ensure.
			com.solrano.sendtopic.view.MyImgScroll.OnPageSelectListener onPageSelectListener = new com.solrano.sendtopic.view.MyImgScroll.OnPageSelectListener() {

				@Override
				public void onPageSelected(int position, View img) {
					if (img != null) {
						try {
							((BaseAdapter) ((GridView) img).getAdapter()).notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};

			// The classic category is one page holding the whole list, so the page dots are
			// hidden.
			if (currentFaceTypeBean.type == 1) {
				// /////////// 添加经典表情
				
				GridView grid = (GridView) layoutInflater.inflate(
						R.layout.sjgs_face_single_gridview_jingdian, null);
				FaceOnePageAdapter adp = new FaceOnePageAdapter(
						act, 1, asyncImageLoader,
						currentFaceTypeBean.facebeanList);
				adp.setListener(oneFaceOnClickListener);
				grid.setAdapter(adp);
				List<View> views = new ArrayList<>();
				views.add(grid);
				//先添加表情
				sjgs_faces_viewflipper.start(act, views, 0,
						sjgs_faces_pagepoint,
						R.layout.sjgs_face_page_point_item,
						R.id.sjgs_face_page_point_item_tag,
						R.drawable.sjgs_face_xiaoyuan_foc,
						R.drawable.sjgs_face_xiaoyuan_nor,
						onPageSelectListener);
				
				sjgs_faces_viewflipper.setVisibility(View.VISIBLE);
				sjgs_face_no_downd_total_layout.setVisibility(View.GONE);
				sjgs_faces_pagepoint.setVisibility(View.GONE);
			} else if (currentFaceTypeBean.type == 2) {
				// Called before faceMap and downdload_status are read below.
				currentFaceTypeBean.updateStatus();
				// //////////// 添加网络表情

				if (currentFaceTypeBean.faceMap != null
						&& currentFaceTypeBean.faceMap.size() > 0) {
					sjgs_faces_pagepoint.setVisibility(View.VISIBLE);
				} else {
					sjgs_faces_pagepoint.setVisibility(View.GONE);
				}
				// Pages are built only when the status is 2 and faceMap is non-empty. faceMap is
				// read with page indexes 0 to size - 1, and each entry becomes one GridView with
				// its own adapter.
				if (currentFaceTypeBean.downdload_status == 2
						&& currentFaceTypeBean.faceMap != null
						&& currentFaceTypeBean.faceMap.size() > 0) {
					int total = currentFaceTypeBean.faceMap.size();
					List<View> views = new ArrayList<>();

					for (int i = 0; i < total; i++) {
						List<FaceBean> list = currentFaceTypeBean.faceMap
								.get(i);
						GridView grid = (GridView) layoutInflater.inflate(
								R.layout.sjgs_face_single_gridview_wlan, null);
						grid.setNumColumns(columNums);

						FaceOnePageAdapter adp = new FaceOnePageAdapter(
								act, 2, asyncImageLoader, list);
						adp.setListener(oneFaceOnClickListener);

						grid.setAdapter(adp);
						views.add(grid);
					}
					sjgs_faces_viewflipper.start(
							act,
							views,
							0,
							sjgs_faces_pagepoint,
							R.layout.sjgs_face_page_point_item,
							R.id.sjgs_face_page_point_item_tag,
							R.drawable.sjgs_face_xiaoyuan_foc,
							R.drawable.sjgs_face_xiaoyuan_nor,
							onPageSelectListener);

					sjgs_face_no_downd_total_layout.setVisibility(View.GONE);
					sjgs_faces_viewflipper.setVisibility(View.VISIBLE);
				} else {
					// ////////// 未下载
					setDowndloadBtnStatus();

					sjgs_face_no_downd_name.setText(currentFaceTypeBean.name);
					// The returned bitmap, which may be null, is shown at once. onPostExecute
					// replaces it later only if the tag still equals the current category's img3,
					// so a late result for a category the user has left is dropped.
					Bitmap bitmap = asyncImageLoader
							.loadBitmapFromAllType(
									currentFaceTypeBean.img3,
									new AsyncImageLoader.CommonUpdateViewAsyncCallback<Bitmap>() {

										@Override
										public void onPreExecute() {

										}

										@Override
										public void onPostExecute(String tag,
												Bitmap result) {
											try {
												if (result != null
														&& sjgs_face_no_downd_img != null
														&& currentFaceTypeBean.img3
																.equals(tag)) {
													sjgs_face_no_downd_img
															.setImageBitmap(result);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onException(AsyncImageLoader.IException ie) {

										}

										@Override
										public void onException(
												Exception ie) {

										}

										@Override
										public void onError(Error error) {

										}

										@Override
										public void onCancelled() {

										}

									});
					sjgs_face_no_downd_img.setImageBitmap(bitmap);
					sjgs_face_no_downd_total_layout.setVisibility(View.VISIBLE);
					sjgs_faces_viewflipper.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private HorizontalListViewAdapter.HoriListOnItemClickListener horOnItemClickListener;

	private FaceOnePageAdapter.OneFaceOnClickListener oneFaceOnClickListener;

	/**
	 * 根据表情下载状态显示“下载” or “下载中”
	 */
	private void setDowndloadBtnStatus() {
		try {
			if (currentFaceTypeBean != null) {
				// Only statuses 0 and 1 change the text. This always reads currentFaceTypeBean,
				// whichever category triggered the call.
				if (currentFaceTypeBean.downdload_status == 0) {
					sjgs_face_no_downd_btn
							.setText(R.string.solrano_sjgs_face_loading_pripare);
				} else if (currentFaceTypeBean.downdload_status == 1) {
					sjgs_face_no_downd_btn
							.setText(R.string.solrano_sjgs_face_loading_now);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private FaceDowndloadReciver receiver;

	/**
	 * 继承BroadcastReceiver的广播接收者
	 * 
	 */
	class FaceDowndloadReciver extends BroadcastReceiver {
		public FaceDowndloadReciver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent == null) {
					return;
				}
				if (intent.getAction().equals(action_name)) {
					System.out.println("接收到广播......" + intent.getAction());

					int type = intent.getIntExtra("result_type", 0);// 1：成功
					String name = intent.getStringExtra("face_name");

					String msg = intent.getStringExtra("reult_msg");
					String localPath = intent
							.getStringExtra("reult_localpath");

					FaceTypeBean faceTypeBean = getFaceTypeBean(name);
					// On success, the file paths are recorded first and the category is marked 2.
					// The pages are rebuilt only when the finished category is the one on screen.
					if (type == 1) {// 下载面板成功
						storeFaceToShares(localPath);
						if (faceTypeBean != null) {
							faceTypeBean.downdload_status = 2;
							if (currentFaceTypeBean != null
									&& name.equals(currentFaceTypeBean.name)) {
								showCurrentFaceType(currentIndex);
							}
						}
					} else {
						// Resetting to 0 lets the download button start a new attempt. The label
						// refresh reflects the shown category, which may be a different one.
						if (faceTypeBean != null) {
							faceTypeBean.downdload_status = 0;
							setDowndloadBtnStatus();// 如果失败，设置面板状态
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注册广播
	 */
	private void registReceiver() {
		try {
			if (receiver == null) {
				receiver = new FaceDowndloadReciver();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(action_name);
			filter.setPriority(Integer.MAX_VALUE);
			// Registered on the application context, so it stays registered until unregistReceiver
			// is called, whatever happens to the Activity.
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取消注册广播
	 */
	public void unregistReceiver() {
		try {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Linear search that returns the first category whose name matches. It returns null for an
	 * empty name, an empty list or no match.
	 */
	private FaceTypeBean getFaceTypeBean(String faceTypeBeanName) {
		try {
			if (faceTypeList == null || faceTypeList.size() <= 0
					|| TextUtils.isEmpty(faceTypeBeanName)) {
				return null;
			}
			for (FaceTypeBean ftb : faceTypeList) {
				if (ftb != null && faceTypeBeanName.equals(ftb.name)) {
					return ftb;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据表情的flag替换具体内容 并插入编辑框
	 * 
	 * @param faceBean
	 */
	private void getSpanAndSetText(FaceBean faceBean) {
		try {
			if (edittext == null || faceBean == null) {
				return;
			}
			String bqTag = faceBean.flag;
			if (TextUtils.isEmpty(bqTag)) {
				return;
			}
			SpannableString spannableString = getSpanByFaceTag(faceBean);
			if (spannableString != null) {
				Editable et = edittext.getText();
				// Inserts at the cursor, or at the end of the text when there is no selection
				// (-1). The cursor then moves past the tag: with start 3 and a 6-character tag it
				// lands at 9.
				int start = edittext.getSelectionStart();
				if (start < 0) {
					start = edittext.getText().length();
					if (start < 0) {
						start = 0;
					}
				}
				et.insert(start, spannableString);
				edittext.setText(et);
				int end = start + spannableString.length();
				if (end < 0) {
					end = 0;
				}
				edittext.setSelection(end);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据表情的对象替换成span
	 * 
	 * @param faceBean
	 */
	private SpannableString getSpanByFaceTag(FaceBean faceBean) {
		try {
			// The span's text is the tag itself, and the ImageSpan covers all of it, so the box
			// holds for example "BQ1001" while it shows one image.
			if (TextUtils.isEmpty(faceBean.flag)) {
				return null;
			}
			Bitmap bitmap = null;
			if (faceBean.type == 1) {
				if (asyncImageLoader != null) {
					bitmap = asyncImageLoader
							.getBitmapFromDrawableDirect(faceBean.resId);
				} else {
					bitmap = BitmapFactory.decodeResource(
							context.getResources(), faceBean.resId);
				}
			} else if (faceBean.type == 2) {
				// A downloaded face is loaded only when its file exists. Otherwise the bitmap
				// stays null and nothing is inserted.
				if (!TextUtils.isEmpty(faceBean.path)
						&& new File(faceBean.path).exists()) {
					if (asyncImageLoader != null) {
						bitmap = asyncImageLoader.getBitmapFromSdcard(
								faceBean.path, 0, 0);
					}
				}
			}
			if (bitmap == null) {
				return null;
			}
			// The bounds are set to the intrinsic size so the image draws at its bitmap size.
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			Drawable drawable = imageSpan.getDrawable();
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			SpannableString ss = new SpannableString(faceBean.flag);
			ss.setSpan(imageSpan, 0, faceBean.flag.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			return ss;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析如：BQ8888 到res中的对应图片
	 * 
	 * @param localTag
	 * @return
	 */
	public Bitmap getBitmapByLocalTag(String localTag) {
		Bitmap bitmap = null;
		try {
			// Cuts at the first '.', so "BQ1001.gif" becomes "BQ1001" before the map lookup. The
			// same stripping is repeated in the methods below.
			if (localTag.contains(".gif")) {// 表情的名字不能带gif字样
				localTag = localTag.substring(0, localTag.indexOf("."));
			}
			Map<String, FaceBean> map = getLoacalFaceMap();
			if (map != null && map.containsKey(localTag)) {
				FaceBean faceBean = map.get(localTag);
				if (asyncImageLoader != null) {
					bitmap = asyncImageLoader
							.getBitmapFromDrawableDirect(faceBean.resId);
				} else {
					bitmap = BitmapFactory.decodeResource(
							context.getResources(), faceBean.resId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 解析如：BQ8888 到SD卡路径中的对应图片
	 * 
	 * @param bqTagWlan
	 * @return
	 */
	public Bitmap getBitmapByBqTag(String bqTagWlan) {
		Bitmap bitmap = null;
		try {
			if (TextUtils.isEmpty(bqTagWlan)) {
				return null;
			}
			if (bqTagWlan.contains(".gif")) {// 表情的名字不能带gif字样
				bqTagWlan = bqTagWlan
						.substring(0, bqTagWlan.indexOf("."));
			}

			// 先取从本地加载表情
			Map<String, FaceBean> map = this.getLoacalFaceMap();
			if (map != null) {
				FaceBean fb = map.get(bqTagWlan);
				if (fb != null) {
					bitmap = asyncImageLoader.getBitmapFromDrawableDirect(fb.resId);
					return bitmap;
				}
			}
			
			String localPath = FaceStoreTool.getFaceLocalPath(context,
					bqTagWlan);
			bitmap = asyncImageLoader.getBitmapFromSdcard(localPath);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	private AsyncImageLoader asyncImageLoader;

	/**
	 * 解析：BQ8888到对应图片 ： 如果本地有，从本地直接加载到内存中 如果本地没有，从下载表情中加载
	 * 
	 * @param context
	 * @param bqStr
	 * @return
	 */
	public SpannableStringBuilder getBqSpannable(Context context, String bqStr) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		SpannableString ss = null;
		try {
			// Text that does not contain "BQ10" is returned unchanged.
			if (TextUtils.isEmpty(bqStr) || bqStr.contains("BQ10") == false) {
				sb = sb.append(bqStr);
				return sb;
			}
			Map<String, FaceBean> map = this.getLoacalFaceMap();// 本地表情4个字节的
			// Six-character tags are bundled faces and seven-character tags are downloaded ones.
			// The seven-character pattern is tried first, so "BQ10012" is not split into "BQ1001"
			// plus "2".
			Pattern regex = Pattern.compile("^BQ10[0-9][0-9]");
			Pattern regex_new = Pattern.compile("^BQ10[0-9][0-9][0-9]");// 新的5个字节的表情
			Matcher m, m_new;
			String msg = "";
			String img = "";

			// Each pass consumes a leading chunk. For "hiBQ1001!": "hi" is appended, then "BQ1001"
			// becomes a span (no third digit follows), then "!" is appended when no further "BQ10"
			// is found.
			while (true) {
				int index = bqStr.indexOf("BQ10");
				if (index > 0) {// 先加入前面字符串
					msg = bqStr.substring(0, index);
					bqStr = bqStr.substring(index);
					sb.append(msg);
					continue;
				} else if (index == 0) {// 先把开头表情加入
					m = regex.matcher(bqStr);
					m_new = regex_new.matcher(bqStr);
					// A seven-character match is used only if preferences hold a path for it. If
					// none is stored, the six-character form is not tried for that match; the code
					// falls through below and copies "BQ10" as plain text.
					if (m_new.find()) {// 先处理新的5个字节的表情
						img = m_new.group(0);
						String isExist = FaceStoreTool.getFaceLocalPath(
								context, img);
						if (!TextUtils.isEmpty(isExist)) {// 存在就处理，不存在就按普通字符加入
							bqStr = bqStr.substring(img.length());
							ss = getSpannableStringByTag(img);
							if (ss != null) {
								sb.append(ss);
							} else {
								sb.append(img);
							}
							continue;
						}
					} else if (m.find()) {
						img = m.group(0);
						// 表情在本地列表中存在先添加
						if (map != null && map.containsKey(img)) {
							bqStr = bqStr.substring(img.length());
							ss = getSpannableStringByTag(img);
							if (ss != null) {
								sb.append(ss);
							} else {
								sb.append(img);
							}
							continue;
						}
					}

					if (bqStr.length() < 4) {
						sb.append(bqStr);
						return sb;
					}
					// An unrecognised "BQ10" is copied as plain text and skipped, so the next
					// search starts after it and the loop always advances.
					msg = bqStr.substring(0, 4);
					bqStr = bqStr.substring(4);
					sb.append(msg);
				} else {// 找不到“BQ10”，加入剩下的字符串
					sb.append(bqStr);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sb.clear();
			sb.append(bqStr);
		}
		return sb;
	}

	/**
	 * 键盘按下敲打
	 * 
	 * @param keyCode
	 */
	private void keyPressed(int keyCode) {
		try {
			if (edittext != null) {
				// Sends only a key-down event to the EditText, which handles it as one press of
				// that key.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
				edittext.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据表情对象flag返回ss对象
	 * 
	 * @param bqTag
	 * @return
	 */
	public SpannableString getSpannableStringByTag(String bqTag) {
		SpannableString ss = null;
		try {
			if (TextUtils.isEmpty(bqTag)) {
				return ss;
			}
			if (bqTag.contains(".gif")) {// 加载的时候 bqTag 是没有.gif扩展名的
				bqTag = bqTag.substring(0, bqTag.indexOf("."));
			}

			String str = "";
			Bitmap bitmap = null;
			// The tag text is the same in both branches; only the bitmap source differs, bundled
			// resources or the download path.
			if (isLocalBq(bqTag)) {
				str = bqTag;
				bitmap = this.getBitmapByLocalTag(bqTag);// 在R图片中查找
			} else {
				str = bqTag;
				bitmap = getBitmapByBqTag(bqTag);
			}
			if (bitmap == null) {
				return ss;
			}
			ImageSpan imageSpan = new ImageSpan(context, bitmap);

			Drawable drawable = imageSpan.getDrawable();
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}

			ss = new SpannableString(str);
			ss.setSpan(imageSpan, 0, str.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
			ss = null;
		}

		return ss;
	}

	// //////////////////////////////////本地缓存表情

	/**
	 * 将下载完毕的表情目录下的文件存入SharePreferences，下次优先从此中查询
	 * 
	 */
	private void storeFaceToShares(final String localpath) {
		// Only existing paths inside the face download directory are processed. The work runs on a
		// new thread because each commit writes to disk synchronously.
		if (!TextUtils.isEmpty(localpath) && isInFacePackagePath(localpath)
				&& new File(localpath).exists()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						File[] fs = new File(localpath).listFiles();
						if (fs.length > 0) {
							for (File f : fs) {
								try {
									// The file name up to its first '.' becomes the preference key
									// and the absolute path its value; for example "BQ10012.gif"
									// is stored under "BQ10012".
									String name = f.getName();// 表情单个的名字
									if (name.contains(".")) {
										name = name
												.substring(0,
														name.indexOf("."));
									}
									FaceStoreTool.storeFace(
											context, name,
											f.getAbsolutePath());
								} catch (Exception e) {
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 路径是否位于表情下载目录之内
	 */
	private static boolean isInFacePackagePath(String path) {
		try {
			// Compares canonical paths, so "faces/../x" resolves outside and is rejected. The
			// separator suffix keeps a sibling such as "faces2" from passing a plain prefix test,
			// while the directory itself is accepted.
			String base = new File(initCachePath()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base + File.separator);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 取得下载回来的表情(非R文件中的表情)在SharedPreferences中记录的本地路径
	 * 
	 * @param bqTagWlan
	 * @return
	 */
	public String getBqLocalPath(String bqTagWlan) {
		// Returns "" for an empty tag or for a tag with no recorded path.
		String localPath = "";
		if (TextUtils.isEmpty(bqTagWlan)) {
			return localPath;
		}
		String bqName = bqTagWlan;
		if (bqName.contains(".gif")) {// 表情的layout文件里面没有.gif
			bqName = bqName.substring(0, bqName.indexOf("."));
		}
		localPath = FaceStoreTool.getFaceLocalPath(context, bqName);
		return localPath;
	}

	/**
	 * 本地资源是否有这个表情
	 * 
	 * @param bqTagWlan
	 * @return
	 */
	public boolean isLocalBq(String bqTagWlan) {
		boolean isLocalBq = false;
		if (TextUtils.isEmpty(bqTagWlan)) {
			return isLocalBq;
		}
		String bqName = bqTagWlan;

		if (bqName.contains(".gif")) {// 表情的layout文件里面没有.gif
			bqName = bqName.substring(0, bqName.indexOf("."));
		}

		Map<String, FaceBean> map = this.getLoacalFaceMap();
		if (map != null && map.containsKey(bqName)) {
			isLocalBq = true;
		}
		return isLocalBq;
	}

	public Map<String, FaceBean> getLoacalFaceMap() {
		try {
			// Built once on first use from the two parallel arrays and keyed by tag. Its FaceBean
			// objects are separate from those in the classic category list.
			if (localFaceMap == null) {
				localFaceMap = new HashMap<String, FaceBean>();

				String strTmp = "";
				String key = "";
				for (int i = 0; i < this.expressionServiceNames.length; i++) {
					key = this.expressionServiceNames[i];
					strTmp = key;
					FaceBean fb = new FaceBean();
					fb.type = 1;
					fb.flag = strTmp;
					fb.resId = this.expressionImgs[i];
					this.localFaceMap.put(key, fb);
				}
			}
			return localFaceMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/***
	 * 全局记录本地表情的工具类
	 * 
	 */
	public static class FaceStoreTool {

		/**
		 * Static, so one preferences object and one shared editor serve every instance and every
		 * storeFace call.
		 */
		private static SharedPreferences mySharedPreferences;
		private static SharedPreferences.Editor editor;

		/**
		 * 返回SharedPreferences对象
		 * 
		 * @return
		 */
		public static SharedPreferences getSharedPreferences(Context context) {
			if (mySharedPreferences == null) {
				mySharedPreferences = context.getSharedPreferences(
						FACE_STORE_SHARE, FACE_STORE_SHARE_TYPE);
			}
			return mySharedPreferences;
		}

		/**
		 * 返回Editor对象
		 * 
		 * @return
		 */
		public static SharedPreferences.Editor getEditor(Context context) {
			if (editor == null) {
				editor = getSharedPreferences(context).edit();
			}
			return editor;
		}

		/**
		 * 存储本地表情
		 * 
		 */
		public static boolean storeFace(Context context, String bqName,
				String localPath) {
			boolean result = false;
			try {
				if (TextUtils.isEmpty(bqName) || TextUtils.isEmpty(localPath)) {
					return result;
				}
				// commit writes synchronously and returns whether the write succeeded; empty names
				// or paths are refused before any write.
				result = getEditor(context).putString(bqName, localPath)
						.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * 查询本地缓存表情
		 * 
		 * @return
		 */
		public static String getFaceLocalPath(Context context, String bqName) {
			// Returns "" when the tag has no stored path; getBqSpannable treats an empty result as
			// not downloaded.
			String path = "";
			try {
				path = FaceStoreTool.getSharedPreferences(context).getString(
						bqName, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return path;
		}
	}

	/**
	 * 本地生效
	 */
	private static final String FACE_STORE_SHARE = "solrano_sjgs_faces";
	private static final int FACE_STORE_SHARE_TYPE = Context.MODE_PRIVATE;

	// 定义手指开始触摸的坐标
	private float startX = 0;
	/**
	 * Touch state shared with MyTouchListener. moveable limits each gesture to one page turn: it
	 * is set on DOWN and UP and cleared after the first turn.
	 */
	private boolean moveable = true;

	/**
	 * 表情翻页的触摸监听：经典表情不跟随手指，其它表情随手指左右滑动翻页
	 */
	class MyTouchListener implements View.OnTouchListener {
		ViewFlipper viewFlipper = null;

		public MyTouchListener(ViewFlipper viewFlipper) {
			this.viewFlipper = viewFlipper;
		}

		/**
		 * 触摸时触发
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The classic category is ignored. Returning false in every case leaves the event free
			// for other handlers.
			if (currentFaceTypeBean == null
					|| currentFaceTypeBean.type == 1) {// 经典表情就不跟随手指了
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				startX = event.getX();
				moveable = true;
				// Tells the animated layout that a scroll is in progress; ACTION_UP sets it back
				// to finished.
				if (animLayout != null) {
					animLayout.setIsScroolFinish(false);
				}
				break;
			}
			case MotionEvent.ACTION_UP: {

				moveable = true;

				if (animLayout != null) {
					animLayout.setIsScroolFinish(true);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (animLayout != null) {
					animLayout.setIsScroolFinish(false);
				}
				if (moveable) {
					// 30 px threshold. With a down at x = 100 and a move to 131, the difference is
					// 31 and the previous page is shown unless the first page is already
					// displayed.
					if (event.getX() - startX > 30) {// 向 右滑动
						moveable = false;

						int childIndex = viewFlipper.getDisplayedChild();

						if (childIndex > 0) {
							viewFlipper.setInAnimation(AnimationUtils
									.loadAnimation(act,
											R.anim.solrano_sjgs_face_left_in));
							viewFlipper.setOutAnimation(AnimationUtils
									.loadAnimation(act,
											R.anim.solrano_sjgs_face_right_out));

							viewFlipper.showPrevious();

							setPointEffect((childIndex - 1));
						}

					} else if (event.getX() - startX < -30) {// 向 左滑动
						moveable = false;

						int childIndex = viewFlipper.getDisplayedChild();
						// The last page index is faceMap.size() - 1. A left swipe there changes
						// nothing, and the dots follow the new page index.
						if (childIndex < currentFaceTypeBean.faceMap.size() - 1) {
							viewFlipper.setInAnimation(AnimationUtils
									.loadAnimation(act,
											R.anim.solrano_sjgs_face_right_in));
							viewFlipper.setOutAnimation(AnimationUtils
									.loadAnimation(act,
											R.anim.solrano_sjgs_face_left_out));

							viewFlipper.showNext();

							setPointEffect((childIndex + 1));
						}
					}
				}
				break;
			}
			}
			return false;
		}

	}


}
