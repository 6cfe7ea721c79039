package com.fenverel.fruitpopper.components;

import com.fenverel.fruitpopper.interfaces.ActivityInterface;
import com.fenverel.fruitpopper.interfaces.ActivityListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the views: keeps the listener, the view size, the ready flag and the NewButtons it
 * paints. Pointer events are ignored unless a view handles them.
 */
public abstract class Activity implements ActivityInterface {

	/** Height of the bottom strip left to the banner */
	public static final int BANNER_HEIGHT = 40;
	/** Colour the views fill their screen with */
	protected static final int BACKGROUND = 0x00FFF3D6;

	protected ActivityListener listener;
	protected int width;
	protected int height;
	/**
	 * False until a view's initResources sets it; the views set it as their last step.
	 */
	protected boolean ready = false;
	/** Filled by NewButton.createButtonWithImage */
	Vector newButtons = new Vector();

	public Activity(ActivityListener listener, int width, int height) {
		this.listener = listener;
		this.width = width;
		this.height = height;
	}

	public boolean isReady() {
		return ready;
	}

	public void removeButton(NewButton button) {
		// Removes only the first equal element; a button not in the list is ignored.
		newButtons.removeElement(button);
	}

	protected void paintButtons(Graphics graphics) {
		// Paints in creation order, so a later button draws over an earlier one.
		for (int i = 0; i < newButtons.size(); i++) {
			((NewButton) newButtons.elementAt(i)).paint(graphics);
		}
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}
}
