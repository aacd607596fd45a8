/*
 * Gathers many unrelated single-method callbacks into one class, so each registration site wraps
 * an untyped target object together with an int kind. Every callback casts target to the type it
 * expects, then calls into it or forwards its own arguments. Several callbacks also switch on kind
 * to choose among target types. The two final fields, set once in the constructor, are the only
 * state. The kind and target given there must therefore match the interface the instance is
 * registered under, or the cast throws ClassCastException when the callback fires.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.exoplayer2.c.i_2;
import com.applovin.exoplayer2.e.a_2;
import com.applovin.exoplayer2.e.p;
import com.applovin.exoplayer2.i.c_2;
import com.applovin.exoplayer2.i.d_2;
import com.applovin.exoplayer2.i.k;
import com.applovin.exoplayer2.m.m_2;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.firebase.messaging.WithinAppServiceConnection;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;
import com.rallerel.documentscanner.scanpdf.Interfaces.Videos_API;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;
import com.rallerel.documentscanner.scanpdf.Utils.GoogleMobileAdsConsentManager;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;
import com.rallerel.documentscanner.scanpdf.VideoParser.Default_Parse;
import com.rallerel.documentscanner.scanpdf.whatsappdata.StatusForWaWabActivity;
import com.rallerel.documentscanner.scanpdf.whatsappdata.WatsSavedData;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerView;
import com.vungle.ads.NativeAd;
import com.vungle.ads.internal.ImpressionTracker;
import com.vungle.ads.internal.platform.AndroidPlatform;

import callback.ParsedLinksHandler;

import intents.IntentCompletion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;

import okhttp3.Call;
import okhttp3.EventListener;

public final class MultiTargetDispatcher implements a_2.d, i_2.a, m_2.b_2.a, SynchronizationGuard.CriticalSection, AdStatusCallback
        , SwipeRefreshLayout.OnRefreshListener, EventListener.Factory, ImpressionTracker.ImpressionListener
        , OnCompleteListener, OnSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener, InputConnectionCompat.OnCommitContentListener,
        Default_Parse, ParsedLinksHandler
{
    // Selects which behaviour is used for the wrapped target
    public final int kind;
    /**
     * Its required type depends on the callback that fires: a View for onCommitContent, a
     * WatsSavedData for onRefresh, a String for parsed lists, an EventListener for create, and so
     * on for each method.
     */
    public final Object target;

    /**
     * Hands content committed by the keyboard to the target View's receive-content pipeline. It
     * returns true only when performReceiveContent returns null, meaning the View consumed
     * everything.
     */
    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags,  Bundle opts) {
        // On API 25 and later with the read-grant flag, the temporary URI permission must be
        // requested first. If requestPermission throws, returning false reports the commit as not
        // handled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try
            {
                inputContentInfoCompat.requestPermission();
            }catch (Exception e){
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) inputContentInfoCompat.unwrap();
            // The Bundle is copied so the caller's Bundle is not changed when the platform
            // InputContentInfo is added under the extra key; a null Bundle becomes a new empty
            // one.
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // The content URI becomes a single ClipData item carrying the committed description. The
        // optional link URI and the extras travel on the ContentInfoCompat.
        ClipData clip = new ClipData(
                inputContentInfoCompat.getDescription(),
                new ClipData.Item(inputContentInfoCompat.getContentUri()));
        ContentInfoCompat payload = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(inputContentInfoCompat.getLinkUri())
                .setExtras(opts)
                .build();
        return ViewCompat.performReceiveContent((View) this.target, payload) == null;
    }

    /**
     * Shows the refresh spinner and hides it again at once when no network is available. In both
     * cases it posts a SavedStatusReloadTask built from the fragment and 18 to a Handler on the
     * current thread, so that work runs after this callback returns.
     */
    @Override
    public void onRefresh() {
        WatsSavedData watsSavedData = (WatsSavedData)target;
        watsSavedData.swipeRefresh.setRefreshing(true);
        if (!Utils.isNetAvailable(watsSavedData.getActivity()))
            watsSavedData.swipeRefresh.setRefreshing(false);
        new Handler().post(new SavedStatusReloadTask(watsSavedData, 18));
    }

    /**
     * A non-empty list goes to the static Utils.videosApi with code 2 and target as the String
     * argument; if no handler is set, the list is dropped. A null or empty list goes to
     * Utils.handleEmptyResult. Every kind, default included, runs these same steps. Example: a
     * list of three links with videosApi set calls onThatParseResponse(2, null, list, target).
     */
    public void deliverParsedList(ArrayList arrayList) {
        switch (kind){
            case 0:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }    else
                    Utils.handleEmptyResult();
            }
                break;
            case 1:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }    else
                    Utils.handleEmptyResult();
            }
                break;
            case 2:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }    else
                    Utils.handleEmptyResult();
            }
                break;
            case 3:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }else
                    Utils.handleEmptyResult();
            }
                break;
            case 4:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }    else
                    Utils.handleEmptyResult();
            }
                break;
            case 5:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }    else
                    Utils.handleEmptyResult();
            }
                break;
            case 6:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }    else
                    Utils.handleEmptyResult();
            }
                break;
            case 7:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }    else
                    Utils.handleEmptyResult();
            }
                break;
            case 8:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }else
                    Utils.handleEmptyResult();
            }
                break;
            default:
            {
                Videos_API handler;
                if(arrayList != null && arrayList.size() > 0)
                {
                    if ((handler = Utils.videosApi) != null)
                        handler.onThatParseResponse(2, null, arrayList, (String) target);
                }    else
                    Utils.handleEmptyResult();
            }
            break;
        }
    }

    /**
     * Page parsers that report through ParsedLinksHandler reach deliverParsedList the same way.
     */
    @Override
    public void onLinksParsed(ArrayList<Video_Link_Model.VideoUrlLinks> list) {
        deliverParsedList(list);
    }

    /**
     * Runs as a synchronization critical section. Kinds 5 and 7 return the target's cleanUp or
     * loadClientMetrics result. Kind 6 calls resetClientMetrics through the Uploader's i field and
     * returns null.
     */
    @Override
    public Object execute() {
        switch (kind)
        {
            case 5:
                return ((EventStore)target).cleanUp();
            case 6:
                ((Uploader)target).i.resetClientMetrics();
                return null;
            case 7:
                return ((ClientHealthMetricsStore)target).loadClientMetrics();
        }
        // Any other kind expects a WorkInitializer. Each TransportContext from loadActiveContexts
        // is passed to schedule with 1, and null is returned.
        WorkInitializer workInitializer = (WorkInitializer)target;
        Iterator<TransportContext> it = workInitializer.b.loadActiveContexts().iterator();
        while (it.hasNext()) {
            workInitializer.c.schedule(it.next(), 1);
        }
        return null;
    }

    /**
     * The task result is ignored; only completion matters. Kind 0 passes the Intent to
     * IntentCompletion.complete, and kind 1 calls a() on the target. Any other kind cancels the
     * ScheduledFuture with mayInterruptIfRunning false, so a task already running is allowed to
     * finish.
     */
    @Override
    public void onComplete(Task task) {
        switch (kind){
            case 0:
                IntentCompletion.complete((Intent)target);
                break;

            case 1:
                ((WithinAppServiceConnection.a)target).a();
                break;
            default:
                ((ScheduledFuture)target).cancel(false);
                break;
        }
    }

    public MultiTargetDispatcher(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every Call gets this same EventListener instance, so any state it keeps is shared across
     * calls.
     */
    @Override
    public EventListener create(Call call) {
        return (EventListener) target;
    }

    /**
     * The ad status value is ignored; any status change finishes the target activity.
     */
    @Override
    public void adsVStatusChanged(int adStatus) {
        ((StatusForWaWabActivity)target).finish();
    }

    @Override
    public void onDefaultDisplayChanged(Display display) {
        m_2.a((m_2) target, display);
    }

    /**
     * Kind 11 treats the target as a BannerView and every other kind as a NativeAd, so a wrong
     * kind fails on the cast.
     */
    @Override
    public void onImpression(View view) {
        switch (kind){
            case 11:
                BannerAd.e((BannerView) target, view);
                break;
            default:
                NativeAd.e((NativeAd) target, view);
                break;
        }
    }

    /**
     * The Task result must be an AppSetIdInfo; it is passed with the target to AndroidPlatform.b.
     */
    @Override
    public void onSuccess(Object o) {
        AndroidPlatform.b((AndroidPlatform) target, (AppSetIdInfo) o);
    }

    /**
     * A failed consent info update still completes consent gathering: the error goes to the
     * wrapped listener, so that listener is not left waiting.
     */
    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        ((GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener) target).onConsentGatheringComplete(formError);
    }

    /**
     * Kind 2 releases the buffer through the static c_2.a with the target. Any other kind calls a
     * on the target as a d_2. The buffer is cast to k in both branches.
     */
    @Override
    public void releaseOutputBuffer(i_2 buffer) {
        switch (kind){
            case 2:
                c_2.a((c_2) target, (k) buffer);
                break;
            default:
                ((d_2) target).a((k)buffer);
        }
    }

    /**
     * Delegates to a on the target, passing the microsecond value unchanged.
     */
    @Override
    public long timeUsToTargetTime(long timeUs) {
        return ((p) target).a(timeUs);
    }
}
