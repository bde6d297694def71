/*
 * Serializable bean that inherits a String id from IdBean and adds name, join time, start time,
 * location and info, each with a plain getter and setter.
 */
package unnamed;

public class EventInfo2 extends IdBean {
	private String name;
	/**
	 * Both times are held as text with no parsing or format check, so any string a caller sets
	 * comes back unchanged.
	 */
	private String joinTime;
	private String startTime;
	private String location;
	private String info;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
