/*
 * Runs a tabbed in-app browser that watches what each page loads and lights up a floating download
 * button when a video link turns up. Each Tab wraps one WebView in the tabs list, and the static
 * currentTabIndex picks the visible one. New tabs go through addNewTab, which calls createWebView,
 * then configureTab, then loadInput. The WebView clients pass page starts, page finishes and
 * resource loads to the activity, which is registered in linkListeners and urlChangeListeners.
 * These reach resourceCurUrlChecking and notifyThatUrlChanged, then checkForDownStatus and
 * checkUrlForDown, which set the button's tag and the tab's downloadReady flag. A clipboard
 * listener is attached in onResume and removed in onPause, and opens LinkVideoQty for copied post
 * links.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.listeners.LongClickListener;
import app.listeners.BrowserMenuClickListener;
import app.listeners.SearchItemClickListener;
import app.listeners.SearchKeyListener;
import app.listeners.WebDownloadListener;

import tasks.HistorySaveTask;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Interfaces.Change_Tab_Listen;
import com.rallerel.documentscanner.scanpdf.Interfaces.Change_URL_Listener;
import com.rallerel.documentscanner.scanpdf.Interfaces.WebView_Link_Listener;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataListener;
import com.rallerel.documentscanner.scanpdf.Managers.PumpData;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;
import com.rallerel.documentscanner.scanpdf.Utils.WebSitesDataManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class WebDataView extends AppCompatActivity implements View.OnClickListener, WebView_Link_Listener, Change_URL_Listener,
        Change_Tab_Listen {

    /**
     * Static, so every instance of this activity shares it. Every use goes straight into tabs.get,
     * so it must stay within tabs' bounds; onCreate resets it to 0 because each instance starts
     * with an empty tabs list.
     */
    public static int currentTabIndex;

    /**
     * currentPageUrl is written by checkUrlForDown. openType comes from the "_type" extra, and the
     * value "widget" makes finishBrowser open MainActivity before finishing.
     */
    public String currentPageUrl = "", openType = "";
    /**
     * Maps a page URL to a CopyOnWriteArrayList of VideoUrlLinks found on that page;
     * checkForDownStatus merges new links into it. Being static, the map outlives this activity
     * instance.
     */
    public static HashMap linksByPage = new HashMap<>();
    /**
     * Incremented before each Tab is built, so tab ids start at 1 and are never reused after a tab
     * closes; notifyThatUrlChanged relies on this to tell tabs apart.
     */
    public int tabCounter = 0;

    /**
     * False from onPageStarted until progress reaches 100; the reload button reloads when true and
     * stops loading when false.
     */
    public boolean pageLoaded = false;
    public FrameLayout webContainer;
    public ArrayList<Tab> tabs = new ArrayList<Tab>();
    public ImageView reloadButton, downButton, homeButton, dotsButton;
    public AutoCompleteTextView searchBox;
    /**
     * Raw lists of WebView_Link_Listener and Change_URL_Listener; the WebViewClient casts and
     * walks them. The activity adds itself in onCreate and removes itself in onDestroy.
     */
    public ArrayList urlChangeListeners = new ArrayList<>(), linkListeners = new ArrayList<>();
    /**
     * downloadUrl and downloadFileName are the inputs startDownload reads; startDownload returns
     * at once when downloadUrl is null or empty.
     */
    public String startUrl = "", downloadUrl, downloadFileName;
    public String pageUrl;
    /**
     * Ensures each startDownload opens DownloadingVid at most once, however many progress
     * callbacks arrive.
     */
    public boolean downloadStarted = false;
    /**
     * Built in onCreate; a granted permission calls startDownload, and a denial does nothing.
     */
    public PermissionListener permissionListener;

    /**
     * Holds the WebView's pending file chooser callback until onActivityResult with request code 1
     * answers it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public boolean fileChooserPending;


    /**
     * searchEngineUrl is a template with a %s placeholder for loadInput's search fallback.
     * lastDownUrl lets checkUrlForDown skip a repeat non-video check of the same URL. userAgent is
     * the user agent string for mobile mode.
     */
    public String searchEngineUrl, lastDownUrl = "", userAgent;
    public SharedPreferences prefs;
    public FloatingActionButton downloadFab;
    public ClipboardManager clipboardManager;
    /**
     * Time in milliseconds of the last non-empty clip change; used to debounce clipboard events.
     */
    public long lastClipTime = 0;
    public boolean clipListenerAttached = false;

    public Toolbar toolbar;
    public PopupWindow menuPopup;

    public WebSitesDataManager bookmarksManager;
    /**
     * Opens LinkVideoQty for a copied link that matches isValidTwitVidUrlRegex, if the network is
     * up and the clip came more than a second after the previous one.
     */
    public ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            try {
                if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                    if (clipboardManager.getPrimaryClip() != null) {
                        if (clipboardManager.getPrimaryClip().getItemCount() > 0) {
                            ClipData.Item itemAt = clipboardManager.getPrimaryClip().getItemAt(0);
                            if (itemAt != null) {
                                // coerceToText turns non-text clip items into text too; an empty
                                // result ends the handler without touching lastClipTime.
                                CharSequence text = itemAt.coerceToText(WebDataView.this);
                                if (TextUtils.isEmpty(text)) {
                                    return;
                                }
                                // Debounce: lastClipTime is updated on every non-empty clip,
                                // including ignored ones. Clips at 0 ms, 600 ms and 1500 ms: the
                                // first is handled, the second is skipped (600 < 1000), and the
                                // third is skipped too (1500 - 600 = 900).
                                if (System.currentTimeMillis() - lastClipTime > TimeUnit.SECONDS.toMillis(1)) {
                                    if (isValidTwitVidUrlRegex(text.toString())) {
                                        if (Utils.isNetAvailable(WebDataView.this)) {
                                            if (currentWebView() != null) {
                                                // Pauses the visible page while LinkVideoQty is
                                                // open; the result for request 1591 in
                                                // onActivityResult resumes it.
                                                currentWebView().onPause();
                                            }

                                            Intent intent = new Intent(WebDataView.this, LinkVideoQty.class);
                                            intent.putExtra("d_url", text.toString());
                                            intent.putExtra("d_title", currentTab().title);
                                            intent.putExtra("type_", "natural");
                                            startActivityForResult(intent, 1591);

                                        } else {
                                            Utils.showCustToastMsg("No Internet Connection", WebDataView.this, false);
                                        }
                                    }
                                }
                                lastClipTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Builds the browser screen: reads the start URL and launch type from the extras, loads search
     * engine and user agent from preferences, wires the toolbar buttons and search box, and opens
     * the first tab. Then it handles the launch intent as a shared link and starts the app's ad
     * loading.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));



        try {
            // The tabs list of this new instance is empty, so the shared static index must point
            // back at its first slot.
            currentTabIndex = 0;
            bookmarksManager = WebSitesDataManager.getSQInstance(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            openType = extra.getString("_type", "");
            startUrl = extra.getString("_webadd", "");
        }

        // With no "_webadd" extra, the start page comes from the "app.start.page" system property,
        // with a default when it is unset.
        if (startUrl.isEmpty()) {
            startUrl = System.getProperty("app.start.page", "https://www.google.com/");
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        downloadFab = findViewById(R.id.download_video);
        // Tag "2" marks the not-ready button state and "1" the ready state; checkUrlForDown
        // switches between them.
        downloadFab.setTag("2");
        // The stored preference key, "se_one" by default, is turned into a search URL template by
        // Utils.getSESearch.
        searchEngineUrl = Utils.getSESearch(prefs.getString("pref_default_search", "se_one"));

        userAgent = Utils.getCurUserAgent(prefs.getString("pref_user_agent", "ua1"));

        clipboardManager = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);

        toolbar = findViewById(R.id.toolbarmain);
        downButton = findViewById(R.id.down);

        setSupportActionBar(toolbar);

        reloadButton = findViewById(R.id.cancel_reload);
        dotsButton = findViewById(R.id.dots);
        homeButton = findViewById(R.id.home);
        searchBox = findViewById(R.id.search);
        webContainer = findViewById(R.id.webDataView);


        downButton.setOnClickListener(this);
        dotsButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        searchBox.setSelected(false);
        searchBox.setText(startUrl.isEmpty() ? "about:blank" : startUrl);
        updateReloadVisibility(!startUrl.isEmpty() ? startUrl : "about:blank");


        // Suggestions come from the nested adapter; item clicks and key presses go to separate
        // listener classes that receive this activity.
        searchBox.setAdapter(new AutoSearchCompleteAdapter(this, new ListenerDispatcher(this, 7)));
        searchBox.setOnItemClickListener(new SearchItemClickListener(this));
        searchBox.setOnKeyListener(new SearchKeyListener(this));

        // The first tab must exist before any currentWebView() call, since that indexes tabs.
        // configureTab leaves each new WebView hidden, so it is shown here.
        addNewTab(searchBox.getText().toString());
        currentWebView().setVisibility(View.VISIBLE);
        currentWebView().requestFocus();


        searchBox.setTextColor(ContextCompat.getColor(this, R.color.white));
        findViewById(R.id.main_layout).setBackgroundColor(Color.BLACK);
        ((ProgressBar) findViewById(R.id.progressbar)).setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.blue)));


        // Registers the activity for resource and URL-change callbacks from its own WebViews;
        // onDestroy undoes this.
        linkListeners.add(this);
        urlChangeListeners.add(this);


        downloadFab.setOnClickListener(new DownloadFabClickListener(this));


        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                startDownload();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }

        };
        // A launch intent carrying a VIEW, SEND or WEB_SEARCH payload opens that payload in a
        // second tab and switches to it.
        openSentLink(getIntent());
        ClassAppDownloader.getInstance().LoadAdsOVerApp(this);
    }

    /**
     * Inflates a new menu popup on every call and stores it in menuPopup without showing it;
     * onClick shows it anchored to the dots button. Each row gets a BrowserMenuClickListener with
     * its own index, 0 to 5.
     */
    public final void showMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_dialog, null);
        RelativeLayout addToWish = view.findViewById(R.id.menu_addbookmark);
        RelativeLayout allWishes = view.findViewById(R.id.menu_bookmarks);

        RelativeLayout copyLink = view.findViewById(R.id.menu_copyurl);
        RelativeLayout historyWish = view.findViewById(R.id.menu_history);
        RelativeLayout shareApp = view.findViewById(R.id.menu_shareapp);
        RelativeLayout deskview = view.findViewById(R.id.menu_pcmode);

        TextView txtCopy = view.findViewById(R.id.txtcopy);
        TextView txtAdd = view.findViewById(R.id.textAddBookMark);

        addToWish.setEnabled(true);

        copyLink.setEnabled(true);

        addToWish.setOnClickListener(new BrowserMenuClickListener(this,0));
        allWishes.setOnClickListener(new BrowserMenuClickListener(this,1));
        copyLink.setOnClickListener(new BrowserMenuClickListener(this,2));
        historyWish.setOnClickListener(new BrowserMenuClickListener(this,3));
        deskview.setOnClickListener(new BrowserMenuClickListener(this,4));
        shareApp.setOnClickListener(new BrowserMenuClickListener(this,5));

        // The final true makes the popup focusable, so a touch outside it dismisses it.
        menuPopup = new PopupWindow(
                view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true
        );

        menuPopup.setElevation(40.0f);
    }

    /**
     * Runs a menu command chosen by a numeric code; any other code does nothing. Requests that
     * come back (5941 bookmarks, 6941 history) are handled in onActivityResult.
     */
    public final void handleMenuAction(int actionId) {
        // 55 toggles desktop mode on the current tab only: it swaps in a fixed desktop user agent
        // string or the mobile one, matches the wide viewport setting, and reloads so the site
        // sees the new agent.
        if (actionId == 55) {
            Tab tab2 = currentTab();
            boolean state = !tab2.desktopMode;
            tab2.desktopMode = state;
            if (state) {
                currentWebView().getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");
            } else {
                currentWebView().getSettings().setUserAgentString(userAgent);
            }
            currentWebView().getSettings().setUseWideViewPort(tab2.desktopMode);
            currentWebView().reload();



        } else if (actionId == 11) {
            // VerifyAndAddFav returns 1 for a new bookmark and 2 for an updated one; any other
            // value shows no message.
            int resVal = bookmarksManager.VerifyAndAddFav(currentWebView().getTitle(), currentWebView().getUrl(), currentWebView().getFavicon(), false);
            if (resVal != 0) {
                if (resVal == 1) {
                    Utils.showCustToastMsg("Add Bookmark", this, false);
                } else if (resVal == 2) {
                    Utils.showCustToastMsg("Bookmark Updated", this, false);
                }
                return;
            }
            return;
        } else if (actionId == 66) {
            finishAffinity();
        } else if (actionId == 77) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_TEXT, currentWebView().getUrl());
            intent.setType("text/plain");
            try {
                startActivity(Intent.createChooser(intent, "Share Url"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionId == 707) {
            // 707 copies the current URL unless it is empty or about:blank.
            if (currentWebView().getUrl().isEmpty()) {
                return;
            }
            if (currentWebView().getUrl().equalsIgnoreCase("about:blank")) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("URL", currentWebView().getUrl());
            clipboard.setPrimaryClip(clip);
            Utils.showCustToastMsg("Link Copied", this, false);
        } else if (actionId == 101) {
            // 101 clears cache, form data and back history for the current tab only; the other
            // tabs keep theirs.
            WebView currentWebView = currentWebView();
            currentWebView.clearCache(true);
            currentWebView.clearFormData();
            currentWebView.clearHistory();
            Utils.showCustToastMsg("Cleared Current Tab Data", this, false);
        } else if (actionId == 22) {
            Intent intent22 = new Intent(this, Bookmarks.class);
            startActivityForResult(intent22, 5941);
        } else if (actionId == 44) {
            Intent intent2 = new Intent(this, History.class);
            startActivityForResult(intent2, 6941);
        } else if (actionId == 403) {

            // 403 shares a promotional text that ends with a store link built from this app's
            // package name.
            String sAux = "Easily download videos and music directly from the Internet, Download Free App\n------------------------------------------------------\n https://play.google.com/store/apps/details?id=";
            sAux += getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, sAux);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(Intent.createChooser(intent, "Share via..."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionId == 303) {
            Intent intent = new Intent(this, FeedBack.class);
            intent.putExtra("page_url", "homepage_faq_menu");
            startActivity(intent);
        }

    }

    /**
     * Sends each returned request to its handler: 4957 language change, 1 page file chooser, 7941
     * settings, 5941 and 6941 bookmarks and history, 1591 return from LinkVideoQty.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the chosen locale and layout direction to the resources, then recreates the
        // activity so the layouts inflate again in that language.
        if (requestCode == 4957) {
            if (resultCode == RESULT_OK && data != null) {
                String language = data.getStringExtra("app_language");
                if (language != null) {
                    Locale locale = new Locale(language);
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    Configuration configuration = getResources().getConfiguration();
                    configuration.setLayoutDirection(locale);
                    configuration.locale = locale;
                    getResources().updateConfiguration(configuration, displayMetrics);
                    showMenu();
                    recreate();
                }
            }
        } else if (requestCode == 1) {
            // Result of the web page file chooser
            ValueCallback<Uri[]> callback = filePathCallback;
            // The callback gets the parsed result only while fileChooserPending is true;
            // onShowFileChooser sets it before launching the chooser. Otherwise the callback is
            // kept and the flag is set.
            if (callback != null) {
                if (fileChooserPending) {
                    callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    filePathCallback = null;
                } else {
                    fileChooserPending = true;
                }
            }
        } else if (requestCode == 7941) {
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("is_ab_changed", false);
                boolean userAgentChanged = data.getBooleanExtra("is_ua_changed", false);
                boolean searchEngineChanged = data.getBooleanExtra("is_se_changed", false);
                if (userAgentChanged) {
                    String curUserAgent = Utils.getCurUserAgent(prefs.getString("pref_user_agent", "ua1"));
                    // A new user agent is applied to every open tab, and each tab not showing
                    // about:blank is reloaded so the change takes effect.
                    if (!userAgent.equals(curUserAgent)) {
                        userAgent = curUserAgent;
                        for (int i = 0; i < tabs.size(); i++) {
                            tabs.get(i).webView.getSettings().setUserAgentString(userAgent);
                            if (!tabs.get(i).webView.getUrl().equals("about:blank")) {
                                tabs.get(i).webView.reload();
                            }
                        }
                    }
                }
                if (searchEngineChanged) {
                    searchEngineUrl = Utils.getSESearch(prefs.getString("pref_default_search", "se_one"));
                }
                String language = data.getStringExtra("app_language");
                if (language != null) {
                    Locale locale = new Locale(language);
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    Configuration configuration = getResources().getConfiguration();
                    configuration.setLayoutDirection(locale);
                    configuration.locale = locale;
                    getResources().updateConfiguration(configuration, displayMetrics);
                    showMenu();
                    recreate();
                }
            }
        } else if (requestCode == 6941 || requestCode == 5941) {
            if (resultCode == RESULT_OK) {
                String openUrl = data.getStringExtra("open_url");
                String newOpenUrl = data.getStringExtra("new_open_url");
                // open_url wins over new_open_url: it loads in the current tab, while new_open_url
                // opens a new tab and switches to it.
                if (openUrl != null && !openUrl.isEmpty()) {
                    currentWebView().requestFocus();
                    loadInput(openUrl, currentWebView());
                    searchBox.clearFocus();
                } else if (newOpenUrl != null && !newOpenUrl.isEmpty()) {
                    addNewTab(newOpenUrl);
                    switchTab(tabs.size() - 1);
                }
            }
        } else if (requestCode == 1591) {
            // Resumes the page paused by the clipboard handler before it started LinkVideoQty,
            // then may show the rating dialog.
            if (currentWebView() != null) {
                currentWebView().onResume();
            }
            Utils.showRateUsD(this, false);
        }
    }

    /**
     * Handles the four toolbar buttons: downloads list, menu, reload or stop, and home.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.down) {
            // On API 29 and lower, storage permissions are requested through TedPermission before
            // DownloadedVid opens; on newer versions it opens directly.
            if (Build.VERSION.SDK_INT <= 29) {
                TedPermission.create().setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(WebDataView.this, DownloadedVid.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                }).setRationaleTitle("Storage Permission").setRationaleMessage("Please Allow Storage Permission to store Downloaded Videos").setDeniedTitle("Permission denied").setDeniedMessage(

                        "If you reject permission," + "you can not use this service \n\n " + "Please turn on permissions at [Setting] > [Permission]").setGotoSettingButtonText("Settings").setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
            } else {
                Intent intent = new Intent(WebDataView.this, DownloadedVid.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.dots) {
            showMenu();
            // Shows the menu built just above, shifted 150 pixels left of the dots button.
            menuPopup.showAsDropDown(dotsButton, -150, 0);
        } else if (view.getId() == R.id.cancel_reload) {
            // The same button reloads a finished page and stops a loading one; pageLoaded and its
            // icon are kept in step by the WebView clients.
            if (pageLoaded) {
                currentWebView().reload();
            } else {
                currentWebView().stopLoading();
            }
        } else if (view.getId() == R.id.home) {
            // Away from the start page, home clears history and cache and loads about:blank, then
            // the start page. On the start page, or with a null URL, it acts as Back.
            if (currentWebView().getUrl() != null && !currentWebView().getUrl().equals(System.getProperty("app.start.page", "https://www.google.com/"))) {
                if (currentWebView() != null) {
                    currentWebView().clearHistory();
                    currentWebView().clearCache(true);
                    searchBox.setText("about:blank");
                    updateReloadVisibility("about:blank");
                    currentWebView().requestFocus();
                    loadInput("about:blank", currentWebView());
                    downloadFab.setVisibility(View.GONE);
                    currentWebView().requestFocus();
                    loadInput(System.getProperty("app.start.page", "https://www.google.com/"), currentWebView());
                    searchBox.clearFocus();
                }
            } else {
                onBackPressed();
            }

        }
    }


    /**
     * Back goes through page history first, then closes the current tab if another remains, and
     * only then leaves the browser.
     */
    @Override
    public void onBackPressed() {
            if (currentWebView().canGoBack()) {
                currentWebView().goBack();
            } else if (tabs.size() > 1) {
                closeCurrentTab();
            } else {
                finishBrowser();
            }
    }


    /**
     * Builds a WebView with JavaScript, DOM storage, zoom and third-party cookies on, and attaches
     * all clients and listeners. It does not add the view to tabs or the layout; configureTab does
     * that.
     */
    public final WebView createWebView() {
        // One progress bar serves every tab, so callbacks from background tabs also move it.
        ProgressBar progressBar = findViewById(R.id.progressbar);
        WebView webView = new WebView(this);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Pages loaded from file URLs cannot read other files or other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setLoadWithOverviewMode(true);



        webView.setWebChromeClient(new WebChromeClient() {

            public final WebDataView activity = WebDataView.this;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Called on every progress step, so the viewport override is applied again as the
                // page's DOM changes.
                injectViewport(activity, view);

                // At 100 the bar hides and the button becomes reload; the early return skips
                // setProgress for this last step.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    this.activity.pageLoaded = true;
                    this.activity.reloadButton.setImageResource(R.drawable.reload);
                    return;
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title goes to the current tab, and every received title also writes a
                // history entry through saveToHistory.
                if (this.activity.currentTab() != null) {
                    {
                        if (title != null) {
                            if (!title.isEmpty()) {
                                this.activity.currentTab().title = title;
                            }
                        }
                        if (view != null) {
                            if (view.getUrl() != null) {
                                saveToHistory(this.activity, title, view.getUrl(), view.getFavicon());

                            }
                        }
                    }
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (view != null) {
                    if (view.getUrl() != null) {


                        // A new favicon writes a history entry with an empty title and passes the
                        // icon to VerifyAndAddFav with true as the last argument, while the
                        // bookmark menu passes false.
                        saveToHistory(this.activity, "", view.getUrl(), icon);


                        this.activity.bookmarksManager.VerifyAndAddFav("", view.getUrl(), icon, true);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                WebDataView webBrowserActivity = this.activity;
                if (webBrowserActivity.filePathCallback != null) {



                    // The WebView requires each file chooser callback to be answered, so an older
                    // pending callback is answered with null before being replaced.
                    webBrowserActivity.filePathCallback.onReceiveValue(null);
                }
                webBrowserActivity.filePathCallback = callback;
                Intent i = params.createIntent();
                try {
                    webBrowserActivity.fileChooserPending = true;
                    webBrowserActivity.startActivityForResult(i, 1);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    i.setType("*/*");
                    try {
                        webBrowserActivity.fileChooserPending = true;
                        webBrowserActivity.startActivityForResult(i, 1);
                        return true;
                    } catch (Exception e2) {
                        Utils.showCustToastMsg("Can not open file chooser", this.activity, false);
                        this.activity.filePathCallback = null;
                        return false;
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks page console messages as handled, so they are not logged.
                return true;
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only hides the browser layout while a page asks for a custom view such as
                // fullscreen video; onHideCustomView shows it again.
                this.activity.findViewById(R.id.main_layout).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onHideCustomView() {
                this.activity.findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            public final WebDataView activity = WebDataView.this;
            private String lastTitle;
            // Indexed by SslError's primary error code, 0 to 5 in the platform's order; other
            // codes fall back to "Unknown error" plus the number in onReceivedSslError.
            private final String[] sslErrorNames = new String[]{"Not yet valid", "Expired", "Hostname mismatch", "Untrusted CA",
                    "Invalid date", "Unknown error"};

            {
                new ByteArrayInputStream(new byte[0]);
            }

            // Only the visible tab updates the activity. It notifies the activity directly with
            // isResource set to true, then shows the new URL from its start in the search box.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (view != this.activity.currentWebView()) {
                    return;
                }

                this.activity.pageUrl = url;
                this.activity.notifyThatUrlChanged(this.lastTitle, this.activity.currentTab().id, true, url);
                this.activity.searchBox.setText(url);
                this.activity.updateReloadVisibility(url);

                this.activity.searchBox.setSelection(0);
                view.requestFocus();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                if (view == this.activity.currentWebView()) {
                    // Every subresource of the visible tab goes to each link listener; the
                    // activity's resourceCurUrlChecking does the video detection.
                    for (WebView_Link_Listener link : (ArrayList<WebView_Link_Listener>) activity.linkListeners) {
                        link.resourceCurUrlChecking(view, url);
                    }
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // pageUrl is set to url before the comparison below, so that test always holds and
                // listeners fire whenever the old title is non-empty and this is the visible tab.
                this.activity.pageUrl = url;
                this.lastTitle = view.getTitle();
                if (TextUtils.isEmpty(this.lastTitle)) {
                    this.lastTitle = url;
                } else if (url.equals(this.activity.pageUrl) && view == this.activity.currentWebView()) {
                    for (Change_URL_Listener urlChangeListener : (ArrayList<Change_URL_Listener>) this.activity.urlChangeListeners) {
                        urlChangeListener.notifyThatUrlChanged(this.lastTitle, this.activity.currentTab().id, false, url);
                    }
                }
                // Marks loading, so the button turns into a stop control until progress reaches
                // 100.
                this.activity.pageLoaded = false;
                this.activity.reloadButton.setImageResource(R.drawable.close);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                if (view == this.activity.currentWebView()) {
                    this.activity.searchBox.setText(url);
                    this.activity.updateReloadVisibility(url);
                    this.activity.searchBox.setSelection(0);
                    view.requestFocus();
                }

                injectViewport(this.activity, view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                this.lastTitle = view.getTitle();
                if (TextUtils.isEmpty(this.lastTitle)) {
                    this.lastTitle = url;
                }

                // Listeners hear about the finished page only for the visible tab; the activity's
                // handler then runs checkUrlForDown for http(s) URLs.
                if (view == this.activity.currentWebView()) {
                    for (Change_URL_Listener urlChangeListener : (ArrayList<Change_URL_Listener>) this.activity.urlChangeListeners) {
                        urlChangeListener.notifyThatUrlChanged(this.lastTitle, this.activity.currentTab().id, false, url);
                    }
                }


                // Focus returns to the page only when the search box still shows this URL with the
                // caret at 0, so a user who is typing keeps focus.
                if (view == this.activity.currentWebView() && this.activity.searchBox.getSelectionStart() == 0 && this.activity.searchBox.getSelectionEnd() == 0 && this.activity.searchBox.getText().toString().equals(view.getUrl())) {
                    view.requestFocus();
                }
                injectViewport(this.activity, view);



                WebDataView webBrowserActivity = this.activity;
                try {
                    // On instagram.com pages, the sessionid, csrftoken and ds_user_id cookies are
                    // read. sessionid and ds_user_id are saved to preferences only when sessionid
                    // differs from the stored one and both other cookies exist.
                    if (url.contains("instagram.com")) {
                        CookieManager cookieManager = CookieManager.getInstance();
                        String cookie = cookieManager.getCookie(url);
                        if (cookie != null && !cookie.isEmpty()) {
                            String sessionId = webBrowserActivity.checkCookieData(cookie, "sessionid");
                            if (sessionId != null) {
                                String sessionIdPref = webBrowserActivity.prefs.getString("insta_sessionid", "");
                                if (sessionIdPref.isEmpty() || !sessionIdPref.equalsIgnoreCase(sessionId)) {
                                    String csfr = webBrowserActivity.checkCookieData(cookie, "csrftoken");
                                    String id = webBrowserActivity.checkCookieData(cookie, "ds_user_id");
                                    if (!(csfr == null || id == null)) {
                                        webBrowserActivity.prefs.edit().putString("insta_sessionid", sessionId).apply();
                                        webBrowserActivity.prefs.edit().putString("insta_userid", id).apply();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Asks for credentials in a non-cancelable dialog; HttpAuthClickListener gets code
                // 0 for OK and 1 for Cancel to proceed or cancel the handler.
                new AlertDialog.Builder(this.activity).setTitle(host).setView(R.layout.dialog_login).setCancelable(false).setPositiveButton("OK", new HttpAuthClickListener(handler, 0)).setNegativeButton("Cancel", new HttpAuthClickListener(handler, 1)).show();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request.isForMainFrame()) {
                    String url = request.getUrl().toString();
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String str) {
                if (str.startsWith("intent://")) {
                    int start = str.indexOf(";S.browser_fallback_url=");
                    if (start != -1) {
                        // 24 is the length of ";S.browser_fallback_url=". The value runs to the
                        // next ';' and is URL-decoded, so "abc%20def;" loads "abc def". An empty
                        // value or a missing ';' falls through to false.
                        start += 24;
                        int end = str.indexOf(';', start);
                        if (!(end == -1 || end == start)) {
                            view.loadUrl(Uri.decode(str.substring(start, end)));
                            return true;
                        }
                    }
                }
                return false;
            }

            // Lets the user decide whether to proceed after an SSL error, showing the certificate details
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // No dialog is shown while the activity is finishing. Proceed passes code 0 and
                // Cancel passes 1 to SslErrorClickListener.
                if (!this.activity.isFinishing()) {
                    int primaryError = error.getPrimaryError();
                    String errorName;
                    if (primaryError >= 0 && primaryError < this.sslErrorNames.length) {
                        errorName = this.sslErrorNames[primaryError];
                    } else {
                        errorName = "Unknown error " + primaryError;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setTitle("Insecure connection");
                    SslCertificate certificate = error.getCertificate();
                    String certificateInfo;
                    // With no certificate, certificateInfo stays null and String.format prints it
                    // as the text "null" in the message.
                    if (certificate == null) {
                        certificateInfo = null;
                    } else {
                        certificateInfo = "";
                        SslCertificate.DName issuedTo = certificate.getIssuedTo();
                        if (issuedTo != null) {
                            certificateInfo = certificateInfo + "Issued to: " + issuedTo.getDName() + "\n";
                        }
                        SslCertificate.DName issuedBy = certificate.getIssuedBy();
                        if (issuedBy != null) {
                            certificateInfo = certificateInfo + "Issued by: " + issuedBy.getDName() + "\n";
                        }
                        Date validNotBeforeDate = certificate.getValidNotBeforeDate();
                        if (validNotBeforeDate != null) {
                            certificateInfo = certificateInfo + String.format("Issued on: %tF %tT %tz\n", validNotBeforeDate,
                                    validNotBeforeDate, validNotBeforeDate);
                        }
                        Date validNotAfterDate = certificate.getValidNotAfterDate();
                        if (validNotAfterDate != null) {
                            certificateInfo = certificateInfo + String.format("Expires on: %tF %tT %tz\n", validNotAfterDate,
                                    validNotAfterDate, validNotAfterDate);
                        }
                    }
                    builder.setMessage(String.format("Error: %s\nURL: %s\n\nCertificate:\n%s", errorName, error.getUrl(), certificateInfo))
                            .setPositiveButton("Proceed", new SslErrorClickListener(handler, 0))
                            .setNegativeButton("Cancel", new SslErrorClickListener(handler, 1))
                            .show();
                }
            }
        });
        // Long presses and page-started downloads are handled by listener classes that receive
        // this activity.
        webView.setOnLongClickListener(new LongClickListener(this));

        webView.setDownloadListener(new WebDownloadListener(this));

        return webView;
    }

    /**
     * Splits the cookie header on ';', takes the first segment that contains name anywhere, and
     * returns the text after its first '='. For "a=1; sessionid=xyz" and "sessionid" it returns
     * "xyz". Returns null when no segment matches; a matching segment without '=' throws.
     */
    public String checkCookieData(String cookies, String name) {

        String[] parts = cookies.split(";");

        for (String el : parts) {
            if (el.contains(name)) {
                String[] s1 = el.split("=");
                return s1[1];
            }
        }
        return null;
    }

    /**
     * Rewrites the page's viewport meta tag to device width, zoomable up to 3x, unless the current
     * tab is in desktop mode. The mode is read from the current tab even when webView belongs to
     * another one.
     */
    public static void injectViewport(WebDataView browser, WebView webView) {
        Objects.requireNonNull(browser);
        try {
            if (!browser.currentTab().desktopMode) {
                webView.evaluateJavascript("javascript:document.querySelector('meta[name=viewport]').content='width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=1';", null);

            }
        } catch (Exception e) {
            // Exceptions here, such as currentTab() on an empty tabs list, are printed and
            // ignored, so the caller's load goes on.
            e.printStackTrace();
        }

    }

    public static boolean isValidTwitVidUrlRegex(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                try {

                    Matcher matcher = Pattern.compile("https?://(?:www\\.|m\\.|mobile\\.)?twitter\\.com/(?:i/web|(?<userid>[^/]+))/status/(?<id>\\d+)", Pattern.CASE_INSENSITIVE).matcher(url);
                    Boolean is = false;
                    while (matcher.find()) {
                        is = true;
                        break;
                    }
                    if (is) {
                        return true;
                    }

                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * True when any pattern in ClassAppDownloader.regexPatterns is found in an http(s) URL,
     * matched without regard to case. A null array returns false, and a pattern that fails to
     * compile is printed and skipped.
     */
    public static boolean isValidUrlRegex(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }
        if (ClassAppDownloader.regexPatterns == null) {
            return false;
        }
        for (int a = 0; a < ClassAppDownloader.regexPatterns.length; a++) {
            try {
                Matcher matcher = Pattern.compile(ClassAppDownloader.regexPatterns[a], Pattern.CASE_INSENSITIVE).matcher(url);
                Boolean is = false;
                while (matcher.find()) {

                    is = true;
                    break;
                }

                if (is) {
                    return true;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Records video links for a page and re-runs the button check as a video hit. Outside facebook
     * and instagram URLs, new links are merged into the cached list.
     */
    public void checkForDownStatus(String currentUrl, CopyOnWriteArrayList<Video_Link_Model.VideoUrlLinks> videoUrls) {
        if (!currentUrl.contains("facebook") && !currentUrl.contains("instagram")) {
            CopyOnWriteArrayList<Video_Link_Model.VideoUrlLinks> cachedVideoUrls = (CopyOnWriteArrayList<Video_Link_Model.VideoUrlLinks>) linksByPage.get(currentUrl);
            CopyOnWriteArrayList newVideoUrls = new CopyOnWriteArrayList<>();
            if (cachedVideoUrls != null) {
                // Dedupes by link URL string: cached [A, B] plus new [B, C] gives [A, B, C]. The
                // cached list is changed in place and put back under the same key.
                for (Video_Link_Model.VideoUrlLinks videoItem : videoUrls) {
                    boolean duplicate = false;
                    for (Video_Link_Model.VideoUrlLinks _videoItem : cachedVideoUrls) {
                        if (videoItem.getVideo_link_url_str().equals(_videoItem.getVideo_link_url_str())) {
                            duplicate = true;
                            break;
                        }

                    }
                    if (!duplicate) {
                        newVideoUrls.add(videoItem);
                    }
                }
                cachedVideoUrls.addAll(newVideoUrls);
                videoUrls = cachedVideoUrls;
            }

            linksByPage.put(currentUrl, videoUrls);
            checkUrlForDown(currentUrl, true);
        } else {
            // Pages whose URL contains facebook or instagram get the new list outright, replacing
            // any cached one.
            linksByPage.put(currentUrl, videoUrls);
            checkUrlForDown(currentUrl, true);
        }

    }

    /**
     * Sets the download button from the URL: hidden for non-video or invalid URLs, colored with
     * tag "1" and downloadReady true for video hits or pattern matches, otherwise grey with tag
     * "2".
     */
    public void checkUrlForDown(String url, boolean isVideo) {
        // Only non-video checks are skipped for a repeated URL; video hits from resources always
        // run, so a link found later on the same page can still enable the button.
        if (!isVideo && !lastDownUrl.isEmpty() && lastDownUrl.equals(url)) {
            return;
        }
        downloadFab.setVisibility(View.VISIBLE);
        lastDownUrl = url;
        currentPageUrl = url;

        // This test comes first and hides the button even for video hits, after the line above
        // showed it.
        if (Utils.IsThatNonVideoURL(url) || Utils.hasNoValidUrl(url)) {
            downloadFab.setTag("2");
            downloadFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.normal_download1));
            currentTab().downloadReady = false;
            downloadFab.setVisibility(View.GONE);
            return;
        }

        // On the host Utils.isThatTwiitHost accepts, the button stays visible but grey with tag
        // "2", even for video hits.
        if (!Utils.isThatTwiitHost(url)) {
            if (!isValidUrlRegex(url) && !isVideo) {
                downloadFab.setVisibility(View.VISIBLE);
                downloadFab.setTag("2");
                downloadFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.normal_download1));
                currentTab().downloadReady = false;
                return;
            }

            downloadFab.setVisibility(View.VISIBLE);
            downloadFab.setTag("1");
            downloadFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.color_download));
            currentTab().downloadReady = true;
            downloadFab.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_for_scaling));
            return;
        }
        downloadFab.setVisibility(View.VISIBLE);
        downloadFab.setTag("2");
        downloadFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.normal_download1));
        currentTab().downloadReady = false;
        return;


    }

    public static void saveToHistory(WebDataView browser, String title, String url, Bitmap icon) {
        Objects.requireNonNull(browser);
        boolean isLocal;
        if (!url.startsWith("file://") && !url.endsWith("about:blank") && !url.endsWith("/#")) {
            isLocal = false;
        } else {
            isLocal = true;
        }

        if (!isLocal) {

            new Thread(new HistorySaveTask(browser, title, url, icon)).start();
        }
        return;
    }

    /**
     * Downloads downloadUrl into the external cache dir under downloadFileName, named "File-" plus
     * the current time in milliseconds when no name is set. If PumpData already holds a finished
     * download for this URL, it just opens DownloadingVid.
     */
    public final void startDownload() {
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            return;
        }
        if (downloadFileName == null || downloadFileName.isEmpty()) {
            downloadFileName = "File-" + System.currentTimeMillis();
        }
        downloadStarted = false;

        DownloadDataInfo exitsItem = PumpData.hasDownSucceedByUrl(downloadUrl);
        if (exitsItem != null && exitsItem.isFinished()) {
            if (!downloadStarted) {
                downloadStarted = true;
                Intent intent = new Intent(WebDataView.this, DownloadingVid.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            return;
        }

        try {
            // Forces a fresh download on 2 threads, with retry settings 2 and 500. Submission
            // errors are printed and nothing else happens.
            PumpData.newRequest(downloadUrl, new File(getExternalCacheDir(), downloadFileName).getPath()).setRequestBuilder(new okhttp3.Request.Builder()).setDownTaskExecutor(ClassAppDownloader.getInstance().downloadExecutor)
                    .listener(new DownloadDataListener(this) {
                        @Override
                        public void onProgress(final int progress) {
                            super.onProgress(progress);
                            // The first progress callback opens the DownloadingVid screen;
                            // downloadStarted stops later callbacks from opening it again.
                            if (!downloadStarted) {
                                downloadStarted = true;
                                Intent intent = new Intent(WebDataView.this, DownloadingVid.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailed(DownloadDataInfo mapItem) {
                            super.onFailed(mapItem);


                        }

                        @Override
                        public void onSuccess(DownloadDataInfo mapItem) {
                            super.onSuccess(mapItem);


                        }
                    }).forceReDownload(true).threadNum(2).setRetry(2, 500).submit();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hides the reload button for about:blank in any letter case and shows it for any other URL.
     */
    public final void updateReloadVisibility(String url) {


        if (url.equalsIgnoreCase("about:blank")) {
            reloadButton.setVisibility(View.GONE);
            return;
        } else {
            reloadButton.setVisibility(View.VISIBLE);
        }
        return;
    }


    /**
     * Closes the keyboard and finishes. A launch from the widget first opens MainActivity, so the
     * user lands back in the app.
     */
    public final void finishBrowser() {
        Utils.hideOnSKeyboard(this);
        if (openType.equals("widget")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Removes the visible tab and shows the one that takes its index. The view must be removed and
     * destroyed before tabs.remove, since currentWebView() resolves through the index.
     */
    public final void closeCurrentTab() {

        if (currentWebView().getUrl() != null) {
            if (currentWebView().getUrl().equals("about:blank")) {

            }
        }

        ((FrameLayout) findViewById(R.id.webDataView)).removeView(currentWebView());
        currentWebView().destroy();
        tabs.remove(currentTabIndex);
        // Clamps the index after removal: closing index 2 of 3 tabs leaves 2 tabs and index 1.
        // Closing the only tab gives -1, so a new blank tab is created at index 0.
        if (currentTabIndex >= tabs.size()) {
            currentTabIndex = tabs.size() - 1;
        }
        if (currentTabIndex == -1) {
            currentTabIndex = 0;
            addNewTab("");
        }
        currentWebView().setVisibility(View.VISIBLE);
        searchBox.setText(currentWebView().getUrl());
        updateReloadVisibility(currentWebView().getUrl());
        currentWebView().requestFocus();

        // Observers of the newly visible tab get its URL, which reaches UiActionTask through
        // notifyThatTabChanged.
        currentTab().notifyObservers(currentWebView().getUrl());
    }

    @Override
    public final void onDestroy() {
        // Unregisters the activity from its listener lists.
        if (linkListeners != null) {
            linkListeners.remove(this);
        }
        if (urlChangeListeners != null) {
            urlChangeListeners.remove(this);
        }
        super.onDestroy();
    }

    /**
     * With a single-top style launch, a shared link arriving while the browser is open opens in a
     * new tab instead of a new activity.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openSentLink(intent);
    }

    /** Opens in a new tab the link, text or query that another app sends in. */
    private void openSentLink(Intent intent) {
        // Checks VIEW data, then SEND plain text, then WEB_SEARCH query. Any exception or empty
        // payload opens nothing; otherwise loadInput decides between URL and search.
        String urlS = "";
        try {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
                urlS = intent.getDataString();
            } else if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
                urlS = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction()) && intent.getStringExtra(SearchManager.QUERY) != null) {
                urlS = intent.getStringExtra(SearchManager.QUERY);
            }
        } catch (Exception e) {
            urlS = "";
        }


        if (!TextUtils.isEmpty(urlS)) {
            addNewTab(urlS);
            switchTab(tabs.size() - 1);
        }
    }

    /**
     * Detaches the clipboard listener while in the background, so clips copied in other apps do
     * not start LinkVideoQty, and passes the pause to IronSource.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (clipListenerAttached) {
            if (clipboardManager != null && clipListener != null) {
                clipboardManager.removePrimaryClipChangedListener(clipListener);
                clipListenerAttached = false;
            }
        }
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // clipListenerAttached prevents a second registration of the same listener when onResume
        // runs twice without onPause.
        if (!clipListenerAttached) {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            clipboardManager.addPrimaryClipChangedListener(clipListener);
            clipListenerAttached = true;
        }
        IronSource.onResume(this);
    }

    /**
     * Creates, registers and loads a tab but leaves it hidden and does not switch to it; callers
     * call switchTab when it should show. Any exception is printed, and the tab may then be
     * missing.
     */
    public final void addNewTab(String url) {
        try {
            WebView webView = createWebView();
            configureTab(webView);
            loadInput(url, webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when currentTabIndex is outside tabs, which is why every
     * tab change keeps the index in range.
     */
    public final Tab currentTab() {
        return tabs.get(currentTabIndex);
    }

    /**
     * Looks for playable video files among the visible tab's subresources and hands any hit to
     * checkForDownStatus under the page URL.
     */
    @Override
    public void resourceCurUrlChecking(WebView view, String url) {

        String rawUrl = view.getUrl();

        if (rawUrl == null) {
            return;
        }
        // This check runs only when the page URL contains none of the four Base64-encoded host
        // strings nor facebook.com or vimeo.com. The resource must map to a video MIME type:
        // "clip.mp4" gives "video/mp4" and passes, while a "ts" extension is rejected.
        if (!rawUrl.contains(new String(Base64.decode("eHZpZGVvcy5jb20=", Base64.DEFAULT))) && !rawUrl.contains(new String(Base64.decode("eG54eC5jb20=", Base64.DEFAULT))) && !rawUrl.contains(new String(Base64.decode("cG9ybmh1Yi5jb20=", Base64.DEFAULT))) && !rawUrl.contains(new String(Base64.decode("eW91cG9ybi5jb20=", Base64.DEFAULT))) && !rawUrl.contains("facebook.com") && !rawUrl.contains("vimeo.com")) {

            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            boolean correctFile = true;
            if (extension.equals("ts")) {
                correctFile = false;
            } else if (mime == null || !mime.startsWith("video")) {
                correctFile = false;
            }
            if (correctFile) {

                CopyOnWriteArrayList<Video_Link_Model.VideoUrlLinks> videoLinkItems = new CopyOnWriteArrayList<>();
                Video_Link_Model.VideoUrlLinks itemLink = new Video_Link_Model.VideoUrlLinks();
                itemLink.setVideo_link_url_str(url);
                itemLink.setVideo_link_extension_str(extension);
                // The page title names the link here; the fbcdn.net branch below uses a file name
                // guessed from the URL.
                itemLink.setVideo_link_title_str(view.getTitle());
                itemLink.setVideo_link_format_str("...");
                itemLink.setIs_local_video(true);
                videoLinkItems.add(itemLink);


                if (videoLinkItems.size() > 0) {
                    checkForDownStatus(view.getUrl(), videoLinkItems);
                }

            }


        }


        // Checks the resource URL itself, not the page URL, so fbcdn.net video files are caught
        // even on pages the first check excludes. It applies the same extension and MIME test.
        if (url.contains("fbcdn.net") && !url.contains(new String(Base64.decode("eHZpZGVvcy5jb20=", Base64.DEFAULT))) && !url.contains(new String(Base64.decode("eG54eC5jb20=", Base64.DEFAULT))) && !url.contains(new String(Base64.decode("cG9ybmh1Yi5jb20=", Base64.DEFAULT))) && !url.contains(new String(Base64.decode("eW91cG9ybi5jb20=", Base64.DEFAULT))) && !url.contains("facebook.com")) {

            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            boolean correctFile = true;
            if (extension.equals("ts")) {
                correctFile = false;
            } else if (mime == null || !mime.startsWith("video")) {
                correctFile = false;
            }
            if (correctFile) {

                String fileName = URLUtil.guessFileName(url, null, null);
                CopyOnWriteArrayList<Video_Link_Model.VideoUrlLinks> videoLinkItems = new CopyOnWriteArrayList<>();
                Video_Link_Model.VideoUrlLinks itemLink = new Video_Link_Model.VideoUrlLinks();
                itemLink.setVideo_link_url_str(url);
                itemLink.setVideo_link_extension_str(extension);
                itemLink.setVideo_link_title_str(fileName);
                itemLink.setVideo_link_format_str("...");
                itemLink.setIs_local_video(true);
                videoLinkItems.add(itemLink);


                if (videoLinkItems.size() > 0) {
                    checkForDownStatus(view.getUrl(), videoLinkItems);
                }

            }

        }


    }

    /**
     * Reacts only to the current tab's id and only to URLs starting with "http", which covers
     * "https". It runs the button check as a non-video call, so a repeated URL is skipped.
     */
    @Override
    public void notifyThatUrlChanged(String title, int id, boolean isResource, String url) {
        if (id == currentTab().id && url != null) {
            if (!url.equals("")) {
                if ((url.startsWith("http")) || (url.startsWith("https"))) {
                    checkUrlForDown(url, false);
                }
            }
        }
    }

    /**
     * Hides the old WebView, moves the index and shows the new one without checking index bounds.
     * Observers are notified only when the index really changed: switching from 0 to 0 just
     * refreshes the search box.
     */
    public final void switchTab(int index) {
        boolean difTabs = currentTabIndex != index;
        currentWebView().setVisibility(View.GONE);
        currentTabIndex = index;
        currentWebView().setVisibility(View.VISIBLE);
        searchBox.setText(currentWebView().getUrl());
        updateReloadVisibility(currentWebView().getUrl());
        currentWebView().requestFocus();
        if (difTabs) {
            currentTab().notifyObservers(currentWebView().getUrl());
        }
    }

    public final WebView currentWebView() {
        return currentTab().webView;
    }

    /**
     * Trims the input and treats empty text as about:blank. about:, javascript:, file: and data:
     * input, or a single word matching WEB_URL, loads as a URL; anything else becomes a search
     * through searchEngineUrl.
     */
    public final void loadInput(String input, WebView webView) {
        String text = input.trim();
        if (text.isEmpty()) {
            text = "about:blank";
        }
        if (text.equalsIgnoreCase("about:blank")) {
            dotsButton.setVisibility(View.VISIBLE);

        }
        if (text.startsWith("about:") || text.startsWith("javascript:") || text.startsWith("file:") || text.startsWith("data:") || (text.indexOf(' ') == -1 && Patterns.WEB_URL.matcher(text).matches())) {
            // URLUtil.guessUrl may drop the fragment; when it does, the text from the first '#' is
            // appended again so in-page anchors survive.
            int hashLocation = text.indexOf('#');
            String guessedUrl = URLUtil.guessUrl(text);
            if (!(hashLocation == -1 || guessedUrl.indexOf('#') != -1)) {
                text = guessedUrl + text.substring(hashLocation);
            } else {
                text = guessedUrl;
            }
        } else {
            // "cat videos" has a space, so it never counts as a URL; composeSearchUrl puts it,
            // encoded, in place of %s in the engine template.
            text = URLUtil.composeSearchUrl(text, searchEngineUrl, "%s");
        }
        webView.loadUrl(text);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    /**
     * Gives a new WebView the desktop mode of the tab that is current at creation (mobile for the
     * very first tab), then appends it as a hidden Tab with the next id.
     */
    public final void configureTab(WebView webView) {

        boolean desktopMode = !tabs.isEmpty() && currentTab().desktopMode;
        if (desktopMode) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) " + "Chrome/80.0.3987.163 Safari/537.36");
        } else {
            webView.getSettings().setUserAgentString(userAgent);
        }
        webView.getSettings().setUseWideViewPort(desktopMode);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.setVisibility(View.GONE);

        tabCounter++;
        Tab tab = new Tab(webView, tabCounter);
        tabs.add(tab);
        tab.registerObserver(this);
        tab.desktopMode = desktopMode;
        // This notifies the observers of the tab at currentTabIndex, which is not the one just
        // added unless tabs was empty.
        currentTab().notifyObservers("about:blank");
        webContainer.addView(webView);
    }

    /**
     * Tab observers may call in from threads other than the main one, so the UI change is posted
     * with UiActionTask code 6.
     */
    @Override
    public void notifyThatTabChanged(String data, String extra) {
        runOnUiThread(new UiActionTask(this, data, 6));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Per-tab state: its WebView, last title, unique id, desktop-mode and download-ready flags,
     * and the Change_Tab_Listen observers told when it becomes visible.
     */
    public static class Tab {

        public WebView webView;
        public String title;
        public int id;
        public ArrayList observers = new ArrayList<>();
        public boolean desktopMode;
        public boolean downloadReady;

        public Tab(WebView webView, int id) {
            this.webView = webView;
            this.id = id;
            this.title = "";
        }

        public void registerObserver(Change_Tab_Listen listener) {
            this.observers.add(listener);
        }

        /**
         * Passes data to each observer with a null extra, in registration order.
         */
        public final void notifyObservers(String data) {
            for (Change_Tab_Listen next : (ArrayList<Change_Tab_Listen>) observers) {
                next.notifyThatTabChanged(data, null);
            }
        }
    }

    /**
     * Supplies the search box with live search suggestions fetched over HTTP; each item view
     * forwards touches to SuggestionSearchTouchListener.
     */
    public static class AutoSearchCompleteAdapter extends BaseAdapter implements Filterable {

        public List<String> suggestions = new ArrayList();
        public final Context context;
        public final OnSearchCommitListener commitListener;


        public AutoSearchCompleteAdapter(Context context, OnSearchCommitListener listener) {
            this.context = context;
            this.commitListener = listener;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                // Runs on the filter's worker thread, so the blocking network read does not stall
                // the UI. A null input returns empty results.
                @Override
                public final Filter.FilterResults performFiltering(CharSequence charSequence) {
                    Filter.FilterResults filterResults = new Filter.FilterResults();

                    if (charSequence != null) {
                        String searchTerm = charSequence.toString();

                        // Fetches at most 10 search suggestions for the typed text
                        ArrayList suggestions = new ArrayList();
                        // 0x4000 is a 16384-byte cap on the response body.
                        byte[] data = new byte[0x4000];
                        try {
                            // The suggestion endpoint comes from the "app.search.suggest" system
                            // property, with %s replaced by the encoded typed text.
                            String query = URLUtil.composeSearchUrl(searchTerm, System.getProperty("app.search.suggest", "https://www.google.com/complete/search?client=firefox&q=%s"), "%s");
                            HttpURLConnection suggestionsConnection = (HttpURLConnection) new URL(query).openConnection();
                            try {
                                InputStream in = new BufferedInputStream(suggestionsConnection.getInputStream());
                                int bytesRead = 0;
                                while (bytesRead < data.length) {
                                    int read = in.read(data, bytesRead, data.length - bytesRead);
                                    if (read == -1) {
                                        break;
                                    }
                                    bytesRead += read;
                                }
                                // A buffer filled to exactly 16384 bytes may be cut off, so its
                                // results are dropped. Otherwise element 1 of the JSON array holds
                                // the suggestions: ["cat", ["cat toys", "cats"]] gives "cat toys"
                                // and "cats".
                                if (bytesRead != data.length) {
                                    JSONArray jsonArray = new JSONArray(new String(data, StandardCharsets.UTF_8));
                                    JSONArray results = jsonArray.optJSONArray(1);
                                    if (results != null) {
                                        ArrayList<String> limitedSuggestions = new ArrayList<>(Math.min(results.length(), 10));
                                        // Keeps at most 10 entries and skips empty strings.
                                        for (int i = 0; i < results.length() && limitedSuggestions.size() < 10; i++) {
                                            String suggestion = results.optString(i);
                                            if (suggestion != null && !suggestion.isEmpty()) {
                                                limitedSuggestions.add(suggestion);
                                            }
                                        }
                                        suggestions = limitedSuggestions;
                                    }
                                }
                            } finally {
                                // The connection is closed whether parsing succeeds or throws.
                                suggestionsConnection.disconnect();
                            }
                        } catch (Exception e) {
                            // Any network or JSON failure yields an empty list, which
                            // publishResults treats as no suggestions.
                            suggestions = new ArrayList();
                        }


                        filterResults.values = suggestions;
                        filterResults.count = suggestions.size();
                    }
                    return filterResults;
                }

                @Override
                public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                    // With no results the old list is kept but marked invalid, so the dropdown
                    // closes.
                    if (filterResults == null || filterResults.count <= 0) {
                        AutoSearchCompleteAdapter.this.notifyDataSetInvalidated();
                        return;
                    }
                    AutoSearchCompleteAdapter.this.suggestions = (List) filterResults.values;
                    AutoSearchCompleteAdapter.this.notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getCount() {
            return this.suggestions.size();
        }

        @Override
        public Object getItem(int i) {
            return this.suggestions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled row when there is one; the touch listener gets the position so it
         * can look up which suggestion was touched.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View view2;
            if (view == null) {
                view2 = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_hint, viewGroup, false);
            } else {
                view2 = view;
            }
            TextView textView = view2.findViewById(android.R.id.text1);
            textView.setText(this.suggestions.get(position));
            textView.setOnTouchListener(new SuggestionSearchTouchListener(this, position));
            return view2;
        }

        /**
         * Receives the text the user commits from the suggestion list.
         */
        public interface OnSearchCommitListener {

            void onSearchCommit(String text);
        }
    }


}
