/*
 * Connects a LinkVideoQty screen to three callbacks: taps on a quality row, parsed video-link
 * responses and ad status changes. Taps and responses both write the activity's videoLinks,
 * selectedIndex and selection flags, then tell videoQtyAdapter which rows to redraw. Responses
 * only append to videoLinks and never clear it, so links from several responses add up. An ad
 * status change posts ActivityNavigationTask code 9 to the UI thread.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.rallerel.documentscanner.scanpdf.Activities.ActivityNavigationTask;
import com.rallerel.documentscanner.scanpdf.Activities.LinkVideoQty;
import com.rallerel.documentscanner.scanpdf.Activities.VideoQtyAdapter;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;
import com.rallerel.documentscanner.scanpdf.Interfaces.Videos_API;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;

import java.util.ArrayList;
import java.util.List;

public final class LinkVideoQtyCallback
        implements VideoQtyAdapter.OnItemClickListener, Videos_API, AdStatusCallback {

    public final LinkVideoQty qtyActivity;

    public LinkVideoQtyCallback(LinkVideoQty qtyActivity) {
        this.qtyActivity = qtyActivity;
    }

    // ── OnItemClickListener ───────────────────────────────────────────────────

    @Override
    public final void setSelectedVideo(View view, int selectedIndex, String selectedFileName) {
        LinkVideoQty activity = qtyActivity;

        // A null view or an index of -1 returns early and leaves the current selection unchanged.
        if (view == null || selectedIndex == -1) return;

        activity.selectedIndex = selectedIndex;
        activity.selectedFileName = selectedFileName;

        int prev = -1;
        // The scan stops at the first row flagged as selected, and only that row is cleared.
        // Example: if row 2 was selected and row 4 is tapped, row 2 is cleared, row 4 is flagged,
        // and both rows are redrawn.
        for (int i = 0; i < activity.videoLinks.size(); i++) {
            if (activity.videoLinks.get(i).isIs_video_selected_bool()) { prev = i; break; }
        }
        if (prev != -1) {
            activity.videoLinks.get(prev).setIs_video_selected_bool(false);
            activity.videoQtyAdapter.notifyItemChanged(prev);
        }
        activity.videoLinks.get(activity.selectedIndex).setIs_video_selected_bool(true);
        activity.videoQtyAdapter.notifyItemChanged(activity.selectedIndex);
    }

    // ── Videos_API ────────────────────────────────────────────────────────────

    @Override
    public final void onThatParseResponse(int type, Video_Link_Model response,
                                    ArrayList<Video_Link_Model.VideoUrlLinks> directLinks,
                                    String title) {
        LinkVideoQty activity = qtyActivity;

        // Type 0 carries no links and only refreshes the empty state. Type values other than 0, 1
        // and 2 do nothing.
        if (type == 0) {
            activity.updateEmptyState();

        } else if (type == 1) {
            // When both flags are set, this response is skipped once and lengthShown is cleared,
            // so the next response is processed.
            if (activity.hasFbcdnLink && activity.lengthShown) {
                activity.lengthShown = false;
                activity.updateEmptyState();
                return;
            }
            // The response is read directly here, so type 1 needs a non-null response. A null or
            // empty link list skips the loop but still reaches updateEmptyState.
            List<Video_Link_Model.VideoUrlLinks> links = response.getLinksLists();
            List<Integer> shownHeights = new ArrayList<>();

            if (links != null && links.size() > 0) {
                for (int i = 0; i < links.size(); i++) {
                    // Links with height 0 skip the dedupe, so each of them is added. Example:
                    // heights 720, 0, 720, 480, 0 add four links, in the order 720, 0, 480, 0.
                    if (links.get(i).getVideo_link_height_int() == 0) {
                        // While hasSelection is false, only the link at position 0 of this
                        // response is flagged. selectedIndex becomes videoLinks.size() before the
                        // add, which is where that link lands: with 3 existing rows it becomes 3.
                        // Link 0 is never dropped by the dedupe, so it is always added.
                        if (!activity.hasSelection) {
                            if (i == 0) {
                                activity.selectedIndex = activity.videoLinks.size();
                                links.get(i).setIs_video_selected_bool(true);
                            } else {
                                links.get(i).setIs_video_selected_bool(false);
                            }
                        } else {
                            links.get(i).setIs_video_selected_bool(false);
                        }
                        if (links.get(i).getVideo_link_image_str() != null
                                && !links.get(i).getVideo_link_image_str().isEmpty()) {
                            // loadVidThumb is called for every added link that has a non-empty
                            // image string, so one response can request several thumbnails.
                            activity.loadVidThumb(links.get(i).getVideo_link_image_str());
                        }
                        activity.videoLinks.add(links.get(i));

                    } else if (!shownHeights.contains(links.get(i).getVideo_link_height_int())) {
                        // Only one entry per video height is listed
                        shownHeights.add(links.get(i).getVideo_link_height_int());

                        if (!activity.hasSelection) {
                            if (i == 0) {
                                activity.selectedIndex = activity.videoLinks.size();
                                links.get(i).setIs_video_selected_bool(true);
                            } else {
                                links.get(i).setIs_video_selected_bool(false);
                            }
                        } else {
                            links.get(i).setIs_video_selected_bool(false);
                        }
                        if (links.get(i).getVideo_link_image_str() != null
                                && !links.get(i).getVideo_link_image_str().isEmpty()) {
                            activity.loadVidThumb(links.get(i).getVideo_link_image_str());
                        }
                        activity.videoLinks.add(links.get(i));
                    }
                }
                // The adapter refresh and the clearing of lengthShown happen only when links is
                // non-empty. updateEmptyState runs either way.
                activity.videoQtyAdapter.notifyDataSetChanged();
                activity.lengthShown = false;
            }
            activity.updateEmptyState();

        } else if (type == 2) {
            // Direct links are added with no height deduplication. Unlike type 1,
            // updateEmptyState runs only when the list is non-empty.
            if (directLinks != null && directLinks.size() > 0) {
                for (int i = 0; i < directLinks.size(); i++) {
                    // This uses the same selection rule as type 1: while hasSelection is false,
                    // only the first direct link is flagged, and selectedIndex points to its new
                    // index.
                    if (!activity.hasSelection) {
                        if (i == 0) {
                            activity.selectedIndex = activity.videoLinks.size();
                            directLinks.get(i).setIs_video_selected_bool(true);
                        } else {
                            directLinks.get(i).setIs_video_selected_bool(false);
                        }
                    } else {
                        directLinks.get(i).setIs_video_selected_bool(false);
                    }
                    if (directLinks.get(i).getVideo_link_image_str() != null
                            && !directLinks.get(i).getVideo_link_image_str().isEmpty()) {
                        activity.loadVidThumb(directLinks.get(i).getVideo_link_image_str());
                    }
                    activity.videoLinks.add(directLinks.get(i));
                }
                activity.videoQtyAdapter.notifyDataSetChanged();
                activity.lengthShown = false;
                activity.updateEmptyState();
            }
        }
    }

    // ── AdStatusCallback ────────────────────────────────────────────────────────

    @Override
    public final void adsVStatusChanged(int adsStatus) {
        Activity activity = qtyActivity;
        // The status value is not used. runOnUiThread runs the task at once when already on the UI
        // thread and posts it otherwise.
        activity.runOnUiThread(new ActivityNavigationTask(activity, 9));
    }
}
