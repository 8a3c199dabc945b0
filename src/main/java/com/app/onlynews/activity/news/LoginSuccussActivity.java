/*
 * Shows a confirmation screen for five seconds, then opens TabsScroll and finishes this screen.
 * The Handler is bound to the looper of the thread that creates it, which in onCreate is the main
 * thread.
 */
package com.app.onlynews.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;

public class LoginSuccussActivity extends AppCompatActivity {

    private static int splashDelayMillis = 5000; // 5 seconds
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_succuss);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LoginSuccussActivity.this, TabsScroll.class);
                startActivity(intent);
                finish();
            }
        }, splashDelayMillis);

    }

}
