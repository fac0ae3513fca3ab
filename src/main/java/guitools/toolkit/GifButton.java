/*
 * A clickable image button. It paints a beveled frame that looks sunk while armed, and turns
 * primary-button presses, drags and releases into the armed state kept in GifControl. A release
 * while armed builds an ActionEvent and sends it through processEvent to processActionEvent. That
 * method writes the event into slot 0 of the argument array, calls the reflected method on the
 * target object, then notifies the chained listeners. No constructor sets the method, so setMethod
 * must be called before a click invokes anything.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

public class GifButton extends GifControl implements ActionTrigger, Runnable {
  protected Method method; 
  protected Object obj; 
  protected Object[] args; 
  String prompt;
  String microHelp;
  /**
   * Chain built by AWTEventMulticaster; null until the first add, and transient so serialization
   * skips it.
   */
  transient ActionListener actionListener;
  private static JRLogger log = JRLogger.getLogger(GifButton.class.getName());
  ActionEvent actionEvent;
  
  public GifButton() {
    this("");
  }

  public GifButton(String img) {
    super(img);
    // Enabling these masks makes AWT deliver mouse events to processMouseEvent and
    // processMouseMotionEvent even when no mouse listeners are registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public GifButton(String img, Object obj, Object[] args, String microHelp, String prompt) {
    this(img);
    this.obj = obj;
    this.args = args;
    this.prompt = prompt;
    this.microHelp = microHelp;
  }

  public GifButton(Image img) {
    super(img);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  } 
  
  public GifButton(Image img, Object obj, Object[] args, String microHelp, String prompt) { 
    this(img); 
    this.obj = obj; 
    this.args = args; 
    this.prompt = prompt; 
    this.microHelp = microHelp; 
  } 

  public void paint(Graphics g) { 
    Dimension size = getSize(); 
    if((size.width > 0) && (size.height > 0)) { 
      g.setColor(SystemColor.control);
      g.fillRect(1, 1, size.width - 1, size.height - 1);
      if(images != null && images[0] != null) {
        int h = images[0].getHeight(this);
        // The image sits 3 pixels from the left and is centered vertically, shifted one pixel
        // right and down while armed; a 16-pixel-high button with a 12-pixel image gives y 2, or 3
        // when armed.
        drawImage(g,
          3 + (armed ? 1 : 0),
          (size.height - h) / 2 + (armed ? 1 : 0));
      }
      
      // After shrinking, size holds the last pixel index, so on a 20x16 button the bottom line
      // runs at y 15 and the right line at x 19.
      size.width--;
      size.height--;
      
      // Light top and left edges with dark bottom and right look raised; swapping the colors while
      // armed looks pressed.
      g.setColor(armed ? SystemColor.controlDkShadow : SystemColor.controlLtHighlight);
      g.drawLine(0, 0, size.width - 1, 0);
      g.drawLine(0, 1, 0, size.height - 1);
      
      g.setColor(armed ? SystemColor.controlLtHighlight : SystemColor.controlDkShadow);
      g.drawLine(0, size.height, size.width, size.height);
      g.drawLine(size.width, 0, size.width, size.height - 1); 
    }
  }
  
  public void setMethod(Method m) { 
    method = m; 
  } 
  
  public void setObject(Object o) { 
    obj = o; 
  } 
  
  public void setArguments(Object[] o) { 
    args = o; 
  } 
  
  public Object[] getArguments() { 
    return args; 
  } 
  
  /**
   * Uses args as they stand, so slot 0 holds the event last written by processActionEvent, if any;
   * unlike that method, reflection exceptions reach the caller.
   */
  public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException { 
    return method.invoke(obj, args); 
  } 
  
  public void setPrompt(String prompt) { 
    this.prompt = prompt; 
  } 
  
  public String getPrompt() { 
    return prompt; 
  } 
  
  public void setMicroHelp(String microHelp) { 
    this.microHelp = microHelp; 
  } 
  
  public String getMicroHelp() { 
    return microHelp; 
  } 
  
  public synchronized void addActionListener(ActionListener l) {
       actionListener = AWTEventMulticaster.add(actionListener, l);
    }
    
  public synchronized void removeActionListener(ActionListener l) {
      actionListener = AWTEventMulticaster.remove(actionListener, l);
    }
   
  protected void processEvent(AWTEvent e) {
      if (e instanceof ActionEvent) {     
         processActionEvent((ActionEvent)e);
      }
      super.processEvent(e);
    } 
     
  public void run() {
     processActionEvent(actionEvent);
   }
     
  /**
   * args must have at least one element, because slot 0 is overwritten in the caller's array.
   * Failures are logged, with the target's own exception unwrapped, and listeners are still
   * notified afterwards.
   */
  protected void processActionEvent(ActionEvent e) {
       if(method != null && obj != null && args != null) {
            args[0] = e;
            try { 
              method.invoke(obj, args); 
            } 
            catch (IllegalAccessException ex) {
               if(log.isErrorEnabled()) {
                  log.error("", ex);  
               }
            } 
            catch (IllegalArgumentException ex) {
                if(log.isErrorEnabled()) {
                  log.error("", ex);  
                }
            } 
            catch (InvocationTargetException ex) {
                if(log.isErrorEnabled()) {
                  log.error("", ex.getTargetException());  
                }
            }
       }
       if(actionListener != null) 
          actionListener.actionPerformed(e);
    }

    /**
     * AWT also reports right and middle buttons as meta and alt, so only plain primary-button
     * input changes state. mouseDown survives leaving the component: exiting disarms, re-entering
     * while still held re-arms, and a release outside fires nothing because armed is false.
     */
    protected void processMouseEvent(MouseEvent evt) { 
      if(isEnabled()) { 
         if(!evt.isMetaDown() && !evt.isAltDown()) { 
            switch (evt.getID()) { 
               case MouseEvent.MOUSE_PRESSED: 
                  mouseDown = true; 
                  pressed(mouseDown); 
                  break; 
               case MouseEvent.MOUSE_ENTERED: 
                  pressed(mouseDown); 
                  break; 
               case MouseEvent.MOUSE_EXITED: 
                  pressed(false); 
                  break; 
               case MouseEvent.MOUSE_RELEASED: 
                  mouseDown = false; 
                  if(armed) { 
                     pressed(mouseDown);
                     // Disarming first means the raised repaint is requested before any handler
                     // runs.
                     processEvent(new ActionEvent(this, 
                                    ActionEvent.ACTION_PERFORMED, 
                                    actionCommand, 
                                    evt.getModifiers())); 
                  } 
                  break; 
          } 
       }
     }
     
    super.processMouseEvent(evt); 
  } 
  
  protected void processMouseMotionEvent(MouseEvent evt) {
      if(isEnabled() && !evt.isMetaDown() && !evt.isAltDown()) {
         switch (evt.getID()) {
            case MouseEvent.MOUSE_DRAGGED: 
               int x = evt.getX();
               int y = evt.getY();
               Dimension size = getSize();
               // Arms only strictly inside the bounds; on a 20x20 button a drag at x 0 or x 20
               // disarms.
               pressed(x > 0 && x < size.width && y > 0 && y < size.height);
               break;
         }
      }
      super.processMouseMotionEvent(evt); 
    } 
    
    /**
     * Repaints only on a change, so repeated drag events inside the button cause no redraw.
     */
    protected void pressed(boolean an) {  
      if(armed != an) {
         armed = an;
         repaint();
      }
    } 
}
