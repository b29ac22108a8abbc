/*
 * Runs in-app payments through Google Play Billing from one process-wide instance. init builds and
 * connects the BillingClient and, once setup succeeds, restores purchases that are still owned.
 * purchase posts an RSA-signed prepay request to the configured server and reads back a payMentId.
 * It then resolves the ProductDetails from the cache or a query and launches the billing flow with
 * that id attached. Play reports the result to onPurchasesUpdated; each purchase is then verified
 * by the consume URL and, on result "1", consumed with Play. Listeners are kept in fields and
 * cleared after their first reply, and purchase, refreshPurchasesAsync and querySkuDetailsAsync
 * refuse to run until init has left the client ready.
 */
package com.taldatec.sdk.pay.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.taldatec.http.Config;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;
import com.taldatec.sdk.pay.google.listener.LKConsumeListener;
import com.taldatec.sdk.pay.google.listener.LKPayInitListener;
import com.taldatec.sdk.pay.google.listener.LKPayListener;
import com.taldatec.sdk.pay.google.listener.LKQueryProductsListener;
import com.taldatec.sdk.pay.google.utils.RSAEncrypt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.taldatec.sdk.pay.google.utils.StringUtils.isEmpty;
import static com.taldatec.sdk.pay.google.utils.StringUtils.isNotEmpty;
import static com.taldatec.sdk.pay.google.utils.StringUtils.isNotNull;
import static com.taldatec.sdk.pay.google.utils.StringUtils.isNull;

/**
 * Google 支付管理类
 */
@SuppressLint("StaticFieldLeak")
public class GooglePay implements PurchasesUpdatedListener {
    /**
     * Log tag shared by every message from this class.
     */
    private final static String TAG = "lk_google_pay";
    /**
     * ProductDetails cache keyed by productId. Only the purchase query path fills it. init and
     * ITEM_ALREADY_OWNED clear it, and ITEM_UNAVAILABLE removes the ids that came back;
     * querySkuDetailsAsync results are never stored here.
     */
    Map<String, ProductDetails> skuDetailsDataMap = new HashMap<>();
    /**
     * Stays null until init; every public entry point except endConnection checks both isNull and
     * isReady before using it.
     */
    BillingClient billingClient;
    /**
     * Set by init and used by buyProduct to launch the billing flow, even when purchase was called
     * with a different Activity.
     */
    private Activity activity;
    private PayConfig payConfig;

    /**
     * All four listeners are one-shot: callBackInit, callBackQueryProduct and callBack null their
     * field after one delivery, so later results on that channel are dropped until a caller sets a
     * new listener.
     */
    private LKPayInitListener lKPayInitListener;
    private LKQueryProductsListener lKQueryProductsListener;
    private LKPayListener lKPayListener;
    private LKConsumeListener lKConsumeListener;

    /**
     * Holds the single key "orderId": the orderId whose server verification is in flight, or ""
     * when none is.
     */
    private SharedPreferences mSpf;

    /**
     * volatile is what makes the double-checked locking in getInstance work, so no thread can see
     * a partly built instance.
     */
    private volatile static GooglePay INSTANCE;

    private GooglePay() {
    }

    /**
     * 外部调用单例获取实例方法
     */
    public static GooglePay getInstance() {
        // The unsynchronized first check skips the lock once the instance exists; the second
        // check, inside the lock, stops two racing threads from each creating one.
        if (INSTANCE == null) {            // Double check locking
            synchronized (GooglePay.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GooglePay();
                }

            }
        }
        return INSTANCE;
    }

    /**
     * 初始化支付 以及 启动 订单检查修复
     *
     * @param activity         context
     * @param payConfig        支付配置
     * @param lKPayInitListener 支付初始化回调监听
     */
    public void init(Activity activity, PayConfig payConfig, LKPayInitListener lKPayInitListener) {
        Log.d(TAG, "initGooglePlay......");
        this.lKPayInitListener = lKPayInitListener;
        this.activity = activity;
        this.payConfig = payConfig;
        // Private preferences file named "spf", read and written only through mSpf in
        // processPurchaseList and setOrderID.
        mSpf = activity.getSharedPreferences("spf", Activity.MODE_PRIVATE);
        // Cleared because a new client is about to be built and cached details from an earlier
        // session are dropped.
        skuDetailsDataMap.clear();
        // HttpUtils must be set up with the application context before any prepay or consume post.
        HttpUtils.init(activity.getApplication(), Config.Channel.CHINA);
        try {
            // Registering this instance as the listener routes every billing-flow outcome to
            // onPurchasesUpdated; enablePendingPurchases is required by the library before
            // build().
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            // A client that has just been built is not yet ready, so the connection starts here
            // and its setup result arrives later in the callback.
            if (!billingClient.isReady()) {
                Log.d(TAG, "billingClient: Start connection......");
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.d(TAG, "onBillingSetupFinished：" + responseCode + " " + debugMessage);
                        switch (responseCode) {
                            // On OK, init success is reported first, then a restore runs.
                            // refreshPurchasesAsync is given a null listener, so restore outcomes
                            // are only logged unless a caller sets its own listener.
                            case BillingClient.BillingResponseCode.OK:
                                callBackInit(1, 0, PayResult.getResultMessage(0));
                                refreshPurchasesAsync(activity, null);//启动订单检查
                                break;
                            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                                callBackInit(2, -1003, PayResult.getResultMessage(-1003) + " " + responseCode + " " + debugMessage);
                                // These three codes also go to the consume channel (isSupplement
                                // true), which reaches lKConsumeListener only if one is already
                                // set.
                                callBack(2, -1003, PayResult.getResultMessage(-1003) + " " + responseCode + " " + debugMessage,true);
                                break;
                            default:
                                callBackInit(2, -1001, responseCode + " " + debugMessage);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // callBackInit has usually already cleared the init listener by the time a
                        // disconnect arrives, so a disconnect after successful setup is reported
                        // nowhere and no reconnection is attempted.
                        callBackInit(2, -1004, PayResult.getResultMessage(-1004));
                    }
                });
            }
        } catch (Exception e) {
            // Building or connecting the client threw; the exception text becomes the -1001
            // failure message.
            callBackInit(2, -1001, e.getMessage());
        }
    }

    /**
     * success 1 goes to onSuccess and any other value to onFailed. Logging happens only inside the
     * null check, so once the listener is cleared, later init outcomes are not even logged.
     */
    private void callBackInit(int success, int code, String message) {
        if (isNotNull(lKPayInitListener)){
            if (success == 1) {
                Log.i(TAG, message);
                lKPayInitListener.onSuccess(code, message);
            } else {
                Log.e(TAG, message);
                lKPayInitListener.onFailed(code, message);
            }
            lKPayInitListener = null;
        }
    }

    /**
     * 支付商品
     *
     * @param activity         context
     * @param data             支付商品需要的数据
     * @param lKPayListener 支付回调监听
     */
    public void purchase(Activity activity,PayData data, LKPayListener lKPayListener) {
        Looper looper = Looper.myLooper();
        Looper looperMain = Looper.getMainLooper();
        // Logs true when called on the main thread.
        Log.d(TAG, "--------------:" + (looper == looperMain));
        // Stored before any check so that each early failure below reaches this caller.
        this.lKPayListener = lKPayListener;
        Log.d(TAG, "purchase start......");
        if (isNull(billingClient) || !billingClient.isReady()) {
            callBack(2, -1010, PayResult.getResultMessage(-1010),false);
            return;
        }
        // The sku type must be exactly "inapp" or "subs"; any other value, null included, fails
        // with -1023.
        if (checkSkuTypeError(data.getSkuType())) {
            callBack(2, -1023, "skutype not match inapp or subs",false);
            return;
        }
        // getPrePayRequestMap returns null only when the RSA signature comes back empty.
        Map<String, String> prePayRequestMap = getPrePayRequestMap(data);
        if (isNull(prePayRequestMap)) {
            callBack(2, -1011, PayResult.getResultMessage(-1011),false);
            return;
        }

        Log.d(TAG, "purchase prepay " + payConfig.getPrePayUrl() + " " + prePayRequestMap.toString());
        // The prepay post is made from the UI thread of the Activity passed in, so the
        // ProductDetails lookup and billing launch start from that post's callbacks.
        activity.runOnUiThread(()->
        HttpUtils.post(payConfig.getPrePayUrl(), prePayRequestMap, new HttpListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // payMentId is the server's id for this order; if it is missing or empty the flow
                // stops with -1012 and the response text.
                String payMentId = response.optString("payMentId");
                if (!TextUtils.isEmpty(payMentId)) {
                    Log.d(TAG, "purchase google pay:" +data.getProductId()+" "+payMentId);
                    // A cache hit skips the Play query and launches the billing flow at once.
                    ProductDetails productDetails = skuDetailsDataMap.get(data.getProductId());
                    if (!isNull(productDetails)) {
                        Log.d(TAG,"purchase querySkuDetails by skuDetailsDataMap" );
                        buyProduct(productDetails,payMentId);
                    } else {
                        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                        productList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(data.getProductId())
                                .setProductType(data.getSkuType())
                                .build());
                        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                        Log.d(TAG,"purchase querySkuDetails by Async" );
                        // Queries exactly one product with the caller's id and type; the result
                        // arrives asynchronously in this lambda.
                        billingClient.queryProductDetailsAsync(params, (billingResult,productDetailsList) -> {
                            if (isNull(billingResult)) {
                                callBack(2, -1014, PayResult.getResultMessage(-1014),false);
                                return;
                            }
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            if (isEmpty(debugMessage)) {
                                debugMessage = getResponseText(responseCode);
                            }
                            Log.d(TAG, "purchase querySkuDetailsAsync response: " + responseCode + " " + debugMessage);
                            switch (responseCode) {
                                case BillingClient.BillingResponseCode.OK: {
                                    // OK with no details at all fails with -1015.
                                    if (isEmpty(productDetailsList)) {
                                        callBack(2, -1015, PayResult.getResultMessage(-1015),false);
                                        return;
                                    }
                                    String productId = data.getProductId();
                                    // Each returned entry is checked: a matching id is cached
                                    // (first time only) and launched, and any other id reports
                                    // -1016. Because callBack clears the listener, whichever of
                                    // these reports first is the one the caller receives.
                                    for (ProductDetails productDetails2 : productDetailsList) {
                                        if (productId.equals(productDetails2.getProductId())) {
                                            if (!skuDetailsDataMap.containsKey(productId)) {
                                                skuDetailsDataMap.put(data.getProductId(), productDetails2);
                                            }
                                            buyProduct(productDetails2,payMentId);
                                        } else {
                                            callBack(2, -1016, PayResult.getResultMessage(-1016),false);
                                        }
                                    }
                                }
                                break;
                                // Evicts every returned id from the cache, then falls through into
                                // default, so the caller still receives -1017 with the code and
                                // message.
                                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                                    if (isNotEmpty(productDetailsList)) {
                                        for (ProductDetails productDetails2 : productDetailsList) {
                                            if (skuDetailsDataMap.containsKey(productDetails2.getProductId())) {
                                                skuDetailsDataMap.remove(productDetails2.getProductId());
                                            }
                                        }
                                    }
                                default:
                                    callBack(2, -1017, responseCode + " " + debugMessage,false);
                                    break;
                            }

                        });
                    }
                } else {
                    // Reached when the server answered but gave no payMentId; the response JSON is
                    // appended for diagnosis.
                    callBack(2, -1012, PayResult.getResultMessage(-1012) + " " + (response == null ? "" : response.toString()),false);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The prepay post itself failed; the HTTP error code and message are appended to
                // -1013.
                callBack(2, -1013,PayResult.getResultMessage(-1013)+" "+ errorCode + " " + errorMsg,false);
            }
        }));
    }

    final void buyProduct(ProductDetails productDetails,String payMentId) {
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(payMentId)
                .build();

             // Uses the Activity saved by init, not the one passed to purchase.
             BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                                    Log.d(TAG, "purchase BillingResponse " + billingResult.getResponseCode() + " " + getResponseText(billingResult.getResponseCode()));
                                    // Only a failed launch is reported here (-1018). After an OK
                                    // launch the purchase sheet is showing, and the outcome
                                    // arrives later through onPurchasesUpdated.
                                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        callBack(2, -1018, PayResult.getResultMessage(-1018),false);
                                    }
    }

    /**
     * PurchaseUpdate 回调接口
     *
     * @param billingResult billingResult
     * @param purchaseList  list<purchase>
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        // Results here always belong to the pay channel (isSupplement false) and are delivered to
        // lKPayListener.
        if (isNull(billingResult)) {
            callBack(2, -1019, PayResult.getResultMessage(-1019),false);
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // When Play gives no debug message, the text from getResponseText stands in for it in logs
        // and error messages.
        if (isEmpty(debugMessage)) {
            debugMessage = getResponseText(responseCode);
        }
        Log.d(TAG, String.format("purchase PurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK://支付成功
                // On OK, purchases go to server verification and consumption as new (non-restore)
                // payments; OK with an empty list fails with -1020.
                if (isNotEmpty(purchaseList)) {
                    processPurchaseList(purchaseList,false);
                } else {
                    callBack(2, -1020, PayResult.getResultMessage(-1020),false);
                }
                break;
            // The whole cache is cleared and -1021 is reported. The owned item is not handled
            // here; refreshPurchasesAsync is the path that sends owned purchases through
            // verification and consumption.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                skuDetailsDataMap.clear();
                callBack(2, -1021, responseCode+" "+debugMessage,false);
                break;
            // Cancellation goes to onFailed, not onCancel, because callBack sends only succeed ==
            // 3 to onCancel and this call passes 2.
            case BillingClient.BillingResponseCode.USER_CANCELED://取消支付
                callBack(2, -1022, PayResult.getResultMessage(-1022),false);
                break;
            // Any other code reports -1023, the same code purchase uses for a bad sku type, with
            // the Play code and message appended.
            default:
                callBack(2, -1023, PayResult.getResultMessage(-1023)+ " " + responseCode + " " + debugMessage,false);
        }
    }

    /**
     * 支付成功回调 和 查单回调 处理
     *
     * @param purchaseList list<purchase>
     * @param isSupplement 是否是补单
     */
    private void processPurchaseList(List<Purchase> purchaseList, boolean isSupplement) {
        // isSupplement decides which listener gets the outcome: true for the restore path
        // (lKConsumeListener), false for a live payment (lKPayListener).
        Log.d(TAG, "processPurchaseList " + purchaseList.size() + " purchase(s)");
        try {
            for (Purchase purchase : purchaseList) {
                // A purchase JSON without "orderId" throws a JSONException here; the catch below
                // turns it into -1024.
                JSONObject jsonObjectResponse = new JSONObject(purchase.getOriginalJson());

                String orderId = jsonObjectResponse.getString("orderId");
                // Returning here ends the whole loop, so purchases later in the list are skipped
                // in this call. With orderId "A" still being verified, a restore that meets "A"
                // first stops at once.
                if (orderId.equals(mSpf.getString("orderId", ""))){
                    Log.i(TAG, "processPurchaseList :订单重复"+orderId);
                    return;
                }
                // Saved with a synchronous commit before the post, and reset to "" by both HTTP
                // callbacks, so the duplicate check above covers only orders whose verification is
                // still open.
                setOrderID(orderId);

                Log.d(TAG, "processPurchaseList payMentId " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                Map<String, String> data = new HashMap<>();
                // Sends the raw purchase JSON and its Play signature, plus the game and channel
                // ids, for server-side checking.
                data.put("json", purchase.getOriginalJson());
                data.put("sign", purchase.getSignature());
                data.put("cpGameId", payConfig.getGameId());
                data.put("cpId", payConfig.getChannelId());
                Log.d(TAG, "purchase consume " + payConfig.getConsumeUrl() + " " + data.toString());
                //请求服务器校验 再对订单进行消耗
                HttpUtils.post(payConfig.getConsumeUrl(), data, new HttpListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        setOrderID("");
                        Log.i(TAG, "purchase consume success");
                        // Only result "1" leads to consumption; with any other value the purchase
                        // stays unconsumed and no callback is made here.
                        if (TextUtils.equals(response.optString("result"), "1")) {
                            consumePurchase(purchase, isSupplement);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        setOrderID("");
                        // Verification request failed: -1024 with the HTTP details, sent to the
                        // listener picked by isSupplement.
                        callBack(2, -1024, PayResult.getResultMessage(-1024) +" "+errorCode + " " + errorMsg,isSupplement);
                    }
                });
            }
        } catch (Exception e) {
            // Catches the JSON parse failures from inside the loop; purchases already posted keep
            // their own callbacks.
            setOrderID("");
            callBack(2, -1024, PayResult.getResultMessage(-1024)+" "+e.getMessage(),isSupplement);
        }
    }

    /**
     * Consume
     *
     * @param purchase     purchase
     * @param isSupplement 是否是补单
     */
    private void consumePurchase(Purchase purchase, boolean isSupplement) {
        // Consumption needs a connected client; otherwise -1010 is reported on the channel chosen
        // by isSupplement.
        if (isNotNull(billingClient) && billingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (isEmpty(debugMessage)) {
                    debugMessage = getResponseText(responseCode);
                }
                Log.i(TAG, "consumePurchase: " + responseCode + " " + debugMessage);
                // On OK, the success message is the purchase's sku list in its List.toString form,
                // e.g. "[id]".
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    callBack(1, 0, purchase.getSkus().toString(),isSupplement);
                } else {
                    // If consumption fails, a restore reports -1025. A live payment still reports
                    // success with an empty message, since this point is reached only after the
                    // server returned result "1".
                    if (isSupplement) {
                        callBack(2, -1025, debugMessage,isSupplement);
                    } else {
                        callBack(1, 0, "",isSupplement);
                    }
                }
            });
        } else {
            callBack(2, -1010, PayResult.getResultMessage(-1010),isSupplement);
        }
    }

    /**
     * restore Purchase 检查订单
     *
     * @param lKConsumeListener 补单广播接口
     */
    public void refreshPurchasesAsync(Activity activity,LKConsumeListener lKConsumeListener) {
        Looper looper = Looper.myLooper();
        Looper looperMain = Looper.getMainLooper();
        // Logs true when called on the main thread.
        Log.d(TAG, "--------------:" + (looper == looperMain));

        // Replaced on every call; init passes null, so a restore started by init has no listener.
        this.lKConsumeListener = lKConsumeListener;
        Log.d(TAG, "refreshPurchasesAsync start...... ");
        // Failures here use the consume channel (isSupplement true).
        if (isNull(billingClient) || !billingClient.isReady()) {
            callBack(2, -1010, PayResult.getResultMessage(-1010),true);
            return;
        }

        // First, restore inApp Purchase
        QueryPurchasesParams inAppParams =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        // Queries owned in-app purchases first, then, inside that callback, owned subscriptions,
        // so both sets collect into one list in that order before any are processed.
        billingClient.queryPurchasesAsync(inAppParams, (billingResult, list) -> {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            if (isEmpty(debugMessage)) {
                debugMessage = getResponseText(responseCode);
            }
            String msg =" code:"+responseCode+" msg:"+debugMessage;
            Log.d(TAG, "refreshPurchasesAsync inApp result " + msg);
            boolean errorSign =false;
            List<Purchase> purchases = new ArrayList<>();
            // A failed in-app query is only flagged; the subscription query still runs.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (isNotEmpty(list)) {
                    Log.d(TAG, "refreshPurchasesAsync inApp " + list.size() + " purchase(s)");
                    for (Purchase purchase : list) {
                        purchases.add(purchase);
                    }
                }
            }else {
                errorSign=true;
            }
            // Copied to a final local so the nested lambda can read it.
            final boolean inAppError = errorSign;

            // when second restore subs Purchase is  complete 也就是 queryPurchasesAsync  on the subs type 执行完后 处理 purchases
            QueryPurchasesParams subsParams =
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
            billingClient.queryPurchasesAsync(subsParams, (billingResult2,list2)->{
                int responseCode2 = billingResult2.getResponseCode();
                String debugMessage2 = billingResult2.getDebugMessage();
                if (isEmpty(debugMessage2)) {
                    debugMessage2 = getResponseText(responseCode2);
                }
                Log.d(TAG, "refreshPurchasesAsync Subs result "+" code:" + responseCode2+" msg:" + debugMessage2);
                if (responseCode2 == BillingClient.BillingResponseCode.OK) {
                    if (isNotEmpty(list2)) {
                        Log.d(TAG, "refreshPurchasesAsync Subs " + list2.size() + " purchase(s)");
                        for (Purchase purchase : list2) {
                            purchases.add(purchase);
                        }
                    }
                } else {
                    // Only when both queries fail does the restore stop, with -1025 carrying both
                    // messages. If only one fails, the other's purchases are still processed; e.g.
                    // in-app returns 6 and subs returns OK with one purchase, so that one purchase
                    // is processed.
                    if (inAppError) {
                        callBack(2, -1025,String.format("code:%s msg:%s %s", responseCode2, debugMessage2,msg), true);
                        return;
                    }
                }
                if (isNotEmpty(purchases)) {
                    // Posted to the UI thread of the given Activity, and marked as a restore so
                    // results go to lKConsumeListener.
                    activity.runOnUiThread(()->processPurchaseList(purchases,true));
                } else {
                    // Nothing owned counts as success: code 0, with the message text that belongs
                    // to -1020.
                    callBack(1, 0, PayResult.getResultMessage(-1020),true);
                }
            });
        });
    }

    /**
     * 根据 JSON 格式 查询价格信息
     *
     * @param skuJsonStr      {"type":"inapp","data":["com.exmple.adf","com.exmple.aaa"]}
     * @param lKQueryProductsListener callback
     *
     */
    public void querySkuDetailsAsync(String skuJsonStr, LKQueryProductsListener lKQueryProductsListener) {
        Looper looper = Looper.myLooper();
        Looper looperMain = Looper.getMainLooper();
        // Logs true when called on the main thread.
        Log.d(TAG, "--------------:" + (looper == looperMain));
        this.lKQueryProductsListener = lKQueryProductsListener;
        Log.d(TAG, "querySkuDetailsAsync start...... ");

        // Every failure in this method uses code -1026; only the message differs, here the text
        // for -1010.
        if (isNull(billingClient) || !billingClient.isReady()) {
            callBackQueryProduct(2,-1026, PayResult.getResultMessage(-1010));
            return;
        }

        try {
            if (isEmpty(skuJsonStr)) {
                callBackQueryProduct(2,-1026,"parameter is empty");
                return;
            }

            // getString("type") throws when "type" is missing; the outer catch reports it as
            // "exception:".
            JSONObject jsonObject = new JSONObject(skuJsonStr);
            String type = jsonObject.getString("type");
            if (checkSkuTypeError(type)){
                callBackQueryProduct(2,-1026,"parameter skutype not match inapp or subs");
                return;
            }

            // optJSONArray returns null when "data" is missing or not an array; the length() call
            // then throws, and the outer catch reports it.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            // Every id is given the single type from the JSON, so one call cannot mix inapp and
            // subs.
            for (int i = 0; i < jsonArray.length(); i++) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(jsonArray.getString(i))
                        .setProductType(type)
                        .build());
            }
            // An empty "data" array fails before any Play query is made.
            if (isEmpty(productList)){
                callBackQueryProduct(2,-1026,"parameter data empty " + skuJsonStr);
                return;
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            Log.d(TAG,"purchase querySkuDetails by Async" );
            billingClient.queryProductDetailsAsync(params, (billingResult,productDetailsList) -> {
                if (isNull(billingResult)) {
                    callBackQueryProduct(2, -1026, PayResult.getResultMessage(-1014));
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (isEmpty(debugMessage)) {
                    debugMessage = getResponseText(responseCode);
                }
                Log.d(TAG, "querySkuDetailsAsync response: " + responseCode + " " + debugMessage);
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK: {
                        // Only null is rejected; an empty list succeeds with {"result":[]}.
                        if (isNull(productDetailsList)) {
                            callBackQueryProduct(2, -1026, PayResult.getResultMessage(-1015));
                            return;
                        }
                        //下面是对查询的结果对象JSON 化处理 完成和逻辑无关
                        try {
                            JSONArray productArray = new JSONArray();
                            JSONObject resultJson = new JSONObject();
                            // Builds {"result":[{description,title,price,type,productId}, ...]}.
                            // price is the formatted one-time offer price; for products with no
                            // one-time offer, such as subscriptions, put(null) removes the key, so
                            // "price" is left out.
                            for (ProductDetails productDetails : productDetailsList) {
                                Log.d(TAG, "querySkuDetailsAsync getOriginalJson:" + productDetails.toString());
                                JSONObject productJson = new JSONObject();
                                productJson.put("description", productDetails.getDescription());
                                productJson.put("title", productDetails.getTitle());
                                ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
                                productJson.put("price", offer == null ? null : offer.getFormattedPrice());
                                productJson.put("type", productDetails.getProductType());
                                productJson.put("productId", productDetails.getProductId());
                                productArray.put(productJson);
                            }
                            resultJson.put("result", productArray);
                            callBackQueryProduct(1, 0, resultJson.toString());
                        } catch (JSONException e) {
                            callBackQueryProduct(2, -1026, "result exception：" + e.getMessage());
                        }
                    }
                    break;
                    // ITEM_UNAVAILABLE is handled the same way as any other non-OK code: -1026
                    // with the code and message.
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    default:
                        callBackQueryProduct(2, -1026,responseCode + " " + debugMessage);
                        break;
                }

            });
        }catch (Exception e){
            // Catches JSON parse errors and the null "data" case from above.
            callBackQueryProduct(2,-1026,"exception："+e.getMessage());
        }

    }

    /**
     * The code is logged only as far as the listener goes: listeners receive just the message, and
     * are cleared after one delivery.
     */
    private void callBackQueryProduct(int success,int code,String message){
        if (isNotNull(lKQueryProductsListener)){
            if (success == 1) {
                Log.i(TAG, message);
                lKQueryProductsListener.onQuerySuccess(message);
            } else {
                Log.e(TAG, message);
                lKQueryProductsListener.onQueryFailed(message);
            }
            lKQueryProductsListener = null;
        }
    }

    /**
     * 不用 记得 关闭 与 Google Client的 连接 防止资源泄漏
     */
    public void endConnection() {
        // Needs init to have run first, since billingClient is used here without a null check.
        if (billingClient.isReady()) {
            Log.d(TAG, "billingClient: End connection......");
            billingClient.endConnection();
        }
    }

    /**
     * succeed 1 means success; 3 means cancel, and only the pay listener has onCancel; any other
     * value means failure. isSupplement picks lKConsumeListener (true) or lKPayListener (false).
     * The outcome is always logged, but each listener receives only one outcome.
     */
    final void callBack(int succeed, int code, String message,boolean isSupplement) {
        if (succeed == 2) {
            Log.e(TAG, code + " " + message);
        } else {
            Log.i(TAG, code + " " + message);
        }
        if (isSupplement) {
            if (isNotNull(lKConsumeListener)) {
                if (succeed != 1) {
                    lKConsumeListener.onFailed(code, message);
                } else {
                    lKConsumeListener.onSuccess(code, message);
                }
                lKConsumeListener = null;
            }
        } else {
            if (isNotNull(lKPayListener)) {
                if (succeed != 1) {
                    if (succeed == 3) {
                        lKPayListener.onCancel(code, message);
                    } else {
                        lKPayListener.onFailed(code, message);
                    }
                } else {
                    lKPayListener.onSuccess(code, message);
                }
                lKPayListener = null;
            }
        }
    }

    private Map<String, String> getPrePayRequestMap(PayData data) {
        // The signed text is userName, channelId and gameId joined with no separator; an empty
        // signature makes the whole request null.
        String sign = getPrePaySign(data.getUserName() + payConfig.getChannelId() + data.getGameId());
        if (isEmpty(sign)) {
            return null;
        }
        Map<String, String> requestInfo = new HashMap<>();
        requestInfo.put("userName", data.getUserName());
        requestInfo.put("cpGameId", data.getGameId());
        requestInfo.put("cpId", payConfig.getChannelId());
        requestInfo.put("roleId", data.getRoleId());

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = simpleDateFormat.format(new Date());
        requestInfo.put("payMentTime", date);

        requestInfo.put("productId", data.getProductId());
        requestInfo.put("attachCode", data.getCustomInfo());
        // expandInfo, chargeMoney and chargeAmount are sent as fixed values; the real price is not
        // part of this request.
        requestInfo.put("expandInfo", "");
        requestInfo.put("gatewayId", data.getServerId());
        requestInfo.put("chargeMoney", "0");
        requestInfo.put("chargeAmount", "0");
        // Both ver and cpName are filled from getChannelVersion.
        requestInfo.put("ver", payConfig.getChannelVersion());
        requestInfo.put("cpName", payConfig.getChannelVersion());
        requestInfo.put("sign", sign);

        return requestInfo;
    }

    /**
     * RSA-encrypts the text with the platform public key from PayConfig and Base64-encodes the
     * result. Any exception is logged and the result is "", which makes getPrePayRequestMap return
     * null.
     */
    private String getPrePaySign(String orderString) {
        String resultStr = "";
        try {
            RSAEncrypt rsaEncrypt = new RSAEncrypt();
            rsaEncrypt.loadPublicKey(payConfig.getPlatformPublicKey());
            // getBytes() with no argument uses the platform default charset.
            byte[] encbytes = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), orderString.getBytes());
            // NO_WRAP keeps the Base64 text on a single line, with no line breaks added.
            resultStr = new String(Base64.encode(encbytes, Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e(TAG, "getSign Exception:" + e.getMessage());
        }
        return resultStr;
    }

    /**
     * True for anything other than exactly "inapp" or "subs", so null and "INAPP" both count as
     * errors.
     */
    private boolean checkSkuTypeError(String skuType) {
        return !"inapp".equals(skuType) && !"subs".equals(skuType);
    }

    private void setOrderID(String orderID){
        SharedPreferences.Editor mEditor=mSpf.edit();
        mEditor.putString("orderId",orderID);
        // commit writes synchronously, so the orderId is stored before the consume post goes out.
        mEditor.commit();
    }

    /**
     * Turns Play Billing response codes into English text, used when BillingResult has no debug
     * message; codes not listed give "UnKnown".
     */
    final String getResponseText(int code) {
        switch (code) {
            case -2:
                return "Requested feature is not supported by Play Store on the current device";
            case -1:
                return "Play Store service is not connected now - potentially transient state.";
            case 0:
                return "Success";
            case 1:
                return "User pressed back or canceled a dialog.";
            case 2:
                return "Network connection is down.";
            case 3:
                return "Billing API version is not supported for the type requested.";
            case 4:
                return "Requested product is not available for purchase.";
            case 5:
                return "Invalid arguments provided to the API.";
            case 6:
                return "Fatal error during the API action";
            case 7:
                return "Failure to purchase since item is already owned.";
            case 8:
                return "Failure to consume since item is not owned.";
            case 12:
                return "The request has reached the maximum timeout before Google Play responds.";
            default:
                return "UnKnown";
        }
    }
}
