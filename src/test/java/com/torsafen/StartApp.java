package com.torsafen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsafen.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, as the launcher does: MainActivity on a phone,
 * or on a tablet with -Dtablet=true, its servers being the stand-in server. Once the first screen
 * has loaded its news it saves a screenshot of the window to target/start-phone.png or
 * target/start-tablet.png. It is the host's part, not a test: run it with
 * mvn test -Dtest=StartApp [-Dtablet=true]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        boolean tablet = Boolean.getBoolean("tablet");
        RuntimeEnvironment.setQualifiers(tablet ? "sw800dp-w1280dp-h800dp-land-mdpi" : "w360dp-h640dp-xhdpi");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        final RecyclerView news = (RecyclerView) activity.findViewById(R.id.recycler_actus);
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() > 0);

        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File file = new File("target", tablet ? "start-tablet.png" : "start-phone.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("App started; screenshot in " + file.getAbsolutePath());
    }
}
