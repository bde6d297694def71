package us.melretix.bearing.analytics;

public abstract class _Info {

    public String t;

	public abstract String toPost();

}
