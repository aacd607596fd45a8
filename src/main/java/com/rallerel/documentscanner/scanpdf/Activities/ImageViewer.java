/*
 * Shows one image full screen in a zoomable view, from the extras file_uri, file_name and type_.
 * Share sends the image through the system chooser. Save is offered only for type "status" images
 * that are not already in Download/vdSaverApp/SocialStatus, and it copies the file there through
 * Utils.sendFileInDownFolder. A banner is shown on create and removed on destroy. Leaving the
 * screen goes through ClassAppDownloader's ad step before it closes.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Interfaces.Video_DataStore_Listen;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;
import com.rallerel.documentscanner.scanpdf.Utils.ZoomImage;

import java.io.File;

public class ImageViewer extends AdBaseForActivity implements View.OnClickListener {

    public ZoomImage mainImage;
    public ImageView backImage;

    public RelativeLayout shareLayout, saveLayout;
    public ImageView shareImage, saveImage;

    /**
     * fileUri is either a plain file path starting with "/" or a URI string, and both Glide and
     * the share code accept either. fileType is only compared with "status".
     */
    public String fileUri, fileName, fileType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());

        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        backImage = findViewById(R.id.imgBack);
        mainImage = findViewById(R.id.imgMainImage);

        shareLayout = findViewById(R.id.realtiveShare);
        saveLayout = findViewById(R.id.realtiveShave);

        shareImage = findViewById(R.id.imgShare);
        saveImage = findViewById(R.id.imgSave);

        backImage.setOnClickListener(this);

        shareLayout.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        saveLayout.setOnClickListener(this);
        saveImage.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            fileUri = bundle.getString("file_uri");      // Get file uri
            fileName = bundle.getString("file_name");
            fileType = bundle.getString("type_");         // Get file type

        }
        // Sets the first visibility of Save: shown for "status" images, hidden for all others.
        if (fileType.equalsIgnoreCase("status")) {

            saveLayout.setVisibility(View.VISIBLE);

        } else {

            saveLayout.setVisibility(View.GONE);
        }

        // The same folder the save step writes to, so finding the file there means this image was
        // already saved.
        String myPath = Environment.getExternalStorageDirectory().toString() +
                File.separator + "Download" + File.separator + "vdSaverApp" + "/" +
                "SocialStatus" + "/" + fileName;
        File f = new File(myPath);

        // Example: type "status" and file name "a.jpg", with
        // .../Download/vdSaverApp/SocialStatus/a.jpg already present, so Save is hidden. If the
        // file is absent, Save is shown only for type "status".
        if (f.exists() && f.isFile()) {

            saveLayout.setVisibility(View.GONE);

        } else {

            if (fileType.equalsIgnoreCase("status")) {

                saveLayout.setVisibility(View.VISIBLE);

            }

        }


        // Glide takes the string directly, so a path and a content URI load the same way.
        Glide.with(this).load(fileUri).into(mainImage);


        showBanner("image_viewer_activity");

        ClassAppDownloader.getInstance().LoadAdsOVerApp(ImageViewer.this);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public final void onDestroy() {
        // Removes the banner before the base class tears the activity down.
        destActAdBanner();
        super.onDestroy();

        Utils.cancelRetroCall();
    }


    @Override
    public void onBackPressed() {

        // Hides the keyboard before the ad step takes over the screen.
        Utils.hideOnSKeyboard(ImageViewer.this);

        // The screen closes once the ad step has answered (ListenerDispatcher type 8).
        ClassAppDownloader.getInstance().ShowAppAd(ImageViewer.this, "image_viewer_backpressed", new ListenerDispatcher(this, 8));

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.realtiveShare || v.getId() == R.id.imgShare) {

            final Intent _shareIntent;

            try {
                _shareIntent = new Intent(Intent.ACTION_SEND);
                _shareIntent.setType("image/*");
                // A downloaded or saved file comes as a plain path, shared through the app's FileProvider.
                Uri shareUri = fileUri.startsWith("/") ? FileProvider.getUriForFile(this, "com.rallerel.documentscanner.scanpdf.provider", new File(fileUri)) : Uri.parse(fileUri);
                _shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                _shareIntent.putExtra(Intent.EXTRA_TEXT, fileName);
                // The read grant lets the receiving app open the URI. Putting the same URI in
                // ClipData as well lets the grant reach the app picked in the chooser.
                _shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ClipData clip = ClipData.newUri(getContentResolver(), getString(R.string.app_name), shareUri);
                _shareIntent.setClipData(clip);
                Intent shareIntent = Intent.createChooser(_shareIntent, "Share");
                startActivity(shareIntent);

            } catch (Exception ex) {
                // FileProvider throws IllegalArgumentException for a path outside its configured
                // roots; any such failure is printed and nothing is shared.
                ex.printStackTrace();
            }

        } else if (v.getId() == R.id.realtiveShave || v.getId() == R.id.imgSave) {
            Utils.sendFileInDownFolder(ImageViewer.this, fileName, Uri.parse(fileUri),
                    true, -1, false, new Video_DataStore_Listen() {
                        @Override
                        public void onThatFileMoved(int status, int progress, String fullPathAndName) {

                            // The callback can arrive after the screen has started closing, so the
                            // UI is not touched then.
                            if (isFinishing()) {
                                return;
                            }
                            if (status == 1)// 1 => Saved
                            {
                                // Hides Save after a successful copy, matching the existence check
                                // in onCreate, so the same file is not offered again.
                                saveLayout.setVisibility(View.GONE);
                                Utils.showCustToastMsg(getResources().getString(R.string.status_saved), ImageViewer.this, false);
                            } else {
                                Utils.showCustToastMsg(getResources().getString(R.string.failed_status_saved), ImageViewer.this, false);
                            }

                        }
                    });
        } else {
            // The on-screen back icon takes the same path as the system back key, ad step
            // included.
            if (v.getId() == R.id.imgBack)
                onBackPressed();
        }
    }
}
