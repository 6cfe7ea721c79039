/*
 * Opens a scrollable text screen of the localized "help" entry, with all behaviour inherited from
 * TextView.
 */
package com.fenverel.fruitpopper.views;

import com.fenverel.fruitpopper.interfaces.ActivityListener;

/**
 * Shows the Help text.
 */
public class HelpView extends TextView {

	public HelpView(ActivityListener listener, int width, int height) {
		super(listener, width, height, "help");
	}
}
