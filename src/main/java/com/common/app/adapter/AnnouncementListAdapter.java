/*
 * Binds announcement items to recycled rows, keeping the looked-up views in a ViewHolder stored as
 * each row's tag. setData loads pages. Each row's date and line pieces depend on its position and
 * on the previous item, so a row's look can change when neighbouring items change.
 */
package com.common.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.entity.AnnouncementItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Timeline of announcements. Each row shows its source and title; the first row of each day also
 * shows the date, with a dot on the line.
 */
public class AnnouncementListAdapter extends ArrayAdapter<AnnouncementItem> {
    Context context;
    /**
     * Only month and day are kept, so items from the same month-day of different years count as
     * one day. The format is used only from getView on the UI thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    public AnnouncementListAdapter(Context context, int resource, List<AnnouncementItem> items) {
        super(context, resource, items);
        this.context = context;
    }

    /**
     * The first page replaces the rows; later pages are added after them.
     */
    public void setData(List<AnnouncementItem> data, boolean firstPage) {
        // With auto-notify off, clear and addAll raise a single notifyDataSetChanged between them,
        // and that call turns auto-notify back on.
        setNotifyOnChange(false);
        if (firstPage) {
            clear();
        }
        addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.announcement_item, null);
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_announcement_time);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_announcement_type);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_announcement_context);
            holder.upImageView = (ImageView) convertView.findViewById(R.id.img_announcement_up);
            holder.centerImageView = (ImageView) convertView.findViewById(R.id.img_announcement_center);
            holder.downImageView = (ImageView) convertView.findViewById(R.id.img_announcement_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnnouncementItem item = getItem(position);
        holder.typeView.setText(item.getSource());
        holder.contentView.setText(item.getTitle());
        // getPubdate is read as epoch milliseconds.
        String date = dateFormat.format(new Date(item.getPubdate()));
        // Only the previous item is compared: with dates 03-05, 03-05, 03-04, the dot and date
        // appear on rows 0 and 2. If other days come between items of one day, that day's date
        // shows again.
        boolean firstOfDay = position == 0
                || !date.equals(dateFormat.format(new Date(getItem(position - 1).getPubdate())));
        if (firstOfDay) {
            holder.timeView.setText(date);
            holder.centerImageView.setBackgroundResource(R.drawable.announcement_cicle);
        } else {
            holder.timeView.setText("");
            holder.centerImageView.setBackgroundResource(R.drawable.announcement_line);
        }
        // The line stops at the first and the last row.
        if (position == 0) {
            holder.upImageView.setBackground(null);
        } else {
            holder.upImageView.setBackgroundResource(R.drawable.announcement_line);
        }
        // A single-row list gets neither the upper nor the lower line piece.
        if (position == getCount() - 1) {
            holder.downImageView.setBackground(null);
        } else {
            holder.downImageView.setBackgroundResource(R.drawable.announcement_line);
        }
        return convertView;
    }

    class ViewHolder {
        TextView timeView;
        TextView typeView;
        TextView contentView;
        ImageView upImageView;
        ImageView centerImageView;
        ImageView downImageView;
    }
}
