/*
 * Collects typed feedback. When the text is non-empty and a network connection is available, it
 * hides the submit button behind a progress bar for one second, then shows a "success!" toast and
 * closes. Empty text gets a short toast asking for feedback, and no network gets the no-internet
 * message. In both of those cases the screen stays open.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

public class FeedBack extends AppCompatActivity implements View.OnClickListener {
    public ProgressBar progressBar;
    public ImageView backButton;
    public RelativeLayout submitLayout;
    public TextView feedbackText;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submitBtn) {
            String inputMsg = feedbackText.getText().toString().trim();
            // Because of trim(), text made only of whitespace counts as empty.
            if (!inputMsg.equalsIgnoreCase("")) {

                boolean netAvailable = Utils.isNetAvailable(FeedBack.this);
                if (netAvailable) {
                    // Swapping the button for the progress bar also blocks a second tap during the
                    // 1000 ms delay.
                    submitLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Posting on the main looper keeps the view changes and finish() on the UI
                    // thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            Utils.showCustToastMsg("success!", FeedBack.this, false);
                            finish();
                        }
                    }, 1000);


                } else
                    Utils.showCustToastMsg(getResources().getString(R.string.no_internet), FeedBack.this, false);
            } else
                Toast.makeText(FeedBack.this, getResources().getString(R.string.plz_write_feedback), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        feedbackText = findViewById(R.id.feedbackTxt);
        // submitBtn is a RelativeLayout in this layout, which is why onClick matches on
        // R.id.submitBtn.
        submitLayout = findViewById(R.id.submitBtn);
        progressBar = findViewById(R.id.progress);
        backButton = findViewById(R.id.back);
        submitLayout.setOnClickListener(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            b.getString("page_url");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ClassAppDownloader.getInstance().LoadAdsOVerApp(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The IronSource SDK gets this activity's resume and pause calls so its ad state follows
        // the screen.
        IronSource.onResume(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
