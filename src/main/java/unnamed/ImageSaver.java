/*
 * Looks up colour resources and writes the bitmap that an ImageView shows to a full-quality JPEG
 * file, creating the directory first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

	public static int getColor(Context ctx, int colorId) {
		return ctx.getResources().getColor(colorId);
	}

	/** Writes the picture the view shows as a JPEG file name in dir. */
	public static void saveImage(ImageView view, String dir, String name) {
		// The view's drawable must be a BitmapDrawable; any other kind throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		new File(dir).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
