/*
 * Scans a folder for status files, splits them into images and videos, and shows three pager
 * pages: images, videos and saved files. onCreate wires the back button, the three tab layouts and
 * the pager, then starts LoadStatusTask. The task fills imageFiles and videoFiles on a background
 * thread. Its onPostExecute then builds the fragments, installs the pager adapter, selects the
 * first tab, hides the progress layout and shows the banner once. Page swipes route through
 * selectTab, which keeps the tab backgrounds matched to the page. onDestroy cancels the task so
 * its UI step does not run on a destroyed activity.
 */
package com.rallerel.documentscanner.scanpdf.whatsappdata;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallerel.documentscanner.scanpdf.Activities.AdBaseForActivity;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import app.callbacks.MultiTargetDispatcher;

import java.util.ArrayList;

public class StatusForWaWabActivity extends AdBaseForActivity {
    public static final int INITIAL_PAGE = 0;
    /**
     * Filled only by LoadStatusTask.doInBackground and handed to the images page in onPostExecute.
     * AsyncTask makes the background writes visible on the UI thread.
     */
    public final ArrayList<WaWabModel> imageFiles = new ArrayList<>();
    /**
     * Same as imageFiles, but holds the entries whose MIME type contains "video".
     */
    public final ArrayList<WaWabModel> videoFiles = new ArrayList<>();
    public WaWabFragment imagesFragment, videosFragment;
    public WatsSavedData savedFragment;
    public RelativeLayout progressLayout, tab1Layout, tab2Layout, tab3Layout, waWabLayout;
    public ViewPager viewPager;
    public SharedPreferences prefs;
    public String waPath;
    /**
     * Guards showBanner so it runs once for each activity instance, even if onPostExecute were
     * reached again.
     */
    public boolean bannerShown = false;
    /**
     * Kept so onDestroy can cancel it; it is assigned in onCreate, before any onDestroy can run.
     */
    public AsyncTask<Void, Void, Boolean> loadTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_watsapp);
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = findViewById(R.id.viewPagerSub);
        tab1Layout = findViewById(R.id.realtiveTab1);
        tab2Layout = findViewById(R.id.realtiveTab2);
        tab3Layout = findViewById(R.id.realtiveTab3);
        waWabLayout = findViewById(R.id.relWaWab);
        progressLayout = findViewById(R.id.relativeProgress);
        // Stays visible until onPostExecute hides it after the pages are built.
        progressLayout.setVisibility(View.VISIBLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        waWabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null when no launchable app has this
                    // package. Any exception from starting it falls to the catch, which shows a
                    // toast instead.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    startActivity(launchIntent);
                } catch (Exception e) {
                    Utils.showCustToastMsg("Whatsapp is not installed", StatusForWaWabActivity.this, false);

                }

            }
        });
        // Folder handed to Utils.NewListFiles by the background task; the default is used when the
        // "app_wa_path" preference was never stored.
        waPath = prefs.getString("app_wa_path", "");
        // Each tab gets a handler with its page index, 0 to 2, matching the order onPostExecute
        // adds the images, videos and saved pages.
        tab1Layout.setOnClickListener(new tabs.TabClickHandler(this,0));
        tab2Layout.setOnClickListener(new tabs.TabClickHandler(this,1));
        tab3Layout.setOnClickListener(new tabs.TabClickHandler(this,2));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Calling setCurrentItem with the page already shown is a no-op for ViewPager, so
                // this callback does not loop back into itself.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Scans off the UI thread. The pages are built only once the scan finishes, unless
        // onDestroy cancelled it first.
        loadTask = new LoadStatusTask().execute();
    }

    /**
     * Gives exactly one of the three tab layouts the selected background and smooth-scrolls the
     * pager to that page. An index outside 0 to 2 changes no background but still reaches
     * setCurrentItem, which clamps it into range.
     */
    public final void selectTab(int tabNumber) {
        if (tabNumber == 0) {
            tab1Layout.setBackgroundResource(R.drawable.drawable_tab_select);
            tab2Layout.setBackgroundResource(R.drawable.drawable_tab_un_select);
            tab3Layout.setBackgroundResource(R.drawable.drawable_tab_un_select);
        } else if (tabNumber == 1) {
            tab1Layout.setBackgroundResource(R.drawable.drawable_tab_un_select);
            tab2Layout.setBackgroundResource(R.drawable.drawable_tab_select);
            tab3Layout.setBackgroundResource(R.drawable.drawable_tab_un_select);
        } else if (tabNumber == 2) {
            tab1Layout.setBackgroundResource(R.drawable.drawable_tab_un_select);
            tab2Layout.setBackgroundResource(R.drawable.drawable_tab_un_select);
            tab3Layout.setBackgroundResource(R.drawable.drawable_tab_select);
        }
        viewPager.setCurrentItem(tabNumber, true);

    }

    @Override
    public final void onDestroy() {
        // cancel(true) interrupts a running scan, and AsyncTask then calls onCancelled in place of
        // onPostExecute, so the pages are never built on a destroyed activity.
        loadTask.cancel(true);
        destActAdBanner();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so this method alone never finishes the activity; it hides the
        // keyboard and hands this activity to ShowAppAd.
        Utils.hideOnSKeyboard(StatusForWaWabActivity.this);
        ClassAppDownloader.getInstance().ShowAppAd(StatusForWaWabActivity.this, "whatsapp_activity_backpressed", new MultiTargetDispatcher(StatusForWaWabActivity.this,9));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getItem(i) returns the i-th fragment added.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel to titles: index i of each list belongs to the same page.
         */
        public final ArrayList<Fragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            // Pages are told of visibility
            // through setUserVisibleHint rather than lifecycle limits.
            super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added earlier; FragmentPagerAdapter asks for it only when the
            // manager holds no fragment for that position.
            return fragments.get(position);
        }

        public final void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getItemPosition(Object obj) {
            // The inherited result is POSITION_UNCHANGED, so a data change never makes the pager
            // rebuild its pages.
            return super.getItemPosition(obj);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Inner class, so it holds the activity and writes straight into its imageFiles and
     * videoFiles.
     */
    public final class LoadStatusTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public final Boolean doInBackground(final Void... params) {
            try {

                // An empty result returns false, and any exception returns false too.
                // onPostExecute ignores the result, so false only means the lists stay empty or
                // hold just the files sorted before an exception.
                ArrayList<WaWabModel> mList = Utils.NewListFiles(waPath);
                if (mList.size() > 0) {
                    for (WaWabModel model :
                            mList) {
                        // Entries that are null, or whose URI is null or empty, are skipped and
                        // appear on neither page.
                        if (model != null && model.getFileUri() != null && !model.getFileUri().isEmpty()) {
                            Uri uri = Uri.parse(model.getFileUri());

                            // "video/mp4" contains "video" and goes to videoFiles; "image/jpeg" or
                            // any other type goes to imageFiles. The type string stored here
                            // decides whether AdapterWhstStatus shows the play icon.
                            if (Utils.getMimeType(uri)
                                    .contains("video")) {
                                // A new model keeps the name and URI but replaces the type with
                                // "video" or "image".
                                videoFiles.add(new WaWabModel(model.getFileName(), model.getFileUri(), "video"));
                            } else {
                                imageFiles.add(new WaWabModel(model.getFileName(), model.getFileUri(), "image"));
                            }
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final void onPostExecute(final Boolean result) {
            super.onPostExecute(result);

            // The page fragments are made only when their field is still null and are added in a
            // fixed order that gives images index 0, videos 1 and saved 2.
            StatusForWaWabActivity.ViewPagerAdapter adapter = new StatusForWaWabActivity.ViewPagerAdapter(getSupportFragmentManager());
            if (imagesFragment == null) {
                imagesFragment = new WaWabFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("files_list", imageFiles);
                // WaWabFragment reads "from_"; only "my" switches its empty-list text to the
                // saved-status message.
                bundle.putString("from_", "wa");
                imagesFragment.setArguments(bundle);
            }

            if (videosFragment == null) {
                videosFragment = new WaWabFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("files_list", videoFiles);
                bundle.putString("from_", "wa");
                videosFragment.setArguments(bundle);
            }
            if (savedFragment == null) {
                savedFragment = new WatsSavedData();
                Bundle bundle = new Bundle();
                bundle.putString("from_", "my");
                savedFragment.setArguments(bundle);
            }
            adapter.addFragment(imagesFragment, "Images");
            adapter.addFragment(videosFragment, "Videos");
            adapter.addFragment(savedFragment, "Saved");
            viewPager.setAdapter(adapter);
            // Runs tab 0's click handler as if it were tapped, so the first page is selected once
            // the adapter is set.
            tab1Layout.callOnClick();
            progressLayout.setVisibility(View.GONE);
            if (!bannerShown) {
                bannerShown = true;
                showBanner("whatsapp_activity");
            }

        }
    }
}
