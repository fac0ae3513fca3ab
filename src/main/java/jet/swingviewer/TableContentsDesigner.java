/*
 * Shows a report's table of contents as a tree in a small window and moves the attached report
 * viewer to the page of the entry the user picks. The constructor builds one set of content, a
 * scroll pane plus a panel with the buttons and checkbox, and two windows: a dialog owned by the
 * given frame and a free frame. The alwaysOnTop flag decides which window holds that content and
 * is shown, and the size, position and visibility methods all follow the same flag. initialize
 * then copies the TOC node hierarchy into Swing tree nodes, styles and expands the tree, and
 * attaches this object's listeners to it. A double click, the Enter key or the Go button all end
 * in gotoNode, which calls the viewer's toPage with the node's page.
 */
package jet.swingviewer;

import guitools.api.DesignerResource;
import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import jet.JCliResource;
import jet.JRStopEngineException;
import jet.JViewResource;
import jet.datastream.Communicator;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.TOCNode;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.JetRptDrillDown;

/**Thin Designer for report table of contents.
 */
public class TableContentsDesigner
implements AlwaysOnTop, ComponentListener, ActionListener, ItemListener,
KeyListener, TreeSelectionListener, MouseListener {

    /**
     * Starting size in pixels of both windows, and also the smallest size componentResized allows.
     */
    public static final int INITW = 200;
    public static final int INITH = 390;

    /**
     * Both windows exist at the same time, but only the one matching alwaysOnTop carries the
     * content and is shown.
     */
    private JDialog dialog;
    private JFrame frame;
    private JCheckBox alwaysOnTopBox;
    /**
     * Shared by the dialog and the frame; a Swing component has one parent, so adding these to one
     * window's content pane takes them out of the other.
     */
    private JScrollPane scrollPane = new JScrollPane();
    private JPanel topPanel = new JPanel();
    private JPanel bottomPanel = new JPanel();
    private JButton goButton;
    private JButton closeButton;

    private Container owner;
    private JTree tree;
    private DefaultMutableTreeNode rootNode;
    private DefaultMutableTreeNode selectedNode = null;
    /**
     * Cleared by dispose; callers read it through isContentsOn.
     */
    private boolean contentsOn = true;
    private boolean alwaysOnTop = true;
    /**
     * Set only when the TOC has no entries and the window is disposed during construction;
     * reported by isbNull.
     */
    private boolean disposed = false;

    private Communicator communicator;
    private JReportViewer viewer;
    private JetRptDrillDown drillDown;

    public TableContentsDesigner(JFrame owner, JReportViewer viewer,
    JetRptDrillDown drillDown) {
        this.owner = owner;
        this.viewer = viewer;
        this.communicator = viewer.getCommunicator();
        this.drillDown = drillDown;

        // buildUI must run first: initialize fills the scroll pane created there and may call
        // dispose, which reads the window fields.
        buildUI();
        initialize();
    }

    private void buildUI() {

        dialog = new JDialog((JFrame)owner,
            "Table of Contents");
        frame = new JFrame("Table of Contents");

        // The same listener is added to both windows, so closing either one saves the bounds and
        // disposes through dispose.
        WindowAdapter closeListener = new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                dispose();
            }
        };

        dialog.addWindowListener(closeListener);
        frame.addWindowListener(closeListener);

        frame.setIconImage(JCliResource.getImage("logo"));
        dialog.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().setLayout(new BorderLayout());

        alwaysOnTopBox = new JCheckBox("Always On Top");
        goButton = new JButton("Go");
        closeButton = new JButton("Close");

        goButton.setMnemonic('G');
        closeButton.setMnemonic('C');

        dialog.setBounds(20, 200, INITW, INITH);
        frame.setBounds(20, 200, INITW, INITH);
        dialog.addComponentListener(this);
        frame.addComponentListener(this);

        goButton.setVisible(true);
        goButton.setFocusPainted(false);
        goButton.addActionListener(this);
        // Go stays disabled until a tree selection or a key press in the tree enables it.
        goButton.setEnabled(false);

        closeButton.setVisible(true);
        closeButton.setFocusPainted(false);
        closeButton.addActionListener(this);

        topPanel.setLayout(new FlowLayout());
        topPanel.add(goButton);
        topPanel.add(closeButton);
        topPanel.setVisible(true);

        alwaysOnTopBox.setSize(new Dimension(120, 20));

        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(topPanel, BorderLayout.NORTH);
        bottomPanel.add(alwaysOnTopBox, BorderLayout.SOUTH);

        // alwaysOnTop starts as true, so construction always shows the dialog.
        if(alwaysOnTop)
            putComDlg();
        else
            putComFrm();

        alwaysOnTopBox.setSelected(alwaysOnTop);
        // The listener is attached after setSelected, so setting the initial state does not
        // trigger itemStateChanged.
        alwaysOnTopBox.addItemListener(this);

        setVisible(true);
    }
    
    /**
     * Moves the content into the frame and gives the frame the dialog's current bounds so the
     * window keeps its place, then shows the frame and hides the dialog.
     */
    public void putComFrm(){
    	frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
    	frame.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    	frame.setIconImage(JCliResource.getImage("logo"));
    	frame.setBounds(dialog.getBounds());    	
    	frame.setVisible(true);
    	dialog.setVisible(false);
    }
    
    /**
     * Mirror of putComFrm: the dialog takes the content and the frame's bounds.
     */
    public void putComDlg(){
    	dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
    	dialog.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    	dialog.setBounds(frame.getBounds());
    	dialog.setVisible(true);
    	frame.setVisible(false);
    }

    // Public methods
    //----------------------------------------------------------------------
    // AlwaysOnTop implementation
    public void setAlwaysOnTopSign(boolean alwaysOnTop) {
    	
        // Four cases: a shown dialog that is switched off moves to the frame, and a shown frame
        // that is switched on moves to the dialog. When neither applies but a communicator exists,
        // the content is still placed in the window matching the new flag.
        this.alwaysOnTop = alwaysOnTop;        
        if(dialog.isVisible() && !alwaysOnTop){ //hide the dialog show the frame
        	dialog.setVisible(false);
        	putComFrm();    	
        	frame.setVisible(true);
        }else if(frame.isVisible() && alwaysOnTop){
        	frame.setVisible(false);
        	putComDlg();       	
        	dialog.setVisible(true);
        }else if(alwaysOnTop && communicator != null)
        	putComDlg();
        else if(communicator != null)
        	putComFrm();
        // If this changes the checkbox state, itemStateChanged fires and places the content again
        // for the same flag.
        alwaysOnTopBox.setSelected(alwaysOnTop);
    }
    
    /**
     * Both windows get the same bounds, so switching between them keeps the position.
     */
    public void setBounds(int x, int y, int width, int height){
    	dialog.setBounds(x, y, width, height);
    	frame.setBounds(x, y, width, height);
    }
    
    public int getX(){
    	// Reads from whichever window the flag marks as active; getY, getWidth and getHeight
    	// follow the same rule.
    	return alwaysOnTop ? dialog.getX() : frame.getX();
    }
    
    public int getY(){
    	return alwaysOnTop ? dialog.getY() : frame.getY();
    }
    
    public int getWidth(){
    	return alwaysOnTop ? dialog.getWidth() : frame.getWidth();
    }
    
    public int getHeight(){
    	return alwaysOnTop ? dialog.getHeight() : frame.getHeight();
    }

    public void setVisible(boolean z) {
    	if(alwaysOnTop)
    		dialog.setVisible(z);
    	else
    		frame.setVisible(z);
    }
    
    /**
     * Stores the active window's bounds as one comma-separated string keyed by the class name,
     * e.g. a window at 20,200 sized 200x390 is saved as "20,200,200,390".
     */
    private void saveBounds(){
    	int x = getX();
    	int y = getY();
    	int width = getWidth();
    	int height = getHeight();    	
    	StringBuffer buf = new StringBuffer();
    	buf.append(x);buf.append(",");
    	buf.append(y);buf.append(",");
    	buf.append(width);buf.append(",");
    	buf.append(height);
    	DesignerResource.saveDialogBounds(getClass().getName(), buf.toString());
    }

    public void dispose() {
    	// Only the window matching the flag is disposed.
    	saveBounds();
    	if(alwaysOnTop)
    		dialog.dispose();
    	else
    		frame.dispose();
        contentsOn = false;
    }

    public boolean isContentsOn() {
        return contentsOn;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    /** Including buildTree and runTreeSelect */
    private void initialize() {
        buildTree();
        // An empty TOC closes the window at once, marks disposed so isbNull reports it, and shows
        // the user a message instead of an empty tree.
        if(rootNode.getChildCount() > 0)
            runTreeSelect();
        else {
            disposed = true;
            dispose();
            JOptionPane.showMessageDialog(owner,
            JViewResource.getMessage("TABLE_CONTENTS_0"));
        }
    }

    /** Build TreeNode according to the TOCNode.
     *  Nodes structure is same.
     */
    private void buildTree() {
        // The root wraps the report's top TOCNode, which may be null; only its children are
        // copied, recursively, so the Swing tree has the same shape as the TOC.
        TOCNode node = ((DSTOC)communicator.getDSTOC()).getTOCNode();
        rootNode = new DefaultMutableTreeNode(node);
        tree = new JTree(rootNode);
        if(node != null && node.getNodeCount() > 0) {
            for(int i = 0; i < node.getNodeCount(); i++)
            	addTreeNodes((TOCNode)node.getNode(i), rootNode);
        }
    }

    /** Add TOCNode to TOCTree */
    private void addTreeNodes(TOCNode node, DefaultMutableTreeNode root) {
        // A null node is skipped together with everything that would hang below it.
        if(node != null && root != null) {
            DefaultMutableTreeNode snode = new DefaultMutableTreeNode(node);
            root.add(snode);
            if(node.getNodeCount() > 0) {
                for(int i = 0; i < node.getNodeCount(); i++)
                    addTreeNodes((TOCNode)node.getNode(i), snode);
            }
        }
    }

    public boolean isbNull() {
        return disposed;
    }

    /** Show contents panel and add model to scrollPane. */
    public void runTreeSelect() {
        // applyStyle fills the renderer's style fields before buildTOCNodeStyle is called; the
        // tree's background and row height are then taken from the renderer.
        ETOCTreeNodeRender renderer = new ETOCTreeNodeRender();
        applyStyle(renderer);
        renderer.buildTOCNodeStyle();
        tree.setCellRenderer(renderer);

        tree.setBackground(renderer.background);
        tree.setRowHeight(renderer.getNodeHeight());
        scrollPane.setViewportView(tree);

        tree.setShowsRootHandles(true);
        // Every node is expanded before the listeners are attached.
        expandTree(tree, (DefaultMutableTreeNode)tree.getModel().getRoot());

        tree.addMouseListener(this);
        tree.addTreeSelectionListener(this);
        tree.addKeyListener(this);

    }
    
    private void applyStyle(ETOCTreeNodeRender renderer){
    	// Style comes from the TOC's template when it has one, otherwise from the TOC's own
    	// properties, and both branches read the same property names. The font size is passed
    	// through Unit.convertUnitToPixel, and the selection colour is set to white in both
    	// branches.
    	DSTemplatible template = communicator.getDSTOC().getTemplate();
    	if(template == null){
	        DSTOC dsto = (DSTOC)communicator.getDSTOC();
	        renderer.strikeOut = (Boolean)dsto.getPropertyByName("StrikeOut").getObject();
	        renderer.underline = (Boolean)dsto.getPropertyByName("Underline").getObject();
	        renderer.italic = (Boolean)dsto.getPropertyByName("Italic").getObject();
	        renderer.bold = (Boolean)dsto.getPropertyByName("Bold").getObject();
	        renderer.foreground = (Color)dsto.getPropertyByName("Foreground").getObject();
	        renderer.selectionColor = Color.white;
	        renderer.fontFace = (String)dsto.getPropertyByName("FontFace").getObject();
	        renderer.background = (Color)dsto.getPropertyByName("Background").getObject();
	        renderer.fontSize = Unit.convertUnitToPixel(((Integer)dsto.getPropertyByName("FontSize").getObject()).intValue());
    	}else{
	    	renderer.strikeOut = (Boolean)template.getPropertyByName("StrikeOut").getObject();
	        renderer.underline = (Boolean)template.getPropertyByName("Underline").getObject();
	        renderer.italic = (Boolean)template.getPropertyByName("Italic").getObject();
	        renderer.bold = (Boolean)template.getPropertyByName("Bold").getObject();
	        renderer.foreground = (Color)template.getPropertyByName("Foreground").getObject();
	        renderer.selectionColor = Color.white;
	        renderer.fontFace = (String)template.getPropertyByName("FontFace").getObject();
	        renderer.background = (Color)template.getPropertyByName("Background").getObject();
	        renderer.fontSize = Unit.convertUnitToPixel(((Integer)template.getPropertyByName("FontSize").getObject()).intValue());
    	}
    }

    public static void expandTree(JTree tree, DefaultMutableTreeNode root) {
        // Starting at -1, i ends as the number of nodes under root, root included, minus one.
        int i = -1;
        DefaultMutableTreeNode currNode = root;
        Enumeration e = currNode.depthFirstEnumeration();
        while(e.hasMoreElements()) {
            e.nextElement();
            i++;
        }
        // Expanding a row inserts its children right after it, so walking the rows upward in order
        // reaches each newly shown node. Example: a root with children A (child A1) and B (child
        // B1) has 5 nodes, so i = 4; rows 0 to 3 expand root, A, A1 and B, and B1 is left visible
        // as row 4.
        for(int row = 0; row < i; row++)
            tree.expandRow(row);
    }

    // Event Listener methods
    //----------------------------------------------------------------------
    // ActionListener method
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if(source == goButton) {
            // Go acts on the tree's current selection; with no selection nothing happens.
            selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if(selectedNode != null)
                gotoNode(selectedNode);
        } else if(source == closeButton) {
            dispose();
        }

    }

    // ComponentListener methods
    public void componentResized(ComponentEvent e) {
        // A negative value means the window is smaller than the starting size in that direction.
        int w = e.getComponent().getWidth() - INITW;
        int h = e.getComponent().getHeight() - INITH;
        if(w < 0 || h < 0) {
            // Only the dimension that is too small is reset, e.g. 150x500 becomes 200x500. The
            // listener is detached while setSize runs and attached again afterwards.
            e.getComponent().removeComponentListener(this);
            e.getComponent().setSize(w < 0 ? INITW : e.getComponent().getWidth(),
                h < 0 ? INITH : e.getComponent().getHeight());
            e.getComponent().addComponentListener(this);
        }
        e.getComponent().validate();
        e.getComponent().repaint();
    }

    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}
    public void componentHidden(ComponentEvent e) {}

    /** TreeSelectionListener method */
    public void valueChanged(TreeSelectionEvent evt) {
        if(evt.getSource().equals(tree)) {
            selectedNode = (DefaultMutableTreeNode)
                evt.getPath().getLastPathComponent();

            if(selectedNode == null)
                return;

            // Nothing in this class disables Go again once it is enabled.
            goButton.setEnabled(true);
        }
    }

    // MouseListener methods
    public void mouseClicked(MouseEvent evt) {
        if(evt.getSource().equals(tree)) {
        	// A double click jumps to the selected node; gotoNode ignores an empty selection.
        	if(evt.getClickCount()>=2){
            selectedNode = (DefaultMutableTreeNode)
                tree.getLastSelectedPathComponent();
            gotoNode(selectedNode);
        	}
        }
    }

    public void mouseEntered(MouseEvent evt) {}
    public void mouseExited(MouseEvent evt) {}
    public void mousePressed(MouseEvent evt) {}
    public void mouseReleased(MouseEvent evt) {}

    //ItemListener method
    public void itemStateChanged(ItemEvent evt) {
        if(evt.getSource().equals(alwaysOnTopBox)) {
            // Unlike setAlwaysOnTopSign, this does not check which window is showing; putComDlg
            // and putComFrm show one window and hide the other themselves.
            alwaysOnTop = ((JCheckBox)evt.getSource()).isSelected();
            if(alwaysOnTop)
                putComDlg();
            else
                putComFrm();
        }
    }

    // KeyListener methods
    public void keyPressed(KeyEvent evt) {
        if(evt.getSource().equals(tree)) {
            selectedNode = (DefaultMutableTreeNode)
                tree.getLastSelectedPathComponent();
            // Any key in the tree enables Go, even with no selection; actionPerformed then skips
            // the jump. Only Enter jumps directly.
            goButton.setEnabled(true);
            if((selectedNode != null) && (evt.getKeyCode() == KeyEvent.VK_ENTER))
                gotoNode(selectedNode);
        }
    }

    public void keyReleased(KeyEvent e) {}
    public void keyTyped(KeyEvent e) {}

    /** Moves the viewer to the page of the given tree node. */
    void gotoNode(DefaultMutableTreeNode snode) {
        if(snode == null) {
            return;
        }
        TOCNode node = (TOCNode)snode.getUserObject();

        // The jump needs a drillDown object, although it is not used further here; the root node's
        // user object is null when the TOC had no top node.
        if((node != null) && (drillDown != null)) {
            int page = node.getPage();
            try{
            	viewer.toPage(page);
            }catch(JRStopEngineException e){
                // A stop-engine failure while paging is shown to the user as an error dialog, and
                // its stack trace is printed.
                JOptionPane.showMessageDialog(owner, e.getMessage(),JViewResource.getMessage("TV_ERROR"), JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        } 
    }

}
