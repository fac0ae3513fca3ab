package jet;

import jet.controls.JetObject;

/**
 * Inspects the objects that a catalog tree shows: each node of the tree has an ObjectInfo for the
 * object it stands for.
 */
public class JetObjInspector
{
    /**
     * An object shown in the tree, with the information of the node above it (null at the top).
     */
    public static class ObjectInfo
    {
        private JetObject object;
        private ObjectInfo parent;

        public ObjectInfo(JetObject object, ObjectInfo parent)
        {
            this.object = object;
            // Each info points only up the tree: following getParent leads to the top node, whose
            // parent is null.
            this.parent = parent;
        }

        public JetObject getObject()
        {
            return object;
        }

        public ObjectInfo getParent()
        {
            return parent;
        }
    }
}
