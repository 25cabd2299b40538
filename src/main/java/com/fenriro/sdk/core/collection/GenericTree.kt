package com.fenriro.sdk.core.collection

/**
 * General Tree data structure.
 * Each child/descendant has information about his parent.
 * And every ancestor/tree root has information as list of child nodes.
 */
class GenericTree<T>(
    val root: Node<T>
) {
    fun find(dataToFind: T): Node<T>? {
        return findInternal(root, dataToFind)
    }

    /**
     * Depth-first pre-order search. A node is checked before its children, and children are
     * checked left to right. The first match wins. Recursion depth equals tree depth.
     */
    private fun findInternal(currentNode: Node<T>, searchData: T): Node<T>? {
        if (currentNode.data == searchData) {
            return currentNode
        }

        var resultData: Node<T>? = null
        if (currentNode.children.isNotEmpty()) {
            var i = 0
            while (resultData == null && i < currentNode.children.size) {
                resultData = findInternal(currentNode.children[i], searchData)
                i += 1
            }
        }

        return resultData
    }

    /**
     * Equality uses only data, so distinct nodes with equal data compare equal.
     */
    data class Node<T>(
        val data: T
    ) {
        private var parent: Node<T>? = null
        var children: List<Node<T>> = emptyList()
            private set

        fun addChild(child: Node<T>) {
            child.parent = this
            this.children += child
        }
    }
}
