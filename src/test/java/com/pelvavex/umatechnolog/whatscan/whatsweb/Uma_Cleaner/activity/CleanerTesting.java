package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Files under WhatsApp's folders, waiting for the loaders, and the delete confirmation. */
final class CleanerTesting {
    private CleanerTesting() {
    }

    /**
     * The app as it starts: one event bus, and the providers. FileProvider keeps its roots in a
     * static cache, and the external folder changes from test to test.
     */
    static void freshApp() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static File whatsApp(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/" + path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Opens the confirmation that the screen started and presses Delete in it. */
    static void confirmDelete(Activity screen, String fileType) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatMessageDeleteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fileType, intent.getStringExtra("file_type"));
        ChatMessageDeleteActivity dialog = Robolectric.buildActivity(ChatMessageDeleteActivity.class, intent)
                .setup().get();
        dialog.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the covered one started: Android pauses and stops the covered one. */
    static <T extends Activity> ActivityController<T> cover(ActivityController<?> covered, Class<T> type) {
        Intent intent = shadowOf(covered.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        covered.pause();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        covered.stop();
        return screen;
    }

    /** Back from a screen that has finished: Android restarts and resumes the one it covered. */
    static void uncover(ActivityController<?> covered) {
        covered.restart().resume();
        idle();
    }

    static View firstItem(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_View);
        layOut(list);
        return list.getChildAt(0);
    }

    static Intent sharedIntent(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
