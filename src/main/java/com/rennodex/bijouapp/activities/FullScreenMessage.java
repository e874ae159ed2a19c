/*
 * Shows a full-screen message whose go button opens the ad screen for the current app state:
 * Ad_Company for a company and Ad_Employee for an employee. The layout's back and more buttons are
 * hidden here. When the saved state is neither value, a tap does nothing.
 */
package com.rennodex.bijouapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Enums;

public class FullScreenMessage extends AppCompatActivity {
    private ImageButton imageButtonGo;
    private ImageView imageViewIcon;
    private TextView textViewText;
    private ImageView imgBack,imgInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.full_screen_message);

        imageButtonGo = (ImageButton)this.findViewById(R.id.imageButtonGo);
        imageViewIcon = (ImageView)this.findViewById(R.id.imageViewIcon);
        textViewText = (TextView)this.findViewById(R.id.textViewText);

        imgBack = (ImageView)this.findViewById(R.id.btnBack);
        imgInfo = (ImageView)this.findViewById(R.id.btnMore);

        imgBack.setVisibility(View.GONE);
        imgInfo.setVisibility(View.GONE);
        imageButtonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app state is read on each tap rather than once in onCreate, so a state saved
                // after the screen opened is still honoured.
                if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                {
                    Intent matchScreen = new Intent(FullScreenMessage.this, Ad_Company.class);
                    startActivity(matchScreen);}
                else if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.employee.ordinal())
                {
                    Intent matchScreen = new Intent(FullScreenMessage.this, Ad_Employee.class);
                    startActivity(matchScreen);
                }
            }
        });
    }
}
