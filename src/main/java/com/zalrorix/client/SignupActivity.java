/*
 * Registers a new account. It collects an email, the password twice and an image code, checks the
 * passwords locally, then sends a GET request and shows the server's message. The image code is
 * loaded with the device id, which the sign-up request also sends, and tapping the image loads a
 * new one. mIsRequesting blocks overlapping submits and drives the button label through
 * setSignupText. Pending requests are tagged with the activity and cancelled in onDestroy.
 */
package com.zalrorix.client;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.zalrorix.client.bean.LoginBean;
import com.zalrorix.client.utils.Common;
import com.zalrorix.client.utils.MD5Util;
import com.zalrorix.client.utils.SPUtil;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

public class SignupActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = getClass().getName();

    private ImageView mBtnTitleBack;
    private EditText mEditEmail, mEditPassword, mEditPassword2, mEditImgcode;
    private TextView mTextSignup;
    private LinearLayout mBtnSignup;
    private ImageView mImageCode;
    private MyOkHttp mMyOkhttp;
    private SPUtil mSPUtil;
    private String mStrDeviceid;
    /**
     * True from submit until the request ends or validation fails; every exit path resets it.
     */
    private boolean mIsRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // This id goes with both the image-code load and the sign-up request, and also feeds the
        // sign value.
        mStrDeviceid = Common.getUniquePseudoID();

        mBtnTitleBack = findViewById(R.id.btn_signup_back);
        mEditEmail = findViewById(R.id.edit_signup_email);
        mEditPassword = findViewById(R.id.edit_signup_passwd);
        mEditPassword2 = findViewById(R.id.edit_signup_passwd2);
        mEditImgcode = findViewById(R.id.edit_imgcode);
        mTextSignup = findViewById(R.id.text_signup_signup);
        mBtnSignup = findViewById(R.id.btn_signup_signup);
        mImageCode = findViewById(R.id.img_imgcode);

        mSPUtil = new SPUtil(this, "zalrorix");
        mMyOkhttp = MyApplication.getInstance().getMyOkHttp();

        mBtnSignup.setOnClickListener(this);
        mBtnTitleBack.setOnClickListener(this);
        mImageCode.setOnClickListener(this);

        // The label turns bold while the button has focus, so D-pad users can see which control is
        // active.
        mBtnSignup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    mTextSignup.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    mTextSignup.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        });

        mImageCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    // The focused code image grows to 1.15x, and losing focus scales it back to
                    // 1x.
                    ViewCompat.animate(view).scaleX(1.15f).scaleY(1.15f)
                            .translationZ(1).start();
                } else {
                    ViewCompat.animate(view).scaleX(1f).scaleY(1f)
                            .translationZ(1).start();
                }
            }
        });

        getImgcode();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity, so their callbacks don't run after it is
        // destroyed.
        mMyOkhttp.cancel(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // These are separate ifs, and each view id matches at most one of them.
        if(view.getId() == R.id.btn_signup_back){
            finish();
        }

        if(view.getId() == R.id.btn_signup_signup){
            userSignup();
        }

        if (view.getId() == R.id.img_imgcode) {
            getImgcode();
        }
    }

    public void getImgcode() {

        // The timestamp makes every URL different, so Glide fetches a new image instead of reusing
        // a cached one.
        String rand = Long.valueOf(System.currentTimeMillis()).toString();
        Glide.with(this)
                .load("https://api.vpnclient.example/v1/imgcode" + "?deviceid=" + mStrDeviceid + "&rand=" + rand)
                .into(mImageCode);

    }

    public void userSignup() {

        // Repeated taps are ignored while a request is in flight.
        if(mIsRequesting){
            return;
        }

        mIsRequesting = true;
        setSignupText(mIsRequesting);

        final String strEmail = mEditEmail.getText().toString();
        String strPassword = mEditPassword.getText().toString();
        String strPassword2 = mEditPassword2.getText().toString();
        String authnum = mEditImgcode.getText().toString();
        // The match check runs before the length check, e.g. "abc" and "abd" report the mismatch,
        // not the length.
        if(!strPassword.equals(strPassword2)){
            Toast.makeText(SignupActivity.this, "Confirm password error", Toast.LENGTH_LONG).show();
            mIsRequesting = false;
            setSignupText(mIsRequesting);
            return;
        }

        // Five characters are rejected and six pass.
        if(strPassword.length() < 6){
            Toast.makeText(SignupActivity.this, "Password must not be less than 6 characters", Toast.LENGTH_LONG).show();
            mIsRequesting = false;
            setSignupText(mIsRequesting);
            return;
        }

        // Tagged with this activity so onDestroy can cancel it; sign is the MD5 digest of the
        // device id plus a fixed suffix.
        mMyOkhttp.get()
                .url("https://api.vpnclient.example/v1/signUp")
                .addParam("username", strEmail)
                .addParam("password", strPassword)
                .addParam("authnum", authnum)
                .addParam("deviceid", mStrDeviceid)
                .addParam("sign", MD5Util.digest(mStrDeviceid + "zalrorix"))
                .addParam("platform","android")
                .addParam("version", "1.2.0")
                .tag(SignupActivity.this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error) {
                        Toast.makeText(SignupActivity.this, "Fail,Please make sure that your device has network connectivity", Toast.LENGTH_SHORT).show();
                        mIsRequesting = false;
                        setSignupText(mIsRequesting);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LoginBean loginbean = Common.fromJson(response, LoginBean.class);
                        // Replies that can't be parsed or have no errcode count as failures and
                        // reuse onFailure's toast and reset.
                        if(loginbean == null || loginbean.getErrcode() == null){
                            onFailure(statusCode, response);
                            return;
                        }

                        // Errcode "0" means success: the email becomes the app's username and the
                        // screen closes. Any other code shows the server's message and leaves the
                        // form open for another try.
                        if(loginbean.getErrcode().equals("0")){
                            MyApplication.getInstance().setUsername(strEmail);
                            Toast.makeText(SignupActivity.this, loginbean.getMsg(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(SignupActivity.this, loginbean.getMsg(), Toast.LENGTH_LONG).show();
                        }

                        mIsRequesting = false;
                        setSignupText(mIsRequesting);
                    }
                });
    }

    /**
     * Posts through runOnUiThread so response callbacks can call it whatever thread they run on.
     */
    private void setSignupText(final boolean is_requesting){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = is_requesting ? "Sign Up ..." : "Sign Up";
                mTextSignup.setText(text);
            }
        });
    }
}
