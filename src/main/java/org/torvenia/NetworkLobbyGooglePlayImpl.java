/*
 * Bridges the game's network lobby to a NetworkInterface. Lobby requests run on the interface's
 * network thread, and the interface reports back through the NetworkHandler callbacks implemented
 * here. When no user name has been stored, a lookup signs in first, and onSignIn then records the
 * name and starts the search. onJoin replaces any current game with a new NetworkGameImpl and
 * reports the participants. Later events and departures go to that game until it is left, and
 * outgoing game data leaves through NetworkGameImpl.send as minimal JSON bytes.
 */
package org.torvenia;

import android.util.Log;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import org.privavik.networkengine.NetworkHandler;
import org.privavik.networkengine.NetworkInterface;
import org.privavik.networkengine.User;
import org.torvenia.network.AbstractNetworkGame;
import org.torvenia.network.BaseNetworkLobby;
import org.torvenia.network.PlayInterface;

public final class NetworkLobbyGooglePlayImpl extends BaseNetworkLobby implements NetworkHandler {

    private final NetworkInterface mNetwork;
    /**
     * Null until onSignIn runs; lookForGamesImpl uses it to choose between signing in and
     * searching directly.
     */
    private String mGoogleUserName = null;

    /**
     * The game we're currently in. If null, we're currently not in a game.
     */
    private NetworkGameImpl mCurrentGame;

    public NetworkLobbyGooglePlayImpl(NetworkInterface network, GdxOneWorldContext gameContext) {
        super(gameContext);
        mNetwork = network;
    }

    private void executeNetworkThread(Runnable runMe) {
        mNetwork.executeOnNetworkThread(runMe);
    }

    @Override
    protected final void lookForGamesImpl() {
        executeNetworkThread(new Runnable() {

            @Override
            public void run() {
                Log.e("TorveNia", "NetworkLobbyGooglePlayImpl: lookForGamesImpl()");
                // The handler is registered only on this path, before signIn, so the sign-in
                // result reaches onSignIn, which then continues the search.
                if (mGoogleUserName == null) {
                    mNetwork.setHandler(NetworkLobbyGooglePlayImpl.this);
                    mNetwork.signIn();
                } else {
                    callOnSignedIn();
                    mNetwork.startLookingForGames();
                }
            }
        });

    }

    @Override
    protected final void stopLookingForGamesImpl() {
        executeNetworkThread(new Runnable() {

            @Override
            public void run() {
                Log.e("TorveNia", "NetworkLobbyGooglePlayImpl: stopLookingForGamesImpl()");
                mNetwork.stopLookingForGames();
            }
        });
    }

    @Override
    public final PlayInterface getPlayInterface() {
        return mNetwork;
    }

    @Override
    public final void onSignIn(String userName) {
        Log.e("TorveNia", "NetworkLobbyGooglePlayImpl: onSignIn(" + userName + ")");
        mGoogleUserName = userName;

        callOnSignedIn();
        mNetwork.startLookingForGames();

    }

    @Override
    public final void onNetworkErr(Throwable exception) {
        Log.e("TorveNia", "NetworkLobbyGooglePlayImpl: onNetworkErr()", exception);
        // Passes true so the interface is told to leave as well, since an error does not by itself
        // imply that.
        leaveGame(true);
        callOnError(exception);
    }

    /**
     * If we're currently in a game, this method ends the game.
     *
     * @param notifyInterface Whether the {@link NetworkInterface} should be called. This is essential when this call is
     *            not implied by the interface being called in the first place.
     */
    private final void leaveGame(boolean notifyInterface) {
        if (mCurrentGame != null) {
            mCurrentGame.changeStatus(1);
            mCurrentGame = null;
            // onJoin passes false because the interface is already entering the new game; the
            // error path and our own departure pass true.
            if (notifyInterface) {
                mNetwork.leaveGame();
            }
            Log.e("TorveNia", "NetworkLobbyGooglePlayImpl: leaveGame()");
        }
    }

    @Override
    public final void onJoin(int ourIndex, User[] participants, String lobbyId) {
        Log.e("TorveNia", "NetworkLobbyGooglePlayImpl: onJoin(" + ourIndex + ", " + lobbyId + ")");
        leaveGame(false);
        mCurrentGame = new NetworkGameImpl(lobbyId, participants[ourIndex].getUid());

        // ids and names stay index-aligned with participants, so position i describes the same
        // user in both arrays.
        String[] ids = new String[participants.length];
        String[] names = new String[participants.length];
        String ourId = participants[ourIndex].getUid();

        for (int i = 0; i < participants.length; i++) {
            ids[i] = participants[i].getUid();
            names[i] = participants[i].getName();
        }

        callOnGameConnected(ids, names, ourId, mCurrentGame);
    }

    @Override
    public final void onUserLeft(String userId) {
        Log.e("TorveNia", "NetworkLobbyGooglePlayImpl: onUserLeft(" + userId + ")");
        // Our own id leaving ends the game and tells the interface; any other id is reported to
        // the current game as a dropped player.
        if (mCurrentGame != null && mCurrentGame.getOurUserId().equals(userId)) {
            leaveGame(true);

        } else if (mCurrentGame != null) {
            mCurrentGame.callOnPlayerDropped(userId);
        }
    }

    @Override
    public final void onEvent(String userId, byte[] data) {
        Log.e("TorveNia", "NetworkLobbyGooglePlayImpl: onEvent(" + userId + ", " + data + ")");
        JsonReader reader = new JsonReader();
        // The bytes are decoded with the platform default charset, matching getBytes() in send.
        // Parsing happens even when no game is current, and the result is then dropped.
        String stringData = new String(data);
        JsonValue json = reader.parse(stringData);
        if (mCurrentGame != null) {
            mCurrentGame.callOnChanged(userId, json);
        }

    }

    private final class NetworkGameImpl extends AbstractNetworkGame {

        NetworkGameImpl(String gameId, String ourUserId) {
            super(gameId, ourUserId);
        }

        @Override
        public void send(JsonValue value) {
            // Serializing here, before the hop to the network thread, fixes the payload, so later
            // changes to value cannot alter what is sent.
            final String eventData = value.toJson(JsonWriter.OutputType.minimal);
            executeNetworkThread(new Runnable() {

                @Override
                public void run() {
                    mNetwork.addEvent(eventData.getBytes());
                }
            });
        }

    }
}
