/*
 * Lists notifications newest first and colors unread ones green. getItem reverses positions, so
 * getView draws the last-added item at the top while the backing list keeps insertion order.
 */
package com.rennodex.bijouapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.model.NotificationObject;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationObject> {

    private final Context context;
    private final List<NotificationObject> values;

    public NotificationAdapter(Context context, ArrayList<NotificationObject> ar)  {
        super(context, R.layout.citylistcell, ar);
        this.context = context;
        this.values = ar;

    }


    // The adapter's backing list is values itself, so the super call adds the object once
    public void add(NotificationObject object) {
        super.add(object);
    }

    public View getView(int i, View view, ViewGroup viewGroup){

        // An empty list yields a null row instead of a view.
        if(values.size() == 0 ) {
            return null;
        }

        View rowView = view;
        if(rowView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.notification_cell, null);

            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.textView = (TextView) rowView.findViewById(R.id.notificationText);
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.profilePic);
            rowView.setTag(viewHolder);
        }

        // Striping follows the display position, so rows keep alternating even though items are
        // read in reverse. Odd positions get ligth_gray, and even ones get ligth_darker_gray.
        if(i % 2 == 1)
        {
            int color = context.getResources().getColor(R.color.ligth_gray);
            rowView.setBackgroundColor(color);
        }else {
            int color = context.getResources().getColor(R.color.ligth_darker_gray);
            rowView.setBackgroundColor(color);
        }

        NotificationObject obj = getItem(i);
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.textView.setText(obj.getMessage());

        // Read notifications use the splashtext color and unread ones green. Both branches set a
        // color, so a recycled row never keeps the previous item's color.
        if(obj.isRead())
        {
            holder.textView.setTextColor(context.getResources().getColor(R.color.splashtext));
        }else{
            holder.textView.setTextColor(context.getResources().getColor(R.color.green));
        }

        return rowView;

    }


    static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    // Newest notifications first
    @Override
    public NotificationObject getItem(int position) {
        // Maps the display position to the opposite end of the list: with 5 items, position 0
        // reads index 4 and position 4 reads index 0.
        return super.getItem(getCount() -  position -1);
    }


}
