// Stand-in for afinal's BitmapDisplayConfig.
package net.tsz.afinal.bitmap.core;

public class BitmapDisplayConfig {
}
