/*
 * Supplies an AWT Toolkit whose frames, windows, panels and canvases get peers from this package,
 * while the other component factories and several services return null or do nothing. Font metrics
 * come from font files under the environment home folder, through a font mapping made on first use
 * and JMFont. Images are loaded by Jimi or wrapped in JWImage for producers, and readiness and
 * status come from two static helpers used by prepareImage and checkImage. One static EventQueue
 * serves every instance, and a static default toolkit is loaded by reflection on first request.
 */
package com.mirevo.awt;

import com.mirevo.awt.font.JMFont;
import com.mirevo.awt.image.JWImage;
import com.mirevo.awt.peer.JCanvasPeer;
import com.mirevo.awt.peer.JFramePeer;
import com.mirevo.awt.peer.JPanelPeer;
import com.mirevo.awt.peer.JWindowPeer;
import com.sun.jimi.core.Jimi;

import java.awt.AWTError;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.dnd.peer.DragSourceContextPeer;
import java.awt.im.InputMethodHighlight;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DesktopPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import jet.Env;

public class JToolkit extends Toolkit {

  protected ButtonPeer createButton(Button paramButton) {
    return null;
  }

  protected TextFieldPeer createTextField(TextField paramTextField) {
    return null;
  }

  protected LabelPeer createLabel(Label paramLabel) {
    return null;
  }

  protected ListPeer createList(List paramList) {
    return null;
  }

  protected CheckboxPeer createCheckbox(Checkbox paramCheckbox) {
    return null;
  }

  protected ScrollbarPeer createScrollbar(Scrollbar paramScrollbar) {
    return null;
  }

  protected ScrollPanePeer createScrollPane(ScrollPane paramScrollPane) {
    return null;
  }

  protected TextAreaPeer createTextArea(TextArea paramTextArea) {
    return null;
  }

  protected ChoicePeer createChoice(Choice paramChoice) {
    return null;
  }

  protected FramePeer createFrame(Frame paramFrame) {
    return new JFramePeer(paramFrame);
  }

  protected CanvasPeer createCanvas(Canvas paramCanvas) {
    return new JCanvasPeer(paramCanvas);
  }

  protected PanelPeer createPanel(Panel paramPanel) {
    return new JPanelPeer(paramPanel);
  }

  protected WindowPeer createWindow(Window paramWindow) {
    return new JWindowPeer(paramWindow);
  }

  protected DialogPeer createDialog(Dialog paramDialog) {
    return null;
  }

  protected MenuBarPeer createMenuBar(MenuBar paramMenuBar) {
    return null;
  }

  protected MenuPeer createMenu(Menu paramMenu) {
    return null;
  }

  protected PopupMenuPeer createPopupMenu(PopupMenu paramPopupMenu) {
    return null;
  }

  protected MenuItemPeer createMenuItem(MenuItem paramMenuItem) {
    return null;
  }

  protected FileDialogPeer createFileDialog(FileDialog paramFileDialog) {
    return null;
  }

  protected CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem paramCheckboxMenuItem) {
    return null;
  }

  protected FontPeer getFontPeer(String paramString, int paramInt) {
    return null;
  }

  protected void loadSystemColors(int[] paramArrayOfInt) {
  }

  public Dimension getScreenSize() {
    return null;
  }

  /**
   * Fixed at 72 dots per inch whatever the device.
   */
  public int getScreenResolution() {
    return 72;
  }

  public ColorModel getColorModel() {
    return null;
  }

  /**
   * Returns the five logical AWT font names as a new array on each call.
   */
  public String[] getFontList() {
    return new String[]{"Dialog", "SansSerif", "Serif", "Monospaced", "DialogInput"};
  }

  /**
   * Created on the first getFontMetrics call and reused after that.
   */
  JFontMapping fontMapping = null;

  public FontMetrics getFontMetrics(Font paramFont) {
    if (fontMapping == null)
      fontMapping = new JFontMapping();
    // The mapping turns the Font into a file name, which is joined to the font folder: a name
    // f.ttf gives Env.homePath + "font" + separator + "f.ttf".
    String str = fontMapping.getFontFileName(paramFont);
    str = Env.homePath + "font" + File.separator + str;
    // make returns null when loadFont cannot read the file or the path does not end in .ttf, and
    // that case is turned into an Error instead of a null result.
    JMFont localJFont = JMFont.make(str, paramFont.getSize());
    if (localJFont == null)
      throw new Error("Can not creat the font with the file:" + str);
    return localJFont.getFontMetrics();
  }

  public void sync() {
  }

  private static Toolkit defaultToolkit;

  /**
   * Static, so it hides Toolkit.getDefaultToolkit rather than overriding it, and only calls made
   * through JToolkit reach it. The class named by the awt.toolkit property, or the fallback name,
   * is built once under the class lock and cached. Any failure, such as a missing class or no
   * public no-arg constructor, becomes an AWTError naming the class.
   */
  public static synchronized Toolkit getDefaultToolkit() {
    if (defaultToolkit == null) {
      String str = null;
      try {
        str = System.getProperty("awt.toolkit", "sun.awt.motif.MToolkit");
        defaultToolkit = ((Toolkit) Class.forName(str).newInstance());
      } catch (Exception localException) {
        throw new AWTError("create default Toolkit error: " + str);
      }
    }
    return defaultToolkit;
  }

  public Image getImage(String paramString) {
    return Jimi.getImage(paramString);
  }

  public Image getImage(URL paramURL) {
    return Jimi.getImage(paramURL);
  }

  /**
   * Both createImage overloads load through Jimi exactly as the getImage overloads do.
   */
  public Image createImage(String paramString) {
    return Jimi.getImage(paramString);
  }

  public Image createImage(URL paramURL) {
    return Jimi.getImage(paramURL);
  }

  public boolean prepareImage(Image paramImage, int paramInt1, int paramInt2, ImageObserver paramImageObserver) {
    return isImageReady(paramImage, paramInt1, paramInt2, paramImageObserver);
  }

  public int checkImage(Image paramImage, int paramInt1, int paramInt2, ImageObserver paramImageObserver) {
    return imageStatus(paramImage, paramInt1, paramInt2, paramImageObserver);
  }

  public Image createImage(ImageProducer paramImageProducer) {
    return new JWImage(paramImageProducer);
  }

  public Image createImage(byte[] paramArrayOfByte) {
    // Passes on the whole array; a null array throws NullPointerException when its length is read.
    return createImage(paramArrayOfByte, 0, paramArrayOfByte.length);
  }

  public Image createImage(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
    return null;
  }


  /**
   * A zero width or height asks for no scaled version, so it reports ready at once, and images
   * that are not a JWImage are always reported ready. A JWImage with an error notifies the
   * observer with flags 192, ImageObserver.ERROR (64) plus ABORT (128), and unknown -1 bounds,
   * then returns false. Otherwise it returns true without starting or waiting for any loading.
   */
  static boolean isImageReady(Image paramImage, int paramInt1, int paramInt2,
                              ImageObserver paramImageObserver) {
    if ((paramInt1 == 0) || (paramInt2 == 0)) {
      return true;
    }
    if (!(paramImage instanceof JWImage))
      return true;
    JWImage localJWImage = (JWImage) paramImage;
    if (localJWImage.hasError()) {
      if (paramImageObserver != null) {
        paramImageObserver.imageUpdate(paramImage, 192, -1, -1, -1, -1);
      }
      return false;
    }
    return true;
  }

  /**
   * Width and height are ignored. The result always includes 0x20, ImageObserver.ALLBITS, so
   * callers see the image as complete; for a JWImage it is ORed with the flags from
   * check(observer), so a check result of 64 gives 96.
   */
  static int imageStatus(Image paramImage, int paramInt1, int paramInt2,
                         ImageObserver paramImageObserver) {
    if (!(paramImage instanceof JWImage)) {
      return 32;
    }
    JWImage localJWImage = (JWImage) paramImage;
    return localJWImage.check(paramImageObserver) | 0x20;
  }

  public PrintJob getPrintJob(Frame paramFrame, String paramString, Properties paramProperties) {
    return null;
  }


  public void beep() {
  }

  public Clipboard getSystemClipboard() {
    return null;
  }

  /**
   * Created when the class loads and shared by every JToolkit instance, so all of them post to and
   * dispatch from one queue.
   */
  static EventQueue eventQueue = new EventQueue();

  protected EventQueue getSystemEventQueueImpl() {
    return eventQueue;
  }

  public DragSourceContextPeer createDragSourceContextPeer(DragGestureEvent paramDragGestureEvent)
      throws InvalidDnDOperationException {
    return null;
  }

  public Map mapInputMethodHighlight(InputMethodHighlight paramInputMethodHighlight)
      throws HeadlessException {
    return null;
  }

  /**
   * Any request for Desktop support through this toolkit ends in an AbstractMethodError instead of
   * a peer.
   */
  protected DesktopPeer createDesktopPeer(Desktop paramDesktop) {
    throw new AbstractMethodError();
  }
}
