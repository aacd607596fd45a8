/*
 * Drives the paste-link screen, its page parsers and the quality screen under Robolectric against
 * the shared stub server, whose served folder each test swaps through serve and the After hook
 * swaps back. A test writes name/content pairs into a fresh temporary folder and points the server
 * at it. It then types or pastes that file's URL and clicks the go tile, and AppHost.started polls
 * the main looper until the quality screen's intent appears. The parser test reads the resolved
 * links from WebDataView.linksByPage by page URL. The quality-screen test launches that screen
 * directly and polls until its rows, thumbnail and sizes have loaded.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.rallerel.documentscanner.scanpdf.AppHost;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.PumpData;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model.VideoUrlLinks;
import com.rallerel.documentscanner.scanpdf.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The paste-link screen, the page parsers and the quality screen. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * Each test gets a new temporary root that is deleted afterwards, so folders made by serve
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    /**
     * The server's folder as it was before the first serve call in this test; restoreFiles puts it
     * back, and the quality test copies clip.mp4 out of it.
     */
    private File givenFiles;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in server, serving its files from a fresh folder holding these name/content pairs. */
    private File serve(String... files) throws Exception {
        server = AppHost.server();
        // Only the first call records the folder, so after several serve calls in one test the
        // After hook still restores the original rather than an earlier temporary one.
        if (givenFiles == null) givenFiles = server.filesDir;
        File dir = tmp.newFolder();
        // Arguments are read as name, content pairs; the i + 1 bound drops a trailing name with no
        // content, so three arguments write just one file.
        for (int i = 0; i + 1 < files.length; i += 2) {
            Files.write(new File(dir, files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // The server is pointed at the folder only after every file is written, so it never sees a
        // half-filled folder.
        server.filesDir = dir;
        return dir;
    }

    @After
    public void restoreFiles() {
        // givenFiles is null when the test never called serve, and server may then be null too, so
        // nothing is restored.
        if (givenFiles != null) server.filesDir = givenFiles;
    }

    /** The paste-link screen as the main screen's "paste link" tile opens it. */
    private static SocialMediaVidDownloader pasteScreen() throws Exception {
        // "All" is the type the main screen's tile passes; the Instagram case below passes a
        // platform name instead.
        return (SocialMediaVidDownloader) AppHost.launch(new Intent(app(), SocialMediaVidDownloader.class).putExtra("type", "All"));
    }

    /**
     * A platform's how-to guide; empty, invalid and unsupported links are refused; a pasted page link resolves
     * (server) into the quality screen; the downloads shortcut and back.
     */
    @Test
    public void pastedLinkResolvesIntoQualityScreen() throws Exception {
        serve("nine.html", "<html><head><title>Nine clip</title></head><body><video poster=\"p.png\">"
                        + "<source src=\"nine.mp4\" type=\"video/mp4\"></video></body></html>",
                "none.html", "<html><body>no video here</body></html>");
        SocialMediaVidDownloader insta = (SocialMediaVidDownloader) AppHost.launch(
                new Intent(app(), SocialMediaVidDownloader.class).putExtra("type", "Instagram"));
        // A platform-specific launch hides the downloads shortcut, which the "All" screen shows
        // and clicks at the end.
        assertEquals(View.GONE, insta.downloadButton.getVisibility());
        insta.howToLayout.performClick();
        assertEquals("Instagram", AppHost.started(SocialGuide.class, 1000).getStringExtra("type"));

        SocialMediaVidDownloader paste = pasteScreen();
        View go = paste.findViewById(R.id.downloadRl);
        // Each refusal is checked through its toast or dialog, in order: empty input, then text
        // that is no URL, then a URL of an unsupported site.
        go.performClick();
        assertEquals("Paste link to download video", ShadowToast.getTextOfLatestToast());
        paste.linkInput.setText("not a link");
        go.performClick();
        assertEquals("Please Enter valid URL", ShadowToast.getTextOfLatestToast());
        paste.linkInput.setText("https://www.youtube.com/watch?v=abc");
        go.performClick();
        Dialog unsupported = ShadowDialog.getLatestDialog();
        assertTrue(unsupported.isShowing());
        unsupported.findViewById(R.id.gotIt).performClick();
        assertFalse(unsupported.isShowing());
        // The active network is saved before being cleared and restored after the check, so the
        // later steps resolve pages with the network on.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        paste.linkInput.setText(server.url("files/nine.html"));
        go.performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        // A page without videos: the server finds none and the screen says so.
        paste.linkInput.setText(server.url("files/none.html"));
        go.performClick();
        // The processing layout appears as soon as go is clicked and is hidden again once the
        // lookup reports no video, which runUntil waits for up to 10 seconds.
        assertEquals(View.VISIBLE, paste.processUrlLayout.getVisibility());
        assertTrue(AppHost.runUntil(() -> paste.errorText.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, paste.processUrlLayout.getVisibility());

        // Paste a page link from the clipboard and go: the quality screen lists the page's video.
        String page = server.url("files/nine.html");
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("l", page));
        // The paste tile copies the clipboard's primary clip into the input, which is checked
        // before go is clicked.
        paste.findViewById(R.id.paste).performClick();
        assertEquals(page, paste.linkInput.getText().toString());
        go.performClick();
        // The title extra comes from the page's title element, and the single link comes from the
        // source element's relative src resolved against the page URL.
        Intent toQuality = AppHost.started(LinkVideoQty.class, 15000);
        assertEquals(page, toQuality.getStringExtra("d_url"));
        assertEquals("Nine clip", toQuality.getStringExtra("d_title"));
        LinkVideoQty quality = (LinkVideoQty) AppHost.launch(toQuality);
        assertEquals(1, quality.qualityRecycler.getChildCount());
        assertEquals(server.url("files/nine.mp4"), quality.videoLinks.get(0).getVideo_link_url_str());
        assertEquals("Nine clip", quality.titleText.getText().toString());
        assertEquals(View.GONE, quality.errorLayout.getVisibility());

        // The downloads shortcut must open the downloaded-videos screen, and back must then finish
        // the paste screen within 2 seconds.
        paste.downloadButton.performClick();
        AppHost.started(DownloadedVid.class, 2000);
        paste.onBackPressed();
        assertTrue(AppHost.runUntil(paste::isFinishing, 2000));
    }

    /**
     * Through the paste-link screen, each parser's page format (YouP_P, Phub_P, Xhms_P, Vimeo_P config)
     * turns into its links for the quality screen (Phub_P also from its flashvars variables when its
     * mediaDefinitions is no JSON); a known format without links shows the error.
     */
    @Test
    public void eachParserTurnsItsPageFormatIntoLinks() throws Exception {
        // Each file mimics one page format. youp.html has three definitions, one with an empty
        // videoUrl, so only two links are expected.
        serve("youp.html", "<script>var page_params = {}; page_params.video.mediaDefinition = [{\"videoUrl\":"
                        + "\"http://v.test/y720.mp4\",\"quality\":\"720\"},{\"videoUrl\":\"\",\"quality\":\"480\"},"
                        + "{\"videoUrl\":\"http://v.test/y240.mp4\",\"quality\":\"240\"}];</script>",
                "phub.html", "<script>var flashvars_7 = {\"mediaDefinitions\":[{\"videoUrl\":\"http://v.test/p.m3u8\","
                        + "\"format\":\"hls\"},{\"videoUrl\":\"http://v.test/p.mp4\",\"format\":\"mp4\"}],\"x\":1};</script>",
                "phub2.html", "<script>var ra=\"http://v.test/\";var rb=\"q480.mp4\";var media_0=ra+rb;\n"
                        + "var flashvars_9 = {\"mediaDefinitions\":[{\"videoUrl\":ra + rb,\"format\":\"mp4\"}],\"x\":1};\n"
                        + "flashvars_9[\"quality_480p\"] = media_0;</script>",
                "xhms.html", "<meta property=\"og:title\" content=\"X clip\"><meta property=\"og:image\" content="
                        + "\"http://v.test/x.jpg\"><script>var i = {\"sources\":{\"mp4\":{\"240p\":\"http://v.test/x240.mp4\","
                        + "\"480p\":\"http://v.test/x480.mp4\"}}};</script>",
                "vimeo.json", "{\"request\":{\"files\":{\"progressive\":[{\"url\":\"http://v.test/v360.mp4\",\"width\":640,"
                        + "\"height\":360},{\"url\":\"http://v.test/v1080.mp4\",\"width\":1920,\"height\":1080}]}}}",
                "empty.html", "<script>page_params.video.mediaDefinition = [];</script>");
        // One screen is reused for every resolution; AppHost.started skips past any other started
        // intents.
        SocialMediaVidDownloader paste = pasteScreen();

        List<VideoUrlLinks> youp = resolve(paste, "youp.html");
        assertEquals(2, youp.size());
        assertEquals("http://v.test/y720.mp4", youp.get(0).getVideo_link_url_str());
        assertEquals("720", youp.get(0).getVideo_link_format_str());
        // The title is the quality prefixed by an underscore, here "_240" for the second kept
        // entry.
        assertEquals("_240", youp.get(1).getVideo_link_title_str());

        List<VideoUrlLinks> phub = resolve(paste, "phub.html");
        // Of the hls and mp4 definitions, only the mp4 one becomes a link.
        assertEquals(1, phub.size());
        assertEquals("http://v.test/p.mp4", phub.get(0).getVideo_link_url_str());
        // Its mediaDefinitions joins the URL in script (no JSON): the flashvars variables give it.
        List<VideoUrlLinks> joined = resolve(paste, "phub2.html");
        assertEquals(1, joined.size());
        assertEquals("http://v.test/q480.mp4", joined.get(0).getVideo_link_url_str());

        List<VideoUrlLinks> xhms = resolve(paste, "xhms.html");
        assertEquals(2, xhms.size());
        assertEquals("http://v.test/x240.mp4", xhms.get(0).getVideo_link_url_str());
        // The sources keys 240p and 480p become the quality labels, in the order they appear in
        // the page.
        assertEquals("240p", xhms.get(0).getLocal_file_quality_str());
        assertEquals("480p", xhms.get(1).getLocal_file_quality_str());
        assertEquals("X clip", xhms.get(1).getVideo_link_title_str());
        assertEquals("http://v.test/x.jpg", xhms.get(1).getVideo_link_image_str());
        // Each link carries a JSON headers string whose Referer is the page it came from.
        assertEquals(server.url("files/xhms.html"), new org.json.JSONObject(xhms.get(1).getVideoHeadersStr()).getString("Referer"));

        List<VideoUrlLinks> vimeo = resolve(paste, "vimeo.json");
        assertEquals(2, vimeo.size());
        // Vimeo entries keep the config's order, so index 1 is the 1920x1080 one, and its
        // dimensions are copied into the link.
        assertEquals("http://v.test/v1080.mp4", vimeo.get(1).getVideo_link_url_str());
        assertEquals(1920, (int) vimeo.get(1).getVideo_link_width_int());
        assertEquals(1080, (int) vimeo.get(1).getVideo_link_height_int());

        // A known format with an empty mediaDefinition array yields no links, so the error text
        // shows and no quality screen opens.
        paste.linkInput.setText(server.url("files/empty.html"));
        paste.findViewById(R.id.downloadRl).performClick();
        assertTrue(AppHost.runUntil(() -> paste.errorText.getVisibility() == View.VISIBLE, 10000));
    }

    /** Resolves a served file's link on the paste-link screen; the links handed to the quality screen. */
    @SuppressWarnings("unchecked")
    private List<VideoUrlLinks> resolve(SocialMediaVidDownloader paste, String file) throws Exception {
        String url = server.url("files/" + file);
        paste.linkInput.setText(url);
        paste.findViewById(R.id.downloadRl).performClick();
        // Waits up to 15 seconds for the quality screen's intent, whose d_url must be exactly the
        // URL typed.
        Intent toQuality = AppHost.started(LinkVideoQty.class, 15000);
        assertEquals(url, toQuality.getStringExtra("d_url"));
        // The links are read from the static map the resolver fills, keyed by page URL; the value
        // needs a cast to the list type, hence the SuppressWarnings.
        return (List<VideoUrlLinks>) WebDataView.linksByPage.get(url);
    }

    /**
     * The quality screen as the browser opens it for a page with two videos: thumbnail, title, duration
     * and per-row quality/size; choose, copy, share, and Download named from the title opens the progress screen.
     */
    @Test
    public void qualityScreenRowsChooseCopyShareDownload() throws Exception {
        // Two video elements give two rows: the first with poster thumb.png and e720.mp4, the
        // second with e360.mp4.
        File dir = serve("eleven.html", "<html><head><title>Page title</title></head><body><video poster=\"thumb.png\">"
                + "<source src=\"e720.mp4\"></video><video><source src=\"e360.mp4\"></video></body></html>");
        // The poster is a real 8x6 PNG so the screen can decode it into a bitmap.
        ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(dir, "thumb.png"));
        // e360.mp4 gets real video bytes copied from the server's original data folder, which is
        // why givenFiles is read after serve.
        Files.copy(new File(givenFiles, "clip.mp4").toPath(), new File(dir, "e360.mp4").toPath());
        String hd = server.url("files/e720.mp4"), sd = server.url("files/e360.mp4");
        // Keys 9, 20, 18 and 19 are MediaMetadataRetriever's duration (ms), bitrate, width and
        // height keys. 75000 ms reads as 01:15, and 800000 bits/s over 75 s is 800000 × 75 / 8 =
        // 7,500,000 bytes, the first row's expected size.
        ShadowMediaMetadataRetriever.addMetadata(hd, 9, "75000");
        ShadowMediaMetadataRetriever.addMetadata(hd, 20, "800000");
        ShadowMediaMetadataRetriever.addMetadata(hd, 18, "1280");
        ShadowMediaMetadataRetriever.addMetadata(hd, 19, "720");
        ShadowMediaMetadataRetriever.addMetadata(sd, 9, "75000");
        ShadowMediaMetadataRetriever.addMetadata(sd, 20, "400000");
        ShadowMediaMetadataRetriever.addMetadata(sd, 18, "640");
        ShadowMediaMetadataRetriever.addMetadata(sd, 19, "360");

        String page = server.url("files/eleven.html");
        // The type_ extra "natural" is the value the browser passes, and the title passed here,
        // not the page's title, is what the screen shows.
        LinkVideoQty quality = (LinkVideoQty) AppHost.launch(new Intent(app(), LinkVideoQty.class)
                .putExtra("d_url", page).putExtra("d_title", "Eleven: clip?").putExtra("type_", "natural"));
        // Loading counts as finished only when both rows exist, the length is visible, the
        // thumbnail is a bitmap and the second row's size reads 3,750,000 bytes (400000 × 75 / 8).
        assertTrue(AppHost.runUntil(() -> quality.videoLinks.size() == 2 && quality.lengthText.getVisibility() == View.VISIBLE
                && quality.mainImage.getDrawable() instanceof BitmapDrawable
                && sizeOf(quality, 1).equals(Formatter.formatFileSize(app(), 3750000)), 15000));
        // The page's 8x6 poster, fitted into 400x400.
        assertEquals(400, ((BitmapDrawable) quality.mainImage.getDrawable()).getBitmap().getWidth());
        // Fitting 8x6 into 400x400 keeps the 4:3 ratio: a factor of 50 gives 400x300.
        assertEquals(300, ((BitmapDrawable) quality.mainImage.getDrawable()).getBitmap().getHeight());
        assertEquals(View.GONE, quality.loadingLayout.getVisibility());
        assertEquals("Eleven: clip?", quality.titleText.getText().toString());
        assertEquals("01:15", quality.lengthText.getText().toString());
        assertEquals("720p", rowText(quality, 0, R.id.txtQuality));
        assertEquals(Formatter.formatFileSize(app(), 7500000), sizeOf(quality, 0));
        assertEquals("360p", rowText(quality, 1, R.id.txtQuality));
        // The first row starts out selected.
        assertEquals(0, quality.selectedIndex);

        // Choose the second row, then copy and share its link.
        quality.qualityRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The condition is always false, so this simply runs the looper for 200 ms and lets the
        // click's selection update take effect.
        AppHost.runUntil(() -> false, 200);
        assertEquals(1, quality.selectedIndex);
        // Selection is exclusive: choosing row 1 clears row 0's flag.
        assertTrue(quality.videoLinks.get(1).isIs_video_selected_bool());
        assertFalse(quality.videoLinks.get(0).isIs_video_selected_bool());
        quality.copyLayout.performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy and share both use the selected row's link, sd, not the first row's.
        assertEquals(sd, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("URL copied", ShadowToast.getTextOfLatestToast());
        quality.shareLayout.performClick();
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(sd, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Download: the engine fetches the chosen link into a file named from the title; the progress screen opens.
        quality.downloadLayout.performClick();
        // The downloading screen's start is the signal that the download was handed to the engine.
        AppHost.started(DownloadingVid.class, 15000);
        DownloadDataInfo item = null;
        // The queued item is looked up by URL in the engine's list; if there are several matches,
        // the last one wins.
        for (DownloadDataInfo info : PumpData.getAllDownList()) if (info.getUrl().equals(sd)) item = info;
        assertNotNull(item);
        // The name is the title "Eleven: clip?" without its colon and question mark, then an
        // underscore, digits and .mp4. The name doubles as the failure message.
        assertTrue(item.getName(), item.getName().matches("Eleven clip_\\d+\\.mp4"));
        // The file goes into the app's external cache folder under that name.
        assertEquals(new File(app().getExternalCacheDir(), item.getName()).getPath(), item.getFilePath());
    }

    private static String rowText(LinkVideoQty quality, int position, int id) {
        VideoQtyAdapter.QualityViewHolder row =
                (VideoQtyAdapter.QualityViewHolder) quality.qualityRecycler.findViewHolderForAdapterPosition(position);
        // Returns an empty string while the row is not laid out yet, so callers can poll through
        // it inside runUntil.
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static String sizeOf(LinkVideoQty quality, int position) {
        return rowText(quality, position, R.id.txtSize);
    }
}
