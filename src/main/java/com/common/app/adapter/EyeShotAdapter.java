/*
 * Draws a timeline of news items. Each row shows a title, description and month-day date, plus two
 * images forming the connector line and the node of the timeline. Child views are looked up once
 * per inflated row and kept in a ViewHolder stored in the view's tag. The first row hides the
 * connector above it, and the item's isShowDate flag decides whether the date and a circle node
 * appear.
 */
package com.common.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.entity.HomeNewsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EyeShotAdapter extends ArrayAdapter<HomeNewsItem> {
    List<HomeNewsItem> items;
    Context            context;
    ImageLoader imageLoader;
  	public String selectedId = "" ;
  	public long selectedTime = 0 ;
  	
  	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
  	
    public EyeShotAdapter(Context context , int resource, List<HomeNewsItem> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        imageLoader = ImageLoader.getInstance();
    }
    
    public EyeShotAdapter(Context context , int resource) {
        super(context, resource);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context , R.layout.item_eye_shot_list, null);
            // The holder is built only on inflation. Recycled rows reuse it from the tag, so every
            // row view must come from this branch.
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
            holder.centerImageView = (ImageView) convertView.findViewById(R.id.img_announcement_center);
            holder.upImageView = (ImageView) convertView.findViewById(R.id.img_announcement_up);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        // Rows are read from items, the list passed to the three-argument constructor.
        HomeNewsItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getDescription());
        // The pubdate is turned into text and parsed back as a long, then read as milliseconds
        // since the epoch. A value that is not a whole number makes Long.parseLong throw.
        String ss = item.getPubdate()+"";
        Date date = new Date(Long.parseLong(ss));
    	SimpleDateFormat format = new SimpleDateFormat("MM-dd");
    	String timeStr=format.format(date);
        
        // The first row gets no connector above it and a circle node. Every other row draws the
        // connector line above.
        if(position ==0){
        	holder.timeView.setText(timeStr);
        	holder.upImageView.setBackground(null);
        	holder.centerImageView.setBackgroundResource(R.drawable.announcement_cicle);
        }
        else{
	        holder.upImageView.setBackgroundResource(R.drawable.announcement_line);
        }
        Logger.debug("txz", item.getTitle()+".isShowDate():"+item.isShowDate());
        // Applied after the position check, so it wins. Position 0 with isShowDate false ends with
        // an empty date and a line node instead of a circle. Both branches set the time text, so a
        // recycled row never keeps an earlier date.
        if(item.isShowDate()){
        	holder.timeView.setText(timeStr);
        	holder.centerImageView.setBackgroundResource(R.drawable.announcement_cicle);
        }
        else{
        	holder.centerImageView.setBackgroundResource(R.drawable.announcement_line);
    		holder.timeView.setText("");
        }
        return convertView;
    }
    
    class ViewHolder{
    	TextView  titleView ; 
    	TextView  contentView ; 
    	TextView  timeView ; 
    	ImageView upImageView;
    	ImageView centerImageView;
    	
    }

}
