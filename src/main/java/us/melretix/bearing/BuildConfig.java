package us.melretix.bearing;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
