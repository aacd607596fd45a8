/*
 * Drives the browser screen WebDataView end to end under Robolectric: helpers launch it through
 * AppHost with a fresh server, feed its WebView the callbacks a device would fire during a page
 * load, type into the search box, tap the draggable download button and pick menu rows. The
 * History and Bookmarks screens are launched from the intent the browser started, driven through
 * their rows and popups, and their result is passed back with returnTo, after which the browser's
 * last loaded URL is checked. Row counts are read straight from WebSitesDataManager's database,
 * and each open() resets the static state that would otherwise carry from one test to the next.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.rallerel.documentscanner.scanpdf.AppHost;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.WebSitesDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** The browser, its video detection, history and bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Replaced on every open(); tests take page URLs from it, and the history test swaps its
     * filesDir for a while.
     */
    private StubServer server;

    /** The browser as the app opens it: MainActivity's browser tile (no extras), or NavClickTask's sites ("_webadd"). */
    private WebDataView open(String page) throws Exception {
        // Without a page there are no extras, which is how the plain browser tile starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDataView.class);
        if (page != null) {
            intent.putExtra("_type", "web");
            intent.putExtra("_webadd", page);
        }
        return open(intent);
    }

    private WebDataView open(Intent intent) throws Exception {
        server = AppHost.server();
        // Clearing the manager singleton and the per-page link map keeps earlier tests' rows and
        // detected videos out of this one.
        WebSitesDataManager.instance = null;
        WebDataView.linksByPage.clear();
        return (WebDataView) AppHost.launch(intent);
    }

    /** What the WebView reports while the page it was told to load comes in (Robolectric's WebView loads nothing). */
    private static void pageLoads(WebDataView b, String title, String... resources) {
        // The WebView is told the URL, but nothing arrives, so each callback is fired by hand in
        // the order of a real load.
        WebView w = b.currentWebView();
        String url = w.getUrl();
        // The history entry is pushed first, so that going back within a tab has a previous page
        // to return to.
        shadowOf(w).pushEntryToHistory(url);
        shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
        // Every resource is reported before onPageFinished, as a page's media requests would be;
        // the video test passes its .mp4 here.
        for (String r : resources) shadowOf(w).getWebViewClient().onLoadResource(w, r);
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
    }

    private static void type(WebDataView b, String text) {
        b.searchBox.setText(text);
        // ENTER submits the text, either a word searched or a URL loaded.
        b.searchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** A finger's short tap (the download button is draggable and reads touches itself). */
    private static void tap(View view) {
        // Down and then up 50 ms later at the same point (5, 5), so there is no movement to be
        // read as a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static String loaded(WebDataView b) {
        // The URL most recently passed to loadUrl on the current tab's WebView.
        return shadowOf(b.currentWebView()).getLastLoadedUrl();
    }

    private static void menu(WebDataView b, int row) {
        // Opens the three-dots popup, then clicks the row with that id inside its content view.
        b.dotsButton.performClick();
        b.menuPopup.getContentView().findViewById(row).performClick();
    }

    /** The list row (history or bookmarks) showing that URL. */
    private static View row(RecyclerView list, String url) throws InterruptedException {
        // A one-element array so the polling lambda can hand back the row it found.
        View[] found = {null};
        // Polls for up to 3000 ms, since only rows already bound to a view holder can be checked;
        // a null holder means that row is not laid out yet.
        AppHost.runUntil(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && url.equals(((TextView) h.itemView.findViewById(R.id.txtUrl)).getText().toString())) {
                    found[0] = h.itemView;
                    return true;
                }
            }
            return false;
        }, 3000);
        assertNotNull("no row for " + url, found[0]);
        return found[0];
    }

    /** Picks an entry of a row's popup menu by its title. */
    private static void rowMenu(View row, String entry) {
        // The settings icon opens the row's PopupMenu; its listener is then called with the item
        // whose title matches, and a missing title fails the test.
        row.findViewById(R.id.imgSettings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(entry)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** Sends a list screen's result back to the browser, as Android does when it finishes. */
    private static void returnTo(WebDataView b, Intent request, Activity list) {
        // The list screen must have finished itself before its result code and intent are
        // delivered to the browser.
        assertTrue(list.isFinishing());
        shadowOf(b).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static void confirmClear(Activity list) {
        // Clearing needs the delete icon and then the dialog's positive button; idling the main
        // looper runs the work those clicks post.
        list.findViewById(R.id.deleteImg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(boolean history) {
        // Reads the shared database directly: history rows when history is true, else bookmark
        // rows.
        WebSitesDataManager db = WebSitesDataManager.getSQInstance(RuntimeEnvironment.getApplication());
        return (history ? db.GetAllHis() : db.GetAllFavo()).getCount();
    }

    // The start page, a typed word searched through the template, the stand-in's suggestions, the menu.
    @Test
    public void browserLoadsSearchesSuggestsAndRunsItsMenu() throws Exception {
        // With no extras the browser opens the server's index page and shows that URL in the
        // search box.
        WebDataView b = open((String) null);
        String start = server.url("files/index.html");
        assertEquals(start, loaded(b));
        assertEquals(start, b.searchBox.getText().toString());

        // A typed word that is not a URL is searched through the Google search template.
        type(b, "nature");
        assertEquals("https://www.google.com/search?q=nature", loaded(b));

        // A shown browser's window is visible and focused, which the drop-down needs; Robolectric's window
        // manager reports neither, so the test tells the window what a device's window manager would.
        ViewRootImpl window = b.getWindow().getDecorView().getViewRootImpl();
        // Marks the window visible and focused, the state a shown browser has on a device.
        window.dispatchAppVisibility(true);
        window.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        b.searchBox.requestFocus();
        b.searchBox.setText("vid");
        ListAdapter suggestions = b.searchBox.getAdapter();
        // Suggestions arrive asynchronously, so the count is polled for up to 5000 ms before the
        // drop-down is checked.
        assertTrue(AppHost.runUntil(() -> suggestions.getCount() > 0, 5000));
        assertTrue(b.searchBox.isPopupShowing());
        List<String> words = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) words.add(suggestions.getItem(i).toString());
        assertTrue(words.toString(), words.containsAll(List.of("video", "video downloader", "videos")));
        // Selecting "videos" and completing it runs the same search path as typing it.
        b.searchBox.setListSelection(words.indexOf("videos"));
        b.searchBox.performCompletion();
        assertEquals("https://www.google.com/search?q=videos", loaded(b));

        // Copy URL puts the current page's URL on the clipboard.
        menu(b, R.id.menu_copyurl);
        ClipboardManager clipboard = (ClipboardManager) b.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.google.com/search?q=videos", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The mobile user agent is kept, so that the second toggle can be shown to restore it
        // exactly.
        String mobile = b.currentWebView().getSettings().getUserAgentString();
        // PC mode switches to a desktop ("Windows NT") user agent and reloads the page once.
        menu(b, R.id.menu_pcmode);
        assertTrue(b.currentWebView().getSettings().getUserAgentString().contains("Windows NT"));
        assertEquals(1, shadowOf(b.currentWebView()).getReloadInvocations());
        menu(b, R.id.menu_pcmode);
        assertEquals(mobile, b.currentWebView().getSettings().getUserAgentString());

        // Share starts a chooser; the wrapped send intent's text ends with the app's store link
        // built from the package name.
        menu(b, R.id.menu_shareapp);
        Intent share = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://play.google.com/store/apps/details?id=" + b.getPackageName()));
    }

    // A page playing a video lights the button, which opens the quality screen for the page; else "video not found".
    @Test
    public void videoOnPageLightsDownloadButtonElseVideoNotFound() throws Exception {
        // Maps the mp4 extension to video/mp4, so the .mp4 resource reported during the load can
        // be recognised as video.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        String page = AppHost.server().url("files/video.html");
        WebDataView b = open(page);
        assertEquals(page, loaded(b));
        pageLoads(b, "Sample clip", server.url("files/clip.mp4"));
        // A detected video shows the download button with tag "1"; a page without one leaves tag
        // "2".
        assertEquals(View.VISIBLE, b.downloadFab.getVisibility());
        assertEquals("1", b.downloadFab.getTag());

        tap(b.downloadFab);
        // The quality screen is started with the page URL and page title, while the links
        // themselves are kept in linksByPage under that page URL.
        Intent quality = AppHost.started(LinkVideoQty.class, 3000);
        assertEquals(page, quality.getStringExtra("d_url"));
        assertEquals("Sample clip", quality.getStringExtra("d_title"));
        CopyOnWriteArrayList<?> links = (CopyOnWriteArrayList<?>) WebDataView.linksByPage.get(page);
        assertEquals(server.url("files/clip.mp4"), ((Video_Link_Model.VideoUrlLinks) links.get(0)).getVideo_link_url_str());
        // Launching the started intent shows that LinkVideoQty finds the page's links through that
        // map.
        LinkVideoQty qualities = (LinkVideoQty) AppHost.launch(quality);
        assertEquals(server.url("files/clip.mp4"), qualities.videoLinks.get(0).getVideo_link_url_str());

        // Going to a page with no video resets the button's tag, and a tap then shows the "No
        // video found" dialog.
        type(b, server.url("files/index.html"));
        pageLoads(b, "Local start page");
        assertEquals("2", b.downloadFab.getTag());
        tap(b.downloadFab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("No video found"));
    }

    // Visited pages are recorded; the menu opens history, which opens, deletes and clears entries.
    @Test
    public void historyRecordsVisitsAndOpensDeletesClears() throws Exception {
        WebDataView b = open((String) null);
        // The second page's title has an apostrophe, as many titles do.
        File pages = Files.createTempDirectory("pages").toFile(), served = server.filesDir;
        // The served index is copied into a temporary directory beside a page whose title contains
        // an apostrophe, and the server is pointed there until the finally block.
        Files.copy(new File(served, "index.html").toPath(), new File(pages, "index.html").toPath());
        Files.writeString(new File(pages, "today.html").toPath(), "<html><head><title>Today's clip</title></head><body></body></html>");
        server.filesDir = pages;
        try {
            String start = server.url("files/index.html"), today = server.url("files/today.html");
            pageLoads(b, "Local start page");
            // History is written off the main thread, so the row count is polled: 1 after the
            // start page, then 2 after the second page.
            assertTrue(AppHost.runUntil(() -> rows(true) == 1, 3000));
            type(b, today);
            pageLoads(b, "Today's clip");
            assertTrue(AppHost.runUntil(() -> rows(true) == 2, 3000));

            menu(b, R.id.menu_history);
            Intent request = AppHost.started(History.class, 1000);
            // Built from the intent the browser started, so that the screen's result can go back
            // to the browser.
            ActivityController<History> screen = Robolectric.buildActivity(History.class, request).setup();
            History history = screen.get();
            // The apostrophe in the title survives storage and display.
            assertEquals("Today's clip", ((TextView) row(history.historyList, today).findViewById(R.id.txtTitle)).getText().toString());
            // The thumbnail's Glide request is captured now so its state can be checked after the
            // screen is destroyed.
            Request thumbLoad = new DrawableImageViewTarget((ImageView) row(history.historyList, today).findViewById(R.id.imgThumb)).getRequest();
            // Deleting one entry from its row menu removes it from both the database and the list
            // adapter.
            rowMenu(row(history.historyList, start), history.getString(R.string.delete));
            assertEquals(1, rows(true));
            assertEquals(1, history.historyList.getAdapter().getItemCount());
            // Clicking a row finishes History with that URL, and the browser loads it once the
            // result is delivered.
            row(history.historyList, today).performClick();
            returnTo(b, request, history);
            assertEquals(today, loaded(b));
            screen.pause().stop().destroy();
            assertTrue("the closed screen's thumbnail load goes on", thumbLoad.isCleared());

            // A second History screen opened from the same request clears everything: no rows, the
            // error layout is shown and the list is empty.
            History again = (History) AppHost.launch(request);
            confirmClear(again);
            assertEquals(0, rows(true));
            assertEquals(View.VISIBLE, again.errorLayout.getVisibility());
            assertEquals(0, again.historyList.getChildCount());
        } finally {
            // Restores the server's own files directory for later tests.
            server.filesDir = served;
        }
    }

    // The menu adds (then updates) a bookmark and opens the bookmarks, which open, delete and clear.
    @Test
    public void bookmarksAddOpenDeleteClear() throws Exception {
        WebDataView b = open((String) null);
        String start = server.url("files/index.html"), video = server.url("files/video.html");
        // The first add shows "Add Bookmark"; adding the same URL again shows "Bookmark Updated"
        // and adds no row, so two rows remain after the video page is added.
        menu(b, R.id.menu_addbookmark);
        assertEquals("Add Bookmark", ShadowToast.getTextOfLatestToast());
        menu(b, R.id.menu_addbookmark);
        assertEquals("Bookmark Updated", ShadowToast.getTextOfLatestToast());
        type(b, video);
        menu(b, R.id.menu_addbookmark);
        assertEquals(2, rows(false));

        menu(b, R.id.menu_bookmarks);
        Intent request = AppHost.started(Bookmarks.class, 1000);
        Bookmarks bookmarks = (Bookmarks) AppHost.launch(request);
        // Deleting through the row menu leaves one bookmark, in both the database and the adapter.
        rowMenu(row(bookmarks.bookmarkList, start), bookmarks.getString(R.string.delete));
        assertEquals(1, rows(false));
        assertEquals(1, bookmarks.bookmarkList.getAdapter().getItemCount());
        type(b, "nature"); // elsewhere, so that opening the bookmark shows
        row(bookmarks.bookmarkList, video).performClick();
        // Clicking the remaining row finishes the screen with that URL, which the browser then
        // loads.
        returnTo(b, request, bookmarks);
        assertEquals(video, loaded(b));

        // Relaunched from the same request; clearing empties the table and shows the error layout.
        Bookmarks again = (Bookmarks) AppHost.launch(request);
        confirmClear(again);
        assertEquals(0, rows(false));
        assertEquals(View.VISIBLE, again.errorLayout.getVisibility());
        assertEquals(0, again.bookmarkList.getChildCount());
    }

    // Tabs: words shared in from another app start the browser on their search (a send with no text opens
    // nothing), a link opened while the browser is on top gets a tab too; back on a tab's second page shows its
    // first; home; back closes the tabs, then the browser.
    @Test
    public void sharedAndOpenedLinksOpenTabsAndBackClosesThem() throws Exception {
        // Shared text "nature" opens a second tab on its Google search beside the start tab.
        WebDataView b = open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "nature")
                .setClassName(RuntimeEnvironment.getApplication(), WebDataView.class.getName()));
        String start = server.url("files/index.html"), video = server.url("files/video.html");
        String search = "https://www.google.com/search?q=nature";
        assertEquals(2, b.tabs.size());
        assertEquals(search, loaded(b));
        // A send with no text leaves the tab count at 2.
        b.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        assertEquals(2, b.tabs.size());

        // A view intent for a link adds a third tab on that URL and shows it in the search box.
        b.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(video)));
        assertEquals(3, b.tabs.size());
        assertEquals(video, loaded(b));
        assertEquals(video, b.searchBox.getText().toString());
        // back on a tab's second page shows its first
        pageLoads(b, "Sample clip");
        type(b, start);
        pageLoads(b, "Local start page");
        // Back on a tab that has a second page goes back within the tab: the tab count stays 3 and
        // the URL is the video page again.
        b.onBackPressed();
        assertEquals(3, b.tabs.size());
        assertEquals(video, b.currentWebView().getUrl());

        // Home loads the start page in the current tab.
        b.homeButton.performClick();
        assertEquals(start, loaded(b));
        // Each further back closes the current tab and shows the one below it (the search, then
        // the start page); with one tab left, back finishes the browser.
        b.onBackPressed();
        assertEquals(2, b.tabs.size());
        assertEquals(search, b.searchBox.getText().toString());
        b.onBackPressed();
        assertEquals(1, b.tabs.size());
        assertEquals(start, b.searchBox.getText().toString());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }
}
