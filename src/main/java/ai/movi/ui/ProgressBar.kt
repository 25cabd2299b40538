/*
 * Adds a progress value and optional completion haptics to a native progress bar. Progress and
 * color go to the bar handle, and a separate progress-haptics handle exists only while
 * enableHaptics is true. finalize and release free the haptics handle after the base component's
 * own release.
 */
package ai.movi.ui

import ai.movi.ui.componentBase.UIComponent
import ai.movi.ui.componentBase.UIHaptic

import android.content.Context

class ProgressBar(context: Context) : UIComponent(context), UIHaptic {
    private val createFunc: Function4<Float, Float, Any, Float, Long> = MoviUICore::createProgressBar

    internal var enableHaptics = false
        set(value) {
            if(value != field){
                if (value) {
                    coreNativeHapticObjRef = MoviUICore.createProgressHaptics(this)
                } else if (coreNativeHapticObjRef != 0.toLong()) {
                    MoviUICore.deleteHaptics(coreNativeHapticObjRef)
                    coreNativeHapticObjRef = 0.toLong()
                }
            }
            field = value
        }

    var coreNativeHapticObjRef: Long = 0;
    internal var color:Int
        get(){ return MoviUICore.getProgressColor(coreNativeUIObjRef)}
        set(value){ MoviUICore.setProgressColor(coreNativeUIObjRef, value)}

    /**
     * The Kotlin field keeps the last value, so the getter does not ask native code.
     */
    internal var progress:Float = 0f
        get() { return  field }
        set(value){
            field = value
            MoviUICore.setProgress(coreNativeUIObjRef, value)
            // The check is for exactly 1f. Going 0.5 then 1.0 fires completion once, 0.999 never
            // fires it, and setting 1.0 again fires it again, since the previous value is not
            // compared.
            if(value == 1f && enableHaptics) {
                MoviUICore.progressComplete(coreNativeHapticObjRef)
            }
        }
    override val coreCreateFunc: Function4<Float, Float, Any, Float, Long> get() = createFunc

    /**
     * Frees native memory if the object is collected without an explicit release. Because release
     * zeroes the haptics field, running both does not free that handle twice.
     */
    override fun finalize() {
        release()
    }

    override fun release() {
        super.release()
        if(coreNativeHapticObjRef != 0.toLong()) {
            MoviUICore.deleteHaptics(coreNativeHapticObjRef)
            coreNativeHapticObjRef = 0.toLong()
        }
    }
}
