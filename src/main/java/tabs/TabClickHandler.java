package tabs;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.whatsappdata.StatusForWaWabActivity;

/**
 * Tab click of the status screen: selects the tab at index.
 */
public final class TabClickHandler implements View.OnClickListener {
    public final StatusForWaWabActivity activity;
    public final int index;

    public TabClickHandler(StatusForWaWabActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        activity.selectTab(index);
    }
}
