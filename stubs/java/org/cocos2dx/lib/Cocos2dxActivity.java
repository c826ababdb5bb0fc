// Stand-in for the cocos2d-x engine's Java side: an activity that shows the game's GL view in
// mFrameLayout and runs game tasks on a GL thread of its own. It renders nothing.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Cocos2dxActivity extends Activity {

    private static Context sContext;

    protected FrameLayout mFrameLayout;

    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(onCreateView());
        setContentView(mFrameLayout);
    }

    public static Context getContext() {
        return sContext;
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * Runs tasks on a daemon executor thread, unlike cocos2d-x, which queues them as events on its
     * GLSurfaceView's render thread.
     */
    public void runOnGLThread(Runnable task) {
        mGLThread.execute(task);
    }
}
