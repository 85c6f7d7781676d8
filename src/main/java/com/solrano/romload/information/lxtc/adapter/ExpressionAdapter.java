/*
 * Grid adapter for the expression picker: each item is an image file name under the "face" asset
 * folder, and the last item shows a delete icon instead. Decoded face bitmaps go into the static
 * DetailHelpers.FaceCache, keyed by Expressions.getFaceBRQName, so any code using that cache
 * shares them. Row views are reused through a Holder stored in the view's tag.
 */
package com.solrano.romload.information.lxtc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.romload.R;
import com.solrano.romload.information.lxtc.util.DetailHelpers;
import com.solrano.romload.information.lxtc.util.Expressions;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.io.File;
import java.util.List;

public class ExpressionAdapter extends LxBaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<String> list;
	
	public ExpressionAdapter(Context _context , List<String> _list){
		this.context = _context;
		this.mInflater = LayoutInflater.from(_context);
		this.list = _list;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as an empty grid.
		return list == null ? 0 : list.size() ;
	}

	@Override
	public String getItem(int position) {
		// Returns the face file name at that position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.face_expression, null);
			holder.img = (ImageView) convertView.findViewById(R.id.id_face);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// 最后一项（非首项）显示删除按钮，其余显示表情
		if(position == 0 || position != list.size() - 1){
			String faceName = list.get(position);
			String brqFaceName = Expressions.getFaceBRQName(faceName);
			// Asset path, for example "face/" plus the file name.
			String assetpath = "face" + File.separator + faceName;
			Bitmap brq = null;
			
			try {
				// Cache hits skip reading from assets.
				if(DetailHelpers.FaceCache.containsKey(brqFaceName)){
					brq = DetailHelpers.FaceCache.get(brqFaceName);
					if(brq != null){
						// Marks the bitmap as high density so it is scaled on screen as such.
						brq.setDensity(DisplayMetrics.DENSITY_HIGH);
					}
				}else{
					brq = SystemUtil.getImageFromAssetsFile(context, assetpath);
					if (brq != null) {
						brq.setDensity(DisplayMetrics.DENSITY_HIGH);
				        // Only bitmaps that loaded are cached, so a failed load is tried again
				        // next time.
				        DetailHelpers.FaceCache.put(brqFaceName, brq);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (brq != null) {
				holder.img.setImageBitmap(brq);
			}
			
		}else{
			holder.img.setImageResource(R.drawable.community_ico_delete_expression);
		}
		
		return convertView;
	}

	
	public class Holder{
		ImageView img;
	}

}
