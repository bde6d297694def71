/*
 * Adjusts brightness and then contrast of every pixel in place and returns the same buffer.
 * Brightness is an offset of brightness*255 added to each channel. Contrast is a fixed-point gain
 * of (1+contrast)² scaled by 32768 and applied around the midpoint 128. Each step is skipped when
 * it would change nothing, and each result is clamped to 0..255.
 */
package unnamed;

/**
 * 该效果可以调节图片的亮度和对比度
 */
public class BrightnessContrastFilter implements ImageFilter {

  /**
   * Default 0.25 gives an offset of (int)63.75 = 63 added to each channel.
   */
  public float brightness = 0.25f;

  /**
   * 0 leaves contrast unchanged, because the gain then equals exactly 1.
   */
  public float contrast = 0.0f;

  @Override
  public ImageBuffer apply(ImageBuffer imageIn) {

    int bfi = (int) (brightness * 255);
    float cf = 1 + contrast;
    cf *= cf;
    // Gain in 1/32768 units plus 1: contrast 0 gives 32769 and contrast 0.5 gives 2.25*32768+1 =
    // 73729.
    int cfi = (int) (32768 * cf) + 1;

    for (int x = 0; x < imageIn.getWidth(); x++) {
      for (int y = 0; y < imageIn.getHeight(); y++) {
        int r = imageIn.getRed(x, y);
        int g = imageIn.getGreen(x, y);
        int b = imageIn.getBlue(x, y);

        if (bfi != 0) {
          int ri = r + bfi;
          int gi = g + bfi;
          int bi = b + bfi;
          r = ri > 255 ? 255 : (ri < 0 ? 0 : ri);
          g = gi > 255 ? 255 : (gi < 0 ? 0 : gi);
          b = bi > 255 ? 255 : (bi < 0 ? 0 : bi);
        }

        // 32769 is the gain for contrast 0, and also for contrast -2, since (1-2)² is 1; in those
        // cases this step is skipped.
        if (cfi != 32769) {
          int ri = r - 128;
          int gi = g - 128;
          int bi = b - 128;
          // Example with gain 73729 and r = 200: 72*73729 >> 15 = 162, plus 128 is 290, clamped to
          // 255; the arithmetic shift floors negative values.
          ri = (ri * cfi) >> 15;
          gi = (gi * cfi) >> 15;
          bi = (bi * cfi) >> 15;
          ri += 128;
          gi += 128;
          bi += 128;
          r = ri > 255 ? 255 : (ri < 0 ? 0 : ri);
          g = gi > 255 ? 255 : (gi < 0 ? 0 : gi);
          b = bi > 255 ? 255 : (bi < 0 ? 0 : bi);
        }

        imageIn.setPixel(x, y, r, g, b);
      }
    }

    return imageIn;
  }
}
