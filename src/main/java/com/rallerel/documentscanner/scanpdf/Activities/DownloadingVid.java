/*
 * Mirrors DownloadedVid for the in-progress view: a one-page pager holds a Progress fragment given
 * the type "progess", and two layouts switch to DownloadedVid or LocalVideo. Each switch goes
 * through ShowAppAd, and the new screen starts and this one finishes only inside the callback it
 * is given (ListenerDispatcher, then ActivityNavigationTask). Because DownloadedVid and this class each finish themselves when switching to the
 * other, only one of the pair stays on the back stack. The "from_" origin is forwarded at every
 * switch, so a "service" launch still ends in WebDataView when the user backs out.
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

public class DownloadingVid extends AdBaseForActivity {
    public Progress progressFragment;
    public RelativeLayout downloadedLayout, localLayout;
    public ImageView backButton;
    public ViewPager viewPager;
    /**
     * Holds "1" unless the launching intent has extras, in which case it takes the "from_" value;
     * only "service" alters the back and forward paths.
     */
    public String source = "1";
    /**
     * Set on the first showAd call so the banner is shown at most once per instance.
     */
    public boolean adShown = false;

    @Override
    public void onBackPressed() {
        // A "service" launch reopens WebDataView on the way out; any other source just finishes.
        if (source.equals("service")) {
            Intent ServiceIntent = new Intent(DownloadingVid.this, WebDataView.class);
            startActivity(ServiceIntent);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading_vid);

        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            source = extras.getString("from_");
        }

        downloadedLayout = findViewById(R.id.downloadedRl);
        localLayout = findViewById(R.id.localRl);
        viewPager = findViewById(R.id.vPager);
        backButton = findViewById(R.id.back);

        // ====================setting view pager adapter======================
        VPagerAdapter adapter = new VPagerAdapter(getSupportFragmentManager());
        // A new instance always reaches this with a null field, so the fragment is created here
        // with "progess" under "type_" in its arguments bundle.
        if (progressFragment == null) {
            progressFragment = new Progress();
            Bundle bundle = new Bundle();
            bundle.putString("type_", "progess");
            progressFragment.setArguments(bundle);
        }
        adapter.fragments.add(progressFragment);
        adapter.titles.add("Progress");
        // The fragment is added before the adapter is attached, so the pager starts with one page
        // and no notifyDataSetChanged is needed.
        viewPager.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        localLayout.setOnClickListener(new OpenLocalClickListener(this));

        // Switches to DownloadedVid, which in turn can switch back here; each side finishes
        // itself, so the two never pile up on the stack.
        downloadedLayout.setOnClickListener(new OpenDownloadedClickListener(this));

        ClassAppDownloader.getInstance().LoadAdsOVerApp(this);
    }

    @Override
    public final void onDestroy() {
        // Releases this activity's ad banner before the base class destroy runs.
        destActAdBanner();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow is routed through onBackPressed so it gets the same WebDataView handling
        // as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pages come directly from the fragments list, with getItem(i) returning fragments.get(i) and
     * getCount returning its size.
     */
    public static class VPagerAdapter extends FragmentPagerAdapter {
        public final ArrayList<Fragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public VPagerAdapter(FragmentManager manager) {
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
     * Only the first call shows the "progress_video_activity" banner; adShown blocks repeats on
     * the same instance.
     */
    public void showAd(boolean enableOnResume) {
        if (!adShown) {
            adShown = true;
            showBanner("progress_video_activity");
        }
    }

    /**
     * Click on the local videos tab of DownloadingVid: opens LocalVideo. The switch runs through
     * ShowAppAd; ListenerDispatcher type 2 then navigates on the UI thread once the ad step has
     * answered.
     */
    static class OpenLocalClickListener implements View.OnClickListener {
        public final DownloadingVid owner;

        public OpenLocalClickListener(DownloadingVid owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            ClassAppDownloader.getInstance().ShowAppAd(owner, "progress_activity_local_video_button", new ListenerDispatcher(this, 2));
        }
    }

    /**
     * Click on the downloaded tab of DownloadingVid: opens DownloadedVid. The switch runs through
     * ShowAppAd; ListenerDispatcher type 3 then navigates on the UI thread once the ad step has
     * answered.
     */
    static class OpenDownloadedClickListener implements View.OnClickListener {
        public final DownloadingVid owner;

        public OpenDownloadedClickListener(DownloadingVid owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            ClassAppDownloader.getInstance().ShowAppAd(owner, "progress_activity_downloaded_button", new ListenerDispatcher(this, 3));
        }
    }
}
