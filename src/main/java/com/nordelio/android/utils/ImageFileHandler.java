/*
 * Reads and writes JPEG images in three directories under the external storage root: a working
 * directory, an event directory and a visible saved directory. Bitmap writers encode at JPEG
 * quality 100, and the URL writer copies a downloaded stream byte for byte. saveFileToNewFolder
 * copies a working file into the saved directory and asks the media scanner to index it. The
 * camera-roll and gallery methods insert into MediaStore instead. No state is kept between calls:
 * every method rebuilds its path from the storage root and a directory constant, and most create
 * the directory if it is missing.
 */
package com.nordelio.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.nordelio.android.camera.utils.DownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.impl.client.DefaultHttpClient;

public class ImageFileHandler {

	/**
	 * Each directory constant starts and ends with '/' and is appended directly to the external
	 * storage root path.
	 */
	private static final String DIR_NAME = "/Android/data/com.nordelio.android/files/Invisible/";
	private static final String DIR_NAME_EVENT = "/Android/data/com.nordelio.android/files/Event/";
	private static final String DIR_NAME_SAVED = "/Android/data/com.nordelio.android/files/Visible/Evian_Baby&me/";

	/**
	 * hasImageExsit returns HAS_EXSIT or NOT_EXSIT when storage is mounted, and READ_ERROR when it
	 * is not or when the check throws.
	 */
	public static final int SAVED_SUCCESS = 0;
	public static final int READ_ERROR = 1;
	public static final int HAS_EXSIT = 2;
	public static final int NOT_EXSIT = 3;

	/**
	 * Writes into the working directory, DIR_NAME.
	 */
	public String writeToFile(String file, Bitmap mBitmap) {
		return writeToFile(file, mBitmap, false);
	}

	/**
	 * Only builds the path string; it does not check that the file exists. Returns null when
	 * external storage is not mounted.
	 */
	public String readEventImagePathFromSDcardFile(Context context, String fName) 
			throws FileNotFoundException
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File SDFile = Environment.getExternalStorageDirectory();
				File destDir = new File(SDFile.getAbsolutePath() + DIR_NAME_EVENT);
				if(!destDir.exists()){
					destDir.mkdirs();
				}
				String photoPath = Environment.getExternalStorageDirectory() + DIR_NAME_EVENT + File.separator + fName;

				return photoPath;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public String writeToEventFile(String file, Bitmap mBitmap) {
		return writeToEventFile(file, mBitmap, false);
	}

	/**
	 * An existing file with the same name is always deleted and recreated before writing, so the
	 * new JPEG replaces the old contents.
	 */
	public String writeToEventFile(String file, Bitmap mBitmap, boolean overwrite) {

		File photo = null;
		try {

			File SDFile = Environment.getExternalStorageDirectory();
			File destDir = new File(SDFile.getAbsolutePath() + DIR_NAME_EVENT);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			// The parent directory was created just above, so createNewFile below has a place to
			// create the file.
			photo = new File(Environment.getExternalStorageDirectory() + DIR_NAME_EVENT, file);
			if (photo.exists()) {
				photo.delete();

			}
			if (!photo.exists()) {
				photo.createNewFile();
			}

			try {

				FileOutputStream outputStream = new FileOutputStream(photo);
				try {
					// Quality 100 is the highest JPEG quality. If encoding fails or throws, the
					// partly written file is deleted below and null is returned.
					if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
						throw new Exception("Failed to save the image as a JPEG");
					}
				} finally {
					outputStream.close();
				}
			} catch (Throwable e) {
				photo.delete();
				return null;
			}
		} catch (Exception e) {
			Log.e("WriteFileHandler", "Files error: " + e.getMessage(), e);

		}

		// The result is the full path, from the storage root through DIR_NAME_EVENT to the file
		// name.
		return photo.toString();

	}

	/**
	 * Writes into DIR_NAME, replacing any file of the same name, and returns the file's path, or
	 * null on any failure while opening, downloading or writing.
	 */
	public String writeToFileFromUrl(Context context, String file, String URL, DefaultHttpClient httpClient, boolean overwrite) {

		File photo = null;
		try {

			File SDFile = Environment.getExternalStorageDirectory();
			File destDir = new File(SDFile.getAbsolutePath() + DIR_NAME);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			photo = new File(Environment.getExternalStorageDirectory() + DIR_NAME, file);
			if (photo.exists()) {
				photo.delete();

			}
			if (!photo.exists()) {
				photo.createNewFile();
			}

			InputStream input;
			// Passing a client makes DownloadUtils fetch through it; passing null makes it fall
			// back to a URL connection.
			if (httpClient != null) {
				input = DownloadUtils.GetInputStreamFromHttpClient(URL, httpClient);
			} else {
				input = DownloadUtils.GetInputStreamFromURLConnection(URL);
			}

			OutputStream output = new FileOutputStream(photo);

			byte data[] = new byte[1024];
			int count;

			// Copies in 1 KB chunks until the end of the stream. Any exception on the way makes
			// this method return null; both streams are closed either way.
			try {
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}

				output.flush();
			} finally {
				output.close();
				input.close();
			}
		} catch (Exception e) {
			Log.e("WriteFileHandler", "Files error: " + e.getMessage(), e);
			return null;
		}

		return photo.toString();
	}

	/**
	 * Works the same way as writeToEventFile, but writes into the working directory DIR_NAME.
	 */
	public String writeToFile(String file, Bitmap mBitmap, boolean overwrite) {

		File photo = null;
		try {

			File SDFile = Environment.getExternalStorageDirectory();
			File destDir = new File(SDFile.getAbsolutePath() + DIR_NAME);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			photo = new File(Environment.getExternalStorageDirectory() + DIR_NAME, file);
			if (photo.exists()) {
				photo.delete();

			}
			if (!photo.exists()) {
				photo.createNewFile();
			}

			try {

				FileOutputStream outputStream = new FileOutputStream(photo);
				try {
					if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
						throw new Exception("Failed to save the image as a JPEG");
					}
				} finally {
					outputStream.close();
				}
			} catch (Throwable e) {
				photo.delete();
				return null;
			}
		} catch (Exception e) {
			Log.e("WriteFileHandler", "Files error: " + e.getMessage(), e);

		}

		return photo.toString();
	}

	/**
	 * Copies fileName from the working directory into the saved directory and then has the copy
	 * scanned. Returns false when storage is not mounted or when any step throws.
	 */
	public static boolean saveFileToNewFolder(final Context context, String fileName) {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mExternalStorageAvailable = true;
		}

		try {
			if (mExternalStorageAvailable) {

				File SDFile = Environment.getExternalStorageDirectory();
				File destDir = new File(SDFile.getAbsolutePath() + DIR_NAME);
				File destDirSaved = new File(SDFile.getAbsolutePath() + DIR_NAME_SAVED);

				// Create source dir of output img
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				// Create target dir of output img
				if (!destDirSaved.exists()) {
					destDirSaved.mkdirs();
				}

				File photo = new File(Environment.getExternalStorageDirectory() + DIR_NAME_SAVED, fileName);
				// An old copy is deleted and its path is handed to the scanner before the new copy
				// is written. The scan runs asynchronously, and its callback only logs.
				if (photo.exists()) {
					photo.delete();
					MediaScannerConnection.scanFile(context, new String[] { photo.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});

				}
				if (!photo.exists()) {
					photo.createNewFile();
				}

				// If the source file is missing, FileInputStream throws here, and the catch below
				// makes the method return false.
				InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + DIR_NAME + File.separator + fileName);
				OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + DIR_NAME_SAVED + File.separator + fileName);

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				try {
					// The loop stops on -1 at end of stream and, because of the > 0 test, also on
					// a read of zero bytes.
					while ((len = in.read(buf)) > 0)
						out.write(buf, 0, len);

					out.flush();
				} finally {
					in.close();
					out.close();
				}

				// If the copy is not found, getFilePath returns null, toString throws, and the
				// catch turns that into false.
				File savedFile = new ImageFileHandler().getFilePath(fileName, DIR_NAME_SAVED);
				MediaScannerConnection.scanFile(context, new String[] { savedFile.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});

				return true;

			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns null when storage is not mounted, when the file cannot be opened (the catch absorbs
	 * the exception), or when BitmapFactory cannot decode the bytes.
	 */
	public Bitmap readImageFromSDcardFile(Context context, String fName)
			throws FileNotFoundException {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File SDFile = Environment.getExternalStorageDirectory();
				File destDir = new File(SDFile.getAbsolutePath() + DIR_NAME);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				FileInputStream photo = new FileInputStream(Environment
						.getExternalStorageDirectory()
						+ DIR_NAME + File.separator + fName);

				try {
					return BitmapFactory.decodeStream(photo);
				} finally {
					photo.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Builds the DIR_NAME path the same way as readEventImagePathFromSDcardFile, without checking
	 * that the file exists.
	 */
	public String readImagePathFromSDcardFile(Context context, String fName)
			throws FileNotFoundException {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File SDFile = Environment.getExternalStorageDirectory();
				File destDir = new File(SDFile.getAbsolutePath() + DIR_NAME);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				String photoPath = Environment.getExternalStorageDirectory()
						+ DIR_NAME + File.separator + fName;

				return photoPath;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Creating the directory here means a first check on a fresh device returns NOT_EXSIT, not an
	 * error.
	 */
	public int hasImageExsit(Context context, String fName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File SDFile = Environment.getExternalStorageDirectory();
				File destDir = new File(SDFile.getAbsolutePath() + DIR_NAME);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File photo = new File(Environment.getExternalStorageDirectory() + DIR_NAME, fName);
				if (photo.exists()) {
					return HAS_EXSIT;
				} else {
					return NOT_EXSIT;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return READ_ERROR;

	}

	/**
	 * Does nothing when storage is not mounted or the file is absent, and gives the caller no sign
	 * of which case happened.
	 */
	public void removeSpecificImage(Context context, String fName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File SDFile = Environment.getExternalStorageDirectory();
				File destDir = new File(SDFile.getAbsolutePath() + DIR_NAME);

				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File photo = new File(Environment.getExternalStorageDirectory() + DIR_NAME, fName);
				if (photo.exists()) {
					photo.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * directName is appended to the storage root, so it needs a leading '/' like the constants
	 * above. Returns the File only if it already exists, and null otherwise or when an exception
	 * is logged.
	 */
	public File getFilePath(String file, String directName) {
		File photo = null;
		try {

			File SDFile = Environment.getExternalStorageDirectory();
			File destDir = new File(SDFile.getAbsolutePath() + directName);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			photo = new File(Environment.getExternalStorageDirectory() + directName, file);
			if (photo.exists()) {
				photo.toString();
			} else {
				photo = null;
			}
		} catch (Exception e) {
			Log.e("WriteFileHandler", "Files error: " + e.getMessage(), e);

		}

		return photo;
	}

	// file save without bitmap
	public static boolean savePhotoFileToGalleryByFile(final Context context, String filename) {
		return saveFileToNewFolder(context, filename);

	}

	/**
	 * The value returned by insertImage is not examined, so this returns true whenever the call
	 * completes without throwing.
	 */
	public static boolean savePhotoFileToGalleryByBitmp(Context context, Bitmap bitmap) {

		MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, EvianConstants.IMAGE_FILE_NAME, null);
		return true;
	}

	/**
	 * Reads the bitmap from DIR_NAME and inserts it under a name taken from the current time.
	 */
	public static boolean savePhotoFileToCameraRollByFile(Context context, String filename) {
		boolean isOkay = false;

		try {
			// The image is read from DIR_NAME and inserted under a timestamp title. insertImage
			// answers null when nothing was stored, such as for a missing or undecodable file.
			isOkay = MediaStore.Images.Media.insertImage(context.getContentResolver(), new ImageFileHandler().readImageFromSDcardFile(context, filename), new ImageFileHandler().getNewNameForImageByDateAndTime(), null) != null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isOkay = false;
		}
		return isOkay;

	}

	/**
	 * Lists and deletes the direct entries of DIR_NAME; the dirName argument is not read.
	 * File.delete does not remove a subdirectory that still has contents.
	 */
	public static void deleteAllFiles(String dirName) {
		File SDFile = Environment.getExternalStorageDirectory();
		File dir = new File(SDFile.getAbsolutePath() + DIR_NAME);
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
	}

	/**
	 * The name is the current time in milliseconds, so a reading of 1234567 gives "1234567.jpg".
	 * Two calls within the same millisecond get the same name.
	 */
	public String getNewNameForImageByDateAndTime() {
		String photoName;
		photoName = System.currentTimeMillis() + ".jpg";
		return photoName;
	}
}
