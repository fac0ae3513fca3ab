package jet.controls.editor;

import jet.controls.JetContainable;

/**
 * Implemented by actions that insert an object into, or remove it from, a parent container.
 */
public interface InsDelActionable {

    /**
     * Method setParent.
     * 
     * @param container JetContainable
     */
    public void setParent(JetContainable container);

    /**
     * Method getParent.
     * 
     * @return JetContainable
     */
    public JetContainable getParent();

    public void doAtomicAction();
}
