package com.fenverel.fruitpopper.content;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Texts of the application, read from the UTF-8 resource /l10n.txt of key=value lines.
 */
public class L10n {

	private static final String TEXT_RES = "/l10n.txt";

	/**
	 * Static, so a second initTextRes overwrites equal keys and keeps the rest.
	 */
	private static Hashtable texts = new Hashtable();

	public static void initTextRes() throws UnsupportedEncodingException,
			IOException {
		InputStream in = L10n.class.getResourceAsStream(TEXT_RES);
		if (in == null)
			throw new IOException(TEXT_RES + " not found");
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		StringBuffer line = new StringBuffer();
		int c;
		do {
			c = reader.read();
			// End of input flushes the last line too, so a file without a final newline keeps it.
			if (c == -1 || c == '\n') {
				String text = line.toString();
				int sep = text.indexOf('=');
				// Splits at the first '=': "a=b=c" gives key "a", value "b=c"; a line with no key
				// is skipped.
				if (sep > 0)
					texts.put(text.substring(0, sep), text.substring(sep + 1));
				line.setLength(0);
			} else if (c != '\r') {
				line.append((char) c);
			}
		} while (c != -1);
		reader.close();
	}

	/**
	 * Returns the text stored under key, or null if there is none.
	 */
	public static String get(String key) {
		return (String) texts.get(key);
	}
}
