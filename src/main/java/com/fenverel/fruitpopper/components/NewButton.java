package com.fenverel.fruitpopper.components;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A board cell: a sprite of the fruit frames with its cell number and a mark for the group search.
 */
public class NewButton extends Sprite {

	private int btnNum;
	private boolean marked = false;

	/**
	 * Private so every button is made by createButtonWithImage and so belongs to an owner's list.
	 */
	private NewButton(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	/**
	 * Makes a button of the image's frames, numbered btnNum, and adds it to the buttons its owner
	 * paints.
	 */
	public static NewButton createButtonWithImage(Activity owner, Image image,
			int frameWidth, int frameHeight, int btnNum) {
		NewButton button = new NewButton(image, frameWidth, frameHeight);
		button.setBtnNum(btnNum);
		// From here the owner paints it each frame until removeButton takes it out.
		owner.newButtons.addElement(button);
		return button;
	}

	public int getBtnNum() {
		return btnNum;
	}

	public void setBtnNum(int btnNum) {
		this.btnNum = btnNum;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
