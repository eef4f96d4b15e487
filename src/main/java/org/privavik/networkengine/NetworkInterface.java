package org.privavik.networkengine;

import android.content.Intent;

import org.torvenia.network.PlayInterface;

public interface NetworkInterface extends PlayInterface {
	String TAG = "TorveNia";

	void onStop();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void setHandler(NetworkHandler handler);

	/**
	 * Logins the player into his Google Accounts to use the online services.
	 */
	void signIn();

	void addEvent(byte[] obj);

	/**
	 * Tells the network service of the device to execute a Runnable on the
	 * main, UI Thread of the application. Important for example when dealing
	 * with UI updates from callback functions and threads. This provides a
	 * consistent interface for the network service.
	 *
	 * @param runner The runnable to execute.
	 */
	void executeOnNetworkThread(Runnable runner);

	void startLookingForGames();

	void stopLookingForGames();

	/**
	 * Leave an existing game.
	 */
	void leaveGame();

	void openLeaderboards(String leaderboardId);

	void submitLeaderboardScore(String leaderboardId, long score);
}
