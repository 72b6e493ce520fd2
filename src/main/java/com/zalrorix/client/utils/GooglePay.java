/*
 * Buys a package through Google Play billing and then has the server confirm it. purchase stores
 * the account, package and order, connects the billing client and launches the billing flow. Play
 * answers through onPurchasesUpdated, which sends each purchase token, with the stored values, to
 * the verify URL. A verify answer with errcode "0" opens the pay result screen; any other answer
 * shows the server's message, and a failed billing step shows a "Payment not completed" toast. The
 * fields that purchase sets are read later by verify, so purchase must run before the purchase
 * answer arrives.
 */
package com.zalrorix.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zalrorix.client.MyApplication;
import com.zalrorix.client.PayResultActivity;
import com.zalrorix.client.bean.PayVerifyBean;

import java.util.List;

/**
 * Buys a package through Google Play billing and has the order verified at the verify URL.
 */
public class GooglePay implements PurchasesUpdatedListener {

    private final Activity mActivity;
    private final BillingClient mBillingClient;
    /**
     * Read only when verify sends its request, so a setVerifyUrl call also changes where an answer
     * already on its way is verified.
     */
    private String mVerifyUrl;
    private String mUsername;
    private String mSkuid;
    private String mPo;

    public GooglePay(Activity activity, String verifyUrl) {
        mActivity = activity;
        mVerifyUrl = verifyUrl;
        // The client reports purchase results to this object's onPurchasesUpdated; the billing
        // library's builder requires pending purchases to be enabled.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    public void setVerifyUrl(String verifyUrl) {
        mVerifyUrl = verifyUrl;
    }

    /** Asks billing for the package skuid, bought for the order po of the account username. */
    public void purchase(String username, final String skuid, final String po) {
        // Stored before connecting because verify runs later from the asynchronous purchase answer
        // and reads these fields. A second purchase call before that answer overwrites them.
        mUsername = username;
        mSkuid = skuid;
        mPo = po;
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The result is replaced by the launch result, so one check below covers both
                // failures: a failed setup never launches, and a launch that fails (for example
                // billing unavailable) shows the launch's debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingResult = mBillingClient.launchBillingFlow(mActivity,
                            BillingFlowParams.newBuilder().setSku(skuid).setObfuscatedProfileId(po).build());
                }
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    tellUnpaid(billingResult);
                }
            }

            // A dropped connection is ignored, with no retry and no toast.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel, an error, or an OK result with a null list all end in the same toast with
        // billing's debug message.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            tellUnpaid(billingResult);
            return;
        }
        // Each purchase is verified by its own request; an empty list sends nothing and shows
        // nothing.
        for (Purchase purchase : purchases) {
            verify(purchase.getPurchaseToken());
        }
    }

    public void release() {
        mBillingClient.endConnection();
    }

    private void tellUnpaid(BillingResult billingResult) {
        Toast.makeText(mActivity, "Payment not completed: " + billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
    }

    private void verify(String purchaseToken) {
        MyApplication.getInstance().getMyOkHttp().get()
                .url(mVerifyUrl)
                .addParam("username", mUsername)
                .addParam("po", mPo)
                .addParam("packageid", mSkuid)
                .addParam("token", purchaseToken)
                .tag(mActivity)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        PayVerifyBean bean = Common.fromJson(response, PayVerifyBean.class);
                        // An answer that is not JSON of this shape, or has no errcode, gets the
                        // same network toast as a failed request.
                        if (bean == null || bean.getErrcode() == null) {
                            onFailure(statusCode, response);
                            return;
                        }
                        // Only the exact text "0" counts as verified.
                        if (bean.getErrcode().equals("0")) {
                            mActivity.startActivity(new Intent(mActivity, PayResultActivity.class));
                        } else {
                            Toast.makeText(mActivity, bean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(mActivity, "Fail,Please make sure that your device has network connectivity", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
