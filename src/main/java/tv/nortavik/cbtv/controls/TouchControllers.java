/*
 * Implements ILockExecute with an executeLock that takes no action for either lockScreen value.
 */
package tv.nortavik.cbtv.controls;

import android.view.View;

public final class TouchControllers implements ILockExecute {

    private View viewImpl;

    public TouchControllers() {
    }

    @Override
    public void executeLock(boolean lockScreen) {
    }
}
