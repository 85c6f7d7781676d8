/*
 * Supplies the cells of a grid of faces from a list of FaceBean, inflating one face_expression
 * view per new cell. Image loading and clicks are left to FaceViewHolder, which reads this
 * adapter's context, loader, load mode and list through package fields. The last position in a
 * non-empty list is drawn as a delete button instead of a face.
 */
package com.solrano.sendtopic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrano.sendtopic.image.ImageLoader;
import com.solrano.sjgslib.bean.FaceBean;
import com.solrano.sjgsparts.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter
{
    Context context;
    
    
    FaceListener listener;
    
    private LayoutInflater inflater;
    
    private List<FaceBean> faces;
    
    int loadMode;
    
    ImageLoader imageLoader;
    
    /**
     * For a list of 21 faces, position 20 is the delete button; an empty or null list has none.
     */
    final boolean isDeleteButton(int position)
    {
        return (faces != null && faces.size() > 0 && position == faces.size() - 1);
    }
    
    /**
     * 构造方法
     * @param percent 加载方式：1 按资源id加载，其它按路径加载
     */
    public FaceAdapter(Context ctx,int percent, ImageLoader loader, List<FaceBean> lst)
    {
        this.context = ctx;
        this.imageLoader = loader;
        this.loadMode = percent;
        inflater = LayoutInflater.from(ctx);
        
        this.faces = lst;
    }
    
    public FaceBean getFace(int position)
    {
        // A null list gives null; otherwise the position is passed straight to the list.
        return faces == null ? null : faces.get(position);
    }
    
    public void setListener(FaceListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public int getCount()
    {
        return faces == null ? 0 : faces.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return getFace(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	FaceViewHolder holder;
    	
        // A new cell gets a holder with its own listeners; a recycled cell reuses that holder
        // through the tag.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.face_expression, null);
            
            holder = new FaceViewHolder(this,convertView);
            
            convertView.setTag(holder);
            
        }else{
        	holder = (FaceViewHolder)convertView.getTag();
        }
        
        holder.bind(position, getFace(position));
        
        return convertView;
    }
}
