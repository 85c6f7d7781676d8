/*
 * Shows a Baidu map screen used either to view a received location or to pick one and send it.
 * onCreate binds the views, then readIntent fills type, center, radius and areaName and creates
 * the location listener, and only after that does initMap use them, so that order must hold.
 * initMap labels the screen, marks any given center and starts periodic location updates unless it
 * is only viewing a known point. finishWithResult returns the snapshot path, coordinates and area
 * name to the caller.
 */
package com.solrano.message.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solrano.message.util.AppGlobals;
import com.solrano.message.util.AppInit;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.io.File;

public class LocationOverlayAct extends MessageBaseActivity {

	Context self = null;
	LatLng center = null;
	private MapView mapView = null;
	private View backButton = null;
	View sendButton = null;
	RadioGroup.OnCheckedChangeListener checkedListener = null;
	String mapPath = "";
	String areaName = "";
	boolean flag = true;
	/**
	 * A type of 1 means view only: the send button is hidden, and location updates start only when
	 * no center was passed.
	 */
	int type = 0;
	private BaiduMap baiduMap;
	private LocationLocateListener listener2;
	LocationClient locationClient;
	private TextView titleText;
	private float radius;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_activity_locationoverlay);
		self = this;
		AppGlobals.appInfo = AppInit.getAppInfo(this);
		bindViews();
		readIntent();
		initMap();
	}

	/**
	 * Pans the map to the point, then renders the custom text view into a bitmap and adds it as
	 * the marker icon, so the label itself is the marker. The radius argument is not read here.
	 */
	final void addMarker(LatLng latLng, String text, float radius) {

		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(msu);
		View locationCacheTextView = getLayoutInflater().inflate(Layout.solrano_pmsg_custom_text_view, null);
		TextView textView = (TextView) locationCacheTextView.findViewById(Id.baidu_location_textcache);
		textView.setText(text);
		// 定义地理位置图
		BitmapDescriptor locationCacheMap = BitmapDescriptorFactory.fromView(locationCacheTextView);
		// 定义MakerOption设置坐标
		MarkerOptions locationCacheOptions = new MarkerOptions().position(latLng).icon(locationCacheMap);
		baiduMap.addOverlay(locationCacheOptions);
	}

	private void bindViews() {
		backButton = findViewById(Id.location_back);
		sendButton = findViewById(Id.location_send);
		titleText = (TextView) findViewById(Id.solrano_location_titile);
		mapView = (MapView) findViewById(Id.solrano_sjgs_bmapView);
	}

	private void initMap() {
		try {
			backButton.setOnClickListener(new LocationPickerListener(this));
			// The send listener is still attached below even when the button is hidden.
			if (type == 1) {
				sendButton.setVisibility(View.GONE);
				titleText.setText("查看位置");
			} else {
				titleText.setText("选择位置");
			}

			sendButton.setOnClickListener(new LocationSendListener(this));

			// 隐藏比例尺
			mapView.showScaleControl(false);
			//获取地图控制器
			baiduMap = mapView.getMap(); 
			// 普通地图 
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			//remove baidu zoomcontrol
			mapView.showZoomControls(false);

			//显示我的位置
			baiduMap.setMyLocationEnabled(true);
			//放大17级
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17);
			//设置缩放效果
			baiduMap.setMapStatus(msu);

			// 隐藏地图上的第二个子控件（图标或缩放控件）
			View view = mapView.getChildAt(1);
			// Only a second child that is an ImageView or ZoomControls gets hidden. The value 4 is
			// View.INVISIBLE, so the child keeps its space.
			if (view != null && (view instanceof ImageView || view instanceof ZoomControls)) {
				view.setVisibility(4);
			}

			// With a center from the intent, the marker appears at once.
			if (center != null) {
				addMarker(center, areaName, radius);
			} 
			// Updates are skipped only when viewing with a known center, so picking always tracks
			// the device.
			if(type != 1 || center == null) {
				startLocation();
			}
		}
		catch (Exception e) {
			// Any failure during map setup is only logged, and the screen stays open.
			e.printStackTrace();
		}

	}

	private void startLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(listener2);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// Requests go out every 5000 ms, so the listener receives a fix roughly every five seconds
		// while the client runs.
		int span = 5000;
		option.setScanSpan(span); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * The image arrives later in LocationSnapshotCallback, and an exception thrown while starting
	 * the snapshot is only logged.
	 */
	final void takeSnapshot() {
		try {
		baiduMap.snapshot(new LocationSnapshotCallback(this));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-enables the send button and closes the progress dialog before returning. center must be
	 * set by this point, or reading its fields throws.
	 */
	final void finishWithResult() {
		sendButton.setEnabled(true);
		MessageUtils.dismissProgress();
		Intent intent = new Intent();
		intent.putExtra("map_path", mapPath);
		// The coordinates are sent as whole microdegrees truncated by intValue, so 39.915123 goes
		// out as 39915123.
		intent.putExtra("Latitude", Double.valueOf(center.latitudeE6).intValue());
		intent.putExtra("Longitude", Double.valueOf(center.longitudeE6).intValue());
		intent.putExtra("area", areaName);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Makes sure the map directory under the root path exists, then names the image by the current
	 * time in milliseconds, giving for example 123456789.png. The file itself is not written here.
	 */
	public void createMapPath() {
		String path = MessageUtils.getRootPath(self) + File.separator + com.solrano.message.face.Constants.MAP_DIR;
		File file = new File(path);
		if (file != null && !file.exists())
			file.mkdirs();
		mapPath = path + File.separator + System.currentTimeMillis() + ".png";
	}

	public void readIntent() {
		try {
			Intent intent = getIntent();
			type = intent.getIntExtra("type", 0);
			int latitude = intent.getIntExtra("latitude", 0);
			int longitude = intent.getIntExtra("longitude", 0);
			radius = intent.getFloatExtra("radius", 0);
			areaName = intent.getStringExtra("areaname");
			if (areaName == null) {
				areaName = "";
			}
			// Coordinates arrive as integer microdegrees, and a zero in either one means no point.
			// For example, 39915000 and 116404000 become 39.915 and 116.404, while a 0 leaves
			// center null.
			if (latitude != 0 && longitude != 0) {
				center = new LatLng((double) latitude / 1e6, (double) longitude / 1e6);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// This sits outside the try so the listener exists even when reading the extras fails, and
		// startLocation registers it.
		listener2 = new LocationLocateListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped before the map view is destroyed.
		if (locationClient != null) {
			locationClient.stop();
		}
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The MapView is given the activity's pause and resume so that map rendering follows the
		// activity lifecycle.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
