/*
 * Shows a four-step guide as a swipeable ViewPager of HelpPage fragments, with a row of dot
 * indicators, a heading and a Next button. The pager reports scrolling through onPageScrolled.
 * That callback highlights the matching dot, records the page in currentPage and sets the heading
 * and button text for that step. The Next button reads currentPage to move one page forward or, on
 * the last page, to close the screen. The activity also calls ClassAppDownloader on create and
 * passes pause and resume on to the IronSource SDK.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.R;

import java.util.ArrayList;

public class HowToDownload extends AppCompatActivity {

    public ViewPager viewPager;
    public VPagerAdapter viewPagerAdapter;
    public LinearLayout dotsLayout;
    /**
     * Holds one dot per pager page, indexed by page position, so dots[i] always belongs to page i.
     */
    public ImageView[] dots;
    public int dotsCount;
    public RelativeLayout nextBtn;
    public TextView headingTxt;
    public TextView nextTxt;


    public HelpPage helpPage1 = null;
    public HelpPage helpPage2 = null;
    public HelpPage helpPage3 = null;
    public HelpPage helpPage4 = null;

    public ImageView backButton;
    /**
     * Holds the page index last reported by onPageScrolled. The Next button depends on it being
     * current.
     */
    public int currentPage = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_download);
        viewPager = findViewById(R.id.helpViewPager);
        dotsLayout = findViewById(R.id.helpDotsLayout);
        nextBtn = findViewById(R.id.helpButton);
        headingTxt = findViewById(R.id.helpHeading);
        nextTxt = findViewById(R.id.nextTxt);
        backButton = findViewById(R.id.back);

        viewPagerAdapter = new VPagerAdapter(getSupportFragmentManager());

        // These fields are always null on a fresh onCreate, so all four help pages are created
        // every time; "int_data" gives each page its index, 0 to 3.
        if (helpPage1 == null) {
            helpPage1 = new HelpPage();
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", 0);
            helpPage1.setArguments(bundle);
        }

        if (helpPage2 == null) {
            helpPage2 = new HelpPage();
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", 1);
            helpPage2.setArguments(bundle);
        }

        if (helpPage3 == null) {
            helpPage3 = new HelpPage();
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", 2);
            helpPage3.setArguments(bundle);
        }

        if (helpPage4 == null) {
            helpPage4 = new HelpPage();
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", 3);
            helpPage4.setArguments(bundle);
        }


        // The order of these calls sets the page order. It must match each page's int_data and the
        // per-index texts in onPageScrolled.
        viewPagerAdapter.addFragment(helpPage1, "0");
        viewPagerAdapter.addFragment(helpPage2, "1");
        viewPagerAdapter.addFragment(helpPage3, "2");
        viewPagerAdapter.addFragment(helpPage4, "2");

        // =================================================================================
        // ===INITIALIZE THE DOTS OF INTRO SLIDER===========================================
        // =================================================================================

        dotsCount = viewPagerAdapter.getCount();
        // Sized from the adapter, which holds 4 pages here, so there is one dot per page.
        dots = new ImageView[dotsCount];

        // =================================================================================
        // ===ADD THE DOTS TO HELP VIEWPAGER================================================
        // =================================================================================

        for (int i = 0; i < dotsCount; i++) {
            // The weight sum equals the page count and each dot has weight 1, so each dot takes an
            // equal share of the row: with 4 pages, a quarter each.
            dotsLayout.setWeightSum(dotsCount);
            dots[i] = new ImageView(HowToDownload.this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_inactive));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The 10 is in pixels, not dp, because LayoutParams margins are raw pixels.
            params.setMargins(10, 0, 0, 0);
            params.weight = 1;
            dotsLayout.addView(dots[i], params);
        }

        // =================================================================================
        // ===DOT ACTIVE, ON START ==========================================================
        // =================================================================================

        dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_active));

        viewPager.setCurrentItem(0);
        // Starts at 0 to match the first dot, which is drawn active just above.
        currentPage = 0;
        // Keeps one page on each side alive, so neighbouring HelpPage fragments stay built while
        // swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(viewPagerAdapter);
        ClassAppDownloader.getInstance().ClickCnter();
        // Black status bar to match the guide screen.
        getWindow().setStatusBarColor(Color.parseColor("#000000"));

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // =================================================================================
        // ===DOT ACTIVE ACCORDING TO VIEWPAGER CHANGE======================================
        // =================================================================================

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Fires many times during a swipe. currentIndex is the leftmost page in view, so
            // dragging forward from 1 toward 2 keeps reporting 1 until the swipe settles on 2.
            // Dragging back from 2 toward 1 reports 1 as soon as the drag begins.
            public void onPageScrolled(int currentIndex, float positionOffset, int positionOffsetPixels) {

                // Clears every dot first, so exactly one dot is active after each callback.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_inactive));
                }

                dots[currentIndex].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_active));

                currentPage = currentIndex;

                // Page 3 is the last step. It hides the heading and turns the button into "Got
                // It", which the Next handler treats as finishing the guide.
                if (currentIndex == 0) {
                    headingTxt.setVisibility(View.VISIBLE);
                    headingTxt.setText("1. Enter the desired video URL or perform a search");
                    nextTxt.setText("Next");
                } else if (currentIndex == 1) {
                    headingTxt.setVisibility(View.VISIBLE);
                    headingTxt.setText("2. Click on the video to start playback");
                    nextTxt.setText("Next");
                } else if (currentIndex == 2) {
                    headingTxt.setVisibility(View.VISIBLE);
                    headingTxt.setText("3. Locate and click the designated download button");
                    nextTxt.setText("Next");
                } else if (currentIndex == 3) {
                    headingTxt.setVisibility(View.INVISIBLE);
                    nextTxt.setText("Got It");
                } else {
                    headingTxt.setVisibility(View.VISIBLE);
                    headingTxt.setText("1. Enter the desired video URL or perform a search");
                }
            }

            public void onPageSelected(int position) {
            }

            public void onPageScrollStateChanged(int n) {
            }
        });

        // =========================================================================
        // ===NEXT BUTTON CLICK ACTION==============================================
        // =========================================================================

        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // On the last page Next closes the screen. Otherwise setCurrentItem scrolls to the
                // next page, and onPageScrolled updates currentPage as it goes, so repeated taps
                // move one step at a time from 0 to 3.
                if (currentPage == 3) {
                    onBackPressed();
                } else {
                    viewPager.setCurrentItem(currentPage + 1);

                }
            }
        });


        ClassAppDownloader.getInstance().LoadAdsOVerApp(HowToDownload.this);


    }


    /**
     * Keeps fragments and titles in two lists kept in step by addFragment, and serves pages by
     * list position. FragmentPagerAdapter asks getItem only for positions that have no fragment in
     * the manager yet.
     */
    public static class VPagerAdapter extends FragmentPagerAdapter {
        public final ArrayList<Fragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public VPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        // =================================================================================
        // ===THIS METHOD IS USED TO MANAGE ITEMS POSITION, WHEN THE VIEWPAGER IS SWIPED====
        // =================================================================================

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default answer, POSITION_UNCHANGED, so notifyDataSetChanged does not
            // rebuild pages that already exist.
            return super.getItemPosition(object);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Tells the IronSource SDK the activity is paused. It pairs with the onResume call below.
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IronSource.onResume(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
