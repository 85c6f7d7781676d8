/*
 * Builds a tappable index of layout resources for previewing. onCreate fills listall through
 * addItem, and listAdapter draws each entry as a TextView. Tapping an entry starts
 * MainActivityDetail with that entry's layout id in the "rid" extra. The activity also accepts a
 * "rid" extra to pick its own content view. The adapter depends on mContext, which onCreate sets
 * before any row is drawn.
 */
package com.example.lexunphoneace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sjgs.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * list的适配的数据
	 */
	public class Item{
		public int rid;//布局的id
		public String title;//标题
	}
	
	/**
	 * addItem fills this list in display order. The adapter keeps this same list object, so a
	 * row's position is its index here.
	 */
	public List<Item> listall=new ArrayList<Item>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView below, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		// The adapter's rows and click handlers need this context, and it stays null until
		// onCreate runs.
		mContext=this;
		int rid=R.layout.activity_main;
		Intent aintent=getIntent();
		if(aintent!=null){
			// Falls back to activity_main when the intent carries no "rid" extra, as on a normal
			// launch.
			rid=aintent.getIntExtra("rid", R.layout.activity_main);
		}	
        setContentView(rid);
        
        // The list is looked up in whichever layout was set above, so a layout passed as "rid"
        // needs a view with id app_list.
        ListView alist=(ListView)findViewById(R.id.app_list);  	
       //主页
       addItem("主页",R.layout.activity_main_home);   
       addItem("主页的底部",R.layout.incluide_bottom_mainnav);
       //A1页面
       addItem("A1列表公用",R.layout.phone_ace_list_a1);
       addItem("A1,A2-2列表的item",R.layout.phone_ace_a1_item);
       addItem("A1切换机型",R.layout.phone_ace_switch_phone_type);
       addItem("A1切换机型页面的list的item",R.layout.phone_ace_switch_item);
       //A1主页的list的item，公用
       addItem("A1主页的list的item，公用",R.layout.phone_ace_item_home_public);
       //B1页面
       addItem("B1,B4,B5新贴或精帖,item是A1home公共", R.layout.phone_ace_b1_new_post);
       //b,b2
       addItem("B,B2软件，游戏list", R.layout.phone_ace_list_b2);
       addItem("B,B2分类筛选item", R.layout.phone_ace_list_b2_item);
       //b7
       addItem("B7分类内页，item,item是A1home公共", R.layout.phone_ace_list_b7);
       //C7
       addItem("C7帖子详情页", R.layout.phone_ace_post_detail_c7);
       addItem("发表评论的item", R.layout.phone_ace_comment_item);
       addItem("帖子详情页，中间部分。C7,C8,C9,C12", R.layout.phone_ace_post_middle_normal);
       addItem("帖子详情页，中间部分,C10投票贴,投票前", R.layout.phone_ace_post_middle_vote);
       addItem("帖子详情页，投票前的item", R.layout.phone_ace_post_vote_item_before);
       addItem("帖子详情页，中间部分,C10投票贴,投票后", R.layout.phone_ace_post_middle_vote_finish);
       addItem("帖子详情页，投票后的item", R.layout.phone_ace_post_vote_item_finish);
       addItem("帖子详情页，中间部分,C综合帖", R.layout.phone_ace_post_middle_composite);
       addItem("附件的list的item项", R.layout.phone_ace_annex_item);
       addItem("帖子详情页，中间部部分，C11资源帖", R.layout.phone_ace_post_middle_resources);
       addItem("资源帖的item", R.layout.phone_ace_post_resources_item);
     //子菜单
       addItem("子菜单", R.layout.phone_ace_submenu);
       addItem("子菜单的item", R.layout.phone_ace_submenu_item);
       //提示框
       addItem("提示框常见的两个按钮的", R.layout.tips_two_btn_normal);
       ////////////////////////E个人中心
       addItem("E个人中心", R.layout.phone_ace_personal_center);
       ////////////////////////E个人中心结束
       ////////////////////////设置
       addItem("设置主页", R.layout.set_up_main_ace);
       addItem("设置关于我们", R.layout.set_up_about);
       addItem("消息提醒设置", R.layout.set_up_tips_message);
       addItem("后台消息提醒设置", R.layout.set_up_message_tips);
       ////////////////////////设置结束
       //搜索页
       addItem("搜索页A2-1,A2-2,", R.layout.phone_ace_search);
       addItem("搜索历史记录item", R.layout.phone_ace_search_history_item_a2);
       //B3
       addItem("下拉刷新单独的布局,", R.layout.phone_ace_pull_down);
       addItem("B3专题,", R.layout.phone_ace_list_b3_special_topic);
       //B3专题的item
       addItem("B3专题的item", R.layout.phone_ace_special_topic_item_b3);
       //C5-3
       addItem("C5-3举报帖子", R.layout.phone_ace_post_new_c5_3);
       addItem("C5-3推荐贴子", R.layout.phone_ace_recommend_c5_3);
       
                   	
       //C6评论
       addItem("C6评论", R.layout.phone_ace_post_comment_c6);
       addItem("C6传图片显示的item", R.layout.phone_ace_post_comment_pic_item);
       addItem("C6评论,表情", R.layout.message_face);
       addItem("C6引用", R.layout.phone_ace_post_quote_c6);
       //C7-1给分
       addItem("C7-1给分", R.layout.phone_ace_post_score_c7_1);
       //C13-1图集
       addItem("C13-1图集", R.layout.phone_ace_photo_gallery_c13_1);
       addItem("C底部弹出更多", R.layout.phone_ace_post_more_c); 
       //////////////////正在加载中
       addItem("正在加载中单独的布局", R.layout.include_loading_bottom);
       
		// The adapter is created after every addItem call and reads listall directly, so the first
		// addItem call becomes row 0.
		listAdapter adapter = new listAdapter(listall);
		alist.setAdapter(adapter);
	}
	
	
	/**
	 * Appends one entry. Duplicate titles or layout ids are kept as separate rows, and the call
	 * order fixes the row order.
	 */
	public void addItem(String title,int layout_id){
		Item aitem=new Item();
		aitem.title=title;
		aitem.rid=layout_id;
		listall.add(aitem);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Shows a list of Item as plain text rows. getItemId returns the position itself, so ids only
	 * hold while the list order is unchanged.
	 */
	public class listAdapter extends BaseAdapter{
		public List<Item> list;
		public listAdapter(List<Item> ainfoList){
			list = ainfoList;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView mtextview;
			// A null convertView means no recycled row is available, so a TextView is created and
			// styled once. Recycled rows already carry that styling.
			if (convertView == null) {
				mtextview=new TextView(mContext);
				mtextview.setTextSize(18);
				mtextview.setPadding(10, 20, 10, 20);
				mtextview.setTextColor(mContext.getResources().getColor(R.color.phone_text_color_special));
			}else{
				mtextview=(TextView) convertView;
			}	
			// The title and the click target are reset on every call, because a recycled view may
			// have shown a different position.
			mtextview.setText(list.get(position).title);
			mtextview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent aintent=new Intent(mContext, MainActivityDetail.class);
					// If a MainActivityDetail already exists in the task, the activities above it
					// are closed rather than stacking another copy on top.
					aintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Sends the layout id under "rid", the key MainActivityDetail reads. The
					// position is the final parameter captured when the row is bound.
					aintent.putExtra("rid", list.get(position).rid);
					mContext.startActivity(aintent);
				}
			});
	         return mtextview;
		}
	}
	/**
	 * Shared with listAdapter, which uses it to create rows, read colors and start activities.
	 */
	public Context mContext;
	
}
