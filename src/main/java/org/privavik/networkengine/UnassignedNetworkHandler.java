/*
 * Null-object handler: every callback ignores its arguments and only logs an error, so network
 * code can call a handler before a real one has been set.
 */
package org.privavik.networkengine;

import android.util.Log;

public final class UnassignedNetworkHandler implements NetworkHandler {
	@Override public void onEvent(String sender, byte[] event) {
		error();
	}

	@Override public void onJoin(int localNumber, User[] users, String gameID) {
		error();
	}

	@Override public void onNetworkErr(Throwable ex) {
		error();
	}

	@Override public void onSignIn(String googleDisplayName) {
		error();
	}

	@Override public void onUserLeft(String userId) {
		error();
	}

	private void error() {
		Log.e(NetworkInterface.TAG, "NetworkHandler not set!");
	}
}
