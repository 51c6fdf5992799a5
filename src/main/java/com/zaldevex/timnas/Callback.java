/*
 * Carries integer requests from game code to the platform launcher.
 */
package com.zaldevex.timnas;

public interface Callback {
	public void sendMessage(int message);
}
