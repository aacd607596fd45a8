/*
 * Runs a three-page onboarding pager. When the user presses next on the last page, it either
 * returns straight to MainActivity or first tries to show a full-screen interstitial ad. onCreate
 * builds three Intro1 fragments, a row of page dots and the heading and description text, and a
 * scroll listener keeps the dots, texts and currentPage in step with the pager. The next button
 * reads currentPage to decide between advancing and leaving. The ad path opens a blocking dim
 * dialog, starts an interstitial load whose callback leaves its result on interstitialAd and
 * adFailed, and posts an AppIntroAdTask; InterstitialShowCallback dismisses the dialog and leaves
 * through onBackPressed when the ad closes or cannot be shown.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.R;

import app.listeners.NavigationClickListener;

import java.util.ArrayList;

public class AppIntro extends AdBaseForActivity {

    /**
     * Index of the page last reported by onPageScrolled; the next button compares it with 2, the
     * last of the three pages.
     */
    public int currentPage = 0;
    public TextView headingText;
    public TextView descriptionText;
    public ImageView nextButton;
    public Intro1 firstIntro = null;
    public Intro1 secondIntro = null;
    public Intro1 thirdIntro = null;
    /**
     * Number of pages, read from the adapter after all three fragments are added; it sizes the
     * dots array and the loops over it.
     */
    public int dotCount;
    public LinearLayout dotsLayout;
    public ImageView[] dots;
    public ViewPager viewPager;
    public ViewPagerAdapter pagerAdapter;
    public InterstitialAd interstitialAd;
    public Handler handler;
    public AppIntroAdTask pendingAdTask;
    /**
     * Wall-clock millis at which the next button last started an ad load.
     */
    public long lastAdTime = 0L;
    public boolean adInProgress = false;
    /**
     * Set true by InterstitialLoadCallback when loading fails, and cleared when an ad loads.
     */
    public boolean adFailed = false;
    public Dialog loadingDialog;
    /**
     * Comes from the AD_UNIT_ID extra; an empty value makes the last page leave without trying an
     * ad.
     */
    public String adUnitId = "";
    public SharedPreferences prefs;
    /**
     * Value of the "_url" extra, handed on to MainActivity unchanged when the intro ends.
     */
    public String url = "";
    /**
     * From the CHECK_TYPE extra; the value 1 makes a shown ad bump a stored counter in
     * InterstitialShowCallback.
     */
    public int checkType = 0;

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen: it always starts MainActivity with the "_url"
        // extra and finishes the intro. The ad callbacks and the empty-ad-unit path reuse it as
        // the single exit.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("_url", url);
        startActivity(intent);
        finish();
    }

    public final void dismissLoadingDialog() {
        // The guards skip a dialog that was never created, is already hidden, or belongs to a
        // finishing activity; the catch absorbs the exception Android throws when the dialog's
        // window is already detached.
        try {
            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        // Created on the main thread in onCreate, so runnables posted from the click handler run
        // on the UI thread.
        handler = new Handler();
        // Uses the application-wide default preferences, so the ad counters read and written below
        // are the app's shared values.
        prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys fall back to "" and 0, but "_url" has no default, so url becomes null
            // when extras exist without it; with no extras at all, url stays "".
            adUnitId = extras.getString("AD_UNIT_ID", "");
            checkType = extras.getInt("CHECK_TYPE", 0);
            url = extras.getString("_url");
        }

        viewPager = findViewById(R.id.viewPager);
        dotsLayout = findViewById(R.id.dotsLayout);
        nextButton = findViewById(R.id.button);
        headingText = findViewById(R.id.txtHeading);
        descriptionText = findViewById(R.id.txtDis);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Each fragment receives its page index (0, 1, 2) under "int_data"; the null checks leave
        // fields that are already set untouched.
        if (firstIntro == null) {
            firstIntro = new Intro1();
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", 0);
            firstIntro.setArguments(bundle);
        }
        if (secondIntro == null) {
            secondIntro = new Intro1();
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", 1);
            secondIntro.setArguments(bundle);
        }
        if (thirdIntro == null) {
            thirdIntro = new Intro1();
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", 2);
            thirdIntro.setArguments(bundle);
        }

        pagerAdapter.addFragment(firstIntro, "0");
        pagerAdapter.addFragment(secondIntro, "1");
        pagerAdapter.addFragment(thirdIntro, "2");

        // dotCount is 3 here, since exactly three fragments were added.
        dotCount = pagerAdapter.getCount();
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {
            // weightSum equals dotCount and each dot has weight 1, so the three dots share the row
            // equally, each with a 10 px left margin.
            dotsLayout.setWeightSum(dotCount);
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.dot_inactive));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(10, 0, 0, 0);
            params.weight = 1;
            dotsLayout.addView(dots[i], params);
        }

        // No scroll event fires before the user swipes, so the first dot is marked active by hand.
        dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.dot_active));

        viewPager.setCurrentItem(0);
        currentPage = 0;
        // Keeps one page on each side alive, so with three pages the neighbours of the current
        // page stay created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);

        getWindow().setStatusBarColor(Color.parseColor("#000000"));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            // Runs on every scroll frame, not only when a page settles. position is the page at
            // the left edge of the view, so all dots are reset, the one at position is lit, and
            // the heading and description switch to that page's text.
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                for (int i = 0; i < dotCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.dot_inactive));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.dot_active));

                // currentPage is updated here rather than in onPageSelected, which is left empty.
                currentPage = position;

                if (position == 0) {
                    headingText.setText("Best Video Downloader for All Platforms");
                    descriptionText.setText("A user-friendly and speedy video downloader that simplifies the process.");
                } else if (position == 1) {
                    headingText.setText("Effortless One-Click Downloads");
                    descriptionText.setText("Discover and easily download your favorite videos with just a single tap.");
                } else if (position == 2) {
                    headingText.setText("Download Facebook/Instagram Videos");
                    descriptionText.setText("This app supports downloading from various social media platforms and websites.");
                } else {
                    headingText.setText("Best Video Downloader for All Platforms");
                    descriptionText.setText("A user-friendly and speedy video downloader that simplifies the process.");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On pages 0 and 1 the button only scrolls forward, for example from 1 to 2. The
                // scroll callback then sets currentPage to 2, and the next press takes this exit
                // path.
                if (currentPage == 2) {
                    if (adUnitId.isEmpty()) {
                        onBackPressed();
                    } else {
                        lastAdTime = System.currentTimeMillis();
                        // The dialog is non-cancelable and fills the screen with a translucent
                        // black backdrop, blocking input while the ad loads; its frame gets a
                        // shared click listener from NavigationClickListener.
                        loadingDialog = new Dialog(AppIntro.this);
                        View loadingView = LayoutInflater.from(AppIntro.this)
                                .inflate(R.layout.ad_loading_view_black, null);
                        loadingDialog.setContentView(loadingView);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#66000000"))
                        );

                        FrameLayout frameFullDialog = loadingDialog.findViewById(R.id.frameFullDialog);
                        if (frameFullDialog != null) {
                            frameFullDialog.setOnClickListener(NavigationClickListener.appIntroClick);
                        }

                        loadingDialog.show();
                        // The full-screen size is set after show() so it applies to the window
                        // that is now displayed.
                        loadingDialog.getWindow().setLayout(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The load is asynchronous; InterstitialLoadCallback only records the ad
                        // or the failure on this activity.
                        InterstitialAd.load(AppIntro.this, adUnitId, adRequest,
                                new InterstitialLoadCallback(AppIntro.this));

                        // The task receives this activity and 0, and is posted to run after 1 ms,
                        // right after the load request is issued.
                        pendingAdTask = new AppIntroAdTask(AppIntro.this, 0);
                        handler.postDelayed(pendingAdTask, 1);
                    }
                } else {
                    viewPager.setCurrentItem(currentPage + 1);
                }
            }
        });

        showBanner("privacy_activity");
    }

    @Override
    public final void onDestroy() {
        // Banner teardown runs before super.onDestroy, while the activity is still intact.
        destActAdBanner();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the IronSource SDK so it tracks this activity's
        // lifecycle.
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Pager adapter over a fixed list of fragment instances, filled through addFragment before it
     * is attached; titles are kept in a parallel list at the same indices.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        public final ArrayList<Fragment> fragments;
        public final ArrayList<String> titles;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the page's fragment is not already held by
            // the FragmentManager, so the stored instance is the one that gets attached.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The inherited result marks every page unchanged, so notifyDataSetChanged keeps the
            // existing fragments in place.
            return super.getItemPosition(object);
        }
    }

    /**
     * Receives the asynchronous load result and stores it on the activity; nothing is shown from
     * here.
     */
    static class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        public final AppIntro intro;

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            intro.interstitialAd = interstitialAd;
            intro.adFailed = false;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            intro.adFailed = true;
            intro.interstitialAd = null;
        }

        public InterstitialLoadCallback(AppIntro activity) {
            intro = activity;
        }
    }

    static class InterstitialShowCallback extends FullScreenContentCallback {
        public final AppIntro intro;

        @Override
        public void onAdDismissedFullScreenContent() {
            ClassAppDownloader.isAdShowing = false;
            // The preference defaults to 2 when unset. A value above 3 adds 2 to the global ad
            // counter, otherwise 1 is added, before ClickCnter runs: unset gives +1, while 4 gives
            // +2.
            if (intro.prefs.getInt("x_is_increase_ad_count", 2) > 3) {
                ClassAppDownloader.adClickCounter += 2L;
            } else {
                ClassAppDownloader.adClickCounter += 1L;
            }
            ClassAppDownloader.getInstance().ClickCnter();
            // Dismissal and show failure end the same way: drop the used ad, close the loading
            // dialog and leave for MainActivity.
            intro.interstitialAd = null;
            intro.dismissLoadingDialog();
            intro.onBackPressed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            ClassAppDownloader.isAdShowing = false;
            intro.interstitialAd = null;
            intro.dismissLoadingDialog();
            intro.onBackPressed();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            ClassAppDownloader.isAdShowing = true;
            // With checkType 1, each shown ad raises "current_splash_fail_intro_ad_count" by one,
            // for example from 0 to 1; apply() writes the change in the background.
            if (intro.checkType == 1) {
                int failCount = intro.prefs.getInt("current_splash_fail_intro_ad_count", 0);
                intro.prefs.edit().putInt("current_splash_fail_intro_ad_count", failCount + 1).apply();
            }
        }

        public InterstitialShowCallback(AppIntro activity) {
            intro = activity;
        }
    }
}
