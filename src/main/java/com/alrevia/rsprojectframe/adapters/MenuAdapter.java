/*
 * Feeds a list or grid of menu entries, each built from the name and icon at the same index of two
 * parallel arrays. Rows are recycled, and their child views are cached in a ViewHolder stored in
 * each row's tag.
 */
package com.alrevia.rsprojectframe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrevia.rsprojectframe.R;

public class MenuAdapter extends BaseAdapter {
    private String[] names;
    private int[] icons;
    private Context context;

    public MenuAdapter(Context context, String[] names, int[] icons) {
        this.names = names;
        this.icons = icons;
        this.context = context;
    }
    @Override
    public int getCount() {
        // The count comes from names alone, so icons must hold at least as many entries as names
        // for every position getView is asked for.
        return names.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }
    class ViewHolder{
        ImageView menu_icon;
        TextView menu_name;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; caching the holder in the tag
        // lets reuse skip the findViewById lookups.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.menu_item_layout,null);
            viewHolder.menu_icon=convertView.findViewById(R.id.menu_icon);
            viewHolder.menu_name=convertView.findViewById(R.id.menu_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Both views are set on every call, so a recycled row never keeps the icon or name of its
        // previous position.
        viewHolder.menu_icon.setImageResource(icons[position]);
        viewHolder.menu_name.setText(names[position]);
        return convertView;
    }
}
