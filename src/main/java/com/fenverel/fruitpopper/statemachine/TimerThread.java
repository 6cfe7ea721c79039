package com.fenverel.fruitpopper.statemachine;

/**
 * Counts seconds down while onPause is true; despite the name, true means running. The loop never
 * ends, and seconds never goes below 0.
 */
public class TimerThread extends Thread {

	volatile int seconds;
	volatile boolean onPause = false;

	public void run() {
		while (true) {
			if (seconds > 0 && onPause) {
				synchronized (this) {
					seconds--;
				}
				try {
					sleep(1000);// count down one second
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					sleep(1000);// wait without counting
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public synchronized void setSeconds(int value) {
		seconds = value;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setPause(boolean value) {
		onPause = value;
	}

	public boolean getPause() {
		return onPause;
	}
}
