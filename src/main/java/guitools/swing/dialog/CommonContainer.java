package guitools.swing.dialog;

import java.awt.Container;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Hashtable;

/**
 * Base of the dialogs whose layout is an XML file read by ParseSimpleContainer. The layout is
 * named after the class: Foo is laid out by Foo.xml beside it on the class path (a subclass
 * without its own file uses its superclass's). A layout with RemembereBound="true" is shown
 * again where it was when last disposed.
 */
public class CommonContainer implements ContainerBounds {

    /** The dialog built from the layout. */
    protected ParseSimpleContainer simpleContainer;

    /** Bounds of the dialogs disposed so far, by layout name. */
    private static Hashtable savedBounds = new Hashtable();

    public CommonContainer(Container parent) {
        // The URL is null when no class in the chain has a layout file.
        simpleContainer = new ParseSimpleContainer(parent, getLayoutURL());
        // Registered so that disposing the dialog hands its bounds back to saveBounds.
        simpleContainer.setContainerBounds(this);
        Container c = simpleContainer.getContainer();
        if (c != null && simpleContainer.isMustRemembereLocaltion()) {
            // Keyed by layout name, so all instances that share a layout, subclasses without their
            // own file included, share one saved position.
            Rectangle r = (Rectangle) savedBounds.get(getLayoutName());
            if (r != null)
                c.setBounds(r);
        }
    }

    /** The name of the layout: the short name of the class that has one. */
    protected String getLayoutName() {
        Class c = getClass();
        // Stops before CommonContainer, so a CommonContainer.xml is never used.
        while (c != null && c != CommonContainer.class) {
            // A relative resource name resolves in the class's own package, so the file must sit
            // beside the class.
            if (c.getResource(shortName(c) + ".xml") != null)
                return shortName(c);
            c = c.getSuperclass();
        }
        // With no layout found, this name matches nothing that getLayoutURL would load.
        return shortName(getClass());
    }

    protected URL getLayoutURL() {
        Class c = getClass();
        while (c != null && c != CommonContainer.class) {
            URL url = c.getResource(shortName(c) + ".xml");
            if (url != null)
                return url;
            c = c.getSuperclass();
        }
        return null;
    }

    private static String shortName(Class c) {
        String name = c.getName();
        // In the default package lastIndexOf gives -1, and the whole name is kept; a nested class
        // keeps its Outer$Inner form.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public void saveBounds(Container container) {
        // Bounds are stored only for layouts that ask to be remembered, and the static table keeps
        // them for the life of the JVM.
        if (simpleContainer.isMustRemembereLocaltion())
            savedBounds.put(getLayoutName(), container.getBounds());
    }
}
