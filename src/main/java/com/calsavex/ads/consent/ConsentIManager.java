/*
 * Keeps the app's own consent record and a live JSON copy of the IAB TCF values. The constructor
 * snapshots the listed IABTCF_* keys through CMPStorage and registers a listener that refreshes
 * single keys as they change. It then loads the state, GDPR flag, wording, timestamp and changed
 * flag from the private preferences. set, setGDPR and resetState update fields and preferences
 * together and raise the changed flag. getAndFlush reports the current values and clears that
 * flag, so each change is delivered once.
 */
package com.calsavex.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calsavex.ads.consent.iab.CMPStorage;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the consent state, GDPR flag, consent wording and change timestamp, persisted in the
 * "com.calsavex" preferences. It also keeps a JSON copy of the IABTCF_* values, which are read from
 * the default shared preferences.
 */
public class ConsentIManager {
    /**
     * Persisted under "consentState"; any stored text that is not a ConsentState constant name
     * loads as UNKNOWN.
     */
    private ConsentState state;
    /**
     * Stored as a ConsentState name rather than a boolean, so it can stay UNKNOWN until setGDPR or
     * set assigns YES or NO.
     */
    private ConsentState gdpr;
    private String wording;
    private long lastChangeTs;
    /**
     * True from a differing set or any resetState until the next getAndFlush; it is persisted, so
     * a change made before a restart is still reported after it.
     */
    private boolean changed;
    private SharedPreferences defaultPrefs;
    private SharedPreferences prefs;
    // Held here because preferences keep their listeners only weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener iabListener;

    private JSONObject iabConsentProps = new JSONObject();

    /**
     * Reads every stored value eagerly so the getters answer from memory; absent keys fall back to
     * UNKNOWN, empty wording, timestamp 0 and not changed.
     */
    public ConsentIManager(Context context) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        fillIabProps(context);
        listenIabChanges(defaultPrefs, context);

        prefs = context.getSharedPreferences("com.calsavex", Context.MODE_PRIVATE);
        state = parseState(prefs.getString("consentState", ConsentState.UNKNOWN.name()));
        gdpr = parseState(prefs.getString("gdpr", ConsentState.UNKNOWN.name()));
        wording = prefs.getString("consentWordingChanged", "");
        lastChangeTs = prefs.getLong("consentLastChangeTs", 0);
        changed = prefs.getBoolean("consentChanged", false);
    }

    /**
     * Builds state, changed and gdpr, and adds wording and lastChangedTs only while changed is
     * true, then clears the flag in memory and preferences. A second call right after reports
     * changed=false without wording. Returns null if building the JSON throws.
     */
    public JSONObject getAndFlush() {
        JSONObject statusObj = new JSONObject();

        try {
            statusObj.put("state", state);
            statusObj.put("changed", changed);
            statusObj.put("gdpr", gdpr);

            if (changed) {
                statusObj.put("wording", wording);
                statusObj.put("lastChangedTs", lastChangeTs);

                // apply writes in the background; later calls read the in-memory flag cleared just
                // below, not the preferences.
                prefs.edit()
                        .putBoolean("consentChanged", false)
                        .apply();

                changed = false;
            }

            return statusObj;
        } catch (JSONException e) {
            return null;
        }
    }

    public ConsentState getGdpr() {
        return gdpr;
    }

    public JSONObject getIabConsentProps() {
        return iabConsentProps;
    }

    public ConsentState getState() {
        return state;
    }

    /**
     * Raises changed even when both values were already UNKNOWN and stamps the current time, so
     * the next getAndFlush reports the reset.
     */
    public void resetState() {
        state = ConsentState.UNKNOWN;
        gdpr = ConsentState.UNKNOWN;
        changed = true;
        wording = "";
        lastChangeTs = new Date().getTime();

        prefs.edit()
                .putBoolean("consentChanged", changed)
                .putString("consentState", state.name())
                .putString("gdpr", gdpr.name())
                .putString("consentWordingChanged", wording)
                .putLong("consentLastChangeTs", lastChangeTs)
                .apply();
    }

    /**
     * Only state, gdpr and wording decide whether anything changed; ts is stored only with a real
     * change. Example: set(YES, NO, "a", 10) followed by set(YES, NO, "a", 20) keeps lastChangeTs
     * at 10 and writes nothing the second time.
     */
    public void set(ConsentState state, ConsentState gdpr, String wording, long ts) {
        ConsentState oldState = this.state;
        String oldWording = this.wording;

        boolean equal = oldState == state && oldWording.equals(wording) && this.gdpr == gdpr;

        if (!equal) {
            changed = true;
            this.state = state;
            this.gdpr = gdpr;
            this.wording = wording;
            this.lastChangeTs = ts;

            // All five values go into one editor, so they are committed together rather than field
            // by field.
            prefs.edit()
                   .putBoolean("consentChanged", changed)
                   .putString("consentState", state.name())
                   .putString("gdpr", gdpr.name())
                   .putString("consentWordingChanged", wording)
                   .putLong("consentLastChangeTs", ts)
                   .apply();
        }
    }

    /**
     * Keeps the current state but forces empty wording and the current time. Example: with state
     * YES, gdpr NO and wording "x", setGDPR(false) still counts as a change because the wording
     * becomes empty.
     */
    public void setGDPR(boolean value) {
        ConsentState gdpr = value ? ConsentState.YES : ConsentState.NO;

        set(this.state, gdpr, "", new Date().getTime());
    }

    /**
     * Any stored name that matches no constant falls back to UNKNOWN instead of throwing.
     */
    private ConsentState parseState(String val) {
        try {
            return ConsentState.valueOf(val);
        } catch (IllegalArgumentException e) {
            return ConsentState.UNKNOWN;
        }
    }

    /**
     * Reads each value through CMPStorage in a fixed order. A JSONException stops the sequence, so
     * keys after the failing one stay absent until their own change event fills them.
     */
    private void fillIabProps(Context ctx) {
        try {
            iabConsentProps.put("IABTCF_CmpSdkID", CMPStorage.getCmpSdkId(ctx));
            iabConsentProps.put("IABTCF_CmpSdkVersion", CMPStorage.getCmpSdkVersion(ctx));
            iabConsentProps.put("IABTCF_PolicyVersion", CMPStorage.getTcfVersion(ctx));
            iabConsentProps.put("IABTCF_gdprApplies", CMPStorage.getGdprApplies(ctx));
            iabConsentProps.put("IABTCF_PublisherCC", CMPStorage.getPublisherCode(ctx));
            iabConsentProps.put("IABTCF_PurposeOneTreatment", CMPStorage.getPurposeOneTreatment(ctx));
            iabConsentProps.put("IABTCF_UseNonStandardStacks", CMPStorage.getUseNonStandardStacks(ctx));
            iabConsentProps.put("IABTCF_TCString", CMPStorage.getTcString(ctx));
            iabConsentProps.put("IABTCF_VendorConsents", CMPStorage.getVendorConsent(ctx));
            iabConsentProps.put("IABTCF_VendorLegitimateInterests", CMPStorage.getVendorLegitimateInterests(ctx));
            iabConsentProps.put("IABTCF_PurposeConsents", CMPStorage.getPurposeConsent(ctx));
            iabConsentProps.put("IABTCF_PurposeLegitimateInterests", CMPStorage.getPurposeLegitimateInterests(ctx));
            iabConsentProps.put("IABTCF_SpecialFeaturesOptIns", CMPStorage.getSpecialFeaturesOptIns(ctx));
            iabConsentProps.put("IABTCF_PublisherRestrictions", CMPStorage.getPublisherRestrictions(ctx));
            iabConsentProps.put("IABTCF_PublisherConsent", CMPStorage.getPublisherConsent(ctx));
            iabConsentProps.put("IABTCF_PublisherLegitimateInterests", CMPStorage.getPublisherLegitimateInterests(ctx));
            iabConsentProps.put("IABTCF_PublisherCustomPurposesConsents", CMPStorage.getPublisherCustomPurposesConsent(ctx));
            iabConsentProps.put("IABTCF_PublisherCustomPurposesLegitimateInterests", CMPStorage.getPublisherCustomPurposesLegitimateInterests(ctx));
        } catch (JSONException e) {
            Log.e("com.calsavex.ads.consent", e.getLocalizedMessage());
        }
    }

    /**
     * Registers on the default preferences and keeps the listener in iabListener. Each change to
     * one of the listed IABTCF keys re-reads only that key through CMPStorage into
     * iabConsentProps.
     */
    private void listenIabChanges(SharedPreferences prefs, Context ctx) {
        prefs.registerOnSharedPreferenceChangeListener(iabListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Ignores callbacks from any preferences instance other than the one registered, and
                // the null key sent when the preferences are cleared.
                if (sharedPreferences.equals(prefs) && key != null) {
                    try {
                        // Each case mirrors one put in fillIabProps; keys not listed are ignored,
                        // so a key added there must be added here too to stay current.
                        switch (key) {
                            case "IABTCF_CmpSdkID":
                                iabConsentProps.put("IABTCF_CmpSdkID", CMPStorage.getCmpSdkId(ctx));
                                break;
                            case "IABTCF_CmpSdkVersion":
                                iabConsentProps.put("IABTCF_CmpSdkVersion", CMPStorage.getCmpSdkVersion(ctx));
                                break;
                            case "IABTCF_PolicyVersion":
                                iabConsentProps.put("IABTCF_PolicyVersion", CMPStorage.getTcfVersion(ctx));
                                break;
                            case "IABTCF_gdprApplies":
                                iabConsentProps.put("IABTCF_gdprApplies", CMPStorage.getGdprApplies(ctx));
                                break;
                            case "IABTCF_PublisherCC":
                                iabConsentProps.put("IABTCF_PublisherCC", CMPStorage.getPublisherCode(ctx));
                                break;
                            case "IABTCF_PurposeOneTreatment":
                                iabConsentProps.put("IABTCF_PurposeOneTreatment", CMPStorage.getPurposeOneTreatment(ctx));
                                break;
                            case "IABTCF_UseNonStandardStacks":
                                iabConsentProps.put("IABTCF_UseNonStandardStacks", CMPStorage.getUseNonStandardStacks(ctx));
                                break;
                            case "IABTCF_TCString":
                                iabConsentProps.put("IABTCF_TCString", CMPStorage.getTcString(ctx));
                                break;
                            case "IABTCF_VendorConsents":
                                iabConsentProps.put("IABTCF_VendorConsents", CMPStorage.getVendorConsent(ctx));
                                break;
                            case "IABTCF_VendorLegitimateInterests":
                                iabConsentProps.put("IABTCF_VendorLegitimateInterests", CMPStorage.getVendorLegitimateInterests(ctx));
                                break;
                            case "IABTCF_PurposeConsents":
                                iabConsentProps.put("IABTCF_PurposeConsents", CMPStorage.getPurposeConsent(ctx));
                                break;
                            case "IABTCF_PurposeLegitimateInterests":
                                iabConsentProps.put("IABTCF_PurposeLegitimateInterests", CMPStorage.getPurposeLegitimateInterests(ctx));
                                break;
                            case "IABTCF_SpecialFeaturesOptIns":
                                iabConsentProps.put("IABTCF_SpecialFeaturesOptIns", CMPStorage.getSpecialFeaturesOptIns(ctx));
                                break;
                            case "IABTCF_PublisherRestrictions":
                                iabConsentProps.put("IABTCF_PublisherRestrictions", CMPStorage.getPublisherRestrictions(ctx));
                                break;
                            case "IABTCF_PublisherConsent":
                                iabConsentProps.put("IABTCF_PublisherConsent", CMPStorage.getPublisherConsent(ctx));
                                break;
                            case "IABTCF_PublisherLegitimateInterests":
                                iabConsentProps.put("IABTCF_PublisherLegitimateInterests", CMPStorage.getPublisherLegitimateInterests(ctx));
                                break;
                            case "IABTCF_PublisherCustomPurposesConsents":
                                iabConsentProps.put("IABTCF_PublisherCustomPurposesConsents", CMPStorage.getPublisherCustomPurposesConsent(ctx));
                                break;
                            case "IABTCF_PublisherCustomPurposesLegitimateInterests":
                                iabConsentProps.put("IABTCF_PublisherCustomPurposesLegitimateInterests", CMPStorage.getPublisherCustomPurposesLegitimateInterests(ctx));
                                break;
                        }
                    } catch (JSONException e) {
                        Log.e("com.calsavex.ads.consent", e.getLocalizedMessage());
                    }
                }
            }
        });
    }
}
