/*
 * Gallery that adds nothing to the platform widget; only the two-argument constructor exists, so
 * it is built from layout XML.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the achievement cards.
 */
public class AchievementGallery extends Gallery {

	public AchievementGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
