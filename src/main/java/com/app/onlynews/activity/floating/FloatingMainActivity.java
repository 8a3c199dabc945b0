/*
 * Entry activity for the floating news widget. On API 23 and later it checks the
 * draw-over-other-apps permission, and if that is missing it shows a toast and opens the system
 * overlay settings for the package with request code 2084. When that screen returns, or when the
 * permission is already granted or the device is older, it starts FloatingWidgetViewService and
 * finishes itself.
 */
package com.app.onlynews.activity.floating;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.newsbook.R;

public class FloatingMainActivity extends AppCompatActivity  {

    private void startFloatingService() {
        Intent intent = new Intent(FloatingMainActivity.this,FloatingWidgetViewService.class);
        startService(intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result branches start the service, and the service re-checks the permission itself,
        // opening TabsScroll and stopping if it is still missing.
        if (requestCode == 2084) {
            if (resultCode == RESULT_OK) {
                startFloatingService();
            } else {
                startFloatingService();
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_float);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(!Settings.canDrawOverlays(this)) {
                        Toast.makeText(getApplicationContext(), "Display over other apps permission required, please select OnlyNews" +
                                " and enable for floating News widget ", Toast.LENGTH_LONG).show();
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.app.newsbook")), 2084);
                    }else{
                        startFloatingService();
                    }
                } else {
                    startFloatingService();
                }
    }
}
