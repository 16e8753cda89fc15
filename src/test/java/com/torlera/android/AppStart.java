package com.torlera.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Robolectric hosts the app as a device would: the backend
 * stand-in starts, LaunchActivity is launched as the launcher does, its splash timer runs, and each screen
 * that it opens is followed; every screen's visible texts are printed and its screenshot is saved under
 * target/screens. A first launch shows the guide (skipped as a user would); the next launch, the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int screens;

    @Test
    public void start() throws Exception {
        TestBackend.server();
        System.out.println("== first launch");
        Activity guide = launch();
        View skip = guide.findViewById(R.id.iv_tiaoguo);
        if (skip != null && skip.isShown()) {
            skip.performClick();
            follow(guide);
        }
        System.out.println("== next launch");
        launch();
    }

    private Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), LaunchActivity.class);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        show(launch);
        return follow(launch);
    }

    /** Follows the screen that the activity opens, and shows it. */
    private Activity follow(Activity from) throws Exception {
        Activity shown = TestBackend.next(from);
        if (shown == null) return from;
        show(shown);
        return shown;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("-- screen " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + png.getPath());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
