package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.rallerel.documentscanner.scanpdf.Activities.FeedBack;

public final class RatingClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int[] ratings;
    public final SharedPreferences prefs;
    public final Context context;

    public final void onClick(View v) {
        dialog.dismiss();

        // Any failure here, for example no activity able to handle the market URI, is only logged;
        // the dialog is already closed.
        try {
            if (ratings[0] > 3) {
                prefs.edit().putBoolean("app_user_rated_app", true).apply();
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);
                myAppLinkToMarket.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                context.startActivity(myAppLinkToMarket);
            } else {
                Intent intent = new Intent(context, FeedBack.class);
                intent.putExtra("page_url", "user_rating_" + ratings[0]);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RatingClickListener(Dialog dialog, int[] ratings, SharedPreferences prefs, Context context) {
        this.dialog = dialog;
        this.ratings = ratings;
        this.prefs = prefs;
        this.context = context;
    }
}
