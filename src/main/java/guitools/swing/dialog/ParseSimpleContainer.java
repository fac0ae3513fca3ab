/*
 * Builds a Swing window and its component tree from an XML document loaded by the superclass. The
 * root element describes the window, and each descendant element with a class attribute is
 * instantiated by reflection as a component. The constructors run buildeContainer, which creates,
 * sizes and places the window first, then walks the tree depth-first and registers each component
 * under a dotted key of ancestor ids. Finally it attaches each component to the one stored under
 * its parent key. The components and elements maps share those keys, so resize can later recompute
 * every bound from the XML attributes and the new window size.
 */
package guitools.swing.dialog;

import guitools.api.ParseSimpleXML;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import jet.JDesgResource;
import jet.log.JRLogger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseSimpleContainer extends ParseSimpleXML {

    /**
     * Divisor for every XML coordinate: a value v becomes v * resolution / WR, so with resolution
     * WR values are unchanged and with UR they grow by 106/96, e.g. a width of 400 becomes 42400 /
     * 96 = 441.
     */
    public static final int WR = 96;
    public static final int UR = 106;

    public static final int DIALOG = 1;
    public static final int JPANEL = 2;

    // JPanel Only
    private Vector tabIndices = new Vector();

    /** Container */
    Container container = null;
    /** Components */
    private HashMap components = new HashMap(20);
    /** Elements */
    private HashMap elements = new HashMap(20);
    /** Container parent */
    private Container parent = null;
    /** Elements index */
    private HashMap indices = new HashMap();
    /** resizable */
    private boolean resizable;
    /** mustRemembereLocaltion */
    private boolean rememberBounds;
    /** containerBounds */
    private ContainerBounds containerBounds;
    /** ParseType */
    private int parseType = DIALOG;
    /** DPI */
    private int resolution = WR;
    /** focused id */
    private String focusId = null;
    /** All possible alignments  */
    private final static HashMap alignments = new HashMap();

    static {
        // Maps the root element's align attribute to the case numbers switched on in setLocation;
        // any other align value has no entry here.
        alignments.put("center", "1");
        alignments.put("left", "2");
        alignments.put("right", "3");
    }

    /** Logger */
    private static JRLogger logger = JRLogger.getLogger(ParseSimpleContainer.class.getName());


    /** Constructor */
    public ParseSimpleContainer(Container parent, String xmlFileName) {
        // The superclass fills doc from the file, which buildeContainer reads at once; parent must
        // be assigned before building because createWindow picks the dialog owner from it and
        // error dialogs are shown over it.
        super(xmlFileName);
        this.parent = parent;
        buildeContainer();
    }

    /** Constructor */
    public ParseSimpleContainer(Container parent, URL xmlURL) {
        super(xmlURL);
        this.parent = parent;
        buildeContainer();
    }

    /** Constructor */
    public ParseSimpleContainer(String xmlFileName) {
        // With a null parent a JDialog window is created without an owner.
        this(null, xmlFileName);
    }

    /** Constructor */
    public ParseSimpleContainer(URL xmlURL) {
        this(null, xmlURL);
    }

    /**
     * Set ParseType.
     *
     * @param type
     */
    public void setParseType(int type) {
        parseType = type;
    }

    /**
     * Sets ContainerBounds.
     *
     * @param containerBounds
     */
    public void setContainerBounds(ContainerBounds containerBounds) {
        // Dialogs created by createWindow save their bounds through this object when disposed;
        // while it is null, saveBounds does nothing.
        this.containerBounds = containerBounds;
    }

/* ---------------------
 * PUBLIC BUILD METHOD
 * --------------------- */

    /**
     * Build Container objects from the XML tree.
     */
    public void buildeContainer() {
        // Order matters: setupWindow creates container and fixes resolution, which applyBounds
        // uses while children are registered, and createContainer needs every component registered
        // so parent keys can be looked up.
        Element eWindow = doc.getDocumentElement();
        setupWindow(eWindow);
        addChildren(eWindow, null);
        createContainer();
    }

    /**
     * Register elements in the container
     *
     * @param element XML Element
     * @param id Element ID
     */
    private void addChildren(Element element, String id) {
        // Pre-order depth-first walk: each element is registered before its own children, so
        // document order decides which focus mark wins; id is the parent's dotted key, or null
        // directly under the root.
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            if (child instanceof Element) {
                registerElement((Element) child, id);
                // The child's key path grows here, e.g. id "main" under the root gives "main" and
                // its child "ok" gives "main.ok". The path grows even for an element with no class
                // attribute, which is never registered, so its children find no parent component
                // and are attached to the window.
                addChildren((Element) child.getChildNodes(), (id != null) ? id + "." + ((Element) child).getAttribute("id") : ((Element) child).getAttribute("id"));
            }
        }
    }

    /**
     * Setup Container.
     *
     * @param element Root element
     */
    private void setupWindow(Element element) {
        // The window name comes from the "name" attribute, not from "id" as for components.
        String id = element.getAttribute("name");
        String title = element.getAttribute("title");
        String isModal = element.getAttribute("modal");
        // Any value other than "false", including an absent attribute, gives a resizable window;
        // remembering bounds needs exactly "true".
        resizable = !element.getAttribute("resizable").equals("false");
        rememberBounds = element.getAttribute("RemembereBound").equals("true");

        // createWindow must run before setLocation, because setLocation reads the screen size
        // through container and sets its bounds.
        createWindow(element);
        setLocation(element);

        container.setName(id);
        if (container instanceof JDialog) {
            ((JDialog) container).setTitle(title);
            ((JDialog) container).setResizable(resizable);
            // Modality is only set for dialogs, since setModal casts container to JDialog.
            setModal(isModal);
        } else if (container instanceof JFrame) {
            ((JFrame) container).setTitle(title);
            ((JFrame) container).setResizable(resizable);
        }
    }

    /**
     * If dialog window is resizable
     * @return true if resizable
     */
    public boolean isResizable() {
        return resizable;
    }

    /**
     * If window must remembere coordinate
     * @return true if it must
     */
    public boolean isMustRemembereLocaltion() {
        return rememberBounds;
    }

    /**
     * Save the coordinate of <code> container </ code>
     *
     * @param container Container
     */
    public void saveBounds(Container container) {
        // Called from the dispose override of each dialog created by createWindow, before the
        // dialog is torn down.
        if (containerBounds != null) {
            containerBounds.saveBounds(container);
        }
    }

    /**
     * Setup Container.
     *
     * @param element Root element
     */
    private void createWindow(Element element) {
        // Only the exact name javax.swing.JDialog gets the subclass whose dispose saves bounds;
        // any other class name is created through its public no-argument constructor and gets no
        // bounds saving.
        String type = element.getAttribute("class");
        try {
            if (type.equals("javax.swing.JDialog")) {
                // The owner follows the parent's type; without a parent, or with a parent that is
                // no Frame or Dialog, the dialog has no owner.
                if (parent == null) {
                    container = new JDialog() {
                        // Bounds are saved before super.dispose while the dialog still has its
                        // final size and position.
                        public void dispose() {
                            saveBounds(container);
                            super.dispose();
                        }
                    };
                } else {
                    if (parent instanceof JFrame) {
                        container = new JDialog((JFrame) parent) {
                            public void dispose() {
                                saveBounds(container);
                                super.dispose();
                            }
                        };
                    } else if (parent instanceof Dialog) {
                        container = new JDialog((Dialog) parent) {
                            public void dispose() {
                                saveBounds(container);
                                super.dispose();
                            }
                        };
                    } else if (parent instanceof Frame) {
                        container = new JDialog((Frame) parent) {
                            public void dispose() {
                                saveBounds(container);
                                super.dispose();
                            }
                        };
                    } else {
                        container = new JDialog() {
                            public void dispose() {
                                saveBounds(container);
                                super.dispose();
                            }
                        };
                    }
                }
            } else {
                // The instance must be a Container; any other class fails this cast with a
                // ClassCastException, which none of the catches below handle.
                container = (Container) Class.forName(type).newInstance();
            }

        } catch (InstantiationException e) {
            // Construction does not stop after these reflective failures: the message is shown
            // over parent and logged, and container keeps its previous value for the steps that
            // follow.
            ShowMessageDialog.showMessageDialog(parent, e.getMessage());
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }

        } catch (IllegalAccessException e) {
            ShowMessageDialog.showMessageDialog(parent, e.getMessage());
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }

        } catch (ClassNotFoundException e) {
            ShowMessageDialog.showMessageDialog(parent, e.getMessage());
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
    }

    /**
     * Get font resolution.
     *
     * @return WR or UR
     */
    public int getResolution() {
        // Only the Windows look and feel keeps XML coordinates unscaled (WR); every other look and
        // feel scales them by UR / WR.
        String lf = UIManager.getLookAndFeel().getClass().getName();
        if (lf.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
            return WR;
        } else {
            return UR;
        }
    }

    /**
     * Set dialog window location according to parameters value presented in XML
     *
     * @param element Root element
     */
    public void setLocation(Element element) {
        int x;
        int y;
        int width;
        int height;
        String align = element.getAttribute("align");
        Dimension screen = container.getToolkit().getScreenSize();

        // Resolution is fixed here, before any child is registered, and applyBounds and resize
        // reuse it for every component.
        resolution = getResolution();
        // The width and height attributes must be numeric; an absent one makes parseInt throw a
        // NumberFormatException.
        width = Integer.parseInt(element.getAttribute("width")) * resolution / WR;
        height = Integer.parseInt(element.getAttribute("height")) * resolution / WR;
        // Without align, x and y are required and scaled like the size; with align they come from
        // the screen size and the already scaled width and height, unscaled.
        if (align == null || align.length() == 0) {
            x = Integer.parseInt(element.getAttribute("x")) * resolution / WR;
            y = Integer.parseInt(element.getAttribute("y")) * resolution / WR;
        } else {
            // The align value is looked up in alignments and its mapped string parsed to pick a
            // case.
            switch (Integer.parseInt((String) alignments.get(align))) {
                // center
                case (1) :
                    // Centered, e.g. a 1920x1080 screen and a 441x300 window give x = 1479 / 2 =
                    // 739 and y = 780 / 2 = 390.
                    x = (screen.width - width) / 2;
                    y = (screen.height - height) / 2;
                    break;

                // left
                case (2) :
                    // Flush with the left screen edge and vertically centered.
                    x = 0;
                    y = (screen.height - height) / 2;
                    break;

                // right
                case (3) :
                    // The case mapped from "right" centers the window horizontally and puts it at
                    // the top screen edge.
                    x = (screen.width - width) / 2;
                    y = 0;
                    break;

                // default center
                default :
                    x = (screen.width - width) / 2;
                    y = (screen.height - height) / 2;
            }
        }
        container.setBounds(x, y, width, height);
    }

    /**
     * Setup Modal property.
     *
     * @param isModal boolean
     */
    public void setModal(String isModal) {
        // Modal unless the attribute is exactly "false", so an absent attribute gives a modal
        // dialog; container must be a JDialog.
        if (isModal.equals("false")) {
            ((JDialog) container).setModal(false);
        } else {
            ((JDialog) container).setModal(true);
        }
    }

    /**
     * Get dialog window.
     *
     * @return Container
     */
    public Container getContainer() {
        return container;
    }

    /**
     * Get dialog window.
     *
     * @return JDialog
     */
    public JDialog getDialog() {
        // Null when the window is not a JDialog, e.g. a JFrame or JPanel named by the class
        // attribute.
        if (container instanceof JDialog) {
            return (JDialog) container;
        } else {
            return null;
        }
    }

    /**
     * Get JPanel.
     *
     * @return JPanel
     */
    public JPanel getPanel() {
        // Null unless the root class attribute created a JPanel.
        if (container instanceof JPanel) {
            return (JPanel) container;
        } else {
            return null;
        }
    }

    /**
     * Register elements in the container
     *
     * @param element XML Element
     * @param id Element ID
     */
    private void registerElement(Element element, String id) {
        try {
            JComponent comp = null;
            String type = element.getAttribute("class");
            String elementId = element.getAttribute("id");
            // Elements without a class attribute, such as the option children of combo boxes and
            // lists, are skipped here but their children are still walked.
            if (type == null || type.length() == 0) {
                return;
            } else {
                // The class needs a public no-argument constructor and must be a JComponent; the
                // component is fully configured before it is stored.
                comp = buildComponent((JComponent) Class.forName(type).newInstance(), element);
                String key;
                // Both maps use the same key; a duplicate key replaces the earlier entry in both,
                // so only the last such component is attached.
                if (id != null) {
                    key = id + "." + elementId;
                    components.put(key, comp);
                    elements.put(key, element);
                } else {
                    key = elementId;
                    components.put(key, comp);
                    elements.put(key, element);
                }
                // Runs after the key is known so focusId holds the full dotted key compared in
                // addToParent.
                markFocus(element, key);

                // This Is A Case  --> JPanel.
                if ((comp instanceof JPanel) && !element.getAttribute("index").equals("")) {
                    indices.put(
                        comp,
                        new Integer(Integer.parseInt(element.getAttribute("index"))));
                }
            }
        } catch (InstantiationException e) {
            ShowMessageDialog.showMessageDialog(parent, e.getMessage());
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }

        } catch (IllegalAccessException e) {
            ShowMessageDialog.showMessageDialog(parent, e.getMessage());
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }

        } catch (ClassNotFoundException e) {
            ShowMessageDialog.showMessageDialog(parent, e.getMessage());
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
    }

    /**
     * Add all elements to the dialog.
     */
    public void createContainer() {
        String key = null;

        // HashMap iteration order is unspecified, so components attach in no set order; tab
        // positions are therefore derived from index values, not from arrival order.
        Iterator iterator = components.keySet().iterator();
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            addToParent(key);
        }
    }

    /**
     * Show dialog window.
     */
    public void showDialog() {
        // Panels and frames are not shown here.
        if (container instanceof JDialog) {
            container.setVisible(true);
        }
    }

    /**
     * Add the element to the data <code> container </ code>
     * @param key keyname of the element
     */
    private void addToParent(String key) {

        // Parent path = every token but the last, e.g. "main.tabs.page1" gives two leading tokens
        // and name "main.tabs".
        JComponent child = (JComponent) components.get(key);
        StringTokenizer st = new StringTokenizer(key, ".");
        int tokens = st.countTokens() - 1;
        String[] strArray = new String[tokens];

        String prefix = "";
        String name = "";
        for (int i = 0; i < tokens; ++i) {
            strArray[i] = st.nextToken();
            name = prefix + strArray[i];
            prefix = name + ".";
        }

        // The parent is the component registered under that path, else the dialog's content pane,
        // else the window itself.
        Container parent = (components.get(name) != null)
                         ? (Container) components.get(name) : (container instanceof JDialog)
                         ? ((JDialog) container).getContentPane() : container;

        // A scroll pane takes the child as its view, replacing any view set earlier.
        if (parent instanceof JScrollPane) {
            ((JScrollPane) parent).setViewportView(child);
        } else if (child instanceof JPanel) {
            // Indexed panels go into a tabbed pane at a position ordered by their index values.
            if (indices.get(child) != null
                    && (parent instanceof JTabbedPane)) {
                int temp = -1;
                // Copies the indices of tabs already inserted into this class's tab list and sorts
                // them for the binary search.
                int sz = tabIndices.toArray().length;
                Integer[] array = new Integer[sz];
                for (int i = 0; i < sz; i++)
                    array[i] = (Integer) tabIndices.toArray()[i];
                Arrays.sort(array);
                // For an absent value binarySearch returns -(insertion point) - 1, so abs(temp) -
                // 1 is the insertion point, e.g. inserted {0, 2} and new index 1 give -2 and tab
                // position 1.
                temp = Arrays.binarySearch(array, (Integer) indices.get(child));
                // Recorded after the search so later panels count this tab when finding their own
                // position.
                tabIndices.add(indices.get(child));
                ((JTabbedPane) parent).insertTab(((JPanel) child).getName(), null, child,
                    null,
                    Math.abs(temp) - 1);
            } else if (parent instanceof JFrame) {
                // The component holding focus goes in at index 0, making it first in child order
                // and topmost in z-order.
                if (key.equals(focusId)) {
                    ((JFrame) parent).getContentPane().add(child, 0);
                } else {
                    ((JFrame) parent).getContentPane().add(child);
                }
            } else {
                // Panels keep the parent's layout manager; only non-panel children below switch it
                // off.
                if (key.equals(focusId)) {
                    parent.add(child, 0);
                } else {
                    parent.add(child);
                }
            }
        } else if (parent instanceof JFrame) {
            ((JFrame) parent).getContentPane().setLayout(null);
            if (key.equals(focusId)) {
                (((JFrame) parent).getContentPane()).add(child, 0);
            } else {
                ((JFrame) parent).getContentPane().add(child);
            }
        } else {
            // Same rule for any other parent: the layout is cleared before the child is added.
            parent.setLayout(null);
            if (key.equals(focusId)) {
                parent.add(child, 0);
            } else {
                parent.add(child);
            }
        }
    }

    /**
     * Set coordinates of element in the dialog
     *
     * @param component Component
     * @param element XML element
     */
    private void applyBounds(JComponent component, Element element) {
        // Bounds are set only when all four attributes are present, and then each must be numeric;
        // otherwise the component keeps its default bounds.
        if (!element.getAttribute("x").equals("")
                && !element.getAttribute("y").equals("")
                && !element.getAttribute("width").equals("")
                && !element.getAttribute("height").equals("")) {
            int x = Integer.parseInt(element.getAttribute("x"));
            int y = Integer.parseInt(element.getAttribute("y"));
            int width = Integer.parseInt(element.getAttribute("width"));
            int height = Integer.parseInt(element.getAttribute("height"));

            // Under Motif, buttons grow by 10 in each dimension and shift by 5, keeping the same
            // center.
            if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")
                    && component instanceof javax.swing.JButton ) {
                y -= 5;
                height += 10;

                x -= 5;
                width += 10;
            }

            // Scaling is applied after the Motif adjustment, e.g. a Motif button at x=10 y=20 w=80
            // h=25 becomes 5,15,90,35 and with UR scales to 5,16,99,38.
            component.setBounds(x * resolution / WR, y * resolution / WR,
                width * resolution / WR, height * resolution / WR);
        }
    }

    /**
     * Make element enabled or not.
     *
     * @param component Component
     * @param element XML element
     */
    private void applyEnabled(JComponent component, Element element) {
        // An absent or empty attribute leaves the component's state unchanged; "false" disables
        // and any other value enables.
        String enabled = element.getAttribute("enable");
        if (enabled != null && enabled.length() != 0) {
            if (enabled.equals("false")) {
                component.setEnabled(false);
            } else {
                component.setEnabled(true);
            }
        }
    }

    /**
     * Apply content to element.
     *
     * @param component Component
     * @param element XML element
     */
    private void applyContent(JComponent component, Element element) {
        // The branches test types in order, so a component matching several is configured by the
        // first branch only.
        String text = element.getAttribute("text");

        // JLabel
        if (component instanceof JLabel) {
            ((JLabel) component).setIcon(loadIcon(element));
            ((JLabel) component).setText(text);

            // JTextComponent
        } else if (component instanceof JTextComponent) {
            ((JTextComponent) component).setText(text);

            // AbstractButton
        } else if (component instanceof AbstractButton) {
            ((AbstractButton) component).setIcon(loadIcon(element));
            ((AbstractButton) component).setText(text);

            // Only the first character of the mnemonic attribute is used.
            String mnemonic = element.getAttribute("mnemonic");
            ((AbstractButton) component).setFocusPainted(false);
            if (!mnemonic.equals("")) {
                ((AbstractButton) component).setMnemonic(mnemonic.charAt(0));
            }

            // JComboBox
        } else if (component instanceof JComboBox) {
            // Each element child's value attribute becomes an item in document order; text nodes
            // between elements are skipped.
            Element optionElt;
            NodeList options = element.getChildNodes();
            for (int i = 0; i < options.getLength(); i++) {
                if (options.item(i) instanceof Element) {
                    optionElt = (Element) options.item(i);
                    ((JComboBox) component).addItem(optionElt.getAttribute("value"));
                }
            }
        } else if (component instanceof JList) {
            NodeList options = element.getChildNodes();
            options = element.getChildNodes();
            // A fresh model replaces the list's existing one before it is filled from the value
            // attributes of the element children.
            DefaultListModel lstmodel = new DefaultListModel();
            ((JList) component).setModel(lstmodel);

            for (int i = 0; i < options.getLength(); i++) {
                if (options.item(i) instanceof Element) {
                    lstmodel.addElement(((Element) options.item(i)).getAttribute("value"));
                }
            }
        // JPanel
        } else if (component instanceof JPanel) {
            // A titled border is added only when text is non-empty.
            if (text.length() > 0) {
                ((JPanel) component).setBorder(BorderFactory.createTitledBorder(text));
            }
        } else if (component instanceof JTabbedPane) {
            ((JTabbedPane) component).setRequestFocusEnabled(false);
        }
    }

    /**
     * Mark focus on element if enabled.
     *
     * @param element XML element
     * @param key keyname of the element
     */
    private void markFocus(Element element, String key) {
        // Only the exact value "true" marks focus; with several marked elements the last one in
        // document order wins.
        String focus = element.getAttribute("focus");
        if (focus != null && focus.length() != 0) {
            if (focus.equals("true")) {
                focusId = key;
            }
        }
    }

    /**
     * Aplly font attributes to text element.
     *
     * @param component Component
     * @param element   XML element
     */
    private void applyFont(JComponent component, Element element) {
        String face = element.getAttribute("face");
        if (face != "") {
            // Style 0 is Font.PLAIN and the size is fixed at 12.
            component.setFont(new Font(face, 0, 12));
        }
    }

    /**
     * Build element
     *
     * @param component Component
     * @param element XML element
     * @return Component
     */
    private JComponent buildComponent(JComponent component, Element element) {
        // The component name also serves as the tab title when addToParent inserts a panel into a
        // tabbed pane.
        component.setName(element.getAttribute("name"));
        applyBounds(component, element);
        applyEnabled(component, element);
        applyContent(component, element);
        applyFont(component,element);
        return component;
    }

    /**
     * Load icon.
     *
     * @param element XML element
     * @return Icon object.
     */
    private ImageIcon loadIcon(Element element) {
        // The image attribute names a resource resolved by JDesgResource; without it null is
        // returned, which clears any icon.
        String sIcon = element.getAttribute("image");
        if (!sIcon.equals("")) {
            return JDesgResource.getIcon(sIcon);
        } else {
            return null;
        }
    }

    /**
     * Get component by key name.
     *
     * @param key keyname
     * @return component by given keyname
     */
    public JComponent getElement(String key) {
        // The key is the dotted id path, e.g. "main.ok"; null when nothing is registered under it.
        return (JComponent) components.get(key);
    }

    /**
     * Resize all components according to the new dialog window size.
     *
     * @param width New width
     * @param height New height
     */
    public void resize(int width, int height) {
        String key = null;
        JComponent component;
        Element element;

        // Every registered component is resized; its element comes from the elements map under the
        // same key.
        Iterator iterator = components.keySet().iterator();
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            component = (JComponent) components.get(key);
            element = (Element) elements.get(key);
            resize(component, element, width, height);
        }
    }

    /**
     * Resize component according to the new dialog window size.
     *
     * @param component JComponent
     * @param element XML element
     * @param width New width
     * @param height New height
     */
    public void resize(JComponent component, Element element, int width, int height) {
        int x, y, cx, cy, dx, dy;
        int w, h, cw, ch, dw, dh;
        int newX, newY, newW, newH;

        // As in applyBounds, nothing happens unless x, y, width and height are all present.
        if (!element.getAttribute("x").equals("")
                && !element.getAttribute("y").equals("")
                && !element.getAttribute("width").equals("")
                && !element.getAttribute("height").equals("")) {

            // Base bounds are scaled the same way as in applyBounds.
            x = Integer.parseInt(element.getAttribute("x")) * resolution / WR;
            y = Integer.parseInt(element.getAttribute("y")) * resolution / WR;
            w = Integer.parseInt(element.getAttribute("width")) * resolution / WR;
            h = Integer.parseInt(element.getAttribute("height")) * resolution / WR;

            // c[x y]
            // d[x y] - absolute values
            cx = (!element.getAttribute("cx").equals("")) ? Integer.parseInt(element.getAttribute("cx")) : 0;
            // Each c* attribute is a divisor of the new window size and each d* attribute a fixed
            // pixel offset, both unscaled; absent ones count as 0.
            cy = (!element.getAttribute("cy").equals("")) ? Integer.parseInt(element.getAttribute("cy")) : 0;
            dx = (!element.getAttribute("dx").equals("")) ? Integer.parseInt(element.getAttribute("dx")) : 0;
            dy = (!element.getAttribute("dy").equals("")) ? Integer.parseInt(element.getAttribute("dy")) : 0;
            cw = (!element.getAttribute("cw").equals("")) ? Integer.parseInt(element.getAttribute("cw")) : 0;
            ch = (!element.getAttribute("ch").equals("")) ? Integer.parseInt(element.getAttribute("ch")) : 0;
            dw = (!element.getAttribute("dw").equals("")) ? Integer.parseInt(element.getAttribute("dw")) : 0;
            dh = (!element.getAttribute("dh").equals("")) ? Integer.parseInt(element.getAttribute("dh")) : 0;

            // A zero divisor adds nothing, e.g. x=10, cx=2, dx=-5 and width 600 give newX = 10 +
            // 300 - 5 = 305; a negative divisor moves the other way.
            newX = x + ((cx != 0) ? width / cx : 0) + dx;
            newY = y + ((cy != 0) ? height / cy : 0) + dy;
            newW = w + ((cw != 0) ? width / cw : 0) + dw;
            newH = h + ((ch != 0) ? height / ch : 0) + dh;

            // The Motif enlargement is applied after scaling here, in unscaled pixels.
            if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")
                    && component instanceof javax.swing.JButton ) {
                newY -= 5;
                newH += 10;

                newX -= 5;
                newW += 10;
            }

            component.setBounds(newX, newY, newW, newH);
        }
    }
}
