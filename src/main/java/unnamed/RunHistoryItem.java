/*
 * Serializable list item that inherits a String id from IdBean and adds six text fields for a run
 * entry, each with a plain getter and setter. Its fields match RunRecordItem's, yet the two types
 * are not interchangeable.
 */
package unnamed;

public class RunHistoryItem extends IdBean {

	/**
	 * mile, time and kaluli are stored as strings, so no numeric parsing or range check happens
	 * here.
	 */
	private String index;
	private String iconPath;
	private String name;
	private String mile;
	private String time;
	private String kaluli;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMile() {
		return mile;
	}

	public void setMile(String mile) {
		this.mile = mile;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getKaluli() {
		return kaluli;
	}

	public void setKaluli(String kaluli) {
		this.kaluli = kaluli;
	}
}
