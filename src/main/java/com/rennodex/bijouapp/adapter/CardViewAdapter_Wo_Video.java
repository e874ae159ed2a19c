/*
 * Supplies ViewPager pages for cards without video. Each page shows a downloaded picture, the main
 * text, the description, the job names, a formatted price line and the city. Pages are inflated in
 * instantiateItem, attached to the container and used as their own keys, matched by identity.
 * destroyItem detaches them when the pager drops them.
 */
package com.rennodex.bijouapp.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.ImageDownloader;
import com.rennodex.bijouapp.model.CardContent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CardViewAdapter_Wo_Video extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<CardContent> cardContents;
    Bitmap bitmap = null;

    public CardViewAdapter_Wo_Video(Activity activity,ArrayList<CardContent> cardContents)
    {
        this.cardContents=cardContents;
        layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return cardContents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view and its key are the same object.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View viewLayout = layoutInflater.inflate(R.layout.cardviewcontent_wo_video, container, false);
        // With an empty card list, null is returned and no page is added.
        if (cardContents.size()==0)
        {
            viewLayout=null;
        }
        else {
            // Keeps at most one decimal and drops a trailing zero: "12.34" becomes "12.3" and "40"
            // becomes "40".
            DecimalFormat df = new DecimalFormat("#.#");
            TextView textViewLoading = (TextView)viewLayout.findViewById(R.id.textViewLoading);
            // The loading label is shown first and handed to ImageDownloader together with the
            // image view.
            textViewLoading.setVisibility(View.VISIBLE);
            ImageView imgProfile = (ImageView) viewLayout.findViewById(R.id.imageContent);
            // The download starts only if the layout has the image view.
            if (imgProfile != null) {
                new ImageDownloader(imgProfile,textViewLoading).
                        execute("http://www.jobcards.example/mobileappvideos/uploads/"+cardContents.get(position).getPicture());
            }
            String frequencySuffix = "";
            // An empty frequency adds nothing; "hour" appends " / hour" after the currency.
            if(cardContents.get(position).getFrequency().length()>0){
                frequencySuffix = " / " + cardContents.get(position).getFrequency();
            }

            String jobNames = "";

            // Job names go one per line; "2,3" reads Config.jobList entries 1 and 2, joined with a
            // newline. Non-numeric or out-of-range codes throw.
            if(cardContents.get(position).getJobType().contains(",")){
                String[] array = cardContents.get(position).getJobType().split(",");

                for(String s : array){
                    if(jobNames.length() == 0)
                        jobNames = Config.jobList.get(Integer.valueOf(s.trim()) - 1).getJobName();
                    else
                        jobNames += "\n" + Config.jobList.get(Integer.valueOf(s.trim()) - 1).getJobName();
                }
            }
            else
                jobNames = Config.jobList.get(Integer.valueOf(cardContents.get(position).getJobType()) - 1).getJobName() ;

            ((TextView) viewLayout.findViewById(R.id.txtMainText)).setText(cardContents.get(position).getMainText());
            ((TextView) viewLayout.findViewById(R.id.txtDescription)).setText(cardContents.get(position).getDescription());
            ((TextView) viewLayout.findViewById(R.id.txtJobType)).setText(jobNames);
            ((TextView) viewLayout.findViewById(R.id.txtPrice)).setText(container.getResources().getString(R.string.price) + "\n" + df.format(new Double(cardContents.get(position).getPrice())) +" TL" + frequencySuffix);
            ((TextView) viewLayout.findViewById(R.id.txtFrequency)).setText(cardContents.get(position).getCity());
            // Attaches the page so the pager can show it; the pager does not add views itself.
            container.addView(viewLayout);


        }
        return viewLayout;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page created in instantiateItem; the cast expects a LinearLayout root.
        container.removeView((LinearLayout)object);
        notifyDataSetChanged();
    }
}
