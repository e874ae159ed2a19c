/*
 * Builds list rows for the jobs an employee applied to. Each row shows the job names decoded from
 * the comma-separated job codes through Config.jobList, plus the start and end dates. Rows are
 * recycled through a ViewHolder kept in the view's tag and alternate between two gray backgrounds
 * by position. No image is loaded for these rows.
 */
package com.rennodex.bijouapp.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;

import java.util.List;

/**
 * Adapter for the jobs where employee apply.
 */
public class AdListEmployeeAdapter extends ArrayAdapter<DB_EmployeeJobsView> {

    private final Context context;
    private final List<DB_EmployeeJobsView> values;

    public AdListEmployeeAdapter(Context context, List<DB_EmployeeJobsView> values) {
        super(context, R.layout.ad_list_cell, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public DB_EmployeeJobsView getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // An empty backing list yields null instead of a row.
        if(values.size() == 0)
            return null;

        View rowView = convertView;
        // The holder is created only on inflation; recycled rows reuse the one stored in their
        // tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.ad_list_cell, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.adTitle);
            viewHolder.txtSecondary = (TextView) rowView.findViewById(R.id.adSecondaryText);
            viewHolder.imgIcon = (ImageView) rowView.findViewById(R.id.adImg);
            viewHolder.imgInfo = (ImageView) rowView.findViewById(R.id.imgInfo);
            rowView.setTag(viewHolder);
        }

        // Parity picks the stripe: position 0 is the darker gray and position 1 the light gray.
        if ((position % 2) == 1) {
            int color = context.getResources().getColor(R.color.ligth_gray);
            rowView.setBackgroundColor(color);
        } else {
            int color = context.getResources().getColor(R.color.ligth_darker_gray);
            rowView.setBackgroundColor(color);
        }

        // get job object for this position
        DB_EmployeeJobsView job = getItem(position);

        String jobType = "";

        // Each code is a 1-based index into Config.jobList. "1,4" gives entries 0 and 3, joined as
        // "name, name". A code without a comma is parsed whole. Bad or out-of-range codes throw
        // NumberFormatException or IndexOutOfBoundsException.
        if(job.getJobs().contains(",")){
            String[] array = job.getJobs().split(",");

            for(String s : array){
                if(jobType.length() == 0)
                    jobType = Config.jobList.get(Integer.valueOf(s.trim()) - 1).getJobName();
                else
                    jobType += ", " + Config.jobList.get(Integer.valueOf(s.trim()) - 1).getJobName();
            }
        }
        else
            jobType = Config.jobList.get(Integer.valueOf(job.getJobs()) - 1).getJobName();

        // set data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.txtTitle.setText(jobType);
        // Shows the job's period as two day-month-year dates separated by " - ".
        holder.txtSecondary.setText(DateFormat.format("dd-MM-yyyy", job.getStartDate()).toString() + " - " + DateFormat.format("dd-MM-yyyy", job.getEndDate()).toString());

        return rowView;
    }

    /**
     * Holds the looked-up child views of one row for reuse.
     */
    static class ViewHolder {
        public ImageView imgIcon;
        public ImageView imgInfo;
        public TextView txtTitle;
        public TextView txtSecondary;
    }
}
