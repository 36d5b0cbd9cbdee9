/*
 * Removes every forward slash from a string; null goes in, null comes out.
 */
package org.torvodor.support;

public class CleanString {

	public String stringWithoutPathSeperators (String inString) {
		String outString = null;
		if (inString != null) {
			outString = inString.replace("/", "");
		}
		return outString;
	}
}
