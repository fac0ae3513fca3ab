/*
 * A checkbox menu item that, whenever its item event fires, calls a reflected method on a target
 * object with a stored argument array. Before each call it puts into the first argument a new
 * ItemEvent sourced from this item that carries its action command and the state change. Method,
 * target and arguments are set separately and the call is skipped unless all three are present. It
 * also holds prompt and micro-help text for display elsewhere.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

public class StdCheckboxMenuItem extends CheckboxMenuItem implements ItemListener,
                                                                     StateTrigger
{
   public StdCheckboxMenuItem()
   {
      this("", false);
   }
   
   public StdCheckboxMenuItem(String lbl)
   {
      this(lbl, false);
   }
   
   public StdCheckboxMenuItem(String label, boolean state)
   {
      super(label, state);

      // Makes AWT route item events to processItemEvent even when no listener is registered.
      enableEvents(AWTEvent.ITEM_EVENT_MASK);
      addItemListener(this);
      removeItemListener(this);  
   }

   public StdCheckboxMenuItem(String label,
                              Object obj, Object[] args)
   {
      this(label, false, obj, args);
   }

   public StdCheckboxMenuItem(String label, boolean state,
                              Object obj, Object[] args)
   {
      this(label, state);

      this.obj = obj;
      this.args = args;
   }

   protected void processItemEvent(ItemEvent e)
   {
      // args must have at least one slot, since slot 0 is overwritten with the new event on every
      // change.
      if(method != null && obj != null && args != null)
      {
         args[0] = new ItemEvent(this, e.getID(),
                                 getActionCommand(),
                                 e.getStateChange());
         try
         {
            method.invoke(obj, args);
         }
         catch(java.lang.IllegalAccessException ex)
         {
            // Reflection failures are only logged, so the state change itself still goes through.
            if(error.isErrorEnabled())
               error.error("", ex);
         }
         catch(java.lang.IllegalArgumentException ex)
         {
            if(error.isErrorEnabled())
               error.error("", ex);
         }
         catch(InvocationTargetException ex)
         {
            // Logs the exception thrown inside the invoked method rather than the wrapper.
            if(error.isErrorEnabled())
               error.error("", ex.getTargetException());
         }
      }
      // Listeners are notified after the reflected call has run.
      super.processItemEvent(e);
   }

   public void itemStateChanged(ItemEvent e) 
   {
   }

   public void setMethod(Method method)
   {
      this.method = method;
   }

   public void setObject(Object obj)
   {
      this.obj = obj;
   }

   public void setArguments(Object[] args)
   {
      this.args = args;
   }

   public Object[] getArguments()
   {
      return(args);
   }

   /**
    * Calls the stored method directly with the current arguments and lets reflection exceptions
    * reach the caller, unlike event handling.
    */
   public Object invoke() throws java.lang.IllegalAccessException,
                                 java.lang.IllegalArgumentException,
                                 InvocationTargetException
   {
      return(method.invoke(obj, args));
   }

   public void setPrompt(String prompt)
   {
      this.prompt = prompt;
   }

   public String getPrompt()
   {
      return(prompt);
   }

   public void setMicroHelp(String text)
   {
      microHelp = text;
   }

   public String getMicroHelp()
   {
      return(microHelp);
   }

   String prompt;
   String microHelp;

   protected Method method;
   protected Object obj;
   protected Object[] args;
   
   private static JRLogger error =
      JRLogger.getLogger(StdCheckboxMenuItem.class.getName());
}
