/*
 * Binds news rows with a headline image, title, description and publish time formatted as
 * month-day hour:minute. Images go through the shared ImageLoader instance with options from
 * ImageOptions. Rows without an image URL get ImageOptions' placeholder resource instead. Child
 * views are found through ViewCache on each row.
 */
package com.common.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.util.StringUtil;
import com.common.app.common.util.ViewCache;
import com.common.app.entity.HomeNewsItem;
import com.common.app.imageloader.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeNewsAdapter extends ArrayAdapter<HomeNewsItem> {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    List<HomeNewsItem> items;
    Context            context;
    private ImageLoader imageLoader;
    
    public HomeNewsAdapter(Context context , int resource , List<HomeNewsItem> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1.加载布局
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_list, null);
        }
        // 2.拿到item对应的item
        HomeNewsItem item = items.get(position);
        // 3.给控件设置数据
        ImageView news_icon = (ImageView) ViewCache.findViewCached(convertView, R.id.img_news_icon);
        TextView news_title = (TextView) ViewCache.findViewCached(convertView, R.id.txt_news_title);
        TextView news_content = (TextView) ViewCache.findViewCached(convertView, R.id.txt_news_content);
        TextView news_time = (TextView) ViewCache.findViewCached(convertView, R.id.txt_news_time);
        
        //设置资讯头图
        String litpic = item.getLitpic();
    	// Both branches set news_icon, so an item with an empty URL replaces whatever picture a
    	// recycled row held with the placeholder.
    	if(!TextUtils.isEmpty(litpic)){
    		imageLoader.displayImage(litpic , news_icon , ImageOptions.getOptions(context , false));
    	}else{
    		news_icon.setImageResource(ImageOptions.getPlaceholderRes(context , false));
    	}
    	// Multiplying by 1l makes the value a long before it becomes a Date, which reads it as
    	// milliseconds since the epoch.
    	Date date =new Date(item.getPubdate()*1l);
    	news_time.setText(dateFormat.format(date));
    	
        // Missing title or description fall back to an empty string, so a recycled row's old text
        // is always replaced.
        news_title.setText(StringUtil.defaultIfEmpty(item.getTitle(), "" ) );
        news_content.setText(StringUtil.defaultIfEmpty(item.getDescription(), ""));
        return convertView;
    }
}
