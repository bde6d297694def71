package unnamed;

/**
 * A filter over an ImageBuffer. It may change the given buffer and return it.
 */
public interface ImageFilter {
	public ImageBuffer apply(ImageBuffer imageIn);
}
