package com.fenverel.fruitpopper.utils;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scrollable multi-line text field
 */
public class MultiLineText {
	/** Scroll constants */
	private final int SCROLL_STEP = 1;
	
	/** scrollbar variables */
	private int scrollbarWidth = 4;
	private int scrollbarHeight = 0;
	private boolean scrollbarVisible = true;
	private int scrollbarTop = 0;
	public static final int COLOR_WHITE = 0x00FFFFFF;
	public static final int COLOR_BLACK = 0x00000000;
	private int scrollbarColor = COLOR_BLACK;
	
	/** Border variables */
	private int borderWidth = 1;

	/** Font variables */
	private Font textFont = Font.getDefaultFont();
	private int textColor = COLOR_BLACK;

	/** Height, width and the coordinates of the Scrollable text field*/
	private int padding = 10;
	private int interline = 2;
	private int width = 0;
	private int height = 0;
	private int innerWidth = 0;
	private int innerHeight = 0;
	private int currentY = 0;
	private int textHeight = 0;
	private int anchorY = 0;	

	/** Contains text and dragability variable */
	private String[] textRows = null;
	private boolean draggeable = true;
	private int posX;
	private int posY;

	
	public MultiLineText(String text, int width, int height) {
		scrollableTextFieldExt(width, height);
		setText(text);
		posX = 0;
		posY = 0;
		anchorY = 0;
	}

	public MultiLineText(String text, int width, int height, int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
		anchorY = posY;
		scrollableTextFieldExt(width, height);
		setText(text);
	}

	private void scrollableTextFieldExt(int w, int h) {
		width = w;
		height = h;
		// Space left for text. For example, w 240, border 1, padding 10 and scrollbar 4 give 240 -
		// 2 - 20 - 4 = 214.
		innerWidth = w - 2 * getBorderWidth() - 2 * padding - scrollbarWidth;
		innerHeight = h - 2 * getBorderWidth() - 2 * padding - posY;		
	}

	private void setText(String text) {
		// Wrapping width also subtracts posX, because rows are drawn starting at posX.
		textRows = getTextRows(text, getTextFont(), (innerWidth - posX));
		textHeight = textRows.length * (getTextFont().getHeight() + interline);
		// The thumb height is proportional to the share of text that is visible, capped at
		// innerHeight. Empty text has textHeight 0 and gets the full innerHeight.
		scrollbarHeight = Math.min(innerHeight, innerHeight * innerHeight / Math.max(1, textHeight));
		scrollbarTop = posY;
		currentY = -posY;
	}

	/**
	 * Greedy word wrap on single spaces. A word wider than the width still gets its own row and is
	 * not split. Consecutive spaces produce empty words, which add extra space width.
	 */
	private String[] getTextRows(String text, Font f, int width) {
		char CHAR_SPACE = 0x0020;
		Vector v = new Vector();
		StringBuffer currRow = new StringBuffer();
		int currPos = 0;
		int nextPos = text.indexOf(CHAR_SPACE);
		if (nextPos == -1) {
			nextPos = text.length();
		}
		int rowWidth = 0;
		int wordWidth = 0;
		int spaceWidth = f.stringWidth(" ");

		while (nextPos != -1) {
			String currWord = text.substring(currPos, nextPos);
			wordWidth = f.stringWidth(currWord);
			rowWidth += wordWidth;
			if (currRow.length() > 0) {
				rowWidth += spaceWidth;
			}
			if (currRow.length() > 0 && rowWidth > width) {
				v.addElement(currRow.toString());
				currRow.setLength(0);
				currRow.append(currWord);
				rowWidth = wordWidth;
			} else {
				if (currRow.length() > 0)
					currRow.append(CHAR_SPACE);
				currRow.append(currWord);
			}
			// Ends after the last word has been handled, because nextPos was set to the text
			// length when no space remained.
			if (nextPos == text.length()) {
				break;
			}
			currPos = nextPos + 1;
			nextPos = text.indexOf(CHAR_SPACE, currPos);
			if (nextPos == -1) {
				nextPos = text.length();
			}
		}
		if (currRow.length() > 0) {
			v.addElement(currRow.toString());
		}
		String[] res = new String[v.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = (String) v.elementAt(i);
		}
		return res;
	}

	/**
	 * Changes current scroll position. This method takes reverse effect in order to
	 * give natural touchscreen feel, so that you can drag up when scrolling down.
	 */
	private void scroll(int shift) {
		// Drag distance is divided by 20, so a 100-pixel drag scrolls 5 pixels. Integer division
		// drops drags shorter than 20 pixels.
		currentY = currentY + SCROLL_STEP * shift / 20;

		// Clamps the offset between -posY, which is the top, and the last full page of text.
		if (currentY < -posY) {
			currentY = -posY;
		} else if (currentY > textHeight - innerHeight - posY) {
			currentY = Math.max(-posY, textHeight - innerHeight - posY);
		}
		
		// Maps the scroll offset onto the track, so the thumb moves in proportion to the text.
		scrollbarTop = posY + innerHeight * (posY + currentY) / Math.max(1, textHeight);
	}

	public void paint(Graphics g) {
		int defaultOrigin = 0;
		
		g.setColor(getTextColor());
		g.setFont(getTextFont());
		
		g.translate(getBorderWidth() + padding, getBorderWidth() + padding);
		g.setClip(defaultOrigin, posY, innerWidth, innerHeight);
	
		if (textRows != null) {
			for (int i = 0; i < textRows.length; i++) {
				g.drawString(textRows[i], posX, i * (getTextFont().getHeight() + interline) - currentY, Graphics.LEFT | Graphics.TOP);
			}
		}
		// The clip is reset to a fixed 500x500 area, not the canvas size.
		g.setClip(defaultOrigin, defaultOrigin, 500, 500); //remove clip
		//remove scrollbar, if it is necessary
		if(textRows.length * (getTextFont().getHeight() + interline) < height){
			scrollbarVisible = false;
		}
		
		if(scrollbarVisible){
			g.setColor(getScrollbarColor());
			g.fillRect(innerWidth, scrollbarTop, scrollbarWidth, scrollbarHeight);
		}
		
		// Undoes the translate above so the caller's Graphics origin comes back unchanged.
		g.translate(-(borderWidth + padding), -(borderWidth + padding));
	}

	public void pointerPressed(int x, int y) {
		// Only presses inside the field set the drag anchor. anchorY is never updated during a drag,
		// so the scroll shift is measured from the press point each time.
		if(x > posX && x < posX + width && y > posY && y < posY + height){
			anchorY = y;
		}
	}

	public void pointerDragged(int newX, int newY) {
		if (isDraggeable()) {
			scroll(anchorY - newY);
		}	
	}

	public int getScrollbarColor() {
		return scrollbarColor;
	}
	
	public void setScrollbarColor(int scrollbarColor) {
		this.scrollbarColor = scrollbarColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public Font getTextFont() {
		return textFont;
	}

	public void setTextFont(Font textFont) {
		this.textFont = textFont;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setScrollbarVisible(boolean b){
		scrollbarVisible = b;
	}
	
	public void setDraggeable(boolean bool){
		draggeable = bool;
	}
	
	public boolean isDraggeable(){
		return draggeable;
	}
}
