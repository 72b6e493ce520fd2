/*
 * Shows the payment result layout; clickBack takes a View so it can serve as a click handler, and
 * closes the screen.
 */
package com.zalrorix.client;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class PayResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

    }

    public void clickBack(View view) {
        finish();
    }
}
