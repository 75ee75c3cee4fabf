// Stand-in for the AR sample's GL view (com.qualcomm.vuforia.utils.ApplicationGLView): the OpenGL ES
// 2 surface the AR renderer draws on.
package com.qualcomm.vuforia.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

public class ApplicationGLView extends GLSurfaceView {

    public ApplicationGLView(Context context) {
        super(context);
    }

    /** Must be called before setRenderer. */
    public void init(boolean translucent, int depth, int stencil) {
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextClientVersion(2);
        if (translucent) {
            setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
        } else {
            setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
        }
    }
}
