/*
 * Plays one video full-screen from the URI in the "filePath" extra, looping it on completion, with
 * overlay controls for play/pause, seeking, locking, resizing, rotation, mute, volume, brightness
 * and frame screenshots. onCreate reads the extras, binds views through getAllViews and wires the
 * listeners; each time the VideoView finishes preparing, startProgressUpdates fills the time
 * labels and keeps a one-second loop on progressHandler updating them and the seekbar.
 * scheduleControlsAutoHide hides the bars three seconds after it is called, if the video is
 * playing by then. The flags controlsVisible, isLocked, menuOpen and s_ratio, plus the string tags
 * on the lock and mute views, carry UI state between listeners. A MediaMetadataRetriever opened on
 * the same URI supplies screenshot frames, saved as PNGs under the app's Android/data folder, and
 * videos whose type isn't "download" get a save button that calls Utils.sendFileInDownFolder.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Interfaces.Video_DataStore_Listen;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoPlayer extends AppCompatActivity implements View.OnTouchListener
{
    /**
     * type and fileName come from the "type_" and "fileName" extras; type must be non-null before
     * getAllViews runs, and an empty fileName makes the title fall back to the file's own name.
     */
    public String type, fileName;
    /**
     * Both hold milliseconds as VideoView reports them; the seekbar's max and progress use the
     * same unit, so a seekbar value can go straight to seekTo.
     */
    public double totalTimeInMillSecond, current_time_in_mill_second;
    public VideoView videoView;
    public ImageView btn_back, pauseplay, next, prev, lock;
    public TextView video_name_tv, current_time_txt, total_time_txt;
    public SeekBar videoSeekBar;
    public RelativeLayout relativeLayout, saveLayout;
    public LinearLayout bottombar, topbar, menusLayout;
    public ImageView screenRatioIv;
    public CardView unlockCard;
    /**
     * controlsVisible tracks the top bar, bottom bar and menus together; isLocked stops a tap from
     * bringing them back until the unlock card is pressed.
     */
    public boolean controlsVisible = true, isLocked = false;
    public Handler mHandler;
    public final Handler progressHandler = new Handler();
    public ViewGroup.LayoutParams layoutParams;
    public int displayWidth;
    public int displayHeight;
    /**
     * Size mode for the video view, cycling 0, 1, 2, 3 and back to 0 on each tap of the ratio
     * button; the value names the size the next tap applies.
     */
    public int s_ratio = 0;
    public String file_path;
    public FloatingActionButton mute, btnBrightness, btnVideovolume,btnScreenshot;
    public ImageView btnRotation;
    public CardView closeMenuCard, openMenuCard;
    public boolean menuOpen = false;
    public AudioManager audioManager;
    public Display display;
    public Point size;
    /**
     * Horizontal distance in pixels of the latest move, rounded up; onTouch uses it to decide
     * whether a drag counts as vertical.
     */
    public long seekDeltaX;
    /**
     * Screen width in pixels at creation; onTouch splits left and right touches at half of it.
     */
    public int mWidth;
    public MediaMetadataRetriever mediaMetadataRetriever;
    /**
     * Obtained from the same audio service as audioManager; the swipe gesture in onTouch uses this
     * one.
     */
    public AudioManager mAudioManager;
    public float touchX, touchY;
    public boolean isLeftTouch, isRightTouch;

    /**
     * Collapses the floating menu: swaps which card is visible and animates the three buttons back
     * to a translation of zero. It is static but works on the given activity's views, which
     * getAllViews must already have bound.
     */
    public static void closeMenu(VideoPlayer videoPlayer) {
        videoPlayer.openMenuCard.setVisibility(View.GONE);
        videoPlayer.closeMenuCard.setVisibility(View.VISIBLE);
        videoPlayer.menuOpen = false;
        videoPlayer.btnBrightness.animate().translationY(0);
        videoPlayer.btnVideovolume.animate().translationY(0);
        videoPlayer.btnScreenshot.animate().translationY(0);
    }

    /**
     * Expands the floating menu by sliding the brightness, volume and screenshot buttons up by
     * three increasing dimension values; closeMenu undoes this by animating them back to zero.
     */
    public final void openMenu() {
        closeMenuCard.setVisibility(View.GONE);
        openMenuCard.setVisibility(View.VISIBLE);
        menuOpen = true;
        btnBrightness.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        btnVideovolume.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
        btnScreenshot.animate().translationY(-getResources().getDimension(R.dimen.standard_205));
    }

    /**
     * Binds every view field and decides whether the save button shows. It must run after
     * setContentView and after type is read, because it calls type.equals.
     */
    public void getAllViews()
    {
        videoView = findViewById(R.id.video_view);
        btn_back = findViewById(R.id.iv_back);
        video_name_tv = findViewById(R.id.tv_video_name);
        prev = findViewById(R.id.prev);
        next = findViewById(R.id.next);
        pauseplay = findViewById(R.id.pause);
        videoSeekBar = findViewById(R.id.seekbar);
        current_time_txt = findViewById(R.id.current);
        saveLayout = findViewById(R.id.realtiveShave);
        total_time_txt = findViewById(R.id.total);
        bottombar = findViewById(R.id.ll_bottom_view);
        topbar = findViewById(R.id.ll_top_view);
        relativeLayout = findViewById(R.id.relative);
        lock = findViewById(R.id.lock);
        screenRatioIv = findViewById(R.id.iv_screen_ratio);
        unlockCard = findViewById(R.id.cv_unlock);
        menusLayout = findViewById(R.id.ll_menus);
        // Downloaded videos never get a save button; others get it only while no file of the same
        // name sits in the SocialStatus folder under Downloads, so an already saved video hides
        // it.
        if (type.equals("download")) {
            saveLayout.setVisibility(View.GONE);
        } else {
            saveLayout.setVisibility(View.VISIBLE);
            String extr =
                    android.os.Environment.getExternalStorageDirectory()
                            .toString()
                            + File.separator
                            + android.os.Environment.DIRECTORY_DOWNLOADS
                            + File.separator
                            + "vdSaverApp"
                            + "/"
                            + "SocialStatus";
            // Example: fileName "clip.mp4" is looked up as
            // .../Download/vdSaverApp/SocialStatus/clip.mp4; an empty fileName yields the folder
            // path itself, which isFile rejects, so the button stays visible.
            String path = extr + "/" + fileName;
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                saveLayout.setVisibility(View.GONE);
            } else {
                saveLayout.setVisibility(View.VISIBLE);
            }
        }
        closeMenuCard = findViewById(R.id.cv_close_menu);
        mute = findViewById(R.id.fab_mute);
        btnBrightness = findViewById(R.id.fab_brightness);
        btnVideovolume = findViewById(R.id.fab_volume);
        btnRotation = findViewById(R.id.fab_rotation);
        btnScreenshot=findViewById(R.id.fab_screenshot);
        openMenuCard = findViewById(R.id.cv_open_menu);
    }


    /**
     * Refreshes layoutParams from the video view and the display size in pixels; the ratio button
     * calls it before every resize, so a size change after rotation is picked up.
     */
    public void getCurrDevScreenWidthAndHeight()
    {
        layoutParams = videoView.getLayoutParams();
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Queues a hide of the controls after 3 seconds and sets the tap handler on the video area.
     * Each call makes a fresh handler, runnable and click listener, so a tap cancels only the hide
     * queued by the latest call; a handler from an earlier call can still run its own hide.
     */
    public void scheduleControlsAutoHide() {

        mHandler = new Handler();
        // The first auto-hide goes on mHandler too, so that a tap cancels it.
        Runnable mHideRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                // While paused the controls stay up, so play remains reachable.
                if (videoView.isPlaying())
                {
                    bottombar.setVisibility(View.GONE);
                    topbar.setVisibility(View.GONE);
                    menusLayout.setVisibility(View.GONE);
                    controlsVisible = false;
                }
            }

        };

        mHandler.postDelayed(mHideRunnable, 3000);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mHideRunnable);

                // Taps toggle: visible controls hide at once even when locked; hidden controls
                // come back only when unlocked, and then another 3-second hide is queued.
                if (controlsVisible) {
                    bottombar.setVisibility(View.GONE);
                    topbar.setVisibility(View.GONE);
                    menusLayout.setVisibility(View.GONE);
                    controlsVisible = false;
                } else if (isLocked) {

                } else {
                    bottombar.setVisibility(View.VISIBLE);
                    topbar.setVisibility(View.VISIBLE);
                    menusLayout.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(mHideRunnable, 3000);
                    controlsVisible = true;

                }
            }
        });
    }


    /**
     * Pauses playback, then calls ClassAppDownloader's ShowAppAd with a ListenerDispatcher;
     * super.onBackPressed is not called here, so leaving the screen depends on that call.
     */
    @Override
    public void onBackPressed()
    {
        if (videoView != null)
        {
            if (videoView.isPlaying())
            {
                videoView.pause();
            }
        }
        ClassAppDownloader.getInstance().ShowAppAd(VideoPlayer.this, "video_player_backpressed", new ListenerDispatcher(this, 10));
    }

    /**
     * Reads the extras, binds views, opens the menu, wires every listener and starts playback; the
     * intent must carry the "filePath" and "type_" extras, which later steps read directly.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        setContentView(R.layout.activity_video_player);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            file_path = bundle.getString("filePath");
            type = bundle.getString("type_");
            fileName = bundle.getString("fileName", "");
        }

        PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());


        File f= new File(bundle.getString("filePath"));

        // getAllViews must run before openMenu and every listener below, since they all use the
        // bound fields.
        getAllViews();
        openMenu();
        // One try covers the whole setup, so an exception part-way leaves the listeners after that
        // point unattached while the screen stays open.
        try {
            mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            display = getWindowManager().getDefaultDisplay();
            size = new Point();
            display.getSize(size);
            mWidth = size.x;
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // A file the retriever can't open still plays; a screenshot then finds no frame.
            try {
                if (type.equals("download")) {
                    mediaMetadataRetriever.setDataSource(this, Uri.parse(file_path));
                } else {
                    mediaMetadataRetriever.setDataSource(this, Uri.parse(file_path));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Only the silent and normal ringer modes set the mute icon; vibrate keeps the
            // layout's icon.
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    mute.setImageDrawable(AppCompatResources.getDrawable(VideoPlayer.this, R.drawable.unmute));
                    break;

                case AudioManager.RINGER_MODE_NORMAL:
                    mute.setImageDrawable(AppCompatResources.getDrawable(VideoPlayer.this, R.drawable.mute));
                    break;
            }

            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);

            // A non-empty fileName extra wins; otherwise the title is the last segment of
            // filePath, e.g. "/x/y/movie.mp4" shows "movie.mp4".
            if (fileName.isEmpty()) {
                video_name_tv.setText(f.getName());
            } else {
                video_name_tv.setText(fileName);
            }

            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });

            saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback's first argument 1 is treated as success, which hides the
                    // button and shows the saved message; any other value shows the failure
                    // message.
                    Utils.sendFileInDownFolder(VideoPlayer.this, fileName, Uri.parse(file_path), true, -1, false, new Video_DataStore_Listen() {
                        @Override
                        public void onThatFileMoved(int i, int i2, String str) {
                            // The copy can report back after the screen is closing; views and
                            // toasts are skipped then.
                            if (isFinishing()) {
                                return;
                            }
                            if (i == 1) {
                                saveLayout.setVisibility(View.GONE);
                                Utils.showCustToastMsg(getResources().getString(R.string.status_saved), VideoPlayer.this, false);
                            } else {
                                Utils.showCustToastMsg(getResources().getString(R.string.failed_status_saved), VideoPlayer.this, false);
                            }
                        }
                    });
                }
            });

            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            // Preparing is asynchronous and reports back on the main thread after onCreate
            // returns, so the prepared listener set just below still receives the first prepare.
            playVideoByPath(file_path);
            // Loops the video by setting the same URI again, which prepares it anew and restarts
            // the progress loop through onPrepared.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    playVideoByPath(file_path);

                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    startProgressUpdates();
                }
            });

            // Returning false leaves the error to VideoView's default handling.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });

            // Toggles playback and the icon; starting also queues a fresh auto-hide, since a hide
            // acts only while playing.
            pauseplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseplay.startAnimation(anim);
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        pauseplay.setImageResource(R.drawable.play);
                    } else {
                        videoView.start();
                        scheduleControlsAutoHide();
                        pauseplay.setImageResource(R.drawable.pause2);
                    }
                }
            });

            // prev and next only animate and set the play icon; neither changes playback.
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prev.startAnimation(anim);
                    pauseplay.setImageResource(R.drawable.play);
                }
            });

            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next.startAnimation(anim);
                    pauseplay.setImageResource(R.drawable.play);
                }
            });

            unlockCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lock view's tag must be set beforehand, such as in the layout, because
                    // getTag() is compared directly. The tag moves between "unlock" and "lock" and
                    // mirrors isLocked.
                    if (lock.getTag().equals("lock")) {
                        // Unlocking only hides the card; the bars stay hidden until the video area
                        // is tapped.
                        isLocked = false;
                        lock.setTag("unlock");
                        unlockCard.setVisibility(View.GONE);
                    }
                }
            });

            lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lock.startAnimation(anim);
                    // Locking hides the bars and menus but leaves controlsVisible as it was; if it
                    // was true, the first tap on the video area after unlocking only clears it and
                    // a second tap shows the controls.
                    if (lock.getTag().equals("unlock")) {
                        isLocked = true;
                        lock.setTag("lock");
                        unlockCard.setVisibility(View.VISIBLE);
                        topbar.setVisibility(View.GONE);
                        bottombar.setVisibility(View.GONE);
                        menusLayout.setVisibility(View.GONE);
                    }
                }
            });


            // Each tap applies the size named by s_ratio and advances it. On a 1080x2340 display:
            // 0 gives 1030x2290, 1 gives 780x2240, 2 gives 1080x2340, 3 gives 1080x1840, then back
            // to 0.
            screenRatioIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenRatioIv.startAnimation(anim);

                    if (s_ratio == 0) {
                        getCurrDevScreenWidthAndHeight();
                        layoutParams.width = displayWidth - 50;
                        layoutParams.height = displayHeight - 50;
                        videoView.setLayoutParams(layoutParams);
                        screenRatioIv.setImageDrawable(AppCompatResources.getDrawable(VideoPlayer.this, R.drawable.fullscreen));
                        s_ratio = 1;
                    } else if (s_ratio == 1) {
                        getCurrDevScreenWidthAndHeight();
                        layoutParams.width = displayWidth - 300;
                        layoutParams.height = displayHeight - 100;
                        videoView.setLayoutParams(layoutParams);
                        screenRatioIv.setImageDrawable(AppCompatResources.getDrawable(VideoPlayer.this, R.drawable.orignal_screen));
                        s_ratio = 2;
                    } else if (s_ratio == 2) {
                        getCurrDevScreenWidthAndHeight();
                        layoutParams.width = displayWidth;
                        layoutParams.height = displayHeight;
                        videoView.setLayoutParams(layoutParams);
                        screenRatioIv.setImageDrawable(AppCompatResources.getDrawable(VideoPlayer.this, R.drawable.fit));
                        s_ratio = 3;
                    } else if (s_ratio == 3) {
                        getCurrDevScreenWidthAndHeight();
                        layoutParams.width = displayWidth;
                        layoutParams.height = displayHeight - 500;
                        videoView.setLayoutParams(layoutParams);
                        screenRatioIv.setImageDrawable(AppCompatResources.getDrawable(VideoPlayer.this, R.drawable.img169));
                        s_ratio = 0;
                    }
                }
            });

            // First auto-hide; it is queued before playback has surely begun, and hides only if
            // the video is playing when it fires.
            scheduleControlsAutoHide();

            // Both cards run the same toggle, so either one opens or closes the menu depending on
            // menuOpen.
            openMenuCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!menuOpen) {
                        openMenu();

                    } else {
                        closeMenu(VideoPlayer.this);
                    }
                }
            });

            closeMenuCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!menuOpen) {
                        openMenu();
                    } else {
                        closeMenu(VideoPlayer.this);
                    }
                }
            });

            // The tag starts at "on" whatever icon the ringer mode chose above, so the first tap
            // always mutes. Muting acts on the device's music stream, not just this player.
            mute.setTag("on");
            mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mute.getTag().equals("off")) {
                        mute.setImageDrawable(AppCompatResources.getDrawable(VideoPlayer.this, R.drawable.mute));
                        mute.setTag("on");
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    } else {
                        mute.setImageDrawable(AppCompatResources.getDrawable(VideoPlayer.this, R.drawable.unmute));
                        mute.setTag("off");
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                }
            });

            btnRotation.setTag("on");
            btnRotation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Portrait turns to landscape and landscape to portrait; any other orientation
                    // leaves the requested orientation unchanged.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                }
            });

            btnVideovolume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    // ADJUST_SAME with FLAG_SHOW_UI leaves the level unchanged and only shows the
                    // system volume panel.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);

                }
            });

            btnBrightness.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVidBrightnessPopup();
                }
            });


            btnScreenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the VM policy with one that detects nothing, then captures the
                    // current frame.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    View u = videoView.getRootView();
                    takeScreenshot(u);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // The split is mWidth / 2 in integer division, e.g. 540 for width 1080; a touch
                // exactly on 540 takes neither branch, so the flags keep the previous gesture's
                // values.
                if (event.getX() < mWidth / 2) {

                    isLeftTouch = true;
                    isRightTouch = false;
                } else if (event.getX() > mWidth / 2) {
                    isLeftTouch = false;
                    isRightTouch = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // touchX and touchY are set only on ACTION_DOWN, so each move event compares
                // against the press point; a finger held 100 px below it lowers the volume one
                // step on every move event.
                float currentX = event.getX();
                float currentY = event.getY();
                seekDeltaX = (long) Math.ceil(currentX - touchX);
                long seekDeltaY = (long) Math.ceil(currentY - touchY);

                // vertical swipe on the right half changes the volume
                if (Math.abs(seekDeltaY) > Math.abs(seekDeltaX)) {
                    if (!isLeftTouch && isRightTouch) {
                        if (touchY < currentY) {
                            mAudioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                        } else if (touchY > currentY) {
                            mAudioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                        }
                    }

                }
                break;
        }
        return true;
    }


    /**
     * The start request is kept until the video is prepared; any exception is printed and playback
     * does not begin.
     */
    public void playVideoByPath(String filePath)
    {
        try
        {
            Uri videoUri = Uri.parse(filePath);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            videoView.start();

        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and drops the hour field under one hour.
     * Example: 3,725,000 ms gives 1 h with 125,000 ms left, so 2 min and 5 s, shown as "01:02:05";
     * 65,000 ms shows "01:05"; a -1 duration shows "00:00".
     */
    public String formatDuration(long timeInMillSecond)
    {
        //convert in hours, minutes and seconds
        int milliseconds = (int) timeInMillSecond;
        int hours = milliseconds / (1000 * 60 * 60);
        int minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);

        int seconds = ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0)
        {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        else
        {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Runs on every prepare: fills both time labels, sizes the seekbar to the duration in
     * milliseconds, starts the one-second refresh and installs the seek listener.
     */
    public void startProgressUpdates()
    {
        current_time_in_mill_second = videoView.getCurrentPosition();
        totalTimeInMillSecond = videoView.getDuration();
        total_time_txt.setText(formatDuration((long) totalTimeInMillSecond));

        //current time
        current_time_txt.setText(formatDuration((long) current_time_in_mill_second));

        //for seek
        videoSeekBar.setMax((int) totalTimeInMillSecond);

        // Each prepare (a completed video loops and prepares again) replaces the previous loop.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // An exception skips the repost below, so the refresh loop stops until the next
                // prepare starts it again.
                try
                {
                    current_time_in_mill_second = videoView.getCurrentPosition();
                    current_time_txt.setText(formatDuration((long) current_time_in_mill_second));
                    videoSeekBar.setProgress((int) current_time_in_mill_second);
                    // refresh the progress again after one second
                    progressHandler.postDelayed(this, 1000);
                } catch (IllegalStateException exception)
                {
                    exception.printStackTrace();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 1000);

        //when user hit seekbar time
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //do nothing
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                //when user stops seekbar
                current_time_in_mill_second = seekBar.getProgress();
                videoView.seekTo((int) current_time_in_mill_second);
            }
        });
    }

    /**
     * Shows a non-cancelable dialog whose seekbar sets this activity's window brightness; only the
     * close icon dismisses it, and the brightness stays set after closing.
     */
    public void showVidBrightnessPopup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_brightness);
        ImageView iv_close_dialogue = dialog.findViewById(R.id.iv_close_popup);
        SeekBar brightness_seekbar = dialog.findViewById(R.id.sb_brightness);
        brightness_seekbar.setProgress(255);

        iv_close_dialogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        brightness_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                float curBrightnessValue = 0;
                // Brightness is progress / 100, so 50 gives 0.5; a progress of 0 is raised to
                // 0.01.
                if (progress > 0) {
                    curBrightnessValue = (float) progress / 100;
                } else {
                    curBrightnessValue = .01f;
                }

                // This is the activity's window, not the dialog's, so the change applies to the
                // player screen and ends with it.
                android.view.WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                layoutpars.screenBrightness = curBrightnessValue;
                getWindow().setAttributes(layoutpars);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialog.show();

    }


    /**
     * Calls VideoView.resume whenever the view isn't playing, then forwards the lifecycle event to
     * IronSource.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (videoView != null) {
            if (videoView.isPlaying() != true) {
                videoView.resume();
            }
        }


        IronSource.onResume(this);
    }

    /**
     * Pauses the video before super.onPause and forwards the pause to IronSource afterwards.
     */
    @Override
    public final void onPause() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
        super.onPause();

        IronSource.onPause(this);
    }

    @Override
    public final void onDestroy() {
        // The progress loop and the retriever end with the screen.
        progressHandler.removeCallbacksAndMessages(null);
        try {
            // The retriever is null if setup failed before it was created; the catch absorbs that
            // case too.
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Grabs the frame at the current position from the retriever, saves it as a PNG and shows it
     * in a dialog; a null frame shows a toast and no dialog.
     */
    public void takeScreenshot(View u) {
        int positionMs = videoView.getCurrentPosition();
        // getFrameAtTime takes microseconds, so 12,345 ms becomes 12,345,000 µs; the returned
        // frame is the nearest sync frame, not necessarily the exact one.
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(positionMs * 1000L);
        if (bitmap == null) {
            Utils.showCustToastMsg(getResources().getString(R.string.unable_get_screenshot), this, false);
        } else {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            ImageView iv=new ImageView(this);
            iv.setImageBitmap(bitmap);

            File screenshotDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/Files");
            File finalFile=null;
            // If the folder is missing and can't be created, finalFile stays null: nothing is
            // written, yet the dialog still shows the frame.
            if (!screenshotDir.exists() && !screenshotDir.mkdirs()) {
            }else {
                String myDate = new SimpleDateFormat("ddMMyyyy_HHmm", Locale.getDefault()).format(new Date());
                // Names have minute precision, so two shots in the same minute share a name and
                // the later write replaces the earlier file.
                String fileName = "MI_" + myDate + ".png";
                finalFile = new File(screenshotDir.getPath() + File.separator + fileName);
            }

            if(finalFile!=null){
                // try-with-resources closes the stream even on failure; a write error shows the
                // toast but still falls through to the dialog.
                try (FileOutputStream fileOutputStream=new FileOutputStream(finalFile)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,fileOutputStream);
                }catch (Exception e){
                    Utils.showCustToastMsg(getResources().getString(R.string.unable_get_screenshot), this, false);
                }
            }

            iv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT));
            builder.setView(iv);
            builder.show();
        }
    }

}
