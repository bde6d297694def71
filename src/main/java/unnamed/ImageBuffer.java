/*
 * Holds an image's pixels as packed ARGB ints in one row-major array, so filters can read and
 * write each colour channel by (x, y) and then turn the result back into a bitmap. Every pixel
 * written is opaque. copy gives a separate array for filters that must still read the original
 * while they write.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Opaque RGB pixels of an image, read and written by (x, y), channels 0 to 255.
 */
public class ImageBuffer {
	private final int width;
	private final int height;
	/**
	 * Pixel (x, y) is at index y * width + x, and only the array's own bounds are checked.
	 */
	private final int[] colors;

	public ImageBuffer(Bitmap bitmap) {
		this(bitmap.getWidth(), bitmap.getHeight(), new int[bitmap.getWidth() * bitmap.getHeight()]);
		bitmap.getPixels(colors, 0, width, 0, 0, width, height);
	}

	private ImageBuffer(int width, int height, int[] colors) {
		this.width = width;
		this.height = height;
		this.colors = colors;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ImageBuffer copy() {
		return new ImageBuffer(width, height, colors.clone());
	}

	public int getRed(int x, int y) {
		// Example: 0xff336699 shifted right by 16 and masked gives 0x33, which is 51.
		return (colors[y * width + x] >> 16) & 0xff;
	}

	public int getGreen(int x, int y) {
		return (colors[y * width + x] >> 8) & 0xff;
	}

	public int getBlue(int x, int y) {
		return colors[y * width + x] & 0xff;
	}

	public void setPixel(int x, int y, int r, int g, int b) {
		// Each channel must already be in 0 to 255 (see clamp), or its bits spill into the
		// neighbouring channel.
		colors[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
	}

	public Bitmap toBitmap() {
		return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
	}

	public static int clamp(int c) {
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}
}
