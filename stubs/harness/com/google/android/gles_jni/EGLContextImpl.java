// Stand-in for the device's EGL context (see javax.microedition.khronos.egl.EGLContext here): it holds no
// native GL, so EGL10's constants can be made without the device's driver.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
