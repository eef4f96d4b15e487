/*
 * Fragment that runs the game application. It configures the rendering surface with sensors off,
 * wires the hosting activity's network into a new game context and lobby, and returns the game
 * view. It casts its activity to AndroidLauncher, so it works only when hosted there.
 */
package org.torvenia;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import org.privavik.networkengine.NetworkInterface;
import org.privavik.networkengine.impl.NetworkInterfaceFactory;

public class GdxAndroidApplicationFragment extends AndroidFragmentApplication
{
    public GdxAndroidApplicationFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState)
    {
        Log.d("TorveNia", "onCreateView()");
            final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

            config.numSamples = 2;
            // Immersive mode is left off in the config and is applied instead by the launcher's
            // helper to the application window below.
            config.useImmersiveMode = false;

            config.useAccelerometer = false;
            config.useGyroscope = false;
            config.useCompass = false;
            config.depth = 0;
            config.useWakelock = true;

            // Reads the network the launcher built in onCreate. The lobby receives both the
            // network and the context, and is then stored back into that same context.
            NetworkInterface network = ((AndroidLauncher) getActivity()).getNetwork();
            GdxOneWorldContext context = new GdxOneWorldContext();
            context.setLobby(NetworkInterfaceFactory.createLobby(network, context));

            AndroidLauncher.useImmersiveMode(getApplicationWindow());

            return initializeForView(new GdxOneWorldApplication(context), config);
    }
}
