/*
 * Confirmation screen for a cleaner delete. The caller passes file_type and an optional count.
 * Cancel only closes the screen, while delete sends the broadcast and then closes.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;

/**
 * Asks before a cleaner screen deletes. Confirming sends the local broadcast "custom-event-name"
 * with "listenerEvent" set to the caller's "file_type", which the caller's receiver waits for.
 */
public class ChatMessageDeleteActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_activity_delete);
        // file_type goes back unchanged in the broadcast, and it is null if the caller set none.
        String fileType = getIntent().getStringExtra("file_type");
        // A missing count reads as 0, which shows the generic question. For example, count 5 fills
        // 5 into cleaner_delete_count.
        int count = getIntent().getIntExtra("count", 0);
        TextView message = findViewById(R.id.delete_message);
        message.setText(count > 0 ? getString(R.string.cleaner_delete_count, count)
                : getString(R.string.cleaner_delete_ask));
        // Cancel sends nothing, so the caller's receiver never fires and nothing is deleted.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_delete).setOnClickListener(v -> {
            Intent event = new Intent("custom-event-name");
            event.putExtra("listenerEvent", fileType);
            // LocalBroadcastManager delivers only inside this process. The broadcast goes out
            // before finish closes the screen.
            LocalBroadcastManager.getInstance(this).sendBroadcast(event);
            finish();
        });
    }
}
