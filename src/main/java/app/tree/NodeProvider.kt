package app.tree

/**
 * Interface for classes that provide a [TreeNode].
 */
interface NodeProvider {
    /**
     * The node is non-null, so every provider must supply one.
     */
    fun getNode(): TreeNode
}
