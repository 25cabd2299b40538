/*
 * Mirrors a native element tree as Android views: onMoviUICallback dispatches native operation
 * codes, and recursive helpers walk each header's native children while the children map links
 * handles to created views. Views come from the factory, are attached under their parent and
 * report deletions back here, where destroyView tears down the subtree and the native header.
 */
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
     * Codes outside 0 to 5 are ignored; the add operation (0) always attaches under baseView.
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

    override fun destroyView(view: UIView) {
        val headerHandle = view.headerHandle
        // removeViewTree still queries the header's children natively, so it runs before the
        // header is deleted.
        removeViewTree(headerHandle)

        MoviUICore.deleteHeader(headerHandle)
    }

    private fun bringViewToFront(headerHandle: Long) {
        val group = children[headerHandle]
        group?.bringToFront()
    }

    /**
     * Depth-first: each view is updated and stored before its children are created and attached
     * beneath it.
     */
    private fun addViewTree(headerHandle: Long, view: UIView) {
        val newView = createViewFor(viewContext, headerHandle)
        newView.viewListener = this
        newView.update()
        children.put(headerHandle, newView)
        view.addChild(newView)

        val numOfChildren = Header.getNumOfChildren(headerHandle)
        for (i in 0 until numOfChildren) {
            val newChildHandle = Header.getChild(headerHandle, i)
            addViewTree(newChildHandle, newView)
        }
    }

    private fun updateWordViews(headerHandle: Long) {
        if (Header.getShapeType(headerHandle) == ElementType.Word) {
            // A Word handle with no mapped view gets a new ShadowedTextView that is sized but
            // neither stored nor attached.
            val existing = children[headerHandle] as? ShadowedTextView
            (existing ?: ShadowedTextView(viewContext, headerHandle)).updateSize()
        }

        val numOfChildren = Header.getNumOfChildren(headerHandle)
        for (i in 0 until numOfChildren) {
            updateWordViews(Header.getChild(headerHandle, i))
        }
    }

    /**
     * Detaching the view takes its subviews with it. Map entries are dropped for headerHandle and all of its
     * descendants.
     */
    private fun removeViewTree(headerHandle: Long) {
        // The map entry is dropped even when the view is missing or detached; recursion follows
        // native children, not the view hierarchy.
        val view = children[headerHandle]
        val parentView = view?.parent as? ViewGroup
        if (view != null && parentView != null) {
            parentView.removeView(view)
        }

        children.remove(headerHandle)
        val numOfChildren = Header.getNumOfChildren(headerHandle)
        for (i in 0 until numOfChildren) {
            removeViewTree(Header.getChild(headerHandle, i))
        }
    }

    private fun reportFocusFailure(headerHandle: Long) {
        // focused is null when no view maps to the handle.
        val focused = children[headerHandle].run {
            this?.focusRequested()
        }
        val success = focused.firstNonNull(
            false
        )

        if (!success) {
            println("Focus requested, but failed to get focus.")
        }

    }

    /**
     * Handles with no mapped view are skipped, but their descendants are still visited.
     */
    private fun updateViews(headerHandle: Long) {
        val view = children[headerHandle]
        view?.update()

        val numOfChildren = Header.getNumOfChildren(headerHandle)
        for (i in 0 until numOfChildren) {
            updateViews(Header.getChild(headerHandle, i))
        }
    }


    companion object ViewFactory {
        private fun createViewFor(context: Context, headerHandle: Long): UIView {
            // Exhaustive over ElementType: Shape and Line share Polygon, and Sentence gets a
            // SiblingConnectorView.
            return when (Header.getShapeType(headerHandle)) {
                ElementType.Container -> ContainerView(context, headerHandle)
                ElementType.TextInput -> TextElement(context, headerHandle)
                ElementType.Shape, ElementType.Line -> Polygon(context, headerHandle)
                ElementType.Curve -> Curve(context, headerHandle)
                ElementType.Sentence -> SiblingConnectorView(context, headerHandle)
                ElementType.Word -> ShadowedTextView(context, headerHandle)
                ElementType.Rectangle -> Rectangle(context, headerHandle)
                ElementType.Arc -> Arc(context, headerHandle)
            }
        }
    }
}
