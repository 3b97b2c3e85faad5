/*
 * Robolectric tests, drawn natively so pixel colours can be read back, that drive the camera
 * screen, the gallery picker and the crop screen to the menu or the first-screen dialog. A shadow
 * camera hands a prepared JPEG to the app's picture callback and records the JPEG quality
 * requested. A stub media provider answers the picker's content URI with a file path and,
 * optionally, an orientation. Every source photo is 400 x 300, red on the left and blue on the
 * right, so sampling pixels of the shown or cropped bitmap reveals whether it was turned. The
 * static fields of the shadow and the provider are shared state and must be set before the
 * activity that reads them is built.
 */
package com.nordelio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordelio.android.camera.widget.CropFrameView;
import com.nordelio.android.camera.widget.CropImageView;
import com.nordelio.android.camera.widget.ViewAreaFrameLayout;
import com.nordelio.android.widget.CustomFirstScreenDialog;
import com.zenvevan.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCropTest {

	/** Robolectric's camera, whose picture callback gets the test's JPEG. */
	@Implements(Camera.class)
	public static class ShadowJpegCamera extends ShadowCamera {
		/**
		 * Assigned by the test before the shutter is clicked; the same array is passed to the
		 * callback and later compared with the intent's bytes.
		 */
		static byte[] jpeg;
		/**
		 * Read from the camera parameters at the moment of the shot, so it holds whatever the app
		 * set before calling takePicture; the test expects 60.
		 */
		static int quality;

		/**
		 * Ignores the shutter and raw callbacks and calls the JPEG callback synchronously, so the
		 * screen has finished and started the crop screen by the time performClick returns.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
			quality = getParameters().getJpegQuality();
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	/** The media provider behind the picker's answer: the picked file and the angle it was taken at, if it keeps one. */
	public static class MediaProvider extends ContentProvider {
		static String path;
		static Integer orientation;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Without an orientation the cursor has no ORIENTATION column at all, modelling a
			// provider that keeps no angle, rather than a row holding null.
			if (orientation == null) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				cursor.addRow(new Object[] { path });
				return cursor;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION });
			cursor.addRow(new Object[] { path, orientation });
			return cursor;
		}

		/**
		 * Returning true lets the provider be created. The write methods do nothing, because the
		 * picker flow only queries.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	@Config(shadows = ShadowJpegCamera.class)
	public void shootingShowsThePhotoTurnedOnTheCropScreenAndNoReopensTheCamera() {
		ShadowJpegCamera.jpeg = jpeg();
		// The toolbar heights in preferences are asserted only after window focus has been
		// delivered.
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup().windowFocusChanged(true);
		// A delta of 0 requires the stored float to equal the bar's measured height exactly.
		assertEquals(camera.get().findViewById(R.id.shootPhotoBar).getHeight(), prefs().getFloat("CAMERA_BOTTOM_TOOLBAR_HEIGHT", 0), 0);
		assertTrue(prefs().getFloat("CAMERA_HIDDEN_TOPBAR_HEIGHT", 0) > 0);
		camera.get().findViewById(R.id.shootPhoto).performClick();
		assertEquals(60, ShadowJpegCamera.quality);
		assertTrue(camera.get().isFinishing());
		Intent intent = shadowOf(camera.get()).getNextStartedActivity();
		assertArrayEquals(ShadowJpegCamera.jpeg, intent.getBundleExtra(CropviewFragmentActivity.PHOTO_DATA).getByteArray(CropviewFragmentActivity.PHOTO_PICTURE_DATA));

		CropviewFragmentActivity crop = Robolectric.buildActivity(CropviewFragmentActivity.class, intent).setup().get();
		// Runs the posted work, such as decoding, before any view is inspected.
		idle();
		assertEquals("Use this photo?", ((TextView) crop.findViewById(R.id.crop_bottom_title)).getText().toString());
		assertEquals(View.INVISIBLE, crop.findViewById(R.id.crop_face_frame).getVisibility());
		// the 400 x 300 photo, red left and blue right, is turned a quarter back: blue on top
		Bitmap shown = shown(crop);
		// A 400 x 300 source shown taller than wide shows that the quarter turn was applied.
		assertTrue(shown.getHeight() > shown.getWidth());
		assertColor(Color.BLUE, shown.getPixel(shown.getWidth() / 2, 5));
		assertColor(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 5));

		// No finishes the crop screen. The menu built from its intent must start the camera again.
		crop.findViewById(R.id.check_no_button).performClick();
		assertTrue(crop.isFinishing());
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
		assertEquals(CameraActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tipsOpensTheInstructionsFromTheCameraAndHomeCloses() {
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		camera.findViewById(R.id.tips_button).performClick();
		Intent tips = shadowOf(camera).getNextStartedActivity();
		assertEquals(InstructionFragmentActivity.class.getName(), tips.getComponent().getClassName());
		assertTrue(tips.getBooleanExtra(InstructionFragmentActivity.IS_FROM_CAMEARACTIVITY_TAG, false));
		assertTrue(camera.isFinishing());
		camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		camera.findViewById(R.id.home_button).performClick();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void galleryShowsThePickedFileMovedUnderTheFrameAndYesOpensTheDialog() throws Exception {
		// a provider that keeps no orientation: shown as landscape photos are, turned a quarter back
		Bitmap unkept = shown(openGallery(null));
		// With no stored angle, the picked landscape file is still shown portrait.
		assertTrue(unkept.getHeight() > unkept.getWidth());
		CropviewFragmentActivity crop = openGallery(90);
		assertEquals("Place your face in the frame", ((TextView) crop.findViewById(R.id.crop_bottom_title)).getText().toString());
		// orientation 90: shown unturned, red left and blue right, also when the screen is made again
		Bundle state = new Bundle();
		// The saved state is passed to setup, so the loop checks both the original screen and one
		// rebuilt from the same intent and state.
		crop.onSaveInstanceState(state);
		for (Activity shownBy : new Activity[] { crop, Robolectric.buildActivity(CropviewFragmentActivity.class, crop.getIntent()).setup(state).get() }) {
			Bitmap shown = shown(shownBy);
			assertTrue(shown.getWidth() > shown.getHeight());
			// A red pixel 5 px from the left edge at half height means the image was not turned.
			assertColor(Color.RED, shown.getPixel(5, shown.getHeight() / 2));
		}
		CropImageView image = image(crop);
		int left = image.getLeft(), top = image.getTop();
		// Dragged from (100,100) by 50 px left and 20 px up; only the vertical step is expected to
		// remain.
		drag(image, -50, -20);
		assertEquals(top - 20, image.getTop());
		assertEquals(left, image.getLeft()); // pushed back inside the area
		// let go while under 100 px a side: it grows back to at least 100
		image.layout(left, top, left + 20, top + 20);
		// A touch with no movement; its release is what applies the minimum size.
		drag(image, 0, 0);
		assertTrue(image.getWidth() >= 100 && image.getHeight() >= 100);
		// In gallery mode yes shows the first-screen dialog instead of starting a screen. Backward
		// is pressed before no, which then leads to the menu.
		crop.findViewById(R.id.check_yes_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomFirstScreenDialog && dialog.isShowing());
		dialog.findViewById(R.id.firstScreen_backward_button).performClick();
		crop.findViewById(R.id.check_no_button).performClick();
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
		// The menu must carry the gallery flag forward so that the picker, not the camera, opens
		// again.
		assertTrue(shadowOf(menu).getNextStartedActivity().getBooleanExtra(CropviewFragmentActivity.PHOTO_IS_GALLERAY, false));
	}

	@Test
	public void croppedImageIsTheFramedPartOrTheWholeImage640Wide() throws Exception {
		CropviewFragmentActivity crop = openGallery(90);
		ViewAreaFrameLayout area = (ViewAreaFrameLayout) image(crop).getParent();
		View frame = crop.findViewById(R.id.crop_face_frame);
		// frame inside the image: its part, left red and right blue
		Bitmap framed = area.getCroppedImage();
		assertEquals(640, framed.getWidth());
		// Height keeps the frame's aspect at a width of 640, truncated: a frame 300 wide and 400
		// high gives (int) (640 * 400 / 300) = 853.
		assertEquals((int) (640f * frame.getHeight() / frame.getWidth()), framed.getHeight());
		// Pixels 5 px in from each edge of the 640-wide crop confirm that both halves of the photo
		// are inside it.
		assertColor(Color.RED, framed.getPixel(5, 100));
		assertColor(Color.BLUE, framed.getPixel(635, 100));
		// never pinched, a shown image the platform hands back uncopied (decoded at the area's size) stays usable
		Bitmap fits = BitmapFactory.decodeByteArray(jpeg(), 0, jpeg().length);
		image(crop).setImageBitmap(fits);
		area.getCroppedImage();
		assertFalse(fits.isRecycled());
		// image shrunk inside the frame: the whole image
		float[] f = CropFrameView.getCropFrameCoordinates();
		image(crop).layout((int) f[0] + 10, (int) f[1] + 10, (int) f[0] + 90, (int) f[1] + 70);
		Bitmap whole = area.getCroppedImage();
		Bitmap shown = shown(crop);
		assertEquals(640, whole.getWidth());
		// The whole shown bitmap is scaled to 640 wide: a 400 x 300 source gives (int) (640 * 300
		// / 400) = 480.
		assertEquals((int) (640f * shown.getHeight() / shown.getWidth()), whole.getHeight());
	}

	private static CropviewFragmentActivity openGallery(Integer orientation) throws Exception {
		// Async tasks run inline on the calling thread, so only the looper paces the screen's
		// work.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(jpeg());
		out.close();
		MediaProvider.path = file.getPath();
		MediaProvider.orientation = orientation;
		// Registered under the media authority so that the picked content URI resolves to this
		// stub.
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
		// query ignores the URI, so the row id appended here is never read.
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		CropviewFragmentActivity crop = Robolectric.buildActivity(CropviewFragmentActivity.class,
				new Intent(app, CropviewFragmentActivity.class).putExtra(CropviewFragmentActivity.PHOTO_IS_GALLERAY, true)).setup().get();
		// The screen must ask for ACTION_PICK for a result. The test answers with the URI and then
		// idles so that decoding finishes.
		Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		return crop;
	}

	/** 400 x 300, left half red, right half blue. */
	private static byte[] jpeg() {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// The canvas is clipped to x 0..200, so red covers only the left half. Quality 100 keeps
		// the colours close to pure after compression.
		bitmap.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, 200, 300);
		canvas.drawColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	private static CropImageView image(Activity crop) {
		ViewGroup viewArea = (ViewGroup) crop.findViewById(R.id.ll_viewArea);
		// Relies on the layout: the image view is the first child of the last child of
		// ll_viewArea.
		return (CropImageView) ((ViewGroup) viewArea.getChildAt(viewArea.getChildCount() - 1)).getChildAt(0);
	}

	private static Bitmap shown(Activity crop) {
		// Assumes the view holds a BitmapDrawable; any other drawable makes the cast fail.
		return ((BitmapDrawable) image(crop).getDrawable()).getBitmap();
	}

	/** The view applies each move one event late, so the last point is sent twice. */
	private static void drag(View view, int dx, int dy) {
		// Down is at (100,100), and both moves and up are at (100 + dx, 100 + dy), all stamped
		// with the same time t.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			int d = i == 0 ? 0 : 1;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100 + d * dx, 100 + d * dy, 0));
		}
	}

	private static void assertColor(int expected, int pixel) {
		// Only red and blue are compared, each within 40, which allows for JPEG drift. The failure
		// message is the pixel in hex.
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 40
				&& Math.abs(Color.blue(pixel) - Color.blue(expected)) < 40);
	}

	private static void idle() {
		// Runs every task already due without advancing the looper's clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getString(com.example.nineoldandroidslib.R.string.app_name), Context.MODE_PRIVATE);
	}
}
