/*
 * Applies a zoom blur in place: each pixel becomes the average of itself and up to 64 samples
 * taken along a line toward a zoom centre. Samples are read from source while results are written
 * into the passed buffer, which is then returned.
 */
package unnamed;

public class ZoomBlurFilter
  implements ImageFilter
{
  /**
   * Zoom centre in 16.16 fixed point, recomputed at the start of each apply call.
   */
  int pixelOffsetX;
  int pixelOffsetY;
  final int sampleCount = 64;
  double offsetX;
  double offsetY;
  int strength;

  public ZoomBlurFilter(int strength)
  {
    this(strength, 0.0D, 0.0D);
  }

  /**
   * Strength below 1 is raised to 1, and offsets are clamped to [-2, 2]. The centre lies at
   * width*(1+offsetX)/2, so offset 0 is the image centre, -1 the left edge and 1 the right edge.
   */
  public ZoomBlurFilter(int strength, double offsetX, double offsetY)
  {
    if (strength < 1)
      strength = 1;
    this.strength = strength;
    if (offsetX > 2.0D)
      offsetX = 2.0D;
    else if (offsetX < -2.0D)
      offsetX = -2.0D;
    this.offsetX = offsetX;
    if (offsetY > 2.0D)
      offsetY = 2.0D;
    else if (offsetY < -2.0D)
      offsetY = -2.0D;
    this.offsetY = offsetY;
  }

  @Override
  public ImageBuffer apply(ImageBuffer imageBuffer)
  {
    int width = imageBuffer.getWidth();
    int height = imageBuffer.getHeight();
    // zoom centre in 16.16 fixed point
    this.pixelOffsetX = ((int)(32768.0D * (width * this.offsetX)) + width * 32768);
    this.pixelOffsetY = ((int)(32768.0D * (height * this.offsetY)) + height * 32768);
    ImageBuffer source = imageBuffer.copy();
    for (int x = 0; x < width; x++)
      for (int y = 0; y < height; y++)
      {
        int sa = 0;
        int sr = 255 * source.getRed(x, y);
        int sg = 255 * source.getGreen(x, y);
        int sb = 255 * source.getBlue(x, y);
        sa = sa + 255;
        int fx = 65536 * x - this.pixelOffsetX;
        int fy = 65536 * y - this.pixelOffsetY;
        // accumulate samples along the line towards the zoom centre
        for (int i = 0; i < 64; i++)
        {
          // Each step moves the sample strength/16384 of the remaining distance toward the centre.
          // With strength 16 that is fx/1024, so a pixel 100 px from the centre ends about 6 px
          // closer after 64 steps.
          fx -= fx / 16 * this.strength / 1024;
          fy -= fy / 16 * this.strength / 1024;
          // Adding 32768 before dividing rounds a non-negative position to the nearest pixel.
          int u = (this.pixelOffsetX + fx + 32768) / 65536;
          int v = (this.pixelOffsetY + fy + 32768) / 65536;
          // Samples outside the image are skipped, and sa adds 255 only for included ones, so the
          // division averages over the pixel plus its in-bounds samples.
          if ((u >= 0) && (u < width) && (v >= 0) && (v < height))
          {
            sr += 255 * source.getRed(u, v);
            sg += 255 * source.getGreen(u, v);
            sb += 255 * source.getBlue(u, v);
            sa += 255;
          }
        }
        imageBuffer.setPixel(x, y, ImageBuffer.clamp(sr / sa), ImageBuffer.clamp(sg / sa), ImageBuffer.clamp(sb / sa));
      }
    return imageBuffer;
  }
}
