/*
 * AWT Event subclass that adds a PropertyChanged event id and passes each constructor straight to
 * the matching java.awt.Event constructor.
 */
package jet.controls;

import java.awt.Event;

/**
 * JetEvent.java is a subclass of java.awt.Event.
 *
 * @see		java.awt.Event
 */
public class JetEvent extends Event {
   /**
    * A negative id cannot clash with java.awt.Event's own ids, which are all positive.
    */
   public static final int	PropertyChanged		= -1000;
   public JetEvent(Object target, long when, int id, int x, int y,
                   int key, int modifiers, Object arg) {
      super(target, when, id, x, y, key, modifiers, arg);
   }
   
   public JetEvent(Object target, long when, int id, int x, int y,
                   int key, int modifiers) {
      super(target, when, id, x, y, key, modifiers);
   }
   
   public JetEvent(Object target, int id, Object arg) {
      super(target, id, arg);
   }
}
