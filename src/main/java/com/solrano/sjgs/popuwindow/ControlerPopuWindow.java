/*
 * Shows a selectable list of type entries in a PopupWindow and reports which entry the user
 * tapped. The constructor inflates the layout and runs the init hooks, which create the window and
 * fill a ControlAdapter with a fixed ItemBean list. Each show variant re-reads the saved type id
 * so the matching row is highlighted, sizes the list, and then displays the window. Tapping a row
 * dismisses the popup and then passes the row's position and bean to the ControlItemClickListener.
 */
package com.solrano.sjgs.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrano.sjgs.R;
import com.solrano.sjgs.util.SystemConfig;
import com.solrano.sjgs.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ControlerPopuWindow extends BasePopuWindow {

	private ListView listview;
	private ControlAdapter adp;
	/**
	 * The listener is stored before the hooks run, and contentView must exist before initVis,
	 * because initVis finds the ListView inside it.
	 */
	public ControlerPopuWindow(Activity act,ControlItemClickListener controlItemClickListener) {
		super();
		this.act = act;
		contentView = LayoutInflater.from(act).inflate(R.layout.sjgs_home_control_list_main, null);
		this.controlItemClickListener=controlItemClickListener;
		initVis();
		initEvents();
		initDatas();

	}

	@Override
	protected void initVis() {
		super.initVis();
		listview=(ListView) contentView.findViewById(R.id.sjgs_home_control_listview);
		// The window wraps its content, so the fixed list width applied in refreshHeight decides
		// how wide it is.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// flags a touch on the popup for 100 ms
		 popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raises isClicking for 100 ms after any touch. Returning false below lets the
				// touch go on to the list's normal handlers.
				isClicking=true;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isClicking=false;
					}
				}, 100);
				return false;
			}
		});
	}

	@Override
	protected void initEvents() {
		super.initEvents();
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		refreshAdapter();
	}

	/**
	 * Reads CURRENT_FORUM_TYPE (default 1) and takes one of three paths. The first call creates
	 * the adapter and attaches it, an adapter with no rows gets a fresh getData list, and
	 * otherwise only the highlight is redrawn. For example, a stored 3 highlights the third entry.
	 */
	private void refreshAdapter() {
		int typeid= SystemConfig.getInt(act, "CURRENT_FORUM_TYPE", 1);
		if(adp==null)
		{
			adp=new ControlAdapter(act, getData());
			adp.setSelectBeanTypeId(typeid);
			listview.setAdapter(adp);
		}else if(adp.isDataEmpty())
		{
			adp.setSelectBeanTypeId(typeid);
			adp.refresh(getData());
		}
		else {
			adp.setSelectBeanTypeId(typeid);
			adp.notifyDataSetChanged();
		}
	}
	
	private String getEmptySpace(int num)
	{
		StringBuilder sb=new StringBuilder();
		for (int i = 0; i < num; i++) {
			sb.append(act.getResources().getString(R.string.sjgs_empty_one_space));
		}
		return sb.toString();
	}

	
	/**
	 * Type ids run 1 to 7 and then jump to 10, so the highlight compares typeid, not position.
	 * Only the entry with id 4 is a gap item.
	 */
	private List<ItemBean> getData(){
		List<ItemBean> list=new ArrayList<ItemBean>();
		
		ItemBean bean=new ItemBean(1, R.drawable.sjgs_home_control_item_img_all, "全部",false);
		list.add(bean);
		ItemBean bean2=new ItemBean(2, R.drawable.sjgs_home_control_item_img_new_topic, "新帖",false);
		list.add(bean2);
		ItemBean bean3=new ItemBean(3, R.drawable.sjgs_home_control_item_img_jing, "精帖",false);
		list.add(bean3);
		ItemBean bean5=new ItemBean(4, R.drawable.sjgs_home_control_item_img_baodian, "宝典",true);
		list.add(bean5);
		ItemBean bean6=new ItemBean(5, R.drawable.sjgs_home_control_item_img_zhuanti, "专题",false);
		list.add(bean6);
		ItemBean bean7=new ItemBean(6, R.drawable.sjgs_home_control_item_img_soft, "软件",false);
		list.add(bean7);
		ItemBean bean8=new ItemBean(7, R.drawable.sjgs_home_control_item_img_game, "游戏",false);
		list.add(bean8);
		ItemBean bean9=new ItemBean(10, R.drawable.sjgs_home_control_item_img_wap, "wap页",false);
		list.add(bean9);
		return list;
	}
	
	public class ItemBean{
		public  int typeid;
		public int imgRid;
		public String name="";
		public boolean isGapItem=false;
		public ItemBean(int typeid,int imgRid,String name,boolean isGapItem){
			this.typeid=typeid;
			this.imgRid=imgRid;
			this.name=name;
			this.isGapItem=isGapItem;
		}
	}
	 
	/**
	 * Bound to the thread that constructs this popup, and used only to schedule the reset of
	 * isClicking.
	 */
	private Handler handler = new Handler();
	public boolean isClicking=false;
	private View clickBtn;
	
	/**
	 * Fixes the list to the width resource and returns the screen width minus that width. For
	 * example, a 480 px screen with a 200 px list gives 280. The result stays 100 when there is no
	 * list or a step throws.
	 */
	private int refreshHeight()
	{
		int leftGap = 100;
		try {
			if(listview!=null)
			{
				int screemW= 480;
				int screemH= 800;
				int[] size=SystemUtil.getDeviceInfo(act);
				// Falls back to 480 x 800 unless the device info is a two-element array, read as
				// width then height.
				if(size!=null&&size.length==2)
				{
					screemW=size[0];
					screemH=size[1];
				}
				int tophei = act.getResources().getDimensionPixelSize(R.dimen.title_head_height);
				int navhei = act.getResources().getDimensionPixelSize(R.dimen.include_mainnav_height);
				int mtopheight = SystemUtil.dip2px(act, 60f);
				int listw= act.getResources().getDimensionPixelSize(R.dimen.sjgs_home_control_layout_width);
				listview.setLayoutParams(new LinearLayout.LayoutParams(listw, ViewGroup.LayoutParams.WRAP_CONTENT));
				int lw=screemW-listw;
				leftGap = lw;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return leftGap;
	
		
	
	}
	
	
	/**
	 * Each show variant does nothing if the window is missing or already showing, so the list is
	 * refreshed only when the popup actually opens.
	 */
	public void show(View parent, int gravity, int x, int y) {
		try {
			if (popupWindow != null && !popupWindow.isShowing()) {
				this.refreshAdapter();
				int leftgap = refreshHeight();
				popupWindow.showAtLocation(parent, gravity, x, y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(View anchor) {
		try {
			
			if (popupWindow != null && !popupWindow.isShowing()) {
				this.refreshAdapter();
				int leftgap = refreshHeight();
				popupWindow.showAsDropDown(anchor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Places the popup below the anchor, shifted right by the gap from refreshHeight.
	 */
	public void showAtRithg(View anchor) {
		try {
			
			if (popupWindow != null && !popupWindow.isShowing()) {
				this.refreshAdapter();
				int leftgap = refreshHeight();
				popupWindow.showAsDropDown(anchor,leftgap,0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	class ControlAdapter extends BaseAdapter {

		private List<ItemBean> list;
		private Context context;
		private LayoutInflater  inflayter;

		private int selectBeanTypeId=1;

		public ControlAdapter(Context context, List<ItemBean> list) {
			super();
			this.context = context;
			this.list = list;
			inflayter=LayoutInflater.from(context);
		}

		public void setSelectBeanTypeId(int selectBeanTypeId) {
			this.selectBeanTypeId = selectBeanTypeId;
		}

		public boolean isDataEmpty() {
			return list == null || list.size() <= 0;
		}

		/**
		 * Replaces the list only when the current one is null or empty. Otherwise the argument is
		 * ignored.
		 */
		public void refresh(List<ItemBean> forumDataList) {
			if (this.list == null || this.list.size() <= 0) {
				this.list = forumDataList;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public ItemBean getItem(int position) {
			// With no list this returns null, and Holder.refresh then leaves the row's views
			// unchanged.
			return list == null ? null : (list.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the Holder kept in its tag. Because rows are recycled,
		 * Holder.refresh resets the selected state and background before applying the highlight.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflayter.inflate(R.layout.sjgs_home_control_item, null);
				holder=new Holder(convertView);
				convertView.setTag(holder);
			}else
			{
				holder=(Holder) convertView.getTag();
			}
			holder.refresh(position, this.getItem(position));
			return convertView;
		}
		
		class Holder{
			View totalView;
			TextView tagimg;
			TextView text;
			View gapLine;
			int position;
			ItemBean itemBean;
			

			public Holder(View convertView) {
				totalView=convertView;
				tagimg=(TextView) convertView.findViewById(R.id.sjgs_home_control_item_img);
				text=(TextView) convertView.findViewById(R.id.sjgs_home_control_item_text);
				gapLine=convertView.findViewById(R.id.sjgs_home_control_item_gapline);
				// Reads the holder's position and itemBean when the click happens, so a recycled
				// row reports the item it was last bound to.
				totalView.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							dismiss();
							if(controlItemClickListener!=null)
								controlItemClickListener.onclick(position, itemBean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			public void refresh(int position, ItemBean item) {
				this.position=position;
				this.itemBean=item;
				if(itemBean!=null)
				{
					if(itemBean.isGapItem)
					{
						gapLine.setVisibility(View.VISIBLE);
					}else
					{
						gapLine.setVisibility(View.GONE);
					}
					tagimg.setCompoundDrawablesWithIntrinsicBounds(item.imgRid, 0, 0, 0);
					text.setText(item.name);
					tagimg.setSelected(false);
					totalView.setBackgroundResource(R.drawable.sjgs_home_tv_rlyt_bg_dr);
					if(itemBean.typeid==selectBeanTypeId)
					{
						tagimg.setSelected(true);
						totalView.setBackgroundResource(R.drawable.sjgs_home_tv_bg_foc);
					}
				}
			
			}
			
		}

	}
	
	/**
	 * This listener can be null, and then a tap only dismisses the popup.
	 */
	private ControlItemClickListener controlItemClickListener;
	public void setControlItemClickListener(ControlItemClickListener controlItemClickListener) {
		this.controlItemClickListener = controlItemClickListener;
	}
	public interface ControlItemClickListener{
		void onclick(int position,ItemBean itemBean);
	}

}
