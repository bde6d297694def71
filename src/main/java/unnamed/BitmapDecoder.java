package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapDecoder {

	/** Decodes a file with the power-of-two sample size that keeps both sides within maxSize. */
	public static Bitmap decodeFile(File file, int maxSize) {
		return decode(file.getPath(), null, maxSize, maxSize);
	}

	/** Decodes a picture for a thumbnail of at most maxSize; square crops it to its centre square. */
	public static Bitmap decodeThumbnail(File file, boolean square, int maxSize) {
		Bitmap bitmap = decodeFile(file, maxSize);
		if (!square || bitmap == null)
			return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
		return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
	}

	/** Downloads an image, decoded no larger than needed for width x height. */
	public static Bitmap decodeSampled(String url, int width, int height) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return decode(null, in.readAllBytes(), width, height);
		} finally {
			in.close();
		}
	}

	private static Bitmap decode(String path, byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, data, opts);
		opts.inSampleSize = 1;
		while (opts.outWidth / opts.inSampleSize > maxWidth || opts.outHeight / opts.inSampleSize > maxHeight)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		return decode(path, data, opts);
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options opts) {
		return data == null ? BitmapFactory.decodeFile(path, opts) : BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/** Reads a picture saveToFile wrote to the app's files directory. */
	public static Bitmap decodeFile(Context ctx, String name) {
		return BitmapFactory.decodeFile(new File(ctx.getFilesDir(), name).getPath());
	}

	public static void saveToFile(Context ctx, String name, Bitmap bitmap) throws IOException {
		OutputStream out = ctx.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Writes the bitmap as a JPEG of at most maxKb kilobytes, lowering the quality in steps of 10. */
	public static void compressToFile(Bitmap bitmap, File file, int maxKb) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 100;
		do {
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			quality -= 10;
		} while (bytes.size() > maxKb * 1024 && quality > 0);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bytes.writeTo(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Shrinks a picture to at most 100dp a side, for a share thumbnail. */
	public static Bitmap scaleBitmap(Context ctx, Bitmap bitmap) {
		float scale = 100 * ctx.getResources().getDisplayMetrics().density / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
	}

	/** The rotation the camera recorded in the picture's EXIF data, in degrees. */
	public static int readPictureDegree(File file) {
		try {
			switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
