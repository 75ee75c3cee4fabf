package com.torsafen.activity.ar;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.qualcomm.vuforia.ar.ApplicationSession;
import com.vuforia.State;
import com.vuforia.Vuforia;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the AR frames of ImageTargetsActivity. Each frame, once active, it asks the session for
 * the trackables in view and hands the name of each target that just came into view to the
 * activity's displayMessageHandler.
 */
public class ImageTargetRenderer implements GLSurfaceView.Renderer {

    private ImageTargetsActivity mActivity;
    private ApplicationSession vuforiaAppSession;

    // Set by the activity once AR is initialised
    boolean mIsActive = false;

    // Names of the targets in view in the last frame, so each is reported once when it appears
    private Set<String> mTargetsInView = new HashSet<>();

    public ImageTargetRenderer(ImageTargetsActivity activity, ApplicationSession session) {
        mActivity = activity;
        vuforiaAppSession = session;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, Vuforia.requiresAlpha() ? 0.0f : 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mIsActive)
            return;

        State state = vuforiaAppSession.nextFrame();

        Set<String> targetsInView = new HashSet<>();
        for (int i = 0; i < state.getNumTrackables(); i++) {
            String name = state.getTrackable(i).getName();
            targetsInView.add(name);

            // The handler is null while the activity is paused
            Handler handler = mActivity.displayMessageHandler;
            if (!mTargetsInView.contains(name) && handler != null) {
                handler.sendMessage(Message.obtain(handler, 0, name));
            }
        }
        mTargetsInView = targetsInView;
    }
}
