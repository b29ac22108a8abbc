/*
 * Holds one reward ad as described by the server, plus the network calls that refresh it and act
 * on it. applyFields fills the fields from a ValueObject response, and fetchDetail and
 * fetchDetailWithAction call it. fetchMarketInfo and fetchMarketInfoWithAction set mktId, mktAppId
 * and apkKey, which buildLandingUrl and openStore then read, so market info has to be fetched
 * before the store is opened. The check methods store their outcome in the shared retCd and retMsg
 * fields and also return it; an empty response or any thrown error gives 99. Methods that read
 * campaignItems.get(0) rely on at least one campaign item being present.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class RewardAd implements Comparable<RewardAd> {

    /**
     * In the shown code this is only read, by toString.
     */
    protected long 					genMills					= 0;

    protected String 				useYn 						= "Y";				// use_yn:Y:서비스사용여부
    protected long 					appId 						= 0;				// app_id
    protected String 				appName 					= "";				// app_nm
    protected String 				corpDesc		 			= "";				// corp_desc
    protected String 				appDesc	 					= null;				// app_desc
    protected int 					starRate 					= 0;				// star_rate:0:스타등급
    protected int 					styleInfo 					= 0;				// style_info:0:정보스타일
    protected String					clickUrl	 				= null;				// clck_url
    protected int					adType	 					= 0;				// ad_type
    protected int					adForm	 					= 0;				// ad_form
    protected int					cmpnType					= 0;				// campaign type, 캠페인 타입

    protected boolean				enabled						= false;

    /**
     * Defaults to 168 hours (24 * 7) and keeps that value unless a response carries valid_hour.
     */
    protected int 					validHour 					= 24*7;			    // valid_hour:유효시간
    protected String 				osType 						= "A";				// os_type:A:OS구분:A(Android)
    protected String 				freeYn 						= "Y";				// free_yn:Y:무료앱구분:N이면 유료앱
    protected String 				trType 						= "P";				// tr_type:P

    protected String 				appPkg 						= null;				// app_pkg:
    protected String 				joinDesc 					= null;				// join_desc:null:경품참여조건

    /**
     * applyFields rebuilds this list from the response rows, and the copy constructor fills it
     * with new items; index 0 supplies the campaign id and cpaType for the install check, status
     * check and event reports.
     */
    protected List<AdCampaignItem> 	campaignItems 				= new ArrayList<>();

    protected long 					updtDt 						= 0;				// updt_dt:0:업데이트일자
    protected String 				noInst 						= "N";				// no_inst:N:미설치앱여부:Y이면 미설치앱
    protected int 					badgeTag 					= 0;				// badge_tag:0:NEW 포함 태그값
    protected String 				imageUrl 					= null;				// img_url:null:이미지URL
    protected long 					imgDt 						= 0;				// img_dt:0:이미지 업데이트 일자

    protected String				infoYn						= null;
    protected int					infoId						= 0;

    protected String				vdoUrl						= null;				// 동영상URL
    protected String				youtubeId					= null;				// 유튜브ID
    protected int					vdoMute						= 0;				// 동영상 무음여부
    protected int 					vdoStart					= 0;				// 동영상 시작 조건 (1: 항상, 0: WiFi 연결시)
    protected int 					vdoSkip						= 0;				// 동영상 건너뛰기
    protected int					vdoId						= 0;

    /**
     * The four inst_apps values are read in applyFields without a fallback, so unlike most fields
     * they do not keep their earlier value when a key is missing.
     */
    protected String 				instAppsNot					= null;
    protected String 				instAppsOr1					= null;
    protected String 				instAppsOr2					= null;
    protected String 				instAppsAnd 				= null;
    protected int					iaOr1Cnt					= 0;
    protected int					iaOr2Cnt					= 0;

    protected int 					retCd 						= 0;				// ret_cd:0:리턴코드
    protected String 				retMsg 						= null;				// ret_msg:null:리턴메시지
    protected String 				leftHour 					= null;				// left_hour:null:남은 시간
    protected long 					attndDt 					= 0;				// attnd_dt:0:참여일시
    protected String 				mktAppId 					= null;				// mkt_app_id:null:마켓앱ID
    protected String 				mktId 						= null;				// mkt_id:null:마켓ID
    protected String 				apkKey 						= null;				// apk_key:null:apk키
    /**
     * Defaults to -1; the WithAction requests send the value held before the call, and applyFields
     * may then replace it with actn_id.
     */
    protected int					actnId  					= -1;				// 액션ID
    protected long					clckDt						= 0;				// 클릭일시
    protected long					actnDt						= 0;				// 액션일시
    protected String				webviewYn					= "Y";				// webview y/n

    protected int					weight						= 1;
    protected int					extra						= 0;

    protected String				iconUrl						= null;

    /**
     * compareTo orders ads by this value, highest first.
     */
    protected long                  rank                        = 0;
    protected int                   imgId                       = 0;                // 이미지ID값
    protected long                  rank2                       = 0;
    protected String                catId                       = null;

    protected int                   orgPrice                    = 0;
    protected int                   prdPrice                    = 0;

    protected int                   bnrId                       = 0;
    protected String                bnrUrl                      = null;

    protected String                detailYn                    = null;
    protected String                rollYn                      = null;

    protected String                adidYn                      = null;	    //  (광고) 스트링 출력 여부

    protected String                btnLbl                      = null;

    /**
     * Leaves every field at its default so that applyFields can fill it afterwards.
     */
    protected RewardAd(){}

    /**
     * copy constructor
     * @param rewardAd
     */
    protected RewardAd(RewardAd rewardAd) {
        // A null source gives an ad with appId 0 and all other fields at their defaults.
        if ( rewardAd == null ) {
            appId = 0;
            return;
        }
        // The return code and message are always carried over; a nonzero code stops the copy here,
        // so only those two fields are taken, the same rule applyFields follows.
        retCd		= rewardAd.retCd;
        retMsg		= rewardAd.retMsg;
        if ( retCd != 0 ) {
            return;
        }

        this.useYn			= rewardAd.useYn;
        this.appId			= rewardAd.appId;
        this.appName		= rewardAd.appName;
        this.corpDesc		= rewardAd.corpDesc;
        this.osType			= rewardAd.osType;
        this.appPkg			= rewardAd.appPkg;
        this.appDesc		= rewardAd.appDesc;
        this.joinDesc		= rewardAd.joinDesc;
        this.starRate		= rewardAd.starRate;
        this.styleInfo		= rewardAd.styleInfo;

        this.updtDt			= rewardAd.updtDt;
        this.badgeTag		= rewardAd.badgeTag;
        this.noInst			= rewardAd.noInst;

        this.imageUrl		= rewardAd.imageUrl;
        this.imgDt			= rewardAd.imgDt;

        this.vdoUrl			= rewardAd.vdoUrl;

        this.infoYn			= rewardAd.infoYn;
        this.infoId			= rewardAd.infoId;

        this.clickUrl		= rewardAd.clickUrl;
        this.freeYn			= rewardAd.freeYn;

        this.instAppsNot	= rewardAd.instAppsNot;
        this.instAppsOr1	= rewardAd.instAppsOr1;
        this.instAppsOr2	= rewardAd.instAppsOr2;
        this.instAppsAnd	= rewardAd.instAppsAnd;

        this.iaOr1Cnt		= rewardAd.iaOr1Cnt;
        this.iaOr2Cnt		= rewardAd.iaOr2Cnt;

        this.validHour		= rewardAd.validHour;
        this.trType			= rewardAd.trType;
        this.adType			= rewardAd.adType;
        this.adForm			= rewardAd.adForm;
        this.cmpnType 		= rewardAd.cmpnType ;
        // campaign items
        for (int i = 0; i < rewardAd.campaignItems.size(); i++) {
            // The copy gets its own list, filled with new AdCampaignItem objects built from the
            // source's items, so adding to or removing from one list does not change the other.
            AdCampaignItem newCampaignItem = new AdCampaignItem(rewardAd.campaignItems.get(i));
            this.campaignItems.add(newCampaignItem);
        }
        this.weight			= rewardAd.weight;
        this.webviewYn		= rewardAd.webviewYn;
        this.actnId			= rewardAd.actnId;
        this.clckDt			= rewardAd.clckDt;
        this.actnDt			= rewardAd.actnDt;
        this.rank			= rewardAd.rank;
        this.imgId          = rewardAd.imgId;
        this.rank2			= rewardAd.rank2;
        this.catId			= rewardAd.catId;

        this.orgPrice       = rewardAd.orgPrice;
        this.prdPrice       = rewardAd.prdPrice;

        this.bnrId          = rewardAd.bnrId;
        this.bnrUrl         = rewardAd.bnrUrl;

        this.detailYn       = rewardAd.detailYn;
        this.rollYn         = rewardAd.rollYn;

        this.btnLbl         = rewardAd.btnLbl;

    }

    /**
     * 설치/실행 리턴값 체크
     * @param context
     * @return 리턴코드
     */
    protected int requestInstallCheck(Context context) {
        // Sends the first campaign's id and cpaType together with the package's first install time
        // and the tracked install time for appId; the reply's fields are stored on this object.
        try {
            AdApi api = ApiProvider.getInstance(context).getApi();
            // An empty campaignItems list throws here, and the catch below turns that into 99.
            long firstCampaignId = campaignItems.get(0).campaignId;
            int firstCpaType = campaignItems.get(0).cpaType;

            long appInstDt = Utils.getPackageFirstInstallTime(context, appPkg);
            long instDt = InstallTracker.getInstallTime(context, appId);
            ValueObject vo = api.checkInstall(context, appId, firstCampaignId, firstCpaType, appInstDt, instDt);
            // A null or empty reply sets 99 but leaves retMsg, leftHour and attndDt as they were.
            if (vo == null || vo.size() == 0) {
                retCd = 99;
                return retCd;
            }

            // leftHour and attndDt are updated only when a non-empty reply arrives.
            retCd		= vo.getInt("ret_cd");
            retMsg		= vo.getString("ret_msg");
            leftHour	= vo.getString("left_hour");
            attndDt		= vo.getLong("attnd_dt");
        }
        catch (Throwable e) {
            retCd		= 99;
            retMsg		= e.toString();
            Logger.e(e.toString());
        }
        return retCd;
    }

    /**
     * AdWallList 호출시 가져온 AdWall 정보를 다시 가져오기
     * @param context
     * @param reqSeq
     * @return int
     */
    protected int fetchDetail(Context context, int reqSeq) {
        try {
            AdApi api = ApiProvider.getInstance(context).getApi();
            // Asks for this appId's details again for the given request sequence.
            ValueObject vo = api.getAdDetail(context, appId, reqSeq);
            if (vo == null || vo.size() == 0) {
                retCd = 99;
                return retCd;
            }

            // applyFields sets retCd from ret_cd; the campaign cache check below still runs when
            // that code is nonzero.
            applyFields(vo);
            // When the cache returns no campaign for this appId and updtDt, a campaign request is
            // started.
            if ( CampaignCache.getInstance().getCampaign(context, appId, updtDt) == null ) {
                CampaignCache.getInstance().requestCampaign(context, appId);
            }
        }
        catch (Throwable e) {
            retCd = 99;
            retMsg = e.toString();
            Logger.e(e.toString());
        }
        return retCd;
    }

    /**
     * 마켓정보 가져오기
     * @param context
     * @param reqSeq
     * @param eventType
     * @param eventData
     * @return int
     */
    protected int fetchMarketInfo(Context context, int reqSeq, int eventType, String eventData) {
        try {
            AdApi api = ApiProvider.getInstance(context).getApi();
            // There is no null check on this reply, so a null vo throws at the first getInt and
            // the catch below records 99.
            ValueObject vo = api.getMarketInfo(context, appId, reqSeq, eventType, eventData);

            this.retCd		= vo.getInt("ret_cd");
            this.retMsg		= vo.getString("ret_msg");
            this.mktAppId	= vo.getString("mkt_app_id");
            this.mktId		= vo.getString("mkt_id");
            this.apkKey		= vo.getString("apk_key");
            // A missing webview_yn falls back to "Y", not to the current value.
            this.webviewYn	= vo.getString("webview_yn", "Y");
        }
        catch (Throwable e) {
            this.retCd		= 99;
            this.retMsg		= e.toString();

            Logger.e(e.toString());
        }
        return retCd;

    }

    /**
     * 마켓URL 설정
     * @return
     */
    protected String buildLandingUrl() {
        String landingUrl = mktAppId;
        // A null mktAppId returns null; an apkKey that Utils.isNull rejects leaves the URL
        // unchanged.
        if ( landingUrl != null && !Utils.isNull(apkKey) ) {
            if ( landingUrl.contains("?") ) {
                landingUrl += "&adkey=" + apkKey;
            } else {
                landingUrl += "?adkey=" + apkKey;
            }
        }
        return landingUrl;
    }

    /**
     * 앱마켓 호출
     * @param context
     * @param wallView
     * @param l
     * @return
     */
    protected String openStore(Context context, ViewGroup wallView, AdLayout.OnCompleteListener l) {

        // Holds the message returned by the Utils navigation call; the method passes it back to
        // the caller.
        String errMsg = null;
        if ( "W".equals(mktId) ) {			// # 마켓ID 정보 (W: 지정된 URL, G:구글 마켓, T:Tstore, K:Ollehmarket, O:Ozstore)
            String landingUrl = buildLandingUrl();
            // This path shows an alert and returns null, which is the same value a successful open
            // returns, but the listener is not called.
            if ( landingUrl == null) {
                Utils.showAlert(context, Resources.getResources().error_no_market);
                return null;
            }

            if ( "W".equals(osType) || wallView == null || landingUrl.startsWith("http://") || landingUrl.startsWith("https://") ) {
                errMsg = Utils.goWebPage(context, landingUrl, false);
            } else  {
                errMsg = Utils.goCustomeUrl(context, landingUrl, false);
            }

        }
        else if ( "T".equals(mktId) ) {
            errMsg = Utils.goTStore(context, mktAppId, false);
        }
        else if ( "G".equals(mktId) ) {
            errMsg = Utils.goAndroidMarket(context, mktAppId, false);
        }
        else if ( "K".equals(mktId) ) {
            errMsg = Utils.goOllehMarket(context, mktAppId, false);
        }
        else if ( "O".equals(mktId) ) {
            errMsg = Utils.goOzStore(context, mktAppId, false);
        } else {
            Utils.showAlert(context, Resources.getResources().error_no_market);
            return null;
        }
        // The listener is called only when the store opened (no message) and a listener was given.
        if ( errMsg == null && l != null ) {
            l.onComplete();
        }
        return errMsg;
    }

    /**
     * applyFields
     * @param vo
     */
    void applyFields(ValueObject vo) {
        // An empty or null response only resets appId to 0; every other field keeps its value.
        if ( vo == null || vo.size() == 0 ) {
            this.appId = 0;
            return;
        }

        // The return code is read first, and a nonzero code stops before any ad field is touched.
        this.retCd		= vo.getInt("ret_cd");
        this.retMsg		= vo.getString("ret_msg");

        if ( this.retCd != 0 )
            return;

        // Most reads pass the current value as the default, so a key missing from the response
        // keeps the earlier value.
        this.useYn			= vo.getString("use_yn", useYn);
        this.appId			= vo.getLong("app_id", appId);
        this.appName		= vo.getString("app_nm", appName);
        this.corpDesc		= vo.getString("corp_desc", corpDesc);
        this.osType			= vo.getString("os_type", osType);
        this.appPkg			= vo.getString("app_pkg", appPkg);
        this.appDesc		= vo.getString("app_desc", appDesc);
        this.joinDesc		= vo.getString("join_desc", joinDesc);
        this.starRate		= vo.getInt("star_rate", starRate);
        this.styleInfo		= vo.getInt("style_info", styleInfo);

        this.updtDt			= vo.getLong("updt_dt", updtDt);
        this.badgeTag		= vo.getInt("badge_tag", badgeTag);
        this.noInst			= vo.getString("no_inst", noInst);
        this.imageUrl		= vo.getString("img_url", imageUrl);
        // fad_url takes precedence when present. For example, img_url "a" with fad_url "b" gives
        // "b", and img_url "a" alone gives "a".
        this.imageUrl		= vo.getString("fad_url", imageUrl);		// full image url
        this.imgDt			= vo.getLong("img_dt", imgDt);

        this.vdoUrl			= vo.getString("vdo_url", vdoUrl);
        this.youtubeId		= vo.getString("youtube_id", youtubeId);
        // The video fields use fixed defaults, not their current values. A missing vdo_start
        // becomes 1, which resolveVideoUrl treats as start always, and a missing vdo_skip becomes
        // -1.
        this.vdoMute		= vo.getInt("vdo_mute", 0);
        this.vdoStart		= vo.getInt("vdo_start", 1);
        this.vdoSkip		= vo.getInt("vdo_skip", -1);
        this.vdoId			= vo.getInt("vdo_id", 0);

        this.infoYn			= vo.getString("info_yn", infoYn);
        this.infoId			= vo.getInt("info_id", infoId);

        // Read without a fallback, unlike freeYn below.
        this.clickUrl		= vo.getString("clck_url");
        this.freeYn			= vo.getString("free_yn", freeYn);

        this.instAppsNot	= vo.getString("inst_apps_not");
        this.instAppsOr1	= vo.getString("inst_apps_or1");
        this.instAppsOr2	= vo.getString("inst_apps_or2");
        this.instAppsAnd	= vo.getString("inst_apps_and");

        this.iaOr1Cnt		= vo.getInt("ia_or1_cnt", 0);
        this.iaOr2Cnt		= vo.getInt("ia_or2_cnt", 0);

        this.validHour		= vo.getInt("valid_hour", validHour);
        this.trType			= vo.getString("tr_type", trType);

        this.adType			= vo.getInt("ad_type", adType);
        this.adForm			= vo.getInt("ad_form", adForm);
        this.cmpnType		= vo.getInt("cmpn_type", cmpnType);

        // campaign items
        campaignItems.clear();
        // Each row of the response becomes one campaign item built with adType. adType is set a
        // few lines above, so it must stay ahead of this loop.
        for (int i = 0; i < vo.size(); i++) {
            AdCampaignItem newCampaignItem = new AdCampaignItem(adType, vo.getRowAsVo(i));
            campaignItems.add(newCampaignItem);
        }
        this.weight			= vo.getInt("weight", weight);

        this.webviewYn		= vo.getString("webview_yn", webviewYn);

        this.iconUrl        = vo.getString("icon_url", iconUrl);

        this.actnId			= vo.getInt("actn_id", actnId);
        this.clckDt			= vo.getLong("clck_dt", clckDt);
        this.actnDt			= vo.getLong("actn_dt", actnDt);

        this.rank			= vo.getLong("rank", rank);

        // Read without the current value as a fallback.
        this.imgId          = vo.getInt("img_id");
        this.rank2			= vo.getLong("rank2", rank2);
        this.catId			= vo.getString("cat_id", catId);

        this.orgPrice       = vo.getInt("org_price", orgPrice);
        this.prdPrice       = vo.getInt("prd_price", prdPrice);

        this.bnrId          = vo.getInt("bnr_id",bnrId);
        this.bnrUrl         = vo.getString("bnr_url", bnrUrl);
        this.detailYn       = vo.getString("detail_yn", detailYn);
        this.rollYn         = vo.getString("roll_yn", rollYn);

        this.adidYn         = vo.getString("adid_yn", adidYn);
        this.btnLbl         = vo.getString("btn_lbl", btnLbl);
    }

    /**
     * 설치상태 체크
     * @param context
     * @return int
     */
    protected int requestInstallStatus(Context context) {
        try {
            AdApi api = ApiProvider.getInstance(context).getApi();
            // Depends on at least one campaign item being present; an empty list throws and is
            // recorded as 99.
            long firstCampaignId = campaignItems.get(0).campaignId;
            ValueObject vo = api.checkInstallStatus(context, appId, firstCampaignId);
            if (vo == null || vo.size() == 0) {
                retCd = 99;
                return retCd;
            }

            retCd		= vo.getInt("ret_cd");
            retMsg		= vo.getString("ret_msg");
        }
        catch (Throwable e) {
            retCd		= 99;
            retMsg		= e.toString();
            Logger.e(e.toString());
        }
        return retCd;
    }

    /**
     * fetchDetailWithAction
     * @param context
     * @param reqSeq
     * @return
     */
    protected int fetchDetailWithAction(Context context, int reqSeq) {
        try {
            AdApi api = ApiProvider.getInstance(context).getApi();
            // Sends the actnId held before the call; applyFields below may then update it from the
            // reply.
            ValueObject vo = api.getAdDetailWithAction(context, appId, reqSeq, actnId);
            if (vo == null || vo.size() == 0) {
                retCd = 99;
                return retCd;
            }

            applyFields(vo);
            // Must come after applyFields, because it reads the vdoUrl and vdoStart values just
            // loaded.
            resolveVideoUrl(context);

            if ( CampaignCache.getInstance().getCampaign(context, appId, updtDt) == null ) {
                CampaignCache.getInstance().requestCampaign(context, appId);
            }
        }
        catch (Throwable e) {
            retCd = 99;
            retMsg = e.toString();
            Logger.e(e.toString());
        }
        return retCd;
    }

    /**
     * 마켓URL 가져오기
     * @param context
     * @param reqSeq
     * @param eventType
     * @param eventData
     * @return
     */
    protected int fetchMarketInfoWithAction(Context context, int reqSeq, int eventType, String eventData) {
        try {
            AdApi api = ApiProvider.getInstance(context).getApi();
            // Works like fetchMarketInfo, with actnId added to the request; a null reply also ends
            // in 99 through the catch.
            ValueObject vo = api.getMarketInfoWithAction(context, appId, reqSeq, eventType, eventData, actnId);

            this.retCd		= vo.getInt("ret_cd");
            this.retMsg		= vo.getString("ret_msg");
            this.mktAppId	= vo.getString("mkt_app_id");
            this.mktId		= vo.getString("mkt_id");
            this.apkKey		= vo.getString("apk_key");
            this.webviewYn	= vo.getString("webview_yn", "Y");
        }
        catch (Throwable e) {
            this.retCd		= 99;
            this.retMsg		= e.toString();

            Logger.e(e.toString());
        }
        return retCd;

    }

    /**
     * 배너 광고 여부
     * @return
     */
    boolean hasBanner() {
        // Both conditions are needed. For example, bnrId 5 with an empty bnrUrl returns false, and
        // toString then prints app fields instead of banner fields.
        return (bnrId != 0 && !Utils.isNull(bnrUrl));
    }

    /**
     * 이벤트 리포팅
     * @param context
     * @param action
     * @param eventType
     * @param eventData
     */
    protected void reportEvent(Context context, int action, int eventType, String eventData) {
        try{
            AdApi api = ApiProvider.getInstance(context).getApi();

            // adType 1 sends a plain event and adType 2 sends a video event; any other adType
            // sends nothing.
            if ( adType == 1 ) {
                api.reportEvent(context, appId, campaignItems.get(0).cpaType, action, eventType, eventData);
            } else if ( adType == 2 ) {
                // loginYn is "Y" whenever vdoUrl is non-null, even if it is empty.
                String loginYn = vdoUrl != null ? "Y" : "N";
                api.reportVideoEvent(context, appId, campaignItems.get(0).cpaType, action, eventType, eventData, loginYn, infoId);
            }
        }catch (Exception e) {
            Logger.e("SIP " + e.toString());
        }
    }

    /**
     * 순서 비교
     * @param other
     * @return
     */
    @Override
    public int compareTo(RewardAd other) {
        // Orders by rank from highest to lowest. For example, rank 10 against rank 3 returns -1,
        // so the rank-10 ad sorts first; equal ranks return 0.
        if ( this.rank > other.rank ) {
            return -1;
        } else if ( this.rank == other.rank ) {
            return 0;
        }
        return 1;
    }

    /**
     * Pay for Video View
     * @param context
     * @return int
     */
    public int requestPayForVideoView(Context context) {

        try {
            AdApi api = ApiProvider.getInstance(context).getApi();
            ValueObject vo = api.payForVideoView(context, appId);
            if (vo == null || vo.size() == 0) {
                retCd = 99;
                return retCd;
            }

            retCd		= vo.getInt("ret_cd");
            retMsg		= vo.getString("ret_msg");

            // Return codes 0 and 4 both save install state 3 for appId under the same key prefix;
            // any other code saves nothing.
            if ( retCd == 0 ) {
                InstallTracker.saveInstallState(context, String.valueOf(appId), 3, "__tnk_install_", null);
            } else if ( retCd == 4 ) {
                InstallTracker.saveInstallState(context, String.valueOf(appId), 3, "__tnk_install_", null);
            }
        }
        catch (Throwable e) {
            retCd		= 99;
            retMsg		= e.toString();
            Logger.e(e.toString());
        }

        return retCd;
    }

    /**
     * VDO URL 확인
     * @param context
     */
    private void resolveVideoUrl(Context context) {

        if ( Utils.isNull(vdoUrl) ) {
            return;
        }

        // vdoStart 1 always starts the video and 0 starts it only on Wi-Fi; any other value, such
        // as the -1 skip default, never starts it.
        Boolean startVdo = false;
        if ( vdoStart == 1 ) {
            startVdo = true;
        } else if ( vdoStart == 0 ) {
            if ( Utils.isWifiConnected(context) ) {
                startVdo = true;
            }
        }

        if ( startVdo ) {
            // Replaces the remote URL with whatever MediaPathResolver returns; when the video is
            // not started, vdoUrl keeps the URL from the response.
            vdoUrl = MediaPathResolver.resolve(context, vdoUrl);
        }

    }


    /**
     * to string
     * @return String
     */
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
        // Banner ads print their banner fields and other ads print app id, title and subtitle;
        // both then append every campaign item and genMills.
        if ( hasBanner() ) {
        	sb.append("{(").append(adType).append(") ");
        	sb.append("bnr_id=").append(bnrId).append(", ");
        	sb.append("bnr_url=").append(bnrUrl).append(", ");
        	sb.append("detail_yn=").append(detailYn).append(", ");
        	sb.append("roll_yn=").append(rollYn);
        } else {
        	sb.append("{(").append(adType).append(") ");
        	sb.append("app_id=").append(appId).append(", ");
        	sb.append("title=").append(appName).append(", ");
        	sb.append("subtitle=").append(corpDesc);
        }
        for (AdCampaignItem item : campaignItems) {
            sb.append(item.toString());
        }
        sb.append(",");
        sb.append("gen_mills=").append(genMills);
        sb.append("}");
        return sb.toString();
    }
}
