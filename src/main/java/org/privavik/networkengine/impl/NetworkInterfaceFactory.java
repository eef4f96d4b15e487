/*
 * Static factory pairing the Android network layer with the game lobby: create builds a web-socket
 * network bound to an activity, and createLobby wraps that network and a game context in a lobby.
 */
package org.privavik.networkengine.impl;

import android.support.v4.app.FragmentActivity;

import org.privavik.networkengine.NetworkInterface;
import org.torvenia.GdxOneWorldContext;
import org.torvenia.NetworkLobbyGooglePlayImpl;
import org.torvenia.network.BaseNetworkLobby;

public class NetworkInterfaceFactory
{
    private NetworkInterfaceFactory()
    {

    }

    public static BaseNetworkLobby createLobby(NetworkInterface network, GdxOneWorldContext gameContext)
    {
        return new NetworkLobbyGooglePlayImpl(network, gameContext);
    }

    public static NetworkInterface create(FragmentActivity parent)
    {
        return new AndroidNetworkWebSocket(parent);
    }
}
