package ai.movi.ui.drawing

import ai.movi.internal.utils.firstNonNull
import ai.movi.ui.MoviUICore
import ai.movi.ui.TextElement
import ai.movi.ui.componentBase.UIView
import ai.movi.ui.componentBase.ViewDeletionListener

import android.content.Context
import android.view.ViewGroup

import androidx.collection.LongSparseArray

interface UIDrawer : ViewDeletionListener {
    val viewContext: Context
    val baseView: ContainerView
    val children: LongSparseArray<UIView>

    fun release()

    override fun releaseViews() {
        release()
    }

    /**
     * Codes 0 to 5 pick the operation; any other value is ignored.
     */
    fun onMoviUICallback(operation: Int, headerHandle: Long) {
        when (operation) {
            0 -> addViewTree(headerHandle, baseView)
            1 -> updateViews(headerHandle)
            2 -> removeViewTree(headerHandle)
            3 -> updateWordViews(headerHandle)
            4 -> bringViewToFront(headerHandle)
            5 -> reportFocusFailure(headerHandle)
        }
    }

    /**
     * removeViewTree still reads the header's children, so it runs before the header is deleted.
     */
    override fun destroyView(view: UIView) {
        val l = view.headerHandle
        removeViewTree(l)

        MoviUICore.deleteHeader(l)
    }

    /**
     * Does nothing if no view is registered for the handle.
     */
    private fun bringViewToFront(l: Long) {
        val group = children[l]
        group?.bringToFront()
    }

    /**
     * Depth first: each view is built, updated, registered and attached before its children. A
     * repeated handle replaces the earlier map entry.
     */
    private fun addViewTree(l: Long, view: UIView) {
        val view1 = createViewFor(viewContext, l)
        view1.viewListener = this
        view1.update()
        children.put(l, view1)
        view.addChild(view1)

        val numOfChildren = Header.getNumOfChildren(l)
        for (i in 0 until numOfChildren) {
            val newChildHandle = Header.getChild(l, i)
            addViewTree(newChildHandle, view1)
        }
    }

    /**
     * If none is registered, a ShadowedTextView is built only to call updateSize and is not stored
     * in children. Children are visited whatever this header's type.
     */
    private fun updateWordViews(l: Long) {
        if (Header.getShapeType(l) == ElementType.Word) {
            val existing = children[l] as? ShadowedTextView
            (existing ?: ShadowedTextView(viewContext, l)).updateSize()
        }

        val numOfChildren = Header.getNumOfChildren(l)
        for (i in 0 until numOfChildren) {
            updateWordViews(Header.getChild(l, i))
        }
    }

    /**
     * Detaching the view takes its subviews with it. Map entries are dropped for l and all of its
     * descendants.
     */
    private fun removeViewTree(l: Long) {
        val view1 = children[l]
        val parentView = view1?.parent as? ViewGroup
        if (view1 != null && parentView != null) {
            parentView.removeView(view1)
        }

        children.remove(l)
        val numOfChildren = Header.getNumOfChildren(l)
        for (i in 0 until numOfChildren) {
            removeViewTree(Header.getChild(l, i))
        }
    }

    /**
     * Only logs on failure; nothing is retried or thrown.
     */
    private fun reportFocusFailure(l: Long) {
        val view = children[l].run {
            this?.focusRequested()
        }
        val success = view.firstNonNull(
            false
        )

        if (!success) {
            println("Focus requested, but failed to get focus.")
        }

    }

    /**
     * Handles with no registered view are skipped, but their children are still visited.
     */
    private fun updateViews(l: Long) {
        val view1 = children[l]
        view1?.update()

        val numOfChildren = Header.getNumOfChildren(l)
        for (i in 0 until numOfChildren) {
            updateViews(Header.getChild(l, i))
        }
    }


    companion object ViewFactory {
        /**
         * The when has no else branch. Adding an ElementType constant without a branch here stops
         * this from compiling.
         */
        private fun createViewFor(context: Context, l: Long): UIView {
            return when (Header.getShapeType(l)) {
                ElementType.Container -> ContainerView(context, l)
                ElementType.TextInput -> TextElement(context, l)
                ElementType.Shape, ElementType.Line -> Polygon(context, l)
                ElementType.Curve -> Curve(context, l)
                ElementType.Sentence -> SiblingConnectorView(context, l)
                ElementType.Word -> ShadowedTextView(context, l)
                ElementType.Rectangle -> Rectangle(context, l)
                ElementType.Arc -> Arc(context, l)
            }
        }
    }
}
