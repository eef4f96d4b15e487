/*
 * Callbacks through which the network layer reports sign-in, errors, departures, game events and
 * joined games.
 */
package org.privavik.networkengine;

public interface NetworkHandler {
	void onSignIn(String googleDisplayName);

	void onNetworkErr(Throwable ex);

	void onUserLeft(String userId);

	void onEvent(String sender, byte[] obj);

	void onJoin(int index, User[] users, String gameID);
}
