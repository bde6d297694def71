/*
 * Holds a named image with two path strings, one for the original file and one for the thumbnail.
 * Each field starts null and changes only through its own plain setter.
 */
package cn.mellerex.btsp.mobile.entity;

public class ImageResolution {

	private String imageName;

	private String imageOriginalPath;

	private String imageThumbnailPath;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageThumbnailPath() {
		return imageThumbnailPath;
	}

	public void setImageThumbnailPath(String imageThumbnailPath) {
		this.imageThumbnailPath = imageThumbnailPath;
	}

	public String getImageOriginalPath() {
		return imageOriginalPath;
	}

	public void setImageOriginalPath(String imageOriginalPath) {
		this.imageOriginalPath = imageOriginalPath;
	}

}
