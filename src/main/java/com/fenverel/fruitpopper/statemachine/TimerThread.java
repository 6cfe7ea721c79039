package com.fenverel.fruitpopper.statemachine;

/**
 * Counts seconds down while running is true. The loop never ends, and seconds never goes below 0.
 */
public class TimerThread extends Thread {

	volatile int seconds;
	volatile boolean running = false;

	public void run() {
		while (true) {
			if (seconds > 0 && running) {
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

	public void setRunning(boolean value) {
		running = value;
	}

	public boolean isRunning() {
		return running;
	}
}
