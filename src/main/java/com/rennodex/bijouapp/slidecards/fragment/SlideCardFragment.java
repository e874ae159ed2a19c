package com.rennodex.bijouapp.slidecards.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.activities.SlideCards;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.exoMedia.VideoPlayerActivity;
import com.rennodex.bijouapp.interfaces.RequestListener;
import com.rennodex.bijouapp.slidecards.util.SlideCardModel;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the other side's ads one card at a time. Like sends the match notification and pass skips;
 * both move on to the next card, and after the last one the screen shows its no-ad text.
 */
public class SlideCardFragment extends Fragment {

    private static List<SlideCardModel> slideCardList = new ArrayList<>();
    private static int position = 0;
    // The fragment whose view is showing, so a list that arrives later can refresh it.
    private static SlideCardFragment shownFragment;

    private SlideCards activity;
    private ProgressDialog pd;
    private LinearLayout cardLayout;
    private CircularImageView profilePic;
    private TextView txtTitle, txtCity, txtJobType, txtDescription, txtDate, txtSalary;

    public SlideCardFragment(SlideCards activity, ProgressDialog pd) {
        this.activity = activity;
        this.pd = pd;
    }

    /**
     * Android makes the fragment again with this one when SlideCards is recreated (a rotation); the
     * screen is then taken at attach, until the screen's answer puts a new fragment in its place.
     */
    public SlideCardFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SlideCards) context;
    }

    /**
     * Replaces the cards and starts again at the first one.
     */
    public static void setSlideCardList(List<SlideCardModel> list) {
        slideCardList = list;
        position = 0;
        if (shownFragment != null)
            shownFragment.showCard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slidecard_fragment, container, false);
        cardLayout = (LinearLayout) view.findViewById(R.id.cardLayout);
        profilePic = (CircularImageView) view.findViewById(R.id.profilePic);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtCity = (TextView) view.findViewById(R.id.txtCity);
        txtJobType = (TextView) view.findViewById(R.id.txtJobType);
        txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtSalary = (TextView) view.findViewById(R.id.txtSalary);
        ImageButton btnPlayVideo = (ImageButton) view.findViewById(R.id.btnPlayVideo);
        Button btnLike = (Button) view.findViewById(R.id.btnLike);
        Button btnPass = (Button) view.findViewById(R.id.btnPass);

        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mpdIntent = new Intent(activity, VideoPlayerActivity.class)
                        .putExtra("uri", slideCardList.get(position).getVideoPath());
                startActivity(mpdIntent);
            }
        });

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like(slideCardList.get(position));
                position++;
                showCard();
            }
        });

        btnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position++;
                showCard();
            }
        });

        shownFragment = this;
        showCard();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (shownFragment == this)
            shownFragment = null;
        super.onDestroyView();
    }

    private void showCard() {
        if (position >= slideCardList.size()) {
            cardLayout.setVisibility(View.GONE);
            activity.setNoAdState();
            return;
        }
        SlideCardModel card = slideCardList.get(position);
        cardLayout.setVisibility(View.VISIBLE);

        Picasso.with(activity)
                .load(ServerOperations.url(Config.IMAGE_PATH) + card.getPicture())
                .placeholder(R.drawable.avatar_default)
                .into(profilePic);

        // Jobs are comma-separated 1-based ids into Config.jobList, one name per line.
        String jobNames = "";
        if (card.getJobs().contains(",")) {
            String[] array = card.getJobs().split(",");
            for (String s : array) {
                if (jobNames.length() == 0)
                    jobNames = Config.jobList.get(Integer.valueOf(s.trim()) - 1).getJobName();
                else
                    jobNames += "\n" + Config.jobList.get(Integer.valueOf(s.trim()) - 1).getJobName();
            }
        } else
            jobNames = Config.jobList.get(Integer.valueOf(card.getJobs()) - 1).getJobName();

        txtTitle.setText(card.getTitle());
        txtCity.setText(card.getCity());
        txtJobType.setText(jobNames);
        txtDescription.setText(card.getJobDescription());
        txtDate.setText(card.getDate());
        txtSalary.setText(card.getSalary() + " TL / " + card.getFrequency());
    }

    /**
     * The same match notification as the accept of SlideCards' user dialog: the card's job id and
     * the active ad id go in the slots of their sides.
     */
    private void like(SlideCardModel card) {
        String name;
        int employeeJobId, companyJobId, senderId, isSenderCompany;
        if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
            name = RennodexSharedPreferences.getCompanyObject().getCompanyName();
            employeeJobId = card.getId();
            companyJobId = RennodexSharedPreferences.getActiveAdId();
            senderId = RennodexSharedPreferences.getCompanyObject().getId();
            isSenderCompany = 1;
        } else {
            name = RennodexSharedPreferences.getEmployeeObject().getFirstName() + " " + RennodexSharedPreferences.getEmployeeObject().getLastName();
            employeeJobId = RennodexSharedPreferences.getActiveAdId();
            companyJobId = card.getId();
            senderId = RennodexSharedPreferences.getEmployeeObject().getId();
            isSenderCompany = 0;
        }
        String msg = name + " " + getResources().getString(R.string.matcedWith);

        // The screen's own listener would rebuild the cards on this answer, so the like gets its
        // own.
        ServerOperations.getInstance().setEventListener(new RequestListener() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onError(String result) {
                Toast.makeText(activity.getApplicationContext(), "Can't send like.", Toast.LENGTH_SHORT).show();
            }
        });
        ServerOperations.getInstance().sendNotification(employeeJobId, companyJobId, Enums.enumMessageType.notification,
                card.getDeviceId(), msg, senderId, card.getUserId(), isSenderCompany, pd, activity);
    }
}
