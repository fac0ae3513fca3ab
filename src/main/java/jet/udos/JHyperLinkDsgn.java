/*
 * Design-time editor for a hyperlink field on the report canvas. It copies a report template's
 * properties onto the HyperLinkField widget and hands all editing, selection, coordinate mapping
 * and z-order work to one EPeerImpl. setReportPeer or setRptPeer must run first, because
 * propertiesChanged re-reads the template they store. addNotify and removeNotify attach the peer's
 * paint board and clear it again, and paint draws the widget before the peer's marks.
 */
package jet.udos;

import guitools.toolkit.EPeerImpl;
import guitools.toolkit.Editable;
import guitools.toolkit.EditablePeer;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.TPaintBoard;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jet.controls.editor.PropertyAtomicDoAction;
import jet.datastream.render.RenderUtil;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectEditor;
import jet.util.FontSets;
import jet.util.Propertiable;

public class JHyperLinkDsgn extends HyperLinkField implements JRObjectEditor, EditablePeer, MouseListener
{
  /**
   * Built with this component as its host, and every EditablePeer method below forwards to it, so
   * status, marks, owner and paint board all live in the peer.
   */
  EPeerImpl peer = new EPeerImpl(this);

  /**
   * Holds the last template given to setRptPeer; propertiesChanged reapplies from it, so it must
   * be set before that is called.
   */
  JRObjectTemplate template;

  /**
   * Any exception from setRptPeer is dropped here, so properties applied before the failing lookup
   * stay applied and the rest keep their old values.
   */
  public void setReportPeer(JRObjectTemplate rpt) {
    try{ setRptPeer(rpt); }
    catch(Exception e){}
  }

  /**
   * Stores the template and makes it the peer's owner before copying properties. Each property is
   * looked up by name and cast directly, so an absent or differently typed value throws at that
   * step.
   */
  public void setRptPeer(JRObjectTemplate rpt)
  {
    this.template = rpt;
    peer.setOwner(rpt);

    setBounds(rpt.getBound());
    setURL((String) rpt.getPropertyByName("URL").getObject());
    setEnabled(((Boolean) rpt.getPropertyByName("enabled").getObject()).booleanValue());
    setForeground((Color) rpt.getPropertyByName("foreground").getObject());
    // wordWrap is the only property tested for null; when the template lacks it, the field keeps
    // its current wrap setting.
    Propertiable ptbl = rpt.getPropertyByName("wordWrap");
    if (ptbl != null) {
      setWordwrap(((Boolean) ptbl.getObject()).booleanValue());
    }
    setBackground((Color) rpt.getPropertyByName("background").getObject());
    String fontFace = (String) rpt.getPropertyByName("fontFace").getObject();
    // Bold and italic are ORed into one style; with both true the mode is Font.BOLD | Font.ITALIC,
    // which is 3.
    int fontMode = 0;
    if (((Boolean) rpt.getPropertyByName("fontBold").getObject()).booleanValue())
      fontMode |= Font.BOLD;
    if (((Boolean) rpt.getPropertyByName("fontItalic").getObject()).booleanValue()) {
      fontMode |= Font.ITALIC;
    }

    // fontSize is in report units and is converted with the single-argument overload, while the
    // renderer passes the result's resolution.
    setFont(FontSets.getFont(fontFace, fontMode, Unit.convertUnitToPixel(((Integer) rpt.getPropertyByName("fontSize").getObject()).intValue())));

    setAutoFit(((Boolean) rpt.getPropertyByName("autoFit").getObject()).booleanValue());
    setEnableHyperlinkOnPDF(((Boolean) rpt.getPropertyByName("EnableHyperlinkOnPDF").getObject()).booleanValue());
    setEnableHyperlinkOnExcel(((Boolean) rpt.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue());
    setEnableHyperlinkOnHTML(((Boolean) rpt.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue());

    setDisplayImage((Image) rpt.getPropertyByName("displayImage").getObject());

    setName((String) rpt.getPropertyByName("name").getObject());

    setToolTipText((String) rpt.getPropertyByName("toolTipText").getObject());

    // Alignment is built by RenderUtil.parseAlignment from two integer properties whose names come
    // from PropertyNameConstant IDs.
    setAlignment(RenderUtil.parseAlignment(((Integer) rpt.getPropertyByName(PropertyNameConstant.getNameByID(979)).getObject()).intValue(), ((Integer) rpt.getPropertyByName(PropertyNameConstant.getNameByID(1760)).getObject()).intValue()));
    setDisplayValue((String) rpt.getPropertyByName("displayValue").getObject());
  }

  public JRObjectTemplate getReportPeer() {
    return this.template;
  }

  /**
   * Always reports success without adding any items to the menu.
   */
  public boolean setupPopupMenu(PopupMenu p) {
    return true;
  }

  public void paint(Graphics g)
  {
    super.paint(g);

    // Marks are drawn after the widget so they stay on top of its content.
    paintMarks(g);
  }

  public void addNotify()
  {
    // The peer's paint board is cached while attaching; removeNotify clears it after detaching, so
    // the cache follows container membership.
    peer.setTPB(peer.getPaintBoard());
    super.addNotify();
  }
  public void removeNotify() {
    super.removeNotify();
    peer.setTPB(null);
  }

  /**
   * Mouse callbacks do nothing in this class.
   */
  public void mouseClicked(MouseEvent e) {
  }
  public void mousePressed(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }

  /**
   * From here on, each EditablePeer method passes its arguments to the peer and returns its result
   * unchanged.
   */
  public void paintMarks(Graphics g) {
    this.peer.paintMarks(g);
  }
  public void updateEditableBounds() {
    this.peer.updateEditableBounds();
  }
  public void paintExterior(Graphics g, int doType, int posX, int ctrlID) {
    this.peer.paintExterior(g, doType, posX, ctrlID);
  }
  public Editable getEditable() {
    return this.peer.getEditable();
  }
  public void setEditable(Editable editable) {
    this.peer.setEditable(editable);
  }
  public boolean canBeEdited() {
    return this.peer.canBeEdited();
  }
  public Cursor getEditorCursor(int ctrlID) {
    return this.peer.getEditorCursor(ctrlID);
  }
  public int getEdCtrls() {
    return this.peer.getEdCtrls();
  }
  public int getCurPosMarks() {
    return this.peer.getCurPosMarks();
  }
  public void setCurPosMarks(int curPosMarks) {
    this.peer.setCurPosMarks(curPosMarks);
  }
  public int getStatus() {
    return this.peer.getStatus();
  }
  public void setStatus(int status) {
    this.peer.setStatus(status);
  }
  public boolean canBeMultiSelect() {
    return this.peer.canBeMultiSelect();
  }
  public void mapToBoard(Point p) {
    this.peer.mapToBoard(p);
  }
  public void bringToTop() {
    this.peer.bringToTop();
  }
  public Rectangle mapBoundsToBoard() {
    return this.peer.mapBoundsToBoard();
  }
  public Point mapToBoard(int x, int y) {
    return this.peer.mapToBoard(x, y);
  }
  public int inBlackBlock(int x, int y, int blackBlock) {
    return this.peer.inBlackBlock(x, y, blackBlock);
  }
  public Rectangle mapToBoard(int x, int y, int width, int height) {
    return this.peer.mapToBoard(x, y, width, height);
  }
  public void mapToBoard(Rectangle r) {
    this.peer.mapToBoard(r);
  }
  public void repaintImage(int x, int y, int width, int height) {
    this.peer.repaintImage(x, y, width, height);
  }
  public void repaintImage() {
    this.peer.repaintImage();
  }
  public void toBack() {
    this.peer.toBack();
  }
  public void toFront() {
    this.peer.toFront();
  }
  public boolean isBack() {
    return this.peer.isBack();
  }
  public boolean isFront() {
    return this.peer.isFront();
  }
  public void backward() {
    this.peer.backward();
  }
  public void forward() {
    this.peer.forward();
  }
  public Point mapLocToBoard() {
    return this.peer.mapLocToBoard();
  }
  public boolean hasEraser() {
    return this.peer.hasEraser();
  }
  public void mapToComp(Point p) {
    this.peer.mapToComp(p);
  }
  public Point mapToComp(int x, int y) {
    return this.peer.mapToComp(x, y);
  }
  public void mapToComp(Rectangle r) {
    this.peer.mapToComp(r);
  }
  public Rectangle mapToComp(int x, int y, int width, int height) {
    return this.peer.mapToComp(x, y, width, height);
  }
  public TPaintBoard getPaintBoard() {
    return this.peer.getPaintBoard();
  }
  public void setEraser(boolean e) {
    this.peer.setEraser(e);
  }
  public void toZOrderPos(int pos) {
    this.peer.toZOrderPos(pos);
  }
  public boolean canBeEditedContent() {
    return this.peer.canBeEditedContent();
  }
  public Object getOwner() {
    return this.peer.getOwner();
  }
  public boolean canBeSelected() {
    return this.peer.canBeSelected();
  }
  /**
   * The action is ignored: all properties are reapplied from the stored template, with failures
   * swallowed, and the field is then repainted.
   */
  public void propertiesChanged(PropertyAtomicDoAction a) {
    setReportPeer(this.template);
    repaint();
  }
}
