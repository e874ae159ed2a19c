/*
 * Turns a company's job ads into list rows. Each row shows the ad's job codes as job names from
 * Config.jobList, its start and end dates, and an ad picture loaded by Picasso. Rows are recycled
 * through a ViewHolder kept in the view's tag and striped by position. The row whose job ID equals
 * the active ad ID in RennodexSharedPreferences is painted green over the stripe.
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
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for the ads that company put.
 */
public class AdListCompanyAdapter extends ArrayAdapter<DB_CompanyJobsView> {

    /**
     * Used for inflating rows and reading colour resources.
     */
    private final Context context;
    /**
     * The same list handed to ArrayAdapter; here it is only checked for emptiness, while items are
     * read through getItem.
     */
    private final List<DB_CompanyJobsView> values;

    public AdListCompanyAdapter(Context context, List<DB_CompanyJobsView> values) {
        super(context, R.layout.ad_list_cell, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public DB_CompanyJobsView getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With an empty backing list no row is built and null is returned.
        if(values.size() == 0)
            return null;

        View rowView = convertView;
        // Only a freshly inflated row gets a new holder; a recycled convertView already carries
        // one in its tag, which the binding below reads back.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.ad_list_cell, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.adTitle);
            viewHolder.txtSecondary = (TextView) rowView.findViewById(R.id.adSecondaryText);
            viewHolder.imgIcon = (ImageView) rowView.findViewById(R.id.adImg);
            viewHolder.imgPerson = (CircularImageView) rowView.findViewById(R.id.personImg);
            // Company ad rows show the ad picture only, so the round person image is hidden.
            viewHolder.imgPerson.setVisibility(View.INVISIBLE);
            rowView.setTag(viewHolder);
        }

        // Odd positions get light gray and even ones the darker gray; for example position 3 gives
        // 3 % 2 == 1, so it is light gray.
        if ((position % 2) == 1) {
            int color = context.getResources().getColor(R.color.ligth_gray);
            rowView.setBackgroundColor(color);
        } else {
            int color = context.getResources().getColor(R.color.ligth_darker_gray);
            rowView.setBackgroundColor(color);
        }

        // get job object for this position
        DB_CompanyJobsView job = getItem(position);
        // Runs after the striping, so the active ad's green replaces the stripe colour.
        if(RennodexSharedPreferences.getActiveAdId() == job.getJobID()){
            int color = context.getResources().getColor(R.color.green);
            rowView.setBackgroundColor(color);
        }

        String jobType = "";

        // Job codes are 1-based indexes into Config.jobList. "2, 5" splits into "2" and " 5", is
        // trimmed, and reads entries 1 and 4, joined with ", ". A single code such as "3" reads
        // entry 2. A non-numeric code throws NumberFormatException, and a code outside 1..size
        // throws IndexOutOfBoundsException.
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
        // Both dates use the day-month-year pattern and are joined with " - ".
        holder.txtSecondary.setText(DateFormat.format("dd-MM-yyyy", job.getStartDate()).toString() + " - " + DateFormat.format("dd-MM-yyyy", job.getEndDate()).toString());

        // The job icon shows until the picture arrives; fit().centerCrop() scales the picture to
        // fill the ImageView's measured size.
        Picasso.with(context)
                .load("http://www.jobcards.example/mobileappvideos/uploads/" + job.getPicture())
                .placeholder(R.drawable.job_icon)
                .fit()
                .centerCrop()
                .into(holder.imgIcon);

        return rowView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public ImageView imgIcon;
        public ImageView imgPerson;
        public TextView txtTitle;
        public TextView txtSecondary;
    }
}
