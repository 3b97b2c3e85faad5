package com.nordelio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nordelio.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -Plaunch test), not a test: starts the stub server, launches SplashActivity as the
 * launcher would, runs the main looper through the splash and the rate check, brings up each screen
 * that is started, prints it and writes a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	private final File screens = new File("target/screens");

	@Test
	public void launch() throws Exception {
		StubServer.start();
		screens.mkdirs();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
		show(splash, "1-splash", 300);
		show(splash, "2-splash", 1200);
		idle(2000);
		// Robolectric hands back the latest start first; Android brings them up in start order.
		List<Intent> started = new ArrayList<Intent>();
		for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null;)
			started.add(0, next);
		int n = 3;
		for (Intent intent : started) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			show(Robolectric.buildActivity(screen, intent).setup().get(), n++ + "-" + screen.getSimpleName(), 1500);
		}
	}

	private void show(Activity activity, String name, long afterMillis) throws Exception {
		idle(afterMillis);
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
