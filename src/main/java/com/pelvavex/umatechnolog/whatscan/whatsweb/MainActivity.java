/*
 * Home screen that wires each button to start one feature screen through an explicit intent. On
 * first creation it asks for storage access if write permission is missing. The buttons open the
 * privacy policy, recent statuses, direct chat link, profile, cleaner and settings screens, and no
 * state is kept between them.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status.SettingActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerWhatsMain;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_DirectChat.DirectWhatsCreateLinkActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Home.PrivacyPolicyActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_SearchProfile.ProfileWhatsActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.RecentStatusActivity;

/** The home screen: one entry for each of the app's screens. */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code sent with the storage request, so the permission result can be matched to it.
     */
    private static final int STORAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        openOnClick(R.id.btn_privacy, PrivacyPolicyActivity.class);
        openOnClick(R.id.btn_status, RecentStatusActivity.class);
        openOnClick(R.id.btn_direct_chat, DirectWhatsCreateLinkActivity.class);
        openOnClick(R.id.btn_open_chat, ProfileWhatsActivity.class);
        openOnClick(R.id.btn_cleaner, CleanerWhatsMain.class);
        openOnClick(R.id.btn_settings, SettingActivity.class);

        // The status and cleaner screens read WhatsApp's folders on external storage.
        if (savedInstanceState == null && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This runs only when savedInstanceState is null, so a rotation that recreates the
            // activity does not ask again. Read and write are requested together, while only write
            // is checked.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    /**
     * Registers a listener that starts the given activity class from this activity. The lambda
     * captures screen, so each button keeps its own target.
     */
    private void openOnClick(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
