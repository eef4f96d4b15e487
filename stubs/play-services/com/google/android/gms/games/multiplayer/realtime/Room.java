// Stand-in for Google Play services (not served here): a real-time multiplayer room.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public interface Room {
	ArrayList<Participant> getParticipants();

	String getRoomId();
}
