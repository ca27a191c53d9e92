/*
 * Downloads an XML ad configuration, turns the entry for this package (and a "default" entry) into
 * a TwoBannersAndInterstitialAdConfig, and pushes its values into the parent ad controller.
 * fetchApplyConfigAndSetupAds starts a BackgroundTask with the config URL. doMainTask then fetches
 * and parses the document and stores the result in adConfig. postExecuteTask calls applyConfig
 * only if parsing finished, and always calls parent.setupAds(true) afterwards. The public getters
 * read adConfig and return fixed fallbacks whenever it is null.
 */
package com.minevex.libads;

import android.util.Log;

import com.minevex.backgroundtask.BackgroundTask;
import com.minevex.backgroundtask.BackgroundTaskParentInterface;
import com.minevex.libads.AdSlot.Provider;

import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TwoBannersAndInterstitialConfig implements BackgroundTaskParentInterface {
    /**
     * Two preset config URLs; setTestMode switches configFileUrl between them.
     */
    public static String TEST_CFG_FILE_URL = "https://www.config-host.example/appconfig_test.xml?format=xml";
    public static String PROD_CFG_FILE_URL = "https://www.config-host.example/appconfig_v004.xml?format=xml";

    /**
     * URL used by the next fetch. It starts at the production URL. setTestMode and
     * setConfigFileUrl both overwrite it, so whichever runs last wins.
     */
    String configFileUrl = PROD_CFG_FILE_URL;

    /**
     * Attribute names read from an app element of the config XML. XML_APP_NAME_TAG is the
     * attribute that the app selector matches, and XML_PROVIDER_NAME_TAG is the tag name of child
     * provider elements.
     */
    static String XML_APP_NAME_TAG = "name";
    static String XML_PROVIDER_NAME_TAG = "provider";
    static String XML_ID1_TAG = "id1";
    static String XML_ID2_TAG = "id2";
    static String XML_IDi_TAG = "idi";
    static String XML_ORDER1_TAG = "order1";
    static String XML_ORDER2_TAG = "order2";
    static String XML_ORDERi_TAG = "orderi";
    static String XML_VERTICAL1_TAG = "vertical1";
    static String XML_VERTICAL2_TAG = "vertical2";
    static String XML_OVERRIDECODE_TAG = "overridecode";
    static String XML_REFRESH_TAG = "refresh";
    static String XML_SLOT1_TAG = "slot1";
    static String XML_SLOT2_TAG = "slot2";
    static String XML_INTERSTITIAL_TAG = "sloti";
    static String XML_PASSTHRU1_TAG = "pt1";
    static String XML_PASSTHRU2_TAG = "pt2";
    static String XML_PASSTHRUi_TAG = "pti";
    static String XML_POINTS1_TAG = "point1";
    static String XML_POINTS2_TAG = "point2";

    static String XML_STITLE_TAG = "stitle";
    static String XML_SMSG_TAG = "smsg";
    static String XML_SFQ_TAG = "sfq";
    static String XML_SAPP_TAG = "sapp";
    static String XML_SLINK_TAG = "slink";
    static String XML_SBUTTONTEXT_TAG = "sbt";
    static String XML_VPOINTS_TAG = "vpoints";
    static String XML_SSM_TAG = "ssm";

    static String XML_MINREFRESH_TAG = "minr";
    static String XML_DELAY1_TAG = "d1";

    /**
     * Receives every applied setting and the final setupAds call; applyConfig skips everything
     * when it is null.
     */
    TwoMultiBannersAndInterstitialGeneric parent;
    public boolean testMode = false; // call setTestMode to set this
    String packageName;
    /**
     * Replaced wholesale by doMainTask after a successful fetch. It can become null if the
     * document has neither an entry for packageName nor a "default" entry, which is why every
     * getter checks it for null.
     */
    TwoBannersAndInterstitialAdConfig adConfig;
    BackgroundTask fetcher;
    /**
     * Set only when the fetch and parse in doMainTask complete without an exception;
     * postExecuteTask uses it to decide whether applyConfig runs.
     */
    boolean isInitFinished = false;

    /**
     * Starts with an empty config whose overrideCode is false, so applyConfig does nothing until a
     * fetched config replaces it.
     */
    TwoBannersAndInterstitialConfig(TwoMultiBannersAndInterstitialGeneric p, String pkg) {
        parent = p;
        packageName = pkg;
        adConfig = new TwoBannersAndInterstitialAdConfig();
    }

    /**
     * Parsed settings for one app entry. A value of -1 in the int fields means "absent from the
     * XML", so applyConfig leaves the parent's own setting in place.
     */
    class TwoBannersAndInterstitialAdConfig {
        public TwoBannersAndInterstitialAdConfig() {
        }

        /**
         * Provider priority lists for banner slot 1, banner slot 2 and the interstitial.
         * getAdConfig always sets them to non-empty or empty arrays, never null; only the
         * constructor instance keeps them null.
         */
        AdSlot.Provider[] providerOrder1 = null;
        AdSlot.Provider[] providerOrder2 = null;
        AdSlot.Provider[] providerOrderi = null;
        /**
         * True only when the app's overridecode attribute parses to exactly 1. Every other value
         * turns applyConfig into a no-op.
         */
        boolean overrideCode = false;

        /**
         * Zero means "not configured"; applyConfig forwards these only when non-zero.
         */
        int vertical1 = 0;
        int vertical2 = 0;

        int slot1Enabled = -1;
        int slot2Enabled = -1;
        int refresh = -1;
        int sessionmEnabled = -1;
        int perkEnabled = -1;
        int interstitialEnabled = -1;

        String sTitle = null;
        String sMsg = null;
        /**
         * Default used when sfq is missing or does not parse. getSFreq returns 100 instead only
         * when there is no config at all.
         */
        int sfq = 50;
        String sApp = null;
        String sLink = null;
        String sButtonText = null;
        /**
         * Flags where 0 disables and anything else enables. They default to 1, so both report
         * enabled unless the XML sets them to 0.
         */
        int sessionm = 1;
        int vpoints = 1;

        int minRefresh = -1;
        int delay1 = -1;

        /**
         * Per-provider ad IDs and pass-through numbers, keyed by the provider enum. These are
         * filled from provider child elements and the pt1/pt2/pti attributes.
         */
        HashMap<Provider, String> id1hash = new HashMap<Provider, String>();
        HashMap<Provider, String> id2hash = new HashMap<Provider, String>();
        HashMap<Provider, String> idihash = new HashMap<Provider, String>();
        HashMap<Provider, Integer> passthru1 = new HashMap<Provider, Integer>();
        HashMap<Provider, Integer> passthru2 = new HashMap<Provider, Integer>();
        HashMap<Provider, Integer> passthrui = new HashMap<Provider, Integer>();

        /**
         * Fills in only missing IDs, and only for providers listed in this config's own order
         * arrays, taking them from the default config. Orders, flags and pass-through maps are not
         * merged. It returns this, so the app entry always wins where it has a value.
         */
        TwoBannersAndInterstitialAdConfig mergeConfigs(TwoBannersAndInterstitialAdConfig defaultconfig) {
            if (defaultconfig != null) {
                mergeHash(providerOrder1, id1hash, defaultconfig.id1hash);
                mergeHash(providerOrder2, id2hash, defaultconfig.id2hash);
                mergeHash(providerOrderi, idihash, defaultconfig.idihash);
            }
            return this;
        }

        /**
         * Does nothing if any argument is null. An ID already present in app is never overwritten.
         * A provider absent from def stays without an ID.
         */
        void mergeHash(Provider[] order, HashMap<Provider, String> app,
                HashMap<Provider, String> def) {
            if ((order != null) && (app != null) && (def != null)) {
                for (int i = 0; i < order.length; i++) {
                    Provider p = order[i];
                    if (app.get(p) == null) {
                        String id = def.get(p);
                        if (id != null)
                            app.put(p, id);
                    }
                }
            }
        }
    }

    /**
     * Also resets configFileUrl to a preset, which discards any custom URL set earlier through
     * setConfigFileUrl.
     */
    void setTestMode(boolean b) {
        testMode = b;
        if (testMode) {
            configFileUrl = TEST_CFG_FILE_URL;
        } else {
            configFileUrl = PROD_CFG_FILE_URL;
        }
    }

    String getConfigFileUrl() {
        return configFileUrl;
    }

    /**
     * A null argument is ignored, so the URL in place stays.
     */
    public void setConfigFileUrl(String s) {
        if (s != null) {
            configFileUrl = s;
        }
    }

    /**
     * Each getter returns the parsed value when a config exists, even if that value is null. The
     * literal fallback is returned only when adConfig itself is null.
     */
    public String getSTitle() {
        return adConfig != null ? adConfig.sTitle : "Message";
    }

    public String getSMsg() {
        return adConfig != null ? adConfig.sMsg : null;
    }

    /**
     * The no-config fallback (100) differs from the parsed default (50).
     */
    public int getSFreq() {
        return adConfig != null ? adConfig.sfq : 100;
    }

    public String getSApp() {
        return adConfig != null ? adConfig.sApp : null;
    }

    public String getSLink() {
        return adConfig != null ? adConfig.sLink : null;
    }

    public String getSButtonText() {
        return adConfig != null ? adConfig.sButtonText : null;
    }

    /**
     * True when no config exists or ssm is any value but 0.
     */
    public boolean isSessionMEnabled() {
        return ((adConfig == null) || (adConfig.sessionm != 0));
    }

    public boolean isVPointsEnabled() {
        return ((adConfig == null) || (adConfig.vpoints != 0));
    }

    /**
     * With a config but no minr attribute this returns -1, not 100.
     */
    public int getMinRefresh() {
        return adConfig != null ? adConfig.minRefresh : 100;
    }

    public int getDelay1() {
        return adConfig != null ? adConfig.delay1 : 4;
    }

    /**
     * The URL is read now. Changing it after this call does not affect the running fetch. When the
     * task finishes, postExecuteTask runs setupAds.
     */
    public void fetchApplyConfigAndSetupAds() {
        String url = getConfigFileUrl();
        fetcher = BackgroundTask.startBackgroundTask(this,
                new BackgroundTaskParentInterface.Args(url));
    }

    /**
     * Returns null when no app element carries the given name, so the caller can fall back to the
     * default entry. jsoup's attr returns an empty string for a missing attribute, so each empty
     * check below means "absent". Unparsable numbers are printed and the field keeps its default.
     */
    public TwoBannersAndInterstitialAdConfig getAdConfig(Document doc, String appName) {
        TwoBannersAndInterstitialAdConfig adcfg = new TwoBannersAndInterstitialAdConfig();

        // Only the first matching app element is used; later duplicates are ignored.
        Element app = doc.select("app[" + XML_APP_NAME_TAG + "=" +
                appName + "]").first();

        if (app == null)
            return null;

        // Only direct children tagged "provider" (matched ignoring case) contribute IDs. Other
        // children are skipped.
        Elements providers = app.children();

        for (Element p: providers) {
            if ((p != null) && (!p.equals(""))) {
                String tagName = p.tagName();
                if ((tagName != null) && (tagName.equalsIgnoreCase(XML_PROVIDER_NAME_TAG))) {
                    String name = p.attr("name");
                    String id1 = p.attr(XML_ID1_TAG);
                    // An empty id1 becomes null, so id2 and idi, which fall back to it, also end
                    // up null and no ID is stored for that slot.
                    if (id1.equals(""))
                        id1 = null;
                    String id2 = p.attr(XML_ID2_TAG);
                    if ((id2 == null) || (id2.equals(""))) // default to id1
                        id2 = id1;

                    String idi = p.attr(XML_IDi_TAG);
                    if ((idi == null) || (idi.equals(""))) // default to id1
                        idi = id1;

                    // Unknown provider names are skipped, dropping their IDs entirely.
                    Provider pr = AdUtils.getProviderFromXmlName(name.trim());

                    if (pr != null) {
                        if (id1 != null)
                            adcfg.id1hash.put(pr, id1.trim());
                        if (id2 != null)
                            adcfg.id2hash.put(pr, id2.trim());
                        if (idi != null)
                            adcfg.idihash.put(pr, idi.trim());
                    }
                }
            }
        }

        // A missing overridecode attribute makes parseInt throw. The trace is printed and code
        // stays 0, so overrideCode is false.
        String overrideCode = app.attr(XML_OVERRIDECODE_TAG);
        int code = 0;
        try {
            code = Integer.parseInt(overrideCode.trim());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        adcfg.overrideCode = (code == 1);

        // Each order attribute is read first. A non-empty pt1/pt2/pti further down replaces the
        // matching order, so pass-through lists take precedence.
        adcfg.providerOrder1 = processProviderOrder(app.attr(XML_ORDER1_TAG));
        adcfg.providerOrder2 = processProviderOrder(app.attr(XML_ORDER2_TAG));
        adcfg.providerOrderi = processProviderOrder(app.attr(XML_ORDERi_TAG));

        String sVertical1 = app.attr(XML_VERTICAL1_TAG);
        if ((sVertical1 != null) && (!sVertical1.equals(""))) {
            try {
                adcfg.vertical1 = Integer.parseInt(sVertical1.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        String sVertical2 = app.attr(XML_VERTICAL2_TAG);
        if ((sVertical2 != null) && (!sVertical2.equals(""))) {
            try {
                adcfg.vertical2 = Integer.parseInt(sVertical2.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // slot and interstitial flags stay -1 when absent. Any parsed number is kept as is, and
        // applyConfig treats 0 as disabled and any other number as enabled.
        String sSlot1 = app.attr(XML_SLOT1_TAG);
        if ((sSlot1 != null) && (!sSlot1.equals(""))) {
            try {
                adcfg.slot1Enabled = Integer.parseInt(sSlot1.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        String sSlot2 = app.attr(XML_SLOT2_TAG);
        if ((sSlot2 != null) && (!sSlot2.equals(""))) {
            try {
                adcfg.slot2Enabled = Integer.parseInt(sSlot2.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        String sInterstitial = app.attr(XML_INTERSTITIAL_TAG);
        if ((sInterstitial != null) && (!sInterstitial.equals(""))) {
            try {
                adcfg.interstitialEnabled = Integer.parseInt(sInterstitial.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        String sRefresh = app.attr(XML_REFRESH_TAG);
        if ((sRefresh != null) && (!sRefresh.equals(""))) {
            try {
                adcfg.refresh = Integer.parseInt(sRefresh.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // point1 and point2 fill sessionmEnabled and perkEnabled. applyConfig does not read these
        // two fields.
        String sPoints1 = app.attr(XML_POINTS1_TAG);
        if ((sPoints1 != null) && (!sPoints1.equals(""))) {
            try {
                adcfg.sessionmEnabled = Integer.parseInt(sPoints1.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        String sPoints2 = app.attr(XML_POINTS2_TAG);
        if ((sPoints2 != null) && (!sPoints2.equals(""))) {
            try {
                adcfg.perkEnabled = Integer.parseInt(sPoints2.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The order and the pass-through map are built in one pass, and the result overwrites the
        // order parsed from order1.
        String sPassthru1 = app.attr(XML_PASSTHRU1_TAG);
        if ((sPassthru1 != null) && (!sPassthru1.equals(""))) {
            adcfg.providerOrder1 = processProviderOrderAndPassThru(adcfg.passthru1, sPassthru1);
        }

        String sPassthru2 = app.attr(XML_PASSTHRU2_TAG);
        if ((sPassthru2 != null) && (!sPassthru2.equals(""))) {
            adcfg.providerOrder2 = processProviderOrderAndPassThru(adcfg.passthru2, sPassthru2);
        }

        String sPassthrui = app.attr(XML_PASSTHRUi_TAG);
        if ((sPassthrui != null) && (!sPassthrui.equals(""))) {
            adcfg.providerOrderi = processProviderOrderAndPassThru(adcfg.passthrui, sPassthrui);
        }

        String sTitle = app.attr(XML_STITLE_TAG);
        if ((sTitle != null) && (!sTitle.equals(""))) {
            adcfg.sTitle = sTitle;
        }
        String sMsg = app.attr(XML_SMSG_TAG);
        if ((sMsg != null) && (!sMsg.equals(""))) {
            adcfg.sMsg = sMsg;
        }

        // Unlike most fields, sfq, ssm and vpoints are parsed without trim. A value with
        // surrounding spaces fails and keeps the default; sfq's failure is also silent.
        String sfq = app.attr(XML_SFQ_TAG);
        if ((sfq != null) && (!sfq.equals(""))) {
            try {
                adcfg.sfq = Integer.parseInt(sfq);
            }
            catch (Exception e) {
            }
        }

        String sApp = app.attr(XML_SAPP_TAG);
        if ((sApp != null) && (!sApp.equals(""))) {
            try {
                adcfg.sApp = sApp;
            }
            catch (Exception e) {
            }
        }

        String sLink = app.attr(XML_SLINK_TAG);
        if ((sLink != null) && (!sLink.equals(""))) {
            try {
                adcfg.sLink = sLink;
            }
            catch (Exception e) {
            }
        }

        String sButtonText = app.attr(XML_SBUTTONTEXT_TAG);
        if ((sButtonText != null) && (!sButtonText.equals(""))) {
            try {
                adcfg.sButtonText = sButtonText;
            }
            catch (Exception e) {
            }
        }

        String sSessionM = app.attr(XML_SSM_TAG);
        if ((sSessionM != null) && (!sSessionM.equals(""))) {
            try {
                adcfg.sessionm = Integer.valueOf(sSessionM);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        String sVpoints = app.attr(XML_VPOINTS_TAG);
        if ((sVpoints != null) && (!sVpoints.equals(""))) {
            try {
                adcfg.vpoints = Integer.valueOf(sVpoints);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // minr and d1 keep -1 when missing or unparsable. Their getters then return -1, not the
        // no-config fallbacks of 100 and 4.
        String sMinRefresh = app.attr(XML_MINREFRESH_TAG);
        if ((sMinRefresh != null) && (!sMinRefresh.equals(""))) {
            try {
                adcfg.minRefresh = Integer.parseInt(sMinRefresh.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        String sDelay1 = app.attr(XML_DELAY1_TAG);
        if ((sDelay1 != null) && (!sDelay1.equals(""))) {
            try {
                adcfg.delay1 = Integer.parseInt(sDelay1.trim());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adcfg;
    }

    /**
     * Parses "name:number" pairs separated by commas. For example, with "p1:3, p2:x, p3", where p1
     * and p2 are known names, p1 gets order slot 0 and pass-through 3. p2 gets slot 1 but no
     * pass-through, because valueOf fails. p3 has no colon and is dropped, so the result is [P1,
     * P2] with map {P1=3}.
     */
    Provider[] processProviderOrderAndPassThru(HashMap<Provider, Integer> passthruHash,
            String orderpt) {
        if ((orderpt == null) || (orderpt.equals(""))) {
            return new Provider[0];
        }

        String[] sOrderpt = orderpt.split(",");
        Provider[] providerOrder = new Provider[sOrderpt.length];
        int i, count = 0;

        for (i = 0; i < sOrderpt.length; i++) {
            // A pair with extra colons or an empty side is skipped entirely.
            String[] str = sOrderpt[i].split(":");
            if ((str.length == 2) && (str[0] != null) && (str[1] != null) &&
                    (!str[0].equals("")) && (!str[1].equals(""))) {
                String sp = str[0].trim();
                String pt = str[1].trim();
                Provider prov = AdUtils.getProviderFromXmlName(sp);
                if (prov != null) {
                    // The provider enters the order before its number is parsed, so a bad number
                    // still keeps the provider in the list.
                    providerOrder[count] = prov;
                    count++;
                    Integer passthru = null;
                    try {
                        passthru = Integer.valueOf(pt);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ((passthru != null) && (passthruHash != null)) {
                        passthruHash.put(prov, passthru);
                    }
                }
            }
        }

        // Trims the array to the providers that were recognised, so no null slots reach the
        // parent.
        Provider[] realProviderOrder = new Provider[count];
        for (i = 0; i < count; i++) {
            realProviderOrder[i] = providerOrder[i];
        }

        return realProviderOrder;
    }

    /**
     * A plain comma list of provider names. Names are trimmed, unknown names are dropped and the
     * order is preserved. Empty input gives an empty array, never null.
     */
    Provider[] processProviderOrder(String order) {
        if ((order == null) || (order.equals(""))) {
            return new Provider[0];
        }

        String[] sOrder = order.split(",");
        Provider[] providerOrder = new Provider[sOrder.length];
        int i, count = 0;

        for (i = 0; i < sOrder.length; i++) {
            String sp = sOrder[i].trim();
            Provider prov = AdUtils.getProviderFromXmlName(sp);
            if (prov != null) {
                providerOrder[count] = prov;
                count++;
            }
        }

        // copy to a new array of the right size
        Provider[] realProviderOrder = new Provider[count];
        for (i = 0; i < count; i++) {
            realProviderOrder[i] = providerOrder[i];
        }

        return realProviderOrder;
    }

    /**
     * Same pair syntax as processProviderOrderAndPassThru but only fills the map. passthruStr must
     * be non-null because split is called on it directly.
     */
    void processPassThru(HashMap<Provider, Integer> passthruHash, String passthruStr) {
        if (passthruHash == null)
            return;

        String tokens[] = passthruStr.split(",");

        for (String s: tokens) {
            String[] str = s.split(":");
            if ((str.length == 2) && (str[0] != null) && (str[1] != null) &&
                    (!str[0].equals("")) && (!str[1].equals(""))) {
                String sp = str[0].trim();
                String pt = str[1].trim();
                Provider prov = AdUtils.getProviderFromXmlName(sp);
                if (prov != null) {
                    Integer passthru = null;
                    try {
                        passthru = Integer.valueOf(pt);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (passthru != null) {
                        passthruHash.put(prov, passthru);
                    }
                }
            }
        }
    }

	/**
	 * Everything below, including the slot flags and the refresh value, is applied only when
	 * overrideCode is true. The order arrays are non-null here, because any config with
	 * overrideCode set came from getAdConfig.
	 */
	public void applyConfig() {
		if ((parent == null) || (adConfig == null) || (!adConfig.overrideCode))
			return;

            // For each slot, the order is set first, then IDs for providers that have one, then
            // the whole pass-through map. Providers in the order without an ID get no
            // setProviderId call.
            parent.setProviderOrder(adConfig.providerOrder1);
            for (int i = 0; i < adConfig.providerOrder1.length; i++) {
                Provider p = adConfig.providerOrder1[i];
                String id = adConfig.id1hash.get(p);
                if (id != null) {
                    parent.setProviderId(p, id);
                }
            }
            parent.setProviderPassthru(adConfig.passthru1);

            parent.setProviderOrder2(adConfig.providerOrder2);
            for (int i = 0; i < adConfig.providerOrder2.length; i++) {
                Provider p = adConfig.providerOrder2[i];
                String id = adConfig.id2hash.get(p);
                if (id != null) {
                    parent.setProviderId2(p, id);
                }
            }
            parent.setProviderPassthru2(adConfig.passthru2);

            parent.setInterstitialProviderOrder(adConfig.providerOrderi);
            for (int i = 0; i < adConfig.providerOrderi.length; i++) {
                Provider p = adConfig.providerOrderi[i];
                String id = adConfig.idihash.get(p);
                if (id != null) {
                    parent.setInterstitialProviderId(p, id);
                }
            }
            parent.setInterstitialProviderPassthru(adConfig.passthrui);

            // A value of 0 leaves the parent's layer setting as is.
            if (adConfig.vertical1 != 0)
                parent.setVerticalAdLayers(adConfig.vertical1);

            if (adConfig.vertical2 != 0)
                parent.setVerticalAdLayers2(adConfig.vertical2);

        // -1 means absent. Otherwise 0 disables the slot and any other number enables it.
        if (adConfig.slot1Enabled != -1)
            parent.setAdSlot1Enabled(adConfig.slot1Enabled != 0);

        if (adConfig.slot2Enabled != -1)
            parent.setAdSlot2Enabled(adConfig.slot2Enabled != 0);

        if (adConfig.interstitialEnabled != -1)
            parent.setInterstitialEnabled(adConfig.interstitialEnabled != 0);

        // refresh is passed as is, so a value of 0 is forwarded too.
        if (adConfig.refresh != -1)
           parent.setMaxWaitForBannerRefresh(adConfig.refresh);
	}

    // background task overrides below
    @Override
    public void preExecuteTask() {
    }

    @Override
    public Result doMainTask(Args[] args) {
        // Only the first argument is used, and it must hold the URL String built in
        // fetchApplyConfigAndSetupAds.
        Args firstArg = args[0];
        String url = (String)firstArg.getObject();

        try {
            // Any network or parse exception jumps to the catch. adConfig then keeps its previous
            // value and isInitFinished stays false.
            Document doc = Jsoup.connect(url).get();
            TwoBannersAndInterstitialAdConfig appconfig = getAdConfig(doc, packageName);
            TwoBannersAndInterstitialAdConfig defaultconfig = getAdConfig(doc, "default");

            // With no entry for this package, the default entry is used unchanged. That may be
            // null if it is absent as well.
            if (appconfig == null) {
                adConfig = defaultconfig;
            }
            else {
                adConfig = appconfig.mergeConfigs(defaultconfig);
            }

            isInitFinished = true;
        }
        catch (Exception e) {
            // The failure is only logged; postExecuteTask still sets up ads with the parent's
            // built-in settings.
            Log.d("TwoBannersAndInterstitialConfig", "Exception: " + e.getMessage());
        }

        // The result carries nothing, and postExecuteTask ignores it.
        return new Result(null);
    }

    @Override
    public void updateProgress(Progress[] p) {
    }

    @Override

    public void postExecuteTask(Result result) {
        // Applies the config only after a successful parse, so a failed fetch never pushes
        // settings to the parent.
        if (isInitFinished) {
            applyConfig();
        }

        // Runs whether or not the config was applied, so ads are always set up. A null parent
        // makes this throw.
        parent.setupAds(true);
    }
}
