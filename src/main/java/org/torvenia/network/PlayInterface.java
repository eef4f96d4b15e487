package org.torvenia.network;

/**
 * Leaderboards and achievements of the platform's game services.
 */
public interface PlayInterface {
	void openLeaderboards(String leaderboardId);

	void submitLeaderboardScore(String leaderboardId, long score);

	void openAchievements();

	void unlockAchievement(String achievementId);

	void incrementAchievement(String achievementId, int delta);
}
