/*
 * Shows a how-to page for one social platform, picked by the "type" extra of the starting intent:
 * onCreate binds the views, loads two guide pictures with Glide and sets a matching question as
 * the heading, then asks ClassAppDownloader to load ads. The back control just finishes the
 * screen, and the pause and resume hooks forward to IronSource.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.R;

public class SocialGuide extends AppCompatActivity {
    /**
     * Starts empty so the comparisons below still have a value when the intent carries no extras.
     */
    public String socialType = "";
    public TextView howToText;
    public ImageView image1, image2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_guide);
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        howToText = findViewById(R.id.howToDownTxt);
        image1 = findViewById(R.id.img1);
        image2 = findViewById(R.id.img2);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // SocialMediaVidDownloader passes the same "type" value its own screen was opened
            // with, for example "TikTok".
            socialType = bundle.getString("type");
        }
        // Matching ignores case, so "instagram" also selects this branch; any other value, such as
        // "All", sets no pictures and leaves the heading as the layout defines it.
        if (socialType.equalsIgnoreCase("Instagram")) {
            Glide.with(this).load(R.drawable.in1).into(image1);
            Glide.with(this).load(R.drawable.in2).into(image2);
            howToText.setText("What is the process for downloading a Instagram video using its URL?");
        }else if (socialType.equalsIgnoreCase("Facebook")) {
            Glide.with(this).load(R.drawable.fb1).into(image1);
            Glide.with(this).load(R.drawable.fb2).into(image2);
            howToText.setText("What is the process for downloading a Facebook video using its URL?");
        } else if (socialType.equalsIgnoreCase("TikTok")) {
            Glide.with(this).load(R.drawable.tt1).into(image1);
            Glide.with(this).load(R.drawable.tt2).into(image2);
            howToText.setText("Is there a way to download a TikTok video by using its URL?");
        } else if (socialType.equalsIgnoreCase("Twitter")) {
            Glide.with(this).load(R.drawable.tw1).into(image1);
            Glide.with(this).load(R.drawable.tw2).into(image2);
            howToText.setText("Is there a method to download a Twitter video using its URL?");
        }

        //Ads
        ClassAppDownloader.getInstance().LoadAdsOVerApp(SocialGuide.this);
    }


    @Override
    public final void onPause() {
        super.onPause();
        // IronSource is told of each pause and resume of this screen so its ads follow the
        // activity lifecycle.
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
}
