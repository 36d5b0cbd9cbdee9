/*
 * Keeps one shared instance that remembers the last selected history tab index, initially 0.
 */
package org.torvodor.history;

public class HistorySingleton {

	public static final HistorySingleton INSTANCE = new HistorySingleton();

	public int lastSelectedTab = 0;

	private HistorySingleton() {
	}
}
