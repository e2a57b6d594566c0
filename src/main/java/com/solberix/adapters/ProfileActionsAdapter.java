/*
 * List adapter that renders CustomSettingsItem objects as rows showing a name and an icon chosen
 * by the item's type. getView inflates a row once, keeps its icon and name views in a
 * ProfileActionViewHolder stored as the view's tag, and rebinds those views on recycled rows.
 */
package com.solberix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberix.pojos.CustomSettingsItem;
import com.brivevex.chat.R;

import java.util.ArrayList;

public class ProfileActionsAdapter extends BaseAdapter {
    private ArrayList items;
    private LayoutInflater inflater;
    public ProfileActionsAdapter(ArrayList items, Context context){
        this.items=items;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount(){
        return items.size();
    }

    public Object getItem(int position){
        return items.get(position);
    }

    /**
     * Always 0, so item ids do not tell rows apart.
     */
    public long getItemId(int position){
        return 0;
    }

    public View getView(int position,View convertView,ViewGroup parent){
        View view=convertView;
        ProfileActionViewHolder holder;
        CustomSettingsItem item;

        try{
            if(view==null){
                view=inflater.inflate(R.layout.cc_generic_profile_action_list_item,parent,false);

                holder=new ProfileActionViewHolder(this);
                holder.iconView=(ImageView)view.findViewById(R.id.iv_icon);
                holder.nameView=(TextView)view.findViewById(R.id.tv_name);

                view.setTag(holder);
            }else{
                holder=(ProfileActionViewHolder)view.getTag();
            }
            // The list is raw, so an element of another class throws ClassCastException here. The
            // catch below prints it, and the row is returned unbound.
            item=(CustomSettingsItem)items.get(position);
            holder.nameView.setText(item.getItemName());

            // Only types 0 and 1 set an image. For any other type, a recycled row keeps the icon
            // it showed before.
            switch(item.getType()){
                case 0:
                    holder.iconView.setImageResource(R.drawable.ic_generic_call_buddy_close);
                    break;
                case 1:
                    holder.iconView.setImageResource(R.drawable.ic_generic_chat_buddy_close);
                    break;
            }
        }catch(Exception e){
            e. printStackTrace();
        }

        return view;
    }
}
