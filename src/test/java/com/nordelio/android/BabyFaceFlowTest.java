package com.nordelio.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelio.android.asynk.DownloadImageAsynkTask;
import com.nordelio.android.http.APIConnector;
import com.nordelio.android.http.ResponseParser;
import com.nordelio.android.widget.CustomLandscapeProgressDialog;
import com.nordelio.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;
import com.zenvevan.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The crop screen's yes through the stub server to the result screen or the error screen.
 * Drawn natively, so that the cropped photo keeps its pixels as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyFaceFlowTest {
	private ApplicationEx app;
	private SharedPreferences prefs;

	@BeforeClass
	public static void startServer() throws IOException {
		StubServer.start();
	}

	@Before
	public void setUp() {
		app = (ApplicationEx) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(com.example.nineoldandroidslib.R.string.app_name), 0);
		// The choices the first-screen dialog stores before the camera opens: skin A, not asian.
		prefs.edit().putInt("FIRSTSCREEN_SKIN_VALUE", 1).putInt("FIRSTSCREEN_EYE_VALUE", 1).commit();
		// Background work runs where it is started, so the looper's clock alone paces the flow.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		network(NetworkInfo.State.CONNECTED);
	}

	@Test
	public void photoBecomesBabyFaceOnTheResultScreen() throws Exception {
		pressYesOnPhoto(true);
		Intent result = startedAfter(ShowBabyFaceFragmentActivity.class, 60);
		String url = "http://api.example/babyInside/v3/files/" + prefs.getLong("UPLOAD_IMAGE_ID", 0) + ".jpg";
		assertEquals(url, result.getStringExtra("BabyFaceUrl"));
		File saved = new File(Environment.getExternalStorageDirectory(), "Android/data/com.nordelio.android/files/Invisible/evian_babyface.jpg");
		assertArrayEquals(new URL(url).openStream().readAllBytes(), Files.readAllBytes(saved.toPath()));
		Document share = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("stubs/share.xml"));
		for (String net : new String[] { "facebook", "twitter" })
			for (String lang : new String[] { "en", "fr", "ar", "de", "ru" })
				assertEquals(((Element) share.getElementsByTagName(net).item(0)).getElementsByTagName(lang).item(0).getTextContent(),
						prefs.getString("SHARE_COPY_" + net.toUpperCase() + "_" + lang.toUpperCase(), null));
	}

	@Test
	public void errorsOpenTheFailScreenOfTheirType() throws Exception {
		// No skin group stored: the server refuses the upload.
		prefs.edit().remove("FIRSTSCREEN_SKIN_VALUE").commit();
		pressYesOnPhoto(true);
		Intent refused = startedAfter(ShowBabyFaceFailFragmentActivity.class, 1);
		ShowBabyFaceFailFragmentActivity fail = showsError(refused, R.drawable.error_image_others, R.string.Error_heading,
				R.string.Error_body, R.raw.error_euh_an_error_occured);
		assertEquals(View.GONE, fail.findViewById(R.id.sbf_failed_question_btn).getVisibility());
		fail.findViewById(R.id.sbf_failed_home_btn).performClick();
		assertEquals(MenuFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A photo of one flat colour has no face: status 11.
		prefs.edit().putInt("FIRSTSCREEN_SKIN_VALUE", 1).commit();
		pressYesOnPhoto(false);
		fail = showsError(startedAfter(ShowBabyFaceFailFragmentActivity.class, 10), R.drawable.error_image_face,
				R.string.Error_noresult_heading, R.string.Error_noresult_body, R.raw.error_oups_take_another_picture);
		fail.findViewById(R.id.sbf_failed_question_btn).performClick();
		assertEquals(InstructionFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// More than three waiting on the server: the queue is full, status 16.
		String time = ResponseParser.parseStampRepsonse(APIConnector.getTimeStamp());
		long[] waiting = { upload(time), upload(time), upload(time) };
		pressYesOnPhoto(true);
		showsError(startedAfter(ShowBabyFaceFailFragmentActivity.class, 10), R.drawable.error_image_others,
				R.string.Error_full_queue_heading, R.string.Error_full_queue_body, R.raw.error_euh_an_error_occured);
		for (long id : waiting) // made, so they no longer fill the queue
			for (int poll = 0; poll < 2; poll++)
				APIConnector.downloadImage(id, time);

		// A backend error (statuses 5 to 10 and 15) in the poll's answer: the server error.
		CropviewFragmentActivity crop = Robolectric.buildActivity(CropviewFragmentActivity.class,
				new Intent(app, CropviewFragmentActivity.class).putExtra(CropviewFragmentActivity.PHOTO_DATA, new Bundle())).setup().get();
		ReflectionHelpers.callInstanceMethod(new DownloadImageAsynkTask(crop, new CustomLandscapeProgressDialog(crop), false), "onPostExecute",
				ReflectionHelpers.ClassParameter.from(String.class, "{\"success\":true,\"data\":{\"statusCode\":7}}"));
		assertEquals(0, startedAfter(ShowBabyFaceFailFragmentActivity.class, 1).getIntExtra("ERROR_TYPE_TAG", -1));

		// No network: the network error replaces the type the flow sent.
		network(NetworkInfo.State.DISCONNECTED);
		showsError(refused, R.drawable.error_image_connection, R.string.Error_nointernet_header,
				R.string.Error_nointernet_body, R.raw.error_bouh_no_connexion);
	}

	@Test
	public void shareCopyFallsBackToTheStringResources() throws Exception {
		HttpServer gate = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gate.createContext("/", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
		gate.start();
		final Proxy toGate = new Proxy(Proxy.Type.HTTP, gate.getAddress());
		ProxySelector direct = ProxySelector.getDefault();
		// share.xml's host answers only "unavailable"; the baby-face server stays reachable.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(uri.getHost().startsWith("media.") ? toGate : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		prefs.edit().remove("FIRSTSCREEN_SKIN_VALUE").commit(); // the upload is refused: no image is left waiting
		try {
			pressYesOnPhoto(true);
		} finally {
			ProxySelector.setDefault(direct);
			gate.stop(0);
		}
		for (String lang : new String[] { "EN", "FR", "AR", "DE", "RU" }) {
			assertEquals(app.getString(R.string.fb_share_content), prefs.getString("SHARE_COPY_FACEBOOK_" + lang, null));
			assertEquals(app.getString(R.string.twiter_share_content), prefs.getString("SHARE_COPY_TWITTER_" + lang, null));
		}
	}

	@Test
	public void cancelOnTheLoaderStopsTheFlow() {
		pressYesOnPhoto(true);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // uploaded; the first poll says still making
		Dialog loader = ShadowDialog.getLatestDialog();
		loader.findViewById(R.id.load_cancel_button).performClick();
		assertNull(startedAfter(ShowBabyFaceFragmentActivity.class, 60));
		assertFalse(loader.isShowing());
		assertTrue(prefs.getBoolean("IS_DOWNLOAD_CANCELED", false));
		// Made, so it no longer waits in the server's queue.
		APIConnector.downloadImage(prefs.getLong("UPLOAD_IMAGE_ID", 0), prefs.getString("REQUEST_TIME_STAMP", null));
	}

	/** Wi-Fi and mobile in that state, each named, as HaveNetworkConnection reads them. */
	private void network(NetworkInfo.State state) {
		String[] names = { "MOBILE", "WIFI" };
		for (int type = ConnectivityManager.TYPE_MOBILE; type <= ConnectivityManager.TYPE_WIFI; type++) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
			ReflectionHelpers.setField(info, "mTypeName", names[type]);
			shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
		}
	}

	/** A JPEG portrait of one flat colour or, with detail, with darker squares across it. */
	static byte[] photo(boolean detail) {
		int[] pixels = new int[480 * 640];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = detail && (i / 480 / 40 + i % 480 / 40) % 2 == 0 ? Color.rgb(90, 50, 30) : Color.rgb(224, 172, 130);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(pixels, 480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/** The crop screen in camera mode with a photo, its yes pressed. */
	private void pressYesOnPhoto(boolean detail) {
		Bundle data = new Bundle();
		data.putByteArray(CropviewFragmentActivity.PHOTO_PICTURE_DATA, photo(detail));
		CropviewFragmentActivity crop = Robolectric.buildActivity(CropviewFragmentActivity.class,
				new Intent(app, CropviewFragmentActivity.class).putExtra(CropviewFragmentActivity.PHOTO_DATA, data)).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		crop.checkYesBtn.performClick();
	}

	private long upload(String time) {
		return ResponseParser.parseUploadRepsonse(APIConnector.uploadImage("not an image".getBytes(), "A", "not%20asian", time));
	}

	/** The intent that started that screen within the given seconds of the looper's clock, or null. */
	private Intent startedAfter(Class<?> screen, int seconds) {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;)
			if (next.getComponent().getClassName().equals(screen.getName()))
				return next;
		return null;
	}

	private ShowBabyFaceFailFragmentActivity showsError(Intent intent, int image, int header, int body, int sound) {
		shadowOf(app.sounds).clearPlayed();
		ShowBabyFaceFailFragmentActivity fail = Robolectric.buildActivity(ShowBabyFaceFailFragmentActivity.class, intent).setup().get();
		assertEquals(image, shadowOf(((ImageView) fail.findViewById(R.id.error_image)).getDrawable()).getCreatedFromResId());
		assertEquals(app.getString(header), ((TextView) fail.findViewById(R.id.error_header)).getText().toString());
		assertEquals(app.getString(body), ((TextView) fail.findViewById(R.id.error_content)).getText().toString());
		assertTrue(shadowOf(app.sounds).wasResourcePlayed(sound));
		return fail;
	}
}
