/*
 * Opens a scrollable text screen of the localized "about" entry, with all behaviour inherited from
 * TextView.
 */
package com.fenverel.fruitpopper.views;

import com.fenverel.fruitpopper.interfaces.ActivityListener;

/**
 * Shows the About text.
 */
public class AboutView extends TextView {

	public AboutView(ActivityListener listener, int width, int height) {
		super(listener, width, height, "about");
	}
}
