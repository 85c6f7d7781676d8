/*
 * Backs a simple search-result list where each TopicBean shows as a single button carrying its
 * title and a right-arrow icon. setList() stores the caller's list, and add(), remove() and
 * clearAdapter() change it directly without any check for repeats. Each recycled view gets one
 * Holder whose click listener reads the bean last passed to refreshItem(), so a tap opens
 * DetailAct for the current row and records it in browse history on a background thread.
 */
package com.solrano.sjgs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.solrano.sjgs.BaseApplication;
import com.solrano.sjgs.DetailAct;
import com.solrano.sjgs.R;
import com.solrano.sjgs.db.TopicHistoryAdo;
import com.solrano.sjgslib.bean.TopicBean;

import java.util.List;

public class TopicQuestSearchAdapter extends BaseAdapter {
	private  List<TopicBean> list=null; 
	TopicHistoryAdo topicAdo=null;
	private Activity act;  
	private LayoutInflater mInflater;  

	public TopicQuestSearchAdapter(Activity act) {
		this.act=act;
		topicAdo=new TopicHistoryAdo(act); 
		mInflater=LayoutInflater.from(act);
	} 
	/**
	 * Stores the caller's list without copying, unlike the question adapter; no id set is kept.
	 */
	public void setList(List<TopicBean> _list) {
		this.list=_list;	
	} 
	public void clearAdapter(){
		try {
			if(list!=null)
			{
				list.clear(); 
				update(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	public void update() {
		super.notifyDataSetChanged(); 
	} 

	/**
	 * Null beans are dropped, but repeated topics are added again.
	 */
	public void add(TopicBean info) {
		if(list!=null&&info!=null) 
			list.add(info); 
	}	

	public void add(List<TopicBean> _list) { 
		if(_list==null||_list.size()<=0){return;}
		if(list!=null)
		for(TopicBean info:_list){
			add(info); 
		} 
	}
	public void remove(int position) {
		if(list!=null)
			list.remove(position); 
	} 

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public TopicBean getItem(int position) { 
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 
	/**
	 * The inflater comes from the constructor, so this works before setList(); getCount() is 0
	 * while the list is null.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder; 
		if (convertView == null) {  
		
			convertView=mInflater.inflate(R.layout.phone_ace_search_history_item_a2, null);
			holder = new Holder(convertView); 
			convertView.setTag(holder); 
		}else{
			holder = (Holder) convertView.getTag();
		}  
		 
		
		final TopicBean info=this.getItem(position); 
		holder.refreshItem(info);
		return convertView;
	} 
	private class Holder{
		private Button title=null; 
		TopicBean info; 
		
		/**
		 * The listener is attached once per view and reads the `info` field, so after recycling it
		 * acts on whichever bean refreshItem() set last.
		 */
		public Holder(View convertView) { 
			title =(Button) convertView.findViewById(R.id.flea_market_transaction_btn_id); 
			
			title.setCompoundDrawablesWithIntrinsicBounds(0,
	                   0,R.drawable.phone_ace_ico_item_right, 0);
			
			title.setOnClickListener(new View.OnClickListener() {   
				@Override
				public void onClick(View v) { 
					try {
						if(!BaseApplication.IsClickTopicItem){
							BaseApplication.IsClickTopicItem=true;
							Intent intent = new Intent(act,DetailAct.class);
							intent.putExtra("topicid",info.topicid);  
							intent.putExtra("title",info.title);
							intent.putExtra("topictype",info.topictype);
							act.startActivity(intent);  
							//插入浏览记录 
							new Thread(new Runnable() { 
								@Override
								public void run() {
									try {
										Log.v("his", "save his: "+info.topicid+"|"+info.title);
										topicAdo.insertTopic(3,info);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						} 
					} catch (Exception e) { 
						e.printStackTrace();
					}
					
				}
			});   
		}
		/**
		 * The bean is stored before the null check, so a null item clears what a tap would open,
		 * and the button keeps its old title.
		 */
		public void refreshItem(TopicBean info){  
			this.info=info; 
			if(info==null){return;}
			title.setText(info.title);
			
		} 
	}
	
}
