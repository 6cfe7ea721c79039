/*
 * Shows the L10n text named by textKey in a MultiLineText sized to the screen minus the banner
 * strip, and passes presses and drags to it so it can scroll. initResources must run before paint
 * or the pointer handlers, because it builds the text they use.
 */
package com.fenverel.fruitpopper.views;

import com.fenverel.fruitpopper.components.Activity;
import com.fenverel.fruitpopper.content.L10n;
import com.fenverel.fruitpopper.interfaces.ActivityListener;
import com.fenverel.fruitpopper.utils.MultiLineText;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of one L10n text in a MultiLineText above the banner; a drag scrolls it.
 */
public abstract class TextView extends Activity {

	private String textKey;
	private MultiLineText text;

	protected TextView(ActivityListener listener, int width, int height,
			String textKey) {
		super(listener, width, height);
		this.textKey = textKey;
	}

	public void initResources() {
		text = new MultiLineText(L10n.get(textKey), width, height
				- BANNER_HEIGHT);
		ready = true;
	}

	public void paint(Graphics graphics, int w, int h) {
		graphics.setColor(BACKGROUND);
		graphics.fillRect(0, 0, width, height);
		text.paint(graphics);
	}

	public void pointerPressed(int x, int y) {
		text.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		text.pointerDragged(x, y);
	}

	public void refreshResources() {
	}
}
