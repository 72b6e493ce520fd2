/*
 * Restores saved credentials at launch and routes to the main or login screen. The username, the
 * AES-decrypted password and the token are copied from preferences into the app singleton.
 * MainActivity starts when both username and password are non-empty; otherwise LoginActivity
 * starts.
 */
package com.zalrorix.client;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;

import com.zalrorix.client.utils.AESUtil;
import com.zalrorix.client.utils.SPUtil;

public class Splash2Activity extends BaseActivity {

    private SPUtil mSPUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash2);

        ActionBar ab = getSupportActionBar();
        if (ab != null){
            ab.hide();
        }

        mSPUtil = new SPUtil(this, "zalrorix");

        String username = mSPUtil.get("username", "").toString().trim();
        String passwd = mSPUtil.get("password", "").toString().trim();
        // Only non-empty values are decrypted; an empty password stays empty and leads to the
        // login screen.
        if (passwd.length() > 0) passwd = AESUtil.decrypt("zalrorix", passwd);
        String token = mSPUtil.get("token", "").toString().trim();

        MyApplication.getInstance().setUsername(username);
        MyApplication.getInstance().setPassword(passwd);
        MyApplication.getInstance().setToken(token);

        if(username.length() > 0 && passwd.length() > 0){
            MainActivity.actionStart(Splash2Activity.this, "");
        } else {
            LoginActivity.actionStart(Splash2Activity.this, "");
        }
        // Finishing takes the splash off the back stack, so Back from the next screen doesn't
        // return here.
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without reaching the superclass, which skips its back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
