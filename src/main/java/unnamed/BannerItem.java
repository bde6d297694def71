/*
 * Serializable data bean that inherits a String id from IdBean and adds five text fields plus
 * three int arrays, each reached through a plain getter and setter with no validation.
 */
package unnamed;

public class BannerItem extends IdBean {
	private String name;
	private String intro;
	private String begin;
	private String end;
	private String times;
	/**
	 * The array setters keep the caller's array reference and the getters hand back that same
	 * array, so edits made through either side show up in the other.
	 */
	private int[] topImgs;
	private int[] smallImgs;
	private int[] bigImgs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public int[] getTopImgs() {
		return topImgs;
	}

	public void setTopImgs(int[] topImgs) {
		this.topImgs = topImgs;
	}

	public int[] getSmallImgs() {
		return smallImgs;
	}

	public void setSmallImgs(int[] smallImgs) {
		this.smallImgs = smallImgs;
	}

	public int[] getBigImgs() {
		return bigImgs;
	}

	public void setBigImgs(int[] bigImgs) {
		this.bigImgs = bigImgs;
	}
}
