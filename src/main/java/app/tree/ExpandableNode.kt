package app.tree

/**
 * Base class for all expandable models in the tree.
 */
abstract class ExpandableNode : TreeNode() {
    /**
     * Nodes start expanded until this is set to false.
     */
    var isExpanded: Boolean = true
}
