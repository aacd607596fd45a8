/*
 * Shows a one-page pager that holds a Progress fragment given the type "downloaded", plus two
 * tappable layouts that switch to DownloadingVid or LocalVideo. Each switch first goes through
 * ClassAppDownloader's ShowAppAd, and the next screen is started and this one finished only inside
 * the callback it is given (ListenerDispatcher, then ActivityNavigationTask). The source field is read from the "from_" extra and carried forward to
 * the next screen. It also decides whether leaving this screen opens WebDataView. A later intent
 * delivered to this same instance makes the existing fragment refetch its data instead of
 * rebuilding the pager.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.R;

import java.util.ArrayList;

public class DownloadedVid extends AdBaseForActivity {
    public ViewPager viewPager;
    public Progress progressFragment;
    public ImageView backButton;
    public RelativeLayout progressLayout, localLayout;
    /**
     * Defaults to "1" and is overwritten by the "from_" extra in onCreate whenever the launching
     * intent carries any extras; only the value "service" changes where navigation goes.
     */
    public String source = "1";
    /**
     * Guards showAd so the banner is requested at most once for each activity instance.
     */
    public boolean adShown = false;

    @Override
    public void onBackPressed() {
        // When opened from "service", going back reopens WebDataView before finishing; otherwise
        // finishing just returns to whatever sits beneath this activity.
        if (source.equals("service")) {
            Intent ServiceIntent = new Intent(DownloadedVid.this, WebDataView.class);
            startActivity(ServiceIntent);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_vid);
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());

        viewPager = findViewById(R.id.vPager);
        progressLayout = findViewById(R.id.progressRl);
        localLayout = findViewById(R.id.localRl);
        backButton = findViewById(R.id.back);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            source = extras.getString("from_");
        }

        //  =======================setuping view pager adapter=================
        ViewPAdapter adapter = new ViewPAdapter(getSupportFragmentManager());
        // In a new instance the field is still null here, so a fresh fragment is built with
        // "downloaded" passed in its arguments bundle under "type_".
        if (progressFragment == null) {
            progressFragment = new Progress();
            Bundle bundle = new Bundle();
            bundle.putString("type_", "downloaded");
            progressFragment.setArguments(bundle);
        }
        adapter.fragments.add(progressFragment);
        adapter.titles.add("Progress");
        // Both lists are filled before setAdapter, so the pager sees a count of 1 from the start
        // and needs no change notification.
        viewPager.setAdapter(adapter);

        //======setup layout clicker===========
        progressLayout.setOnClickListener(new OpenProgressClickListener(this));

        localLayout.setOnClickListener(new OpenLocalClickListener(this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ClassAppDownloader.getInstance().LoadAdsOVerApp(this);
    }

    @Override
    public final void onDestroy() {
        // Tears down the activity's ad banner before the base class runs its own destroy.
        destActAdBanner();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Skips the refresh while the activity is closing; otherwise the existing Progress
        // fragment reloads through FetchDataToShow(true) instead of a new pager being built.
        if (!isFinishing()) {
            if (progressFragment != null)
                progressFragment.FetchDataToShow(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's home arrow takes the same path as the back key, including the
        // WebDataView redirect.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves pages straight from the fragments list: getItem(i) returns fragments.get(i) and
     * getCount is the list size, so fragments must be added before the adapter is attached.
     */
    public static class ViewPAdapter extends FragmentPagerAdapter {
        public final ArrayList<Fragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public ViewPAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * The first call shows the banner under the placement "downloaded_video_activity"; after that,
     * adShown turns every later call on this instance into a no-op.
     */
    public void showAd(boolean enableOnResume) {
        if (!adShown) {
            adShown = true;
            showBanner("downloaded_video_activity");
        }
    }

    /**
     * Click on the progress tab of DownloadedVid: opens DownloadingVid. The switch runs through
     * ShowAppAd; ListenerDispatcher type 0 then navigates on the UI thread once the ad step has
     * answered.
     */
    static class OpenProgressClickListener implements View.OnClickListener {
        public final DownloadedVid owner;

        public OpenProgressClickListener(DownloadedVid owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            ClassAppDownloader.getInstance().ShowAppAd(owner, "downloaded_activity_progress_button", new ListenerDispatcher(this, 0));
        }
    }

    /**
     * Click on the local videos tab of DownloadedVid: opens LocalVideo. The switch runs through
     * ShowAppAd; ListenerDispatcher type 1 then navigates on the UI thread once the ad step has
     * answered.
     */
    static class OpenLocalClickListener implements View.OnClickListener {
        public final DownloadedVid owner;

        public OpenLocalClickListener(DownloadedVid owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            ClassAppDownloader.getInstance().ShowAppAd(owner, "downloaded_activity_local_video_button", new ListenerDispatcher(this, 1));
        }
    }
}
