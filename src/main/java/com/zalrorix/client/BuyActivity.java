/*
 * Lists purchasable packages and starts a purchase for a chosen one. onCreate gets the shared HTTP
 * client and builds a GooglePay helper, then initData fetches the package list and initView parses
 * it into a BuyAdapter on the RecyclerView. topay asks the server for an order for a package id
 * and, on success, passes the order's verify URL and po value to the GooglePay helper. The
 * requests in initData and topay are tagged with the activity so onDestroy can cancel them before
 * releasing the helper.
 */
package com.zalrorix.client;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrorix.client.adapter.BuyAdapter;
import com.zalrorix.client.bean.BuyBean;
import com.zalrorix.client.bean.OrderBean;
import com.zalrorix.client.utils.Common;
import com.zalrorix.client.utils.GooglePay;
import com.zalrorix.client.utils.SPUtil;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.List;

public class BuyActivity extends BaseActivity{

    private MyOkHttp mMyOkhttp;
    private SPUtil mSPUtil;
    private GooglePay googlePay;
    private BuyAdapter buyAdapter;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        mMyOkhttp = MyApplication.getInstance().getMyOkHttp();
        mSPUtil = new SPUtil(this, "zalrorix");

        // The verify URL given here is only a starting value; topay replaces it with the URL
        // returned for each order.
        googlePay = new GooglePay(this,"https://api.vpnservice.example/main/googlePayVerify");


        initData();

    }


    @Override
    protected void onDestroy() {
        // Cancels the requests tagged with this activity in initData and topay, then releases the
        // payment helper, all before the superclass teardown.
        mMyOkhttp.cancel(this);
        googlePay.release();
        super.onDestroy();
    }


    public void  clickBack(View view){
        finish();
    }


    private void  initData(){
        mMyOkhttp.get()
                .url("https://api.vpnservice.example/v1/getPackageList?platform=android")
                .addParam("format","json")
                .addParam("platform","android")
                .addParam("version","1.2.0")
                .tag(this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        initView(response);
                    }
                    @Override
                    public  void  onFailure(int statusCode, String response){
                        // On a network failure only this toast appears; no adapter is ever set, so
                        // the list stays blank.
                        Toast.makeText(BuyActivity.this,"Fail,Please make sure that your device has network connectivity",Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void initView(String response){
        BuyBean bean = Common.fromJson(response, BuyBean.class);
        // A body that does not parse, or that has no errcode, gets the same connectivity message
        // as a network failure.
        if(bean == null || bean.getErrcode() == null){
            Toast.makeText(this,"Fail,Please make sure that your device has network connectivity",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only errcode "1" counts as a server error here; any other value, such as "0", falls
        // through and the list is shown.
        if(bean.getErrcode().equals("1")){
            Toast.makeText(this,bean.getMsg(),Toast.LENGTH_SHORT).show();
            return;
        }
        List<BuyBean.DataBean> list = bean.getData();
        // The RecyclerView is looked up only once data arrives, and each call builds a fresh
        // adapter from the parsed list.
        recyclerView = findViewById(R.id.rv_package);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        buyAdapter = new BuyAdapter(this,list);
        recyclerView.setAdapter(buyAdapter);

    }

    public void topay(final String skuid){
        // /v1/getOrderNo

        String username = MyApplication.getInstance().getUsername();

        mMyOkhttp.get()
                .url("https://api.vpnservice.example/v1/getOrderNo")
                .addParam("platform","android")
                .addParam("version","1.2.0")
                .addParam( "username",username)
                .addParam("packageid",skuid)
                .addParam("paytype", "googlepay")
                .tag(this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        OrderBean bean = Common.fromJson(response, OrderBean.class);
                        if(bean == null || bean.getErrcode() == null){
                            // An unparseable reply is routed to onFailure, so the user sees the
                            // same "Connect server fail" toast as for a network error.
                            onFailure(statusCode, response);
                            return;
                        }
                        // The test is the reverse of initView's: only "0" goes on to purchase, and
                        // every other code shows the server message as a long toast.
                        if(bean.getErrcode().equals("0")){
                            String po = bean.getData().getPo();
                            String verifyUrl = bean.getData().getVerifyUrl();

                            // The per-order verify URL is stored before purchase runs, so the
                            // helper already holds it; skuid is reused as the product id and po
                            // comes from the order reply.
                            googlePay.setVerifyUrl(verifyUrl);
                            googlePay.purchase(MyApplication.getInstance().getUsername(), skuid,po);

                        }else {
                            Toast.makeText(BuyActivity.this,bean.getMsg(),Toast.LENGTH_LONG).show();
                        }

                    }
                    @Override
                    public  void  onFailure(int statusCode, String response){

                        Toast.makeText(BuyActivity.this,"Connect server fail",Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
