/*
 * Routes the editor show-state RESUME and PAUSE events to registered GLSurfaceView instances. Both
 * events are listed as synchronous, and none as main-thread events, so each handler runs in the
 * dispatching thread and calls the view's matching onResumeEvent or onPauseEvent method.
 */
package ly.img.android.opengl.egl;

import ly.img.android.events.$EventCall_EditorShowState_PAUSE;
import ly.img.android.events.$EventCall_EditorShowState_RESUME;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $GLSurfaceView_EventAccessor extends $EventSet implements $EventCall_EditorShowState_RESUME.Synchrony<GLSurfaceView>, $EventCall_EditorShowState_PAUSE.Synchrony<GLSurfaceView> {

    /**
     * These names must match the events this class implements, or the matching handlers are never
     * called.
     */
    private static final String[] eventNames = new String[]{
            "EditorShowState.RESUME",
            "EditorShowState.PAUSE",
    };
    /**
     * Left empty, so no event from this set is delivered on the main thread.
     */
    private static final String[] mainThreadEventNames = new String[0];

    @Override
    public synchronized void add(Object obj) {
        // The cast makes registering anything other than a GLSurfaceView fail with a
        // ClassCastException before it is stored.
        super.add((GLSurfaceView) obj);
    }

    @Override
    public String[] getSyncronEventNames() {
        return eventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public void $callEvent_EditorShowState_RESUME(GLSurfaceView obj) {
        obj.onResumeEvent();
    }

    @Override
    public void $callEvent_EditorShowState_PAUSE(GLSurfaceView obj) {
        obj.onPauseEvent();
    }
}
