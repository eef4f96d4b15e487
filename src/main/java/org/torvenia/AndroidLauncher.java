/*
 * Hosts the game as a single fragment inside an activity and passes lifecycle events on to the
 * network layer. onCreate builds the network and the fragment, onStart swaps the fragment into the
 * content view, and onStop and onActivityResult are forwarded to the network. The immersive
 * fullscreen flags are set again on start, resume, restart and every window focus change.
 */
package org.torvenia;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import java.lang.reflect.Method;

import org.privavik.networkengine.NetworkInterface;
import org.privavik.networkengine.impl.NetworkInterfaceFactory;

public class AndroidLauncher extends FragmentActivity implements AndroidFragmentApplication.Callbacks
{
    private NetworkInterface mNetwork;

    private GdxAndroidApplicationFragment mFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Set here, before onStart adds the fragment, because the fragment reads it through
        // getNetwork when its view is created.
        mNetwork = NetworkInterfaceFactory.create(this);

        mFragment = new GdxAndroidApplicationFragment();


    }

    /**
     * Package-private accessor through which the game fragment shares this activity's network.
     */
    final NetworkInterface getNetwork()
    {
        return mNetwork;
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume()
    {
        super.onResume();
        useImmersiveMode(getWindow());
        Log.e("TorveNia", "onResume()");
    }

    /** {@inheritDoc} */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        useImmersiveMode(getWindow());
        Log.e("TorveNia", "onRestart()");
    }

    /**
     * Sets the immersive flags only on API 19 or higher. The call goes through reflection and any
     * exception is swallowed, so on failure the window keeps its current system bars.
     */
    static void useImmersiveMode(Window w)
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
            View view = w.getDecorView();
            try
            {
                Method m = View.class.getMethod("setSystemUiVisibility", int.class);
                m.invoke(view, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        useImmersiveMode(getWindow());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Replaces rather than adds, so repeated starts leave one fragment in the content view
        // instead of stacking copies.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(android.R.id.content, mFragment);
        trans.commit();
        Log.e("TorveNia", "onStart()");
        useImmersiveMode(getWindow());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Lets the network react to the activity leaving the foreground.
        mNetwork.onStop();

        Log.e("TorveNia", "onStop()");
    }

    @Override
    public void onActivityResult(int request, int response, Intent data)
    {
        super.onActivityResult(request, response, data);
        // Forwards every activity result to the network layer after the base class has seen it.
        mNetwork.onActivityResult(request, response, data);
    }

    @Override
    public void exit()
    {
        // Called by the game through the fragment callbacks; ends the activity.
        finish();
    }
}
