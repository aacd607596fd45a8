/*
 * Both constructors store their typed arguments in the same five Object fields and fix kind, and
 * run casts the fields back by kind, so each branch reads exactly the types its own constructor
 * stored. The kind 0 branch writes straight into the views and fields of the activity, and keeps
 * its state there through lengthShown and thumbLoaded. The kind 1 branch only forwards the stored
 * values.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.rallerel.documentscanner.scanpdf.Activities.LinkVideoQty;
import com.rallerel.documentscanner.scanpdf.R;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.internal.VungleInitializer;

import kotlin.Lazy;

// kind 0 fills in the video preview of LinkVideoQty, kind 1 runs the Vungle initialization.
public final class ActionRunnable implements Runnable {
    /**
     * Held as Context so both constructors can share it. In kind 0 it is always the LinkVideoQty
     * passed in, so the cast in run holds.
     */
    public final Context host;
    public final String message;
    /**
     * For kind 0 the three Object fields hold a subtitle String, a Bitmap and a fallback URL
     * String. For kind 1 they hold a VungleInitializer, an InitializationListener and a Lazy.
     */
    public final Object subtitle;
    public final Object thumbnail;
    public final Object fallbackUrl;
    public final int kind;

    public ActionRunnable(LinkVideoQty host, String message, String subtitle, Bitmap thumbnail, String fallbackUrl) {
        this.kind = 0;
        this.host = host;
        this.message = message;
        this.subtitle = subtitle;
        this.thumbnail = thumbnail;
        this.fallbackUrl = fallbackUrl;
    }

    public ActionRunnable(Context host, String message, VungleInitializer subtitle, InitializationListener thumbnail, Lazy fallbackUrl) {
        this.kind = 1;
        this.host = host;
        this.message = message;
        this.subtitle = subtitle;
        this.thumbnail = thumbnail;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LinkVideoQty linkVideoQty = (LinkVideoQty) host;
                String message = this.message;
                String subtitle = (String) this.subtitle;
                Bitmap thumbnail = (Bitmap) this.thumbnail;
                String fallbackUrl = (String) this.fallbackUrl;
                // Once lengthShown is true, every later kind 0 run stops here, so the title and
                // the preview are left alone from then on too.
                if (linkVideoQty.isFinishing() || linkVideoQty.lengthShown) { return; }
                try {
                    // An empty message leaves the label hidden and lengthShown false, so a later
                    // run can still fill it.
                    if (!message.isEmpty()) {
                        linkVideoQty.lengthText.setText(message);
                        linkVideoQty.lengthText.setVisibility(View.VISIBLE);

                        linkVideoQty.lengthShown = true;
                    }
                    // The title is only filled while it is empty, so an existing title is kept.
                    if (linkVideoQty.titleText.getText().toString().isEmpty()) {
                        linkVideoQty.titleText.setText(subtitle);
                    }
                    if (!linkVideoQty.isFinishing() && !linkVideoQty.thumbLoaded) {
                        // A non-null Bitmap wins; with null, the fallback URL string is loaded
                        // instead. Both loads fit the image inside 400x400 and prefer RGB_565,
                        // which uses two bytes a pixel instead of four.
                        if (thumbnail != null) {
                            Glide.with(linkVideoQty).asBitmap().load(thumbnail).placeholder(R.drawable.video_placeholder).apply(new RequestOptions().dontAnimate().fitCenter().override(400, 400).format(DecodeFormat.PREFER_RGB_565)).into(linkVideoQty.mainImage);
                        } else {
                            Glide.with(linkVideoQty).asBitmap().load(fallbackUrl).placeholder(R.drawable.video_placeholder).apply(new RequestOptions().dontAnimate().fitCenter().override(400, 400).format(DecodeFormat.PREFER_RGB_565)).into(linkVideoQty.mainImage);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            case 1: {
                Context context = host;
                VungleInitializer vungleInitializer = (VungleInitializer) subtitle;
                InitializationListener initializationListener = (InitializationListener) thumbnail;
                Lazy lazy = (Lazy) fallbackUrl;
                VungleInitializer.d(context, message, vungleInitializer, initializationListener, lazy);
                return;
            }
        }
    }
}
