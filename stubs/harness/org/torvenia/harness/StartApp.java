// The start harness: runs the app on the desktop device stand-in until its window is closed.
// Started by the README's start command; its name keeps it out of the test command's run.
package org.torvenia.harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        DesktopDevice.start().runUntilClosed();
    }
}
