package com.am.adlib;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the ad library's banner: a blank width x 40 sprite that tells a tap on it.
 */
public class BannerSprite extends Sprite {

	private boolean pressed = false;

	BannerSprite(int width) {
		super(Image.createImage(width, 40));
	}

	/** Notes whether a press fell on the banner. */
	public void touchDown(int x, int y) {
		pressed = contains(x, y);
	}

	/** True when both the press and this release fell on the banner. */
	public boolean touchUp(int x, int y) {
		boolean hit = pressed && contains(x, y);
		pressed = false;
		return hit;
	}

	private boolean contains(int x, int y) {
		return x >= getX() && x < getX() + getWidth() && y >= getY()
				&& y < getY() + getHeight();
	}
}
