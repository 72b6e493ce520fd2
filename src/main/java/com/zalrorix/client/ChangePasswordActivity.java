/*
 * Shows the change-password layout and nothing more; it extends AppCompatActivity directly, not
 * BaseActivity.
 */
package com.zalrorix.client;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ChangePasswordActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }
}
