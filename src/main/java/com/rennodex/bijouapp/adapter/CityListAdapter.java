/*
 * Shows cities as striped list rows, each reading as the plate number, " - " and the city name.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.rennodex.bijouapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.model.CityListModel;

import java.util.List;

/**
 * Adapter for listed cities.
 */
public class CityListAdapter extends ArrayAdapter<CityListModel> {

    private final Context context;
    private final List<CityListModel> values;

    public CityListAdapter(Context context, List<CityListModel> values) {
        super(context, R.layout.citylistcell, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView keeps its holder; only new inflations create one.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.citylistcell, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) rowView.findViewById(R.id.cellText);
            rowView.setTag(viewHolder);

        }

        // Even positions are light blue and odd ones white; position 0 is blue.
        if(position%2 == 0 ){
            int color = context.getResources().getColor(R.color.blue_light2);
            rowView.setBackgroundColor(color);
        }else{
            int color = context.getResources().getColor(R.color.white);
            rowView.setBackgroundColor(color);
        }

        // set data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Items are read straight from values; plate 6 and a name N give "6 - N".
        holder.textView.setText(values.get(position).getPlateNo() + " - " + values.get(position).getName());

        return rowView;
    }

    /**
     * Caches the single text view of a city row.
     */
    static class ViewHolder {
        public TextView textView;
    }
}
