/*
 * Backs a ListView of question-style topic rows: the caller hands in a list of TopicBean with
 * setList(), which must come before the first getView() because it also creates the inflater.
 * getView() fills a row from each bean (title colour, score, reply and publish times, a status
 * icon, a category label and an answer-status badge), with the constructor's `type` and
 * setIsdeal() choosing which parts show. Tapping a row opens DetailAct and saves the topic to
 * browse history on a background thread. Topic ids go into `keylist` so add() skips repeats, and
 * each inflated row registers a HomeListItemBean so startLoadLimitItems() can load avatars for
 * rows near the visible range.
 */
package com.solrano.sjgs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.lexundownmanager.DialogBox;
import com.solrano.sjgs.BaseApplication;
import com.solrano.sjgs.DetailAct;
import com.solrano.sjgs.R;
import com.solrano.sjgs.bean.HomeListItemBean;
import com.solrano.sjgs.db.TopicHistoryAdo;
import com.solrano.sjgs.task.DelTopicTask;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.sjgs.util.StringTool;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.BasePageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class TopicQuestAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so add(), remove() and clearAdapter() change the
	 * caller's list too.
	 */
	private  List<TopicBean> list=null;
	private Activity context; 
	private ListView listview;
	/**
	 * Only the values 1 to 4 change anything; they pick which row parts setViewsVisibility() and
	 * setRequestStatus() show.
	 */
	private int type;//过滤显示的项目
	private Resources resources=null; 
	private int iconwidth=0;
	private float imgHeightScale=1f;
	private ExecutorService pool=null;
	/**
	 * When true, home_item() starts an avatar load as soon as a row is bound instead of waiting
	 * for startLoadLimitItems().
	 */
	private boolean autoLoadFirstPageImgs=false;
	/**
	 * Gains one bean per inflated row view, never per position, so its size matches the number of
	 * recycled views.
	 */
	private List<HomeListItemBean> homeListItemBeanList=new ArrayList<HomeListItemBean>();
	private int isdeal;//0未完成1已完成
	private Map<Integer,String> topictypeMap; 
	private Map<Integer,String> cidMap; 
	private Map<Integer,String> resMap; 
	/**
	 * Used as a set of topic ids already in the list; the values are always null.
	 */
	private Map<Integer,Object> keylist; 
	
	private LayoutInflater mInflater; 
	//获取设备宽高
	private int[]whs=null; 

	public TopicQuestAdapter(Activity _context,ListView _listview,ExecutorService _pool,int type) {
		this.context = _context;  
		this.listview = _listview;  		
		this.resources=this.context.getResources();
		this.pool=_pool;
		this.type=type; 
		 
		whs=SystemUtil.getDeviceInfo(context); 
		// Reads the intrinsic width of the pinned-topic icon into `iconwidth`.
		Drawable drawableright = context.getResources().getDrawable(R.drawable.ace_ico_item_label_ding_img); 
		if(drawableright != null){   
			this.iconwidth = drawableright.getIntrinsicWidth();   
		} 
		
		
		// Labels shown in the tag view; keys are compared with TopicBean.topictype.
		topictypeMap = new HashMap<Integer,String>(); 
		keylist=new HashMap<Integer, Object>(); 
		topictypeMap.put(101, "软件"); 
		topictypeMap.put(102, "游戏");
		topictypeMap.put(103, "主题");
		topictypeMap.put(104, "图片");
		topictypeMap.put(105, "电子书");
		topictypeMap.put(106, "音乐");
		topictypeMap.put(107, "视频"); 
		topictypeMap.put(4, "投票");  
		topictypeMap.put(41, "投票");  
		topictypeMap.put(5, "隐藏");  
		topictypeMap.put(81, "祝福");  
		
		cidMap = new HashMap<Integer,String>(); 
		cidMap.put(1, "问答"); 
		
		// Same keys as the first seven entries of topictypeMap; a match here gives the label the
		// resource-style background instead of the category one.
		resMap = new HashMap<Integer,String>(); 
		resMap.put(101, "软件"); 
		resMap.put(102, "游戏");
		resMap.put(103, "主题");
		resMap.put(104, "图片");
		resMap.put(105, "电子书");
		resMap.put(106, "音乐");
		resMap.put(107, "视频"); 
		
		topicAdo=new TopicHistoryAdo(_context);
	} 
	public TopicQuestAdapter setIsdeal(int isdeal){
		this.isdeal=isdeal;
		return this;
	}
	/**
	 * Also creates the inflater, so getView() fails if this was never called.
	 */
	public void setList(List<TopicBean> _list) {
		this.list=_list;	
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		//去重
		if(_list == null || _list.size() <= 0) return;
		keylist.clear();
		for(int i=0; i<_list.size(); i++){
			TopicBean tb=_list.get(i);
			if(tb!=null){
				if(!keylist.containsKey(tb.topicid)){
					keylist.put(tb.topicid,null);
				} 
			}
		}
	} 
	/**
	 * Empties the shared list and the id set together, so ids seen earlier can be added again.
	 */
	public void clearAdapter(){
		try {
			if(list!=null)
			{
				list.clear(); 
				keylist.clear();
				update(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	public void update() {
		super.notifyDataSetChanged(); 
	} 

	public void add(TopicBean info) {
		if(list!=null&&info!=null){
			// A topicid already recorded by setList() or an earlier add() is skipped.
			// clearAdapter() resets keylist.
			if(!keylist.containsKey(info.topicid)){
				keylist.put(info.topicid,null);
				list.add(info); 
			} 
		}
		
	}	

	/**
	 * Goes through add(TopicBean), so nulls and repeated topic ids are dropped here as well.
	 */
	public void add(List<TopicBean> _list) { 
		if(_list==null||_list.size()<=0){return;}
		if(list!=null)
		for(TopicBean info:_list){
			add(info); 
		} 
	} 

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public TopicBean getItem(int position) { 
		// Throws if the list is null, but getCount() then reports 0, so ListView does not ask for
		// items.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		Holder holder;
		// The per-type visibility is applied only when a view is inflated; a recycled view keeps
		// what it got then, so changing `type` or `isdeal` later does not reach existing rows.
		if (convertView == null) { 
			holder = new Holder(); 
			convertView=mInflater.inflate(R.layout.phone_ace_item_question, null);
			holder.payLayout=convertView.findViewById(R.id.ace_mark_bounty_layout_id);
			holder.title=(TextView) convertView.findViewById(R.id.ace_post_title_text_id);
			holder.latestReply=(TextView) convertView.findViewById(R.id.ace_post_browse_number_id);
			holder.replys=(TextView) convertView.findViewById(R.id.ace_post_comment_number_id);
			holder.author=(TextView) convertView.findViewById(R.id.ace_post_post_nickname_text_id);
			holder.publishtime=(TextView) convertView.findViewById(R.id.ace_post_post_time_text_id);
			holder.layout=convertView.findViewById(R.id.tradelist_item);
			holder.topictype=(TextView) convertView.findViewById(R.id.ace_post_title_tag_id);
			holder.line=convertView.findViewById(R.id.ace_mark_text_gap_line);
			holder.useravatar = (ImageView)convertView.findViewById(R.id.phone_ace_only_home_item_img_id); 
			
			convertView.setTag(holder);
			// The bean is bound to this view's avatar ImageView and recorded so
			// startLoadLimitItems() can find it; home_item() updates its position on each bind.
			holder.homeListItemBean=new HomeListItemBean(context);
			holder.homeListItemBean.setPool(pool).setImgviews(new ImageView[]{holder.useravatar}).setPosition(position);
			this.homeListItemBeanList.add(holder.homeListItemBean); 
			holder.score=(TextView) convertView.findViewById(R.id.ace_mark_bounty_text_id);
			holder.answernum=(TextView)convertView.findViewById(R.id.ace_mark_text_id_answernum); 
			
			holder.setViewsVisibility();
		}else {
			holder = (Holder) convertView.getTag(); 
		} 
		final TopicBean info=this.getItem(position);
		holder.info=info;
		// A null item gets the recycled view as it was, which may still show the data of an
		// earlier row.
		if(info==null){return convertView;} 
		
		home_item(holder, info,position);
		
		// A non-empty colour is turned by StringTool.parseColor into a value placed in a font tag,
		// which Html.fromHtml renders as coloured title text.
		if(TextUtils.isEmpty(info.color))  
			holder.title.setText(info.title);  
		else{ 
			String color = StringTool.parseColor(info.color); 
			StringBuilder sb = new StringBuilder();  
			sb.append("<font color='").append(color).append("'>").append(info.title).append("</font>");
			
			Log.v("color", info.color+"=="+color);   
			holder.title.setText(Html.fromHtml(sb.toString())); 
		}  
		
		String sf="<font color='#5eb2ff'>"+info.score+"</font>";
		holder.score.setText(Html.fromHtml(sf)); 
		
		//问答问题状态设置
		holder.setRequestStatus();
		
		// A non-positive reply time hides the latest-reply text and the separator line. Otherwise
		// the value is divided by 1000 before conversion and shown as an interval.
		if(info.rlydate<=0){
			holder.line.setVisibility(View.GONE);
			holder.latestReply.setVisibility(View.GONE); 
		}else{
			// Types 1 and 4 keep the reply time hidden as set at inflation; type 2 shows it but
			// keeps the line hidden, and other types show both.
			if(type!=1&&type!=4){
				if(type!=2)
					holder.line.setVisibility(View.VISIBLE);
				holder.latestReply.setVisibility(View.VISIBLE);
			}
			holder.latestReply.setText(SystemUtil.getInterval(SystemUtil.TimeStamp2Date(info.rlydate/1000))); 
		}
		
		holder.replys.setText(info.rlycount+"人回答");
		// Writes the fallback back into the bean: a topic with an empty nick and userid 42 gets
		// nick "42".
		info.nick=TextUtils.isEmpty(info.nick)?(info.userid+""):info.nick;
		holder.author.setText(info.nick); 
		
		if(info.credate<=0){
			holder.publishtime.setVisibility(View.GONE);
		}else{
			holder.publishtime.setVisibility(View.VISIBLE);
			holder.publishtime.setText(SystemUtil.getInterval(SystemUtil.TimeStamp2Date(info.credate/1000))); 
		}
		
		boolean hasicon=false;
		// Only one icon is shown, in this order: locked (tstate 2), pinned, good, topictype 11,
		// then state 102. Any icon suppresses the label below.
		if(info.tstate==2){
			SystemUtil.setCompoundDrawables(context,holder.title,R.drawable.ace_ico_item_label_lock_img,1);
			hasicon=true;
		}
		else if(info.istop>0){
			SystemUtil.setCompoundDrawables(context,holder.title,R.drawable.ace_ico_item_label_ding_img,1);
			hasicon=true;
		}else 
		{
			if(info.isgood>0){
				SystemUtil.setCompoundDrawables(context,holder.title,R.drawable.ace_ico_item_label_jing_img,1);
				hasicon=true;
			}else if(info.topictype==11){//新
				SystemUtil.setCompoundDrawables(context,holder.title,R.drawable.ace_ico_item_label_new_img,1);
				hasicon=true;
			}else if(info.state==102){//强 
				SystemUtil.setCompoundDrawables(context,holder.title,R.drawable.ace_ico_item_label_strength_img,1);
				hasicon=true;
			} 
			else{
				holder.title.setCompoundDrawables(null,null,null,null);  
			}  
			
		}  
		Log.v("downcount", "info.downcount"+info.downcount+"");
		int wordcount=0;
		// With no icon, topictype 104 gets the resource-style label, topictype 4 gets the category
		// label, and otherwise cid 1 gets the ask label; if none match, the label is hidden.
		if(!hasicon&&resMap.containsKey(info.topictype)){
			holder.topictype.setVisibility(View.VISIBLE); 
			holder.topictype.setText(topictypeMap.get(info.topictype));
			holder.topictype.setBackgroundResource(R.drawable.gaoshou_bg_post_resources_label);
		}else if(!hasicon&&topictypeMap.containsKey(info.topictype)){
			holder.topictype.setVisibility(View.VISIBLE); 
			holder.topictype.setText(topictypeMap.get(info.topictype));  
			holder.topictype.setBackgroundResource(R.drawable.gaoshou_bg_post_category_label);
		}
		else if(!hasicon&&cidMap.containsKey(info.cid)){  
			holder.topictype.setVisibility(View.VISIBLE); 
			String cidname=cidMap.get(info.cid);
			// Bit 0x10 of status adds a closed marker to the ask label; for example, status 0x11
			// has it and 0x01 does not.
			if((info.status&0x10)>0){
				cidname+="[结]";
				wordcount=wordcount-30; 
			}
			holder.topictype.setText(cidname); 
			
			holder.topictype.setBackgroundResource(R.drawable.gaoshou_bg_post_ask_label); 
			Log.v("null", info.cid+"=======问答贴.........."+info.topictype+"");
		}
		else{
			holder.topictype.setVisibility(View.GONE); 
		}   
		
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The global flag blocks further taps from opening another detail screen; this
				// code sets it but never clears it.
				if(!BaseApplication.IsClickTopicItem){
					BaseApplication.IsClickTopicItem=true;
					Intent intent = new Intent(context,DetailAct.class);
					intent.putExtra("topicid",info.topicid);
					intent.putExtra("title",info.title);
					intent.putExtra("topictype",info.topictype);
					context.startActivity(intent);
					// The history insert runs on a new thread so the database write stays off the
					// UI thread; exceptions are only printed.
					new Thread(new Runnable() { 
						@Override
						public void run() {
							try {  
								//插入浏览记录 
								Log.v("his", "save his: "+info.topicid+"|"+info.title);
								topicAdo.insertTopic(3, info);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				
			}
		}); 
		return convertView;
	}
	TopicHistoryAdo topicAdo=null;
	/**
	 * Caches one row's views, its avatar loader bean and the bean currently bound, which
	 * setRequestStatus() reads.
	 */
	private class Holder{
		private TopicBean info;
		private ImageView useravatar=null;
		private TextView title=null;			
		private TextView author=null;			
		private TextView replys=null;			
		private TextView latestReply=null; 			
		private TextView publishtime=null;	
		private TextView topictype=null;	
		private View layout=null;	
		private View line=null;	
		private View payLayout=null;	
		private TextView score=null;
		private HomeListItemBean homeListItemBean;
		private TextView answernum; //问答贴完成情况
		
		/**
		 * Type 1 also shows or hides the bounty area from `isdeal`, where 1 hides it.
		 */
		private  void setViewsVisibility(){
			if(type==1){
			    answernum.setVisibility(View.GONE); 
			    latestReply.setVisibility(View.GONE); 
			    line.setVisibility(View.GONE);
			    if(isdeal == 1){
			    	payLayout.setVisibility(View.GONE);
			    }else {
			    	payLayout.setVisibility(View.VISIBLE);
				}
			    
			}else if(type==2){
				payLayout.setVisibility(View.GONE);
				replys.setVisibility(View.GONE); 
				line.setVisibility(View.GONE); 
			}
			else if(type==3){  
				payLayout.setVisibility(View.GONE); 
			}
			else if(type==4){
				answernum.setVisibility(View.GONE); 
				latestReply.setVisibility(View.GONE); 
				payLayout.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
		}
		
		//根据问答贴的状态设置 answernum
		private void setRequestStatus() {
			if(info == null){
				return;
			} 
			if (type == 2) {
				answernum.setVisibility(View.VISIBLE);
				if (info.tstate == 0) {
					setImgTag(answernum, R.drawable.ico_no_solve,R.string.sjgs_wait_pingding);
				} else if (info.tstate == 1) {
					setImgTag(answernum, R.drawable.ico_no_solve,R.string.sjgs_solve_finish);
				} else {
					answernum.setVisibility(View.GONE);
				}
			} else if (type == 3) {
				if (info.tstate == 1) { // have solved 已解决
					setImgTag(answernum, R.drawable.ico_have_solved,R.string.sjgs_solve_finish);
				} else { // not solve 未解决
					
					setImgTag(answernum, R.drawable.ico_no_solve,R.string.sjgs_un_solve);
				}
			}
			
		}  
		
		/**  
		 * 给text设置左图片
		 */ 
		@SuppressWarnings("deprecation")
		private void setImgTag(TextView textview, int imgRidLef,int textRid) { 
			 try {
				 textview.setText(textRid);
				 textview.setCompoundDrawablesWithIntrinsicBounds(
						 imgRidLef, 0, 0, 0);
			 } catch (Exception e) {

			 } catch (OutOfMemoryError e) {

			 }
		}
	}
	/**
	 * Binds the avatar: without a URL the default image is shown, otherwise the row's loader gets
	 * the new position and URL and its earlier bitmap is cleared.
	 */
	private void home_item(Holder holder,TopicBean info,int position){
		try { 
			String headimg=info.headimg;
			if(TextUtils.isEmpty(headimg)){
				// Position -1 keeps startLoadLimitItems() from ever picking this row, because its
				// start index is never below 0.
				holder.homeListItemBean.setPosition(-1);
				holder.useravatar.setImageResource(R.drawable.picture_default_small_img);	 
			}else{ 
				HomeListItemBean item=holder.homeListItemBean;
				item.setPosition(position).setUrls(new String[]{headimg}) 
				.clearInitialBitmap(); 
				System.out.println("设置imgaview    homeListItemBean："+headimg);
				if(autoLoadFirstPageImgs){ 
					item.startLoadOneItem();
					System.out.println("设置imgaview    第一页开始："+headimg);
				}
			}

		} catch(OutOfMemoryError e){
			e.printStackTrace();
		} catch (Exception e) {

		}

		holder.author.setVisibility(View.VISIBLE); 
	}
	 
	/**
	 * Asks for confirmation, then runs DelTopicTask with the current user id and topic id. A
	 * positive errortype shows the server message; success removes the row by position and
	 * refreshes; a null result shows a failure message. The dialog is dismissed in every case.
	 */
	private void deltopic(final TopicBean info,final int position){
		final DialogBox dialogbox=new DialogBox(context, "你确定删除吗?");
		dialogbox.setListener(new DialogBox.OnDialogBoxButtonClick() {
			@Override
			public void onOk() { 
				DelTopicTask task=new DelTopicTask(context);
				task.setContext(context).setParams(UserInfo.userId, info.topicid).setListener(new DelTopicTask.DelTopicOver() { 
					@Override
					public void onOver(BasePageBean result) {
						if(result!=null){
							if(result.errortype>0){
								Msg.show(context, result.msg);
							}else{
								remove(position);
								update();
								Msg.show(context, "删除成功");
							}  
						}else{
							Msg.show(context, "删除失败");
						}
						dialogbox.dialogMiss();
					}
				}).exec(); 
			}

			@Override
			public void onCancel() { 
				dialogbox.dialogMiss();
			}
		});

	}

	/**
	 * Throws for an out-of-range position; `keylist` still holds the removed topic id.
	 */
	public void remove(int position) { 
		if(list!=null){
			list.remove(position);
		}
	}

	/**
	 * An out-of-range position throws inside getItem(); the exception is caught and printed, and
	 * the list is not refreshed.
	 */
	public void updateTitle(String title, int pos) {
		if(pos>=0)
			try {
				this.getItem(pos).title=title;
				update();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}
	/**
	 * Loads avatars only for rows within two positions of what the ListView shows.
	 */
	public void startLoadLimitItems(ListView listview){
		try {
			if(listview==null||this.homeListItemBeanList.size()<=0){return;}
			// For example, visible rows 0 to 5 in a list of 4 give start -2, clamped to 0, and end
			// 7, clamped to 3.
			int start=listview.getFirstVisiblePosition()-2;
			int end=listview.getLastVisiblePosition()+2;
			start=start<0?0:start;
			if(list!=null)
				end=end>=list.size()?(list.size()-1):end;
			for(HomeListItemBean bean:this.homeListItemBeanList){
				System.out.println("startLoadLimitItems----------------------position-"+bean.position+"  | start "+start+"  end:"+end);
				// Each load runs in its own try, so one failing bean does not stop the others.
				if(bean!=null)
					try {
						if(bean.position>=start&&bean.position<=end){
							System.out.println("startLoadLimitItems-----------------------"+bean.position);
							bean.startLoadOneItem();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setAutoLoadFirstPageImgs(boolean autoLoadFirstPageImgs) {
		this.autoLoadFirstPageImgs = autoLoadFirstPageImgs;
	}
	
}
