package jet.reportLogic.objectInfo;

import java.util.UUID;
import com.mirevo.common.UniqueIdentifiable;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;

/**
 * Base class for the cross-tab field info classes.
 */
public abstract class CTInfo implements UniqueIdentifiable
 {
 
 /* define constant for header field and aggspecial field rendererName */
 public static final String RENDERER_PROPERTY_NAME = "RENDERER_PROPERTY_NAME";
 
 /**
  * Each new info gets a random uuid and counts as new until a subclass clears isNew.
  */
 public CTInfo() {
     //initialize
     uuid = UUID.randomUUID();
     isNew = true;
 }
 
 /**
  * Equality is not overridden, so hash-based lookups still go by identity; only the hash comes
  * from the uuid.
  */
 public int hashCode() {
     return uuid.hashCode();
 }
 
 /** Set once an attribute of an existing object is changed. */
 protected boolean isReplaced = false;
 /**
  * @return true once an attribute of an existing object has been changed
  */
 public final boolean isReplaced() {
     return this.isReplaced;
 }
 
 protected UUID uuid;
 public final UUID getUuid()
 {
     return uuid;
 }
 
 /**
  * true for a newly created object; false for an object built from an existing report object.
  */
 protected boolean isNew ;
 
 public final boolean isNew() {
     return this.isNew;
 }
 
 /**
 * Copy all non-null properties from "source" into "target".
 * @param source
 * @param target
 */
 public static void copyAllJetProperties(Hashtable source, Hashtable target)
 {
	// Replacing a null target has no effect for the caller, since the new map is only held
	// locally.
	if(target == null )target = new Hashtable();      
     if (source == null)
         return;	
     Enumeration en = source.keys();
     while (en.hasMoreElements())
     {
         Object key = en.nextElement();   
         Object value = source.get(key);
         // Every value must be a JetProperty, or the cast throws ClassCastException; null values
         // are skipped.
         JetProperty p = (JetProperty) value;
         if( p == null ) continue;
         target.put((String) key, (JetProperty) p);
     }
     
     return;
 }
 

 }
