/*
 * Base view for the native-backed components. The native UI object is created lazily by the
 * subclass's coreCreateFunc, resized along with the view and deleted on release. The first read of
 * coreNativeUIObjRef creates the object and then runs setup once. Child views are kept in a
 * LongSparseArray keyed by long ids.
 */
package ai.movi.ui.componentBase

import ai.movi.internal.utils.DisplayUtils
import ai.movi.ui.MoviUICore
import ai.movi.ui.drawing.ContainerView
import ai.movi.ui.drawing.UIDrawer
import android.content.Context
import android.util.AttributeSet
import androidx.collection.LongSparseArray

abstract class UIComponent : ContainerView, UIDrawer {
	/**
	 * Null means not created yet, and 0 means released; a created handle is whatever
	 * coreCreateFunc returned.
	 */
	private var underlyingNativeUIObjRef: Long? = null
	private val childViews = LongSparseArray<UIView>()

	open val cVerbose: Boolean = false

	constructor(context: Context) : super(context)
	constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Called with x 0, y 0, this view and the display density, and must return the native handle.
     */
    internal abstract val coreCreateFunc: Function4<Float, Float, Any, Float, Long>

	public override val children: LongSparseArray<UIView> get() {
		return this.childViews
	}

	public override val viewContext: Context get() {
		return this.getContext()
	}

	open fun setup() {
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		// Reading the property here creates the object if needed, so this only skips a zero
		// handle, such as one left by release.
		if (this.coreNativeUIObjRef != 0L) {
			MoviUICore.resizeUIObject(this.coreNativeUIObjRef, w.toFloat(), h.toFloat())
		}
	}

	// Creates the native UI object on first access
	public open val coreNativeUIObjRef: Long get() {
		if (this.underlyingNativeUIObjRef == null) {
			// The handle is stored before setup runs, so setup code that reads coreNativeUIObjRef
			// gets it back instead of triggering a second creation.
			this.underlyingNativeUIObjRef = this.coreCreateFunc.invoke(0.0f, 0.0f, this, DisplayUtils.density)
			this.setup()
		}


        if (this.underlyingNativeUIObjRef != null) return underlyingNativeUIObjRef ?: 0L

        return 0L
    }


	public override fun deleteUIView(view: UIView) {
		super<UIDrawer>.deleteUIView(view)
	}

	public override fun onMoviUICallback(operation: Int, argument: Long) {
		super<UIDrawer>.onMoviUICallback(operation, argument)
	}

	public override fun release() {
		// After release the field holds 0, not null, so later reads return 0 without recreating
		// the object and a second release does nothing.
		if (this.coreNativeUIObjRef != 0L) {
			MoviUICore.deleteUIObject(this.coreNativeUIObjRef)
			this.underlyingNativeUIObjRef = 0L
		}
	}

	public override val baseView: ContainerView get() {
		return this
	}
}
