/*
 * Shows jobs as rows of a name and a checkbox, and keeps each row's checked state in its
 * JobListModel so the state survives row recycling. getView binds the model for position i to the
 * row's checkbox tag. Both the row click and the checkbox listener read the model back from that
 * tag, not from a captured index. setSelected and setUnselected change a model by index without
 * redrawing, and the next getView shows the change.
 */
package com.rennodex.bijouapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.model.JobListModel;

import java.util.List;

public class JobListAdapter extends ArrayAdapter<JobListModel> {

    private final Context context;
    /**
     * Static, so it is shared by all instances, and each constructor call replaces the list that
     * every instance reads.
     */
    public static List<JobListModel> values;

    public JobListAdapter(Context context, List<JobListModel> values)  {
        super(context, R.layout.joblistcell, values);
        this.context = context;
        this.values = values;


    }


    public View getView(int i, View view, ViewGroup viewGroup){

        View rowView = view;
        if(rowView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.joblistcell, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) rowView.findViewById(R.id.cellText);
            viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.cellCheckBox);

            rowView.setTag(viewHolder);



            // Tapping anywhere on the row flips both the model and the box; setChecked then also
            // fires the checkbox listener, which writes the same value again.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JobListModel element = (JobListModel) viewHolder.checkBox.getTag();

                    if(element.isSelected()){
                        element.setIsSelected(false);
                        viewHolder.checkBox.setChecked(false);

                    }else{
                        element.setIsSelected(true);
                        viewHolder.checkBox.setChecked(true);
                    }

                }
            });


            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    JobListModel element = (JobListModel) viewHolder.checkBox.getTag();
                    element.setIsSelected(buttonView.isChecked());
                }
            });

            rowView.setTag(viewHolder);
            viewHolder.checkBox.setTag(values.get(i));

        }else {
            ViewHolder h = (ViewHolder) rowView.getTag();
            // The tag must move to the new item before the setChecked call below. setChecked fires
            // the checkbox listener, which writes into whatever model the tag holds, so in the
            // other order the previous row's model would take this row's state.
            h.checkBox.setTag(values.get(i));
        }

        final ViewHolder holder = (ViewHolder) rowView.getTag();

        String s = values.get(i).getJobName();
        holder.textView.setText(s);
        holder.checkBox.setChecked(values.get(i).isSelected());

        return rowView;

    }



    /**
     * id is a position in values, and an index out of range throws from List.get.
     */
    public void setSelected(int id){
        JobListModel jo = values.get(id);
        jo.setIsSelected(true);
    }

    public void setUnselected(int id){
        JobListModel jo = values.get(id);
        jo.setIsSelected(false);
    }


    static class ViewHolder {
        public TextView textView;
        public CheckBox checkBox;
    }

}
