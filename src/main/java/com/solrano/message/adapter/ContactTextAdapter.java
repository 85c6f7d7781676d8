/*
 * Shows a list of plain strings, one per row, in the contact text row layout. Counting and item
 * lookup read the supplied list and defer to BaseMessageAdapter when the list is null or the
 * position is out of range. getView inflates or reuses a row, keeps its TextView in a
 * TextViewHolder stored as the view tag, and writes the item's string into it.
 */
package com.solrano.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class ContactTextAdapter extends BaseMessageAdapter {
    /**
     * May be null; getCount and getItem then use the base adapter's answers.
     */
    private List<String> items = null;
    
    public ContactTextAdapter(Context context, List<String> items) {
        super(context);
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return items != null ? items.size() : super.getCount();
    }
    
    @Override
    public Object getItem(int position) {
        if (items != null && position < items.size() && position >= 0) {
            return items.get(position);
        }
        return super.getItem(position);
    }
    
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(Layout.solrano_pmsg_contact_text, null);
            viewHolder = new TextViewHolder(this);
            viewHolder.textView = (TextView) convertView.findViewById(Id.message_text_view_id);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (TextViewHolder) convertView.getTag();
            // The TextView is looked up again on reuse, so the holder always points at this row's
            // own child.
            viewHolder.textView = (TextView) convertView.findViewById(Id.message_text_view_id);
        }
        String str = (String) getItem(position);
        // A null item leaves the text the reused row last showed unchanged.
        if (str != null) {
            viewHolder.textView.setText(str);
        }
        return convertView;
    }
    
}
