/*
 * Supplies ViewPager pages, one per CardContent, each a card holding a video, four text fields and
 * a play button. Pages are inflated on demand in instantiateItem, added to the container and
 * returned as their own key, which isViewFromObject matches by identity. destroyItem removes a
 * page when the pager drops it.
 */
package com.rennodex.bijouapp.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.model.CardContent;

import java.util.ArrayList;

public class CardViewAdapter extends PagerAdapter {
    /**
     * Obtained once from the activity and reused for every page.
     */
    private LayoutInflater layoutInflater;
    private ArrayList<CardContent> cardContents;

    public CardViewAdapter(Activity activity,ArrayList<CardContent> cardContents)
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
        // Each page view is its own key object, so the pager matches them by reference.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = layoutInflater.inflate(R.layout.cardviewcontent, container, false);
        // With no cards, null is returned and nothing is added to the container.
        if (cardContents.size()==0)
        {
            viewLayout=null;
        }
        else {

            final VideoView video = (VideoView) viewLayout.findViewById(R.id.videoContent);//final in order to access this variable in onclick below
            final ImageButton imagePlay=(ImageButton)viewLayout.findViewById(R.id.imagePlay);
            video.setVideoURI(cardContents.get(position).getVideoPath());
            // Puts the video's surface above the window, so the video draws over the card's other
            // views.
            video.setZOrderOnTop(true);
            ((TextView) viewLayout.findViewById(R.id.txtMainText)).setText(cardContents.get(position).getMainText());
            ((TextView) viewLayout.findViewById(R.id.txtDescription)).setText(cardContents.get(position).getDescription());
            ((TextView) viewLayout.findViewById(R.id.txtPrice)).setText(cardContents.get(position).getPrice());
            ((TextView) viewLayout.findViewById(R.id.txtFrequency)).setText(cardContents.get(position).getFrequency());
            // The page must be attached to the container here, since the pager leaves adding the
            // view to the adapter.
            container.addView(viewLayout);
            // Tapping play starts the video and removes the button from the layout for good.
            imagePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    video.start();
                    imagePlay.setVisibility(View.GONE);
                }
            });
        }
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page that instantiateItem added; the cast expects the card layout's root to
        // be a LinearLayout.
        container.removeView((LinearLayout)object);
        notifyDataSetChanged();
    }
}
