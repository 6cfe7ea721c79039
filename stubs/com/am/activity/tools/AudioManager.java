package com.am.activity.tools;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Stand-in for the activity library's audio helper: plays a resource through the host's media
 * Manager and logs a failure, such as a host that has no MP3 decoder.
 */
public class AudioManager {

	public void playSample(String resource) {
		try {
			Player player = Manager.createPlayer(
					getClass().getResourceAsStream(resource), "audio/mpeg");
			player.start();
		} catch (Exception e) {
			System.out.println("AudioManager.playSample() " + resource + ": " + e);
		}
	}
}
