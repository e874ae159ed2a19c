/*
 * Lists the employees who applied, one row each, with the full name, the city name and a round
 * profile photo loaded by Picasso. It reuses the ad row layout and hides that layout's ad image.
 * Rows are recycled through a ViewHolder in the view's tag and striped by position parity.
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
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AppliedUsersAdapter extends ArrayAdapter<DB_EmployeeNew> {

    private final Context context;
    private final List<DB_EmployeeNew> values;

    public AppliedUsersAdapter(Context context, List<DB_EmployeeNew> values) {
        super(context, R.layout.ad_list_cell, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public DB_EmployeeNew getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No row is produced for an empty list.
        if(values.size() == 0)
            return null;

        View rowView = convertView;
        // Inflation and holder setup happen only when there is no view to recycle.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.ad_list_cell, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.adTitle);
            viewHolder.txtSecondary = (TextView) rowView.findViewById(R.id.adSecondaryText);
            viewHolder.imgPerson = (CircularImageView) rowView.findViewById(R.id.personImg);
            viewHolder.imgIcon = (ImageView) rowView.findViewById(R.id.adImg);
            // Only the person photo is used in these rows, so the ad image is made invisible once
            // at inflation.
            viewHolder.imgIcon.setVisibility(View.INVISIBLE);
            rowView.setTag(viewHolder);
        }

        // Alternates backgrounds: odd positions light gray, even ones darker gray.
        if ((position % 2) == 1) {
            int color = context.getResources().getColor(R.color.ligth_gray);
            rowView.setBackgroundColor(color);
        } else {
            int color = context.getResources().getColor(R.color.ligth_darker_gray);
            rowView.setBackgroundColor(color);
        }
        // get employee object for this position
        DB_EmployeeNew employee = getItem(position);

        // set data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Full name is first and last name joined by one space.
        holder.txtTitle.setText(employee.getFirstName() + " " + employee.getLastName());
        // The employee's city is a 1-based index into Config.getCityList(): city 34 reads entry
        // 33. A value of 0 or above the list size throws IndexOutOfBoundsException.
        holder.txtSecondary.setText(Config.getCityList().get(employee.getCity() - 1).getName());

        // The default avatar shows until the photo loads, and the photo is cropped to fill the
        // circular view.
        Picasso.with(context)
                .load("http://www.jobcards.example/mobileappvideos/uploads/" + employee.getPicture())
                .placeholder(R.drawable.avatar_default)
                .fit()
                .centerCrop()
                .into(holder.imgPerson);

        return rowView;
    }

    /**
     * Keeps one row's child views so binding avoids repeated lookups.
     */
    static class ViewHolder {
        public TextView txtTitle;
        public TextView txtSecondary;
        public CircularImageView imgPerson;
        public ImageView imgIcon;
    }
}
