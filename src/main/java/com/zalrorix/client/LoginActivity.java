/*
 * Signs a user in with email and password. onCreate prefills both fields from the app-wide
 * MyApplication values and wires the login button plus focus listeners that bold the focused
 * label. A tap runs userLogin, which saves the typed credentials, sends the login request and, on
 * errcode "0", copies username, password, token, expiry time and remaining seconds into
 * MyApplication before opening MainActivity and finishing. mIsLoginRequesting and setLoginText
 * keep one request in flight at a time and show that state on the button. Returning from sign-up
 * goes through onActivityResult, which refreshes the email field.
 */
package com.zalrorix.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.client.bean.LoginBean;
import com.zalrorix.client.utils.AESUtil;
import com.zalrorix.client.utils.Common;
import com.zalrorix.client.utils.MD5Util;
import com.zalrorix.client.utils.SPUtil;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private String TAG = getClass().getName();



    private EditText mEditEmail;
    private EditText mEditPassword;
    private TextView mTextLogin;
    private LinearLayout mBtnLogin;
    private TextView mTextSignup;
    private TextView mTextForgotPassword;

    private MyOkHttp mMyOkhttp;
    private SPUtil mSPUtil;

    /**
     * True from the start of userLogin until a response is handled; both the success and the
     * failure paths set it back to false.
     */
    private boolean mIsLoginRequesting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mEditEmail = findViewById(R.id.edit_email);
        mEditPassword = findViewById(R.id.edit_passwd);
        mTextLogin = findViewById(R.id.login_text);
        mBtnLogin = findViewById(R.id.login_layout);

        mTextSignup = findViewById(R.id.tv_register);
        mTextForgotPassword = findViewById(R.id.tv_forgot_password);

        mSPUtil = new SPUtil(LoginActivity.this, "zalrorix");
        mMyOkhttp = MyApplication.getInstance().getMyOkHttp();

        mBtnLogin.setOnClickListener(this);
        // These are the values that a successful login stores, so a returning user sees the last
        // credentials that worked.
        mEditEmail.setText(MyApplication.getInstance().getUsername());
        mEditPassword.setText(MyApplication.getInstance().getPassword());


        // Bolds the button label while the login layout has focus, so it is clear which control is
        // selected.
        mBtnLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mTextLogin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    mTextLogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        });

        mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Once the password field is focused, moving focus down goes to the login
                    // layout and not to whatever the layout order would pick.
                    mEditPassword.setNextFocusDownId(R.id.login_layout);
                }
            }
        });

        mTextSignup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mTextSignup.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    // Moving focus down from the sign-up text wraps back to the email field at the
                    // top.
                    mTextSignup.setNextFocusDownId(R.id.edit_email);
                } else {
                    mTextSignup.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        });

        mTextForgotPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mTextForgotPassword.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    mTextForgotPassword.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        mMyOkhttp.cancel(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String email = MyApplication.getInstance().getUsername();
        // Runs for any request code, including the sign-up request 1; the email field is changed
        // only when the stored username is non-empty, so an empty value leaves what the user
        // typed.
        if (!email.equals("")) {
            mEditEmail.setText(email);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the login layout is registered with this listener, so only its id is handled.
        if (v.getId() == R.id.login_layout) {
            userLogin();
        }
    }

    public static void actionStart(Context context, String param1) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("param1", param1);
        context.startActivity(intent);
    }

    public void signUp(View view) {
        Intent intent = new Intent(this, SignupActivity.class);
        // Request code 1 brings control back to onActivityResult when SignupActivity finishes.
        startActivityForResult(intent, 1);
    }


    public void forgotPassword(View view) {

            Uri uri = Uri.parse("https://api.vpnservice.example/main/forgotPassword");

            // The page opens in whichever app handles ACTION_VIEW for this URI, outside this
            // activity.
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);

            startActivity(intent);

    }

    private void userLogin() {
        // A second tap while a request is pending is ignored, so at most one login request runs at
        // a time.
        if (mIsLoginRequesting) {
            return;
        }

        mIsLoginRequesting = true;
        setLoginText(true);

        // Declared final so the anonymous response handler can capture them and store them on
        // success.
        final String strEmail = mEditEmail.getText().toString();
        final String strPassword = mEditPassword.getText().toString();
        // The credentials are saved before the request is sent, so they are kept whether or not
        // the login succeeds.
        mSPUtil.put("username", strEmail);
        mSPUtil.put("password", AESUtil.encrypt("zalrorix", strPassword));

        mMyOkhttp.get()
                .url("https://api.vpnservice.example/v1/clientLogin")
                .addParam("username", strEmail)
                .addParam("password", MD5Util.digest(strPassword))
                .addParam("platform", "android")
                .addParam("version", "1.2.0")
                .tag(this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String response) {
                        Toast.makeText(LoginActivity.this, "Fail,Please make sure that your device has network connectivity", Toast.LENGTH_SHORT).show();
                        // Resetting the guard here allows the user to retry after a network
                        // failure.
                        mIsLoginRequesting = false;
                        setLoginText(false);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LoginBean bean = Common.fromJson(response, LoginBean.class);
                        if (bean == null || bean.getErrcode() == null) {
                            // A body that does not parse, or has no errcode, is routed to
                            // onFailure for the same toast and reset.
                            onFailure(statusCode, response);
                            return;
                        }
                        // Only errcode "0" logs in; any other value shows the server's msg and
                        // leaves the user on this screen.
                        if (bean.getErrcode().equals("0")) {
                            MyApplication.getInstance().setUsername(strEmail);
                            MyApplication.getInstance().setPassword(strPassword);
                            MyApplication.getInstance().setToken(bean.getData().getToken());
                            MyApplication.getInstance().setExpiretime(bean.getData().getExpiretime());
                            MyApplication.getInstance().setRemainSec(bean.getData().getRemainsec());

                            // The navigation goes through runOnUiThread so that MainActivity
                            // starts and this activity finishes on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.actionStart(LoginActivity.this, "");
                                    LoginActivity.this.finish();
                                }
                            });
                        } else {
                            Toast.makeText(LoginActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                        }

                        // Runs after both branches, so the guard and the label are reset even
                        // after a successful login has scheduled finish.
                        mIsLoginRequesting = false;
                        setLoginText(false);
                    }
                });
    }

    /**
     * Posts to the UI thread, so it can be called from the response handlers; true shows "Sign In
     * ..." and false restores "Sign In".
     */
    private void setLoginText(final boolean isLogining) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String loginText = "Sign In";
                if (isLogining) {
                    loginText = "Sign In ...";
                } else {
                    loginText = "Sign In";
                }

                mTextLogin.setText(loginText);
            }
        });
    }

}
