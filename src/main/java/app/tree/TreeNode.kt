/*
 * Base tree node type, where each subclass supplies its child nodes as a List.
 */
package app.tree

abstract class TreeNode {
    abstract fun getChildren(): List<TreeNode>
}
