/*
 * Draws four evenly spaced rounded rows labelled through L10n, and turns a released pointer into
 * the matching StateMachine event. ITEMS and EVENTS are parallel arrays: index i names a row's
 * label in one and its event in the other. initResources must run before paint or pointerReleased,
 * because it sets the font and row height both use.
 */
package com.fenverel.fruitpopper.views;

import com.fenverel.fruitpopper.components.Activity;
import com.fenverel.fruitpopper.content.L10n;
import com.fenverel.fruitpopper.interfaces.ActivityListener;
import com.fenverel.fruitpopper.statemachine.StateMachine;
import com.fenverel.fruitpopper.utils.MultiLineText;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Main menu: one row per item above the banner; a tap on a row sends its event.
 */
public class MenuView extends Activity {

	private static final String[] ITEMS = { "menu.play", "menu.help",
			"menu.about", "menu.exit" };
	private static final int[] EVENTS = { StateMachine.EVENT_PLAY_GAME,
			StateMachine.EVENT_SHOW_HELP, StateMachine.EVENT_SHOW_ABOUT,
			StateMachine.EVENT_EXIT_GAME };

	private Font font;
	private int rowHeight;

	public MenuView(ActivityListener listener, int width, int height) {
		super(listener, width, height);
	}

	public void initResources() {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_LARGE);
		// On a 400-pixel screen, (400 - 40) / 4 gives 90-pixel rows whose centres fall at 45, 135,
		// 225 and 315.
		rowHeight = (height - BANNER_HEIGHT) / ITEMS.length;
		ready = true;
	}

	public void paint(Graphics graphics, int w, int h) {
		graphics.setColor(BACKGROUND);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(font);
		for (int i = 0; i < ITEMS.length; i++) {
			graphics.setColor(0x00E8743B);
			graphics.fillRoundRect(20, i * rowHeight + 10, width - 40,
					rowHeight - 20, 20, 20);
			graphics.setColor(MultiLineText.COLOR_WHITE);
			graphics.drawString(L10n.get(ITEMS[i]), width / 2, i * rowHeight
					+ (rowHeight - font.getHeight()) / 2, Graphics.TOP
					| Graphics.HCENTER);
		}
	}

	public void pointerReleased(int x, int y) {
		// A release in the banner strip, such as y = 370 with 90-pixel rows, gives row 4 and sends
		// nothing.
		int row = y / rowHeight;
		if (row < ITEMS.length)
			listener.handleEvent(EVENTS[row]);
	}

	public void refreshResources() {
	}
}
