/*
 * Maps ad-unit event types to numeric event ids and sends each event, with its merged parameters,
 * as an AdEvent. The constructor fixes the ad unit and the source, picks the event sender, fills
 * one code table per ad unit, and then creates the handler objects, passing each of them this
 * reporter. reportEvent looks in the table for the reporter's ad unit and takes the mediation or
 * provider code from the entry, according to source. It drops the event when there is no entry or
 * the code is -1; otherwise it merges the params provider's values with the caller's data into a
 * JSON payload and hands it to the chosen sender.
 */
package com.ironsource.mediationsdk.adunit.tracking;

import com.ironsource.environment.events.AdEvent;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.events.EventSender;
import com.ironsource.mediationsdk.events.MediationEventManager;
import com.ironsource.mediationsdk.events.ProviderEventManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance serves one ad unit and one source, both final. So the same event type can give
 * different ids, or no event at all, depending on which reporter reports it.
 */
public final class AdEventReporter {

    /**
     * Selects which of the two codes in an EventCodes entry reportEvent uses.
     */
    public enum EventSource {
        MEDIATION,
        PROVIDER
    }

    /**
     * A pair of event ids for one event type. -1 in either slot means the event is not sent for
     * that source.
     */
    public static final class EventCodes {

        public EventCodes(final int mediationCode, final int providerCode) {
            this.mediationCode = mediationCode;
            this.providerCode = providerCode;
        }

        /**
         * Public and final, so an entry cannot change after it is put in a table. To change a
         * code, replace the whole entry in the map.
         */
        public final int mediationCode;
        public final int providerCode;

        /**
         * Only MEDIATION picks mediationCode. PROVIDER and also null fall through to providerCode,
         * because equals on the constant returns false for null. Example: an entry (2001, 2002)
         * gives 2001 for MEDIATION and 2002 for PROVIDER.
         */
        public final int getCode(final EventSource source) {
            if (EventSource.MEDIATION.equals(source)) {
                return mediationCode;
            }
            return providerCode;
        }
    }

    /**
     * Decides which of the four code tables reportEvent reads. Any other value, such as OFFERWALL,
     * matches no branch there, so every event is dropped.
     */
    public final IronSource.AD_UNIT adUnit;
    /**
     * Fixed for the life of the reporter, so one reporter never mixes mediation and provider ids.
     */
    public final EventSource source;

    /**
     * Public and not final, so a sender assigned after construction receives all later events.
     * reportEvent calls it without a null check.
     */
    public EventSender eventSender;
    /**
     * May be null; reportEvent then builds the payload from the caller's data alone.
     */
    public ParamsProvider paramsProvider;

    /**
     * The four tables are public and mutable HashMaps. A put after construction changes the ids
     * that later reports use, and a put with an existing key replaces that entry.
     */
    public HashMap<AdEventType, EventCodes> interstitialCodes;
    public HashMap<AdEventType, EventCodes> rewardedCodes;
    public HashMap<AdEventType, EventCodes> bannerCodes;
    public HashMap<AdEventType, EventCodes> nativeCodes;

    /**
     * Created at the end of the constructor with this reporter as their argument.
     */
    public InitHandler initHandler;
    public LoadHandler loadHandler;
    public ShowHandler showHandler;
    public ReportHandler reportHandler;
    public AdUnitHelper helper;
    public StateHandler stateHandler;

    /**
     * adUnit must not be null, because the sender choice below calls equals on it. The tables are
     * filled before the handlers are created, so any of them that reads the tables through the
     * reporter finds them complete.
     */
    public AdEventReporter(final IronSource.AD_UNIT adUnit, final EventSource source,
                           final ParamsProvider paramsProvider) {
        this.adUnit = adUnit;
        this.source = source;
        this.paramsProvider = paramsProvider;
        // The choice depends only on the ad unit and not on source. REWARDED_VIDEO and OFFERWALL
        // use the ProviderEventManager singleton; every other ad unit uses the
        // MediationEventManager singleton.
        eventSender = adUnit.equals(IronSource.AD_UNIT.REWARDED_VIDEO) || adUnit.equals(IronSource.AD_UNIT.OFFERWALL) ? ProviderEventManager.getInstance() : MediationEventManager.getInstance();

        /** Interstitial */

        interstitialCodes = new HashMap<>();
        // Entries with -1 in a slot are kept so the event type is known to the table, but
        // reportEvent returns early for that source. Example: INIT_STARTED reported by a PROVIDER
        // reporter resolves to -1 and is not sent.
        interstitialCodes.put(AdEventType.INIT_STARTED, new EventCodes(82312, -1));
        interstitialCodes.put(AdEventType.INIT_ENDED, new EventCodes(82313, -1));
        //Session/placement capping
        interstitialCodes.put(AdEventType.SESSION_CAPPED, new EventCodes(-1, 2401));
        interstitialCodes.put(AdEventType.PLACEMENT_CAPPED, new EventCodes(2400, -1));
        //Auction Events
        interstitialCodes.put(AdEventType.AUCTION_REQUEST, new EventCodes(2000, -1));
        interstitialCodes.put(AdEventType.AUCTION_SUCCESS, new EventCodes(2301, -1));
        interstitialCodes.put(AdEventType.AUCTION_FAILED, new EventCodes(2300, -1));
        interstitialCodes.put(AdEventType.AUCTION_REQUEST_WATERFALL, new EventCodes(2310, -1));
        interstitialCodes.put(AdEventType.AUCTION_RESULT_WATERFALL, new EventCodes(2311, -1));
        // Both slots are -1, so INIT_SUCCESS and INIT_FAILED are never sent for interstitials from
        // either source.
        interstitialCodes.put(AdEventType.INIT_SUCCESS, new EventCodes(-1, -1));
        interstitialCodes.put(AdEventType.INIT_FAILED, new EventCodes(-1, -1));
        interstitialCodes.put(AdEventType.SHOW_AD_SUCCESS, new EventCodes(-1, 2202));
        interstitialCodes.put(AdEventType.AD_OPENED, new EventCodes(-1, 2005));
        interstitialCodes.put(AdEventType.AD_CLOSED, new EventCodes(-1, 2204));
        interstitialCodes.put(AdEventType.AD_CLICKED, new EventCodes(-1, 2006));
        // Load and show events carry a distinct id per source. LOAD_AD sends 2001 from a MEDIATION
        // reporter and 2002 from a PROVIDER reporter.
        interstitialCodes.put(AdEventType.LOAD_AD, new EventCodes(2001, 2002));
        interstitialCodes.put(AdEventType.LOAD_AD_SUCCESS, new EventCodes(2004, 2003));
        interstitialCodes.put(AdEventType.LOAD_AD_FAILED_WITH_REASON, new EventCodes(2110, 2200));
        interstitialCodes.put(AdEventType.LOAD_AD_NO_FILL, new EventCodes(-1, 2213));
        interstitialCodes.put(AdEventType.SHOW_AD, new EventCodes(2100, 2201));
        interstitialCodes.put(AdEventType.SHOW_AD_FAILED, new EventCodes(2111, 2203));
        interstitialCodes.put(AdEventType.AD_UNIT_CAPPED, new EventCodes(2303, -1));
        interstitialCodes.put(AdEventType.COLLECT_TOKEN, new EventCodes(2320, -1));
        interstitialCodes.put(AdEventType.COLLECT_TOKENS_COMPLETED, new EventCodes(2321, -1));
        interstitialCodes.put(AdEventType.COLLECT_TOKENS_FAILED, new EventCodes(2322, -1));
        interstitialCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN, new EventCodes(2020, -1));
        interstitialCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(2021, -1));
        interstitialCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(2022, -1));
        interstitialCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(2023, -1));
        //Troubleshoot events
        interstitialCodes.put(AdEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(82040, 82040));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(82041, 82041));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(82050, 82050));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(82051, 82051));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(82060, 82060));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(82061, 82061));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(82070, 82070));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(82071, 82071));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(82074, 82074));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(82075, 82075));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(82073, 82073));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(82072, 82072));
        // The same pair (88001, 88001) appears in all four tables, so this event's id does not
        // depend on the ad unit.
        interstitialCodes.put(AdEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        interstitialCodes.put(AdEventType.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
        // Mediation only: a PROVIDER reporter resolves this to -1 and drops it.
        interstitialCodes.put(AdEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(82317, -1));

        /** Rewarded Video */

        rewardedCodes = new HashMap<>();
        //Init Events
        rewardedCodes.put(AdEventType.INIT_STARTED, new EventCodes(81312, -1));
        // The rewarded table has types found in no other table (AD_VISIBLE, AD_STARTED, AD_ENDED,
        // AD_REWARDED, SHOW_AD_CHANCE, LOAD_AD_FAILED and others). Reporting them for another ad
        // unit finds no entry, and the event is dropped.
        rewardedCodes.put(AdEventType.INIT_ENDED, new EventCodes(81313, -1));
        //Session/placement capping
        rewardedCodes.put(AdEventType.SESSION_CAPPED, new EventCodes(-1, 1401));
        rewardedCodes.put(AdEventType.PLACEMENT_CAPPED, new EventCodes(1400, -1));
        //Auction Events
        rewardedCodes.put(AdEventType.AUCTION_REQUEST, new EventCodes(1300, -1));
        rewardedCodes.put(AdEventType.AUCTION_SUCCESS, new EventCodes(1302, -1));
        rewardedCodes.put(AdEventType.AUCTION_FAILED, new EventCodes(1301, -1));
        rewardedCodes.put(AdEventType.AUCTION_REQUEST_WATERFALL, new EventCodes(1310, -1));
        rewardedCodes.put(AdEventType.AUCTION_RESULT_WATERFALL, new EventCodes(1311, -1));
        //Ad Events
        rewardedCodes.put(AdEventType.INIT_SUCCESS, new EventCodes(-1, -1));
        rewardedCodes.put(AdEventType.INIT_FAILED, new EventCodes(-1, -1));
        rewardedCodes.put(AdEventType.AD_VISIBLE, new EventCodes(-1, 1206));
        rewardedCodes.put(AdEventType.AD_OPENED, new EventCodes(-1, 1005));
        rewardedCodes.put(AdEventType.AD_CLOSED, new EventCodes(-1, 1203));
        rewardedCodes.put(AdEventType.AD_STARTED, new EventCodes(-1, 1204));
        rewardedCodes.put(AdEventType.AD_ENDED, new EventCodes(-1, 1205));
        rewardedCodes.put(AdEventType.AD_CLICKED, new EventCodes(-1, 1006));
        rewardedCodes.put(AdEventType.AD_REWARDED, new EventCodes(-1, 1010));
        // Availability changes are sent from both sources, with 1111 or 1112 for MEDIATION and
        // 1207 or 1208 for PROVIDER.
        rewardedCodes.put(AdEventType.AD_AVAILABILITY_CHANGED_TRUE, new EventCodes(1111, 1207));
        rewardedCodes.put(AdEventType.AD_AVAILABILITY_CHANGED_FALSE, new EventCodes(1112, 1208));
        rewardedCodes.put(AdEventType.LOAD_AD, new EventCodes(1000, 1001));
        rewardedCodes.put(AdEventType.LOAD_AD_SUCCESS, new EventCodes(1003, 1002));
        rewardedCodes.put(AdEventType.LOAD_AD_FAILED, new EventCodes(-1, 1200));
        rewardedCodes.put(AdEventType.LOAD_AD_FAILED_WITH_REASON, new EventCodes(1220, 1212));
        rewardedCodes.put(AdEventType.LOAD_AD_NO_FILL, new EventCodes(-1, 1213));
        rewardedCodes.put(AdEventType.SHOW_AD, new EventCodes(1100, 1201));
        rewardedCodes.put(AdEventType.SHOW_AD_CHANCE, new EventCodes(-1, 1209));
        rewardedCodes.put(AdEventType.SHOW_AD_FAILED, new EventCodes(1113, 1202));
        rewardedCodes.put(AdEventType.AD_UNIT_CAPPED, new EventCodes(1303, -1));
        rewardedCodes.put(AdEventType.COLLECT_TOKEN, new EventCodes(1320, -1));
        rewardedCodes.put(AdEventType.COLLECT_TOKENS_COMPLETED, new EventCodes(1321, -1));
        rewardedCodes.put(AdEventType.COLLECT_TOKENS_FAILED, new EventCodes(1322, -1));
        rewardedCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN, new EventCodes(1020, -1));
        // Unlike INSTANCE_COLLECT_TOKEN above it, which is mediation only, these three token
        // results use one shared id for both sources.
        rewardedCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(1021, 1021));
        rewardedCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(1022, 1022));
        rewardedCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(1023, 1023));
        //Troubleshoot events
        rewardedCodes.put(AdEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(81040, 81040));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(81041, 81041));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(81050, 81050));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(81051, 81051));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(81060, 81060));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(81061, 81061));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(81070, 81070));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(81071, 81071));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(81074, 81074));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(81073, 81073));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(81075, 81075));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_LOAD_FAILED, new EventCodes(81001, 81001));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(81072, 81072));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        rewardedCodes.put(AdEventType.TROUBLESHOOTING_WATERFALL_OVERHEAD, new EventCodes(81318, 81318));
        rewardedCodes.put(AdEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(81317, -1));
        // Last rewarded entry. TROUBLESHOOT_AD_EXPIRED and TROUBLESHOOTING_WATERFALL_OVERHEAD
        // exist only in this table.
        rewardedCodes.put(AdEventType.TROUBLESHOOT_AD_EXPIRED, new EventCodes(81323, 81323));

        /** Banners */

        bannerCodes = new HashMap<>();
        //Init Events
        bannerCodes.put(AdEventType.INIT_STARTED, new EventCodes(83312, -1));
        // The banner table has no SESSION_CAPPED entry, so reporting that type from a banner
        // reporter leaves the id at -1 and nothing is sent.
        bannerCodes.put(AdEventType.INIT_ENDED, new EventCodes(83313, -1));
        //Session/placement capping
        bannerCodes.put(AdEventType.PLACEMENT_CAPPED, new EventCodes(3400, -1));
        //Auction Events
        bannerCodes.put(AdEventType.AUCTION_REQUEST, new EventCodes(3500, -1));
        bannerCodes.put(AdEventType.AUCTION_SUCCESS, new EventCodes(3502, -1));
        bannerCodes.put(AdEventType.AUCTION_FAILED, new EventCodes(3501, -1));
        bannerCodes.put(AdEventType.AUCTION_REQUEST_WATERFALL, new EventCodes(3510, -1));
        bannerCodes.put(AdEventType.AUCTION_RESULT_WATERFALL, new EventCodes(3511, -1));
        //Ad Events
        bannerCodes.put(AdEventType.INIT_SUCCESS, new EventCodes(-1, -1));
        bannerCodes.put(AdEventType.INIT_FAILED, new EventCodes(-1, -1));
        bannerCodes.put(AdEventType.AD_OPENED, new EventCodes(3119, 3009));
        bannerCodes.put(AdEventType.AD_CLICKED, new EventCodes(3112, 3008));
        bannerCodes.put(AdEventType.LOAD_AD, new EventCodes(3001, 3002));
        // Each RELOAD_* type has its own ids, separate from the matching LOAD_* type, so load and
        // reload results are told apart by id.
        bannerCodes.put(AdEventType.RELOAD_AD, new EventCodes(3011, 3012));
        bannerCodes.put(AdEventType.LOAD_AD_SUCCESS, new EventCodes(3110, 3005));
        bannerCodes.put(AdEventType.RELOAD_AD_SUCCESS, new EventCodes(3116, 3015));
        bannerCodes.put(AdEventType.LOAD_AD_FAILED_WITH_REASON, new EventCodes(3111, 3300));
        bannerCodes.put(AdEventType.RELOAD_AD_FAILED_WITH_REASON, new EventCodes(3201, 3301));
        bannerCodes.put(AdEventType.LOAD_AD_NO_FILL, new EventCodes(-1, 3306));
        bannerCodes.put(AdEventType.RELOAD_AD_NO_FILL, new EventCodes(-1, 3307));
        bannerCodes.put(AdEventType.AD_UNIT_CAPPED, new EventCodes(3506, -1));
        bannerCodes.put(AdEventType.COLLECT_TOKEN, new EventCodes(3520, -1));
        bannerCodes.put(AdEventType.COLLECT_TOKENS_COMPLETED, new EventCodes(3521, -1));
        bannerCodes.put(AdEventType.COLLECT_TOKENS_FAILED, new EventCodes(3522, -1));
        bannerCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN, new EventCodes(3020, -1));
        bannerCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(3021, 3021));
        bannerCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(3022, 3022));
        bannerCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(3023, 3023));
        bannerCodes.put(AdEventType.DESTROY_AD, new EventCodes(3100, 3305));
        // Mediation only, so PROVIDER banner reporters drop it.
        bannerCodes.put(AdEventType.SKIP_RELOAD_AD, new EventCodes(3200, -1));
        bannerCodes.put(AdEventType.AD_LEFT_APPLICATION, new EventCodes(3115, 3304));
        bannerCodes.put(AdEventType.AD_PRESENT_SCREEN, new EventCodes(3113, 3302));
        bannerCodes.put(AdEventType.AD_DISMISS_SCREEN, new EventCodes(3114, 3303));
        //Troubleshoot events
        bannerCodes.put(AdEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(83040, 83040));
        bannerCodes.put(AdEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(83041, 83041));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(83050, 83050));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(83051, 83051));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(83060, 83060));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(83061, 83061));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(83070, 83070));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(83071, 83071));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_RELOAD_SUCCESS, new EventCodes(83074, 83074));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_RELOAD_FAILED, new EventCodes(83075, 83075));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(83073, 83073));
        bannerCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_OPENED, new EventCodes(83076, 83076));
        bannerCodes.put(AdEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(83072, 83072));
        bannerCodes.put(AdEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        bannerCodes.put(AdEventType.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
        bannerCodes.put(AdEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(83317, -1));

        /** Native */

        nativeCodes = new HashMap<>();
        //Init Events
        nativeCodes.put(AdEventType.INIT_STARTED, new EventCodes(84312, -1));
        // The native table follows the banner layout but has no reload entries; RELOAD_AD and its
        // results find no entry here and are dropped.
        nativeCodes.put(AdEventType.INIT_ENDED, new EventCodes(84313, -1));
        //Session/placement capping
        nativeCodes.put(AdEventType.PLACEMENT_CAPPED, new EventCodes(4400, -1));
        //Auction Events
        nativeCodes.put(AdEventType.AUCTION_REQUEST, new EventCodes(4500, -1));
        nativeCodes.put(AdEventType.AUCTION_SUCCESS, new EventCodes(4502, -1));
        nativeCodes.put(AdEventType.AUCTION_FAILED, new EventCodes(4501, -1));
        nativeCodes.put(AdEventType.AUCTION_REQUEST_WATERFALL, new EventCodes(4510, -1));
        nativeCodes.put(AdEventType.AUCTION_RESULT_WATERFALL, new EventCodes(4511, -1));
        //Ad Events
        nativeCodes.put(AdEventType.INIT_SUCCESS, new EventCodes(-1, -1));
        nativeCodes.put(AdEventType.INIT_FAILED, new EventCodes(-1, -1));
        nativeCodes.put(AdEventType.AD_OPENED, new EventCodes(4119, 4009));
        nativeCodes.put(AdEventType.AD_CLICKED, new EventCodes(4112, 4008));
        nativeCodes.put(AdEventType.LOAD_AD, new EventCodes(4001, 4002));
        nativeCodes.put(AdEventType.LOAD_AD_SUCCESS, new EventCodes(4110, 4005));
        nativeCodes.put(AdEventType.LOAD_AD_FAILED_WITH_REASON, new EventCodes(4111, 4300));
        nativeCodes.put(AdEventType.LOAD_AD_NO_FILL, new EventCodes(-1, 4306));
        nativeCodes.put(AdEventType.AD_UNIT_CAPPED, new EventCodes(4506, -1));
        nativeCodes.put(AdEventType.COLLECT_TOKEN, new EventCodes(4520, -1));
        nativeCodes.put(AdEventType.COLLECT_TOKENS_COMPLETED, new EventCodes(4521, -1));
        nativeCodes.put(AdEventType.COLLECT_TOKENS_FAILED, new EventCodes(4522, -1));
        nativeCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN, new EventCodes(4020, -1));
        nativeCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(4021, 4021));
        nativeCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(4022, 4022));
        nativeCodes.put(AdEventType.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(4023, 4023));
        // Sent from both sources, as 4100 for MEDIATION and 4305 for PROVIDER.
        nativeCodes.put(AdEventType.DESTROY_AD, new EventCodes(4100, 4305));
        //Troubleshoot events
        nativeCodes.put(AdEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(84040, 84040));
        nativeCodes.put(AdEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(84041, 84041));
        nativeCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(84050, 84050));
        nativeCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(84051, 84051));
        nativeCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(84060, 84060));
        nativeCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(84061, 84061));
        nativeCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(84070, 84070));
        nativeCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(84071, 84071));
        nativeCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(84073, 84073));
        nativeCodes.put(AdEventType.TROUBLESHOOT_UNEXPECTED_OPENED, new EventCodes(84076, 84076));
        nativeCodes.put(AdEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(84072, 84072));
        nativeCodes.put(AdEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        nativeCodes.put(AdEventType.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
        // Last native entry, mediation only like the matching entry in the other three tables.
        nativeCodes.put(AdEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(84317, -1));

        //clients
        initHandler = new InitHandler(this);
        // These run after eventSender and all four tables are set, so nothing they reach through
        // the reporter is still null.
        loadHandler = new LoadHandler(this);
        showHandler = new ShowHandler(this);
        reportHandler = new ReportHandler(this);
        helper = new AdUnitHelper(this);
        stateHandler = new StateHandler(this);
    }

    /**
     * Resolves the id, builds the payload and sends in one call. A missing entry, a -1 slot or an
     * exception during lookup ends the call with nothing sent. timestamp goes into the event
     * unchanged.
     */
    public final void reportEvent(AdEventType adEventType, Map<String, Object> data, long timestamp) {
        // -1 doubles as the "not tracked" marker. It stays -1 when no branch below matches,
        // including for a null event type, since containsKey is false for a key never put.
        int eventId = -1;
        try {
            EventCodes eventCodes;
            // containsKey guards each lookup, so get never returns null here for keys the
            // constructor put. Example: INTERSTITIAL with SHOW_AD from a PROVIDER reporter gives
            // eventId 2201.
            if (IronSource.AD_UNIT.INTERSTITIAL.equals(adUnit) && interstitialCodes.containsKey(adEventType)) {
                eventCodes = interstitialCodes.get(adEventType);
                eventId = eventCodes.getCode(source);
            } else if (IronSource.AD_UNIT.REWARDED_VIDEO.equals(adUnit) && rewardedCodes.containsKey(adEventType)) {
                eventCodes = rewardedCodes.get(adEventType);
                eventId = eventCodes.getCode(source);
            } else if (IronSource.AD_UNIT.BANNER.equals(adUnit) && bannerCodes.containsKey(adEventType)) {
                eventCodes = bannerCodes.get(adEventType);
                eventId = eventCodes.getCode(source);
            } else if (IronSource.AD_UNIT.NATIVE_AD.equals(adUnit) && nativeCodes.containsKey(adEventType)) {
                eventCodes = nativeCodes.get(adEventType);
                eventId = eventCodes.getCode(source);
            }
        } catch (Exception e) {
            // The exception is only printed. If it happens before eventId is set, the -1 check
            // below drops the event.
            e.printStackTrace();
        }

        // Ends the call for untracked pairs before any payload is built, so paramsProvider is not
        // consulted for them.
        if (-1 == eventId) {
            // we do not track the given event for this ad unit
            return;
        }

        // A fresh map for each call, so neither the provider's map nor the caller's map is
        // modified by the merge.
        Map<String, Object> finalData = new HashMap<>();
        if (paramsProvider != null) {
            // Provider params are put first, so they act as defaults for the caller's data.
            finalData.putAll(paramsProvider.getParams(adEventType));
        }

        if (data != null && !data.isEmpty()) {
            // Caller data is put second and wins on shared keys. Example: provider {"a":1,"b":2}
            // and data {"b":5} give {"a":1,"b":5}. A null or empty data map leaves the provider
            // params as they are.
            finalData.putAll(data);
        }

        // The merged map becomes the event's JSONObject, built only after the id is known.
        AdEvent event = new AdEvent(eventId, timestamp, new JSONObject(finalData));
        // Sent through the sender picked in the constructor, or through whatever sender was
        // assigned to eventSender later.
        eventSender.send(event);
    }
}
