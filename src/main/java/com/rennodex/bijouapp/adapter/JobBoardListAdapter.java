/*
 * Shows job board categories, each with its name, its count and an icon. The icon is chosen by
 * matching the name against two fixed strings, and any other name gets a third default icon. Rows
 * are recycled through a ViewHolder kept in the view's tag.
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
import com.rennodex.bijouapp.model.JobBoardModel;

import java.util.List;

/**
 * Adapter for the job board listing.
 */
public class JobBoardListAdapter extends ArrayAdapter<JobBoardModel> {

    private final Context context;
    private final List<JobBoardModel> values;

    public JobBoardListAdapter(Context context, List<JobBoardModel> values) {
        super(context, R.layout.joblistcell, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is built once per inflated row and read back from the tag on reuse.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.jobboardcell, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) rowView.findViewById(R.id.cellTextName);
            viewHolder.textViewCnt = (TextView) rowView.findViewById(R.id.cellTextCount);
            viewHolder.img = (ImageView) rowView.findViewById(R.id.cellImg);
            rowView.setTag(viewHolder);

        }

        // set data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.textView.setText(values.get(position).getName());
        // The count is turned into text before it is shown.
        holder.textViewCnt.setText(String.valueOf(values.get(position).getCount()));

        // Exact, case-sensitive comparison; any name matching neither string, including one that
        // differs only in case or spacing, falls through to the default icon.
        if(values.get(position).getName().equals("Temizlik\u00e7i")){
            holder.img.setImageResource(R.drawable.temizlikci);
        }
        else if(values.get(position).getName().equals("Garson")){
            holder.img.setImageResource(R.drawable.garson);
        }
        else
            holder.img.setImageResource(R.drawable.kasiyer);

        return rowView;
    }

    /**
     * Caches a row's name, count and icon views.
     */
    static class ViewHolder {
        public TextView textView;
        public TextView textViewCnt;
        public ImageView img;
    }
}
