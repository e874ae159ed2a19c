package com.rennodex.bijouapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.model.GCM_Message;

import java.util.ArrayList;

/**
 * One row per chat message. Sent messages sit on the right in green, received ones on the left in
 * light gray.
 */
public class MessagingAdapter extends ArrayAdapter<GCM_Message> {

    private final Context context;
    private final int resource;

    public MessagingAdapter(Context context, int resource, ArrayList<GCM_Message> list) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
    }

    public View getView(int i, View view, ViewGroup viewGroup){

        View rowView = view;
        if(rowView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(resource, viewGroup, false);

            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.txtMessage = (TextView) rowView.findViewById(R.id.txtMessage);
            rowView.setTag(viewHolder);
        }

        GCM_Message obj = getItem(i);
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.txtMessage.setText(obj.getMessage());

        // Gravity and colour are set on every bind because a recycled row keeps those of the
        // message it showed before.
        if(obj.getDirection() == Enums.enumDirection.send){
            holder.txtMessage.setGravity(Gravity.RIGHT);
            holder.txtMessage.setBackgroundColor(context.getResources().getColor(R.color.green));
        }else{
            holder.txtMessage.setGravity(Gravity.LEFT);
            holder.txtMessage.setBackgroundColor(context.getResources().getColor(R.color.ligth_gray));
        }

        return rowView;
    }

    static class ViewHolder {
        public TextView txtMessage;
    }
}
