/*
 * Fills the message list with one row per conversation partner, showing the other party's name and
 * profile picture. The stored app state decides which party is shown: companies see the employee,
 * and every other state sees the company.
 */
package com.rennodex.bijouapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.model.GCM_Message;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends ArrayAdapter<GCM_Message> {

    private final Context context;
    private final List<GCM_Message> values;

    public MessageListAdapter(Context context, ArrayList<GCM_Message> ar)  {
        // The layout passed to the superclass is not used for rows, because getView inflates
        // notification_cell itself.
        super(context, R.layout.citylistcell, ar);
        this.context = context;
        this.values = ar;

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
            viewHolder.imageView = (CircularImageView) rowView.findViewById(R.id.profilePic);
            rowView.setTag(viewHolder);
        }

        // The background is set on every call, so recycled rows take the shade of their new
        // position. Odd positions such as 3 get ligth_gray, and even ones get ligth_darker_gray.
        if(i % 2 == 1)
        {
            int color = context.getResources().getColor(R.color.ligth_gray);
            rowView.setBackgroundColor(color);
        }else {
            int color = context.getResources().getColor(R.color.ligth_darker_gray);
            rowView.setBackgroundColor(color);
        }

        GCM_Message obj = getItem(i);
        final ViewHolder holder = (ViewHolder) rowView.getTag();

        String imgPath;
        if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
        {
            holder.textView.setText(obj.getEmployeeObject().getFirstName() + " " + obj.getEmployeeObject().getLastName());
            imgPath = obj.getEmployeeObject().getPicture();

        }else{
            holder.textView.setText(obj.getCompanyObject().getCompanyName());
            imgPath = obj.getCompanyObject().getPicture();
        }

        // The stored picture path is appended to the upload folder URL. The avatar placeholder
        // shows until the load finishes, and fit with centerCrop scales the image to fill the
        // view.
        Picasso.with(context).
                load("http://www.app-host.example/mobileappvideos/uploads/" + imgPath).
                placeholder(R.drawable.avatar_default).
                fit().
                centerCrop().into(holder.imageView);


        return rowView;

    }


    static class ViewHolder {
        public TextView textView;
        public CircularImageView imageView;
    }

    @Override
    public GCM_Message getItem(int position) {
        return super.getItem(position);
    }

}
