/*
 * Holds a value chosen from named entries kept in one of two modes: a predefined key array from
 * EnumerationConstant.ENUMTYPE_KEYS selected by enumType, or, when enumType is -1, a Hashtable of
 * name to value. In array mode each key's value is its index, and keys equal to BLANK_SEPARATOR
 * are skipped everywhere. Readers branch on enumType, while add, remove and removeAll move the
 * property into table mode, and enumTypeToHash first copies the array into the table.
 * setValue(String) maps a name to its value, and toString and getCurKey map the current value back
 * to a name.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.convert.EnumerationInfo;
import jet.naming.EnumerationConstant;

/**
 * JetEnumeration is a subclass for JetProperty, which is used to add those
 * properties which are sort of enumeration property.
 * @see 	jet.controls.JetProperty
 */
public class JetEnumeration extends JetProperty implements EnumerationInfo {
   public JetEnumeration() {
      editable = false;
      nullable = false;
      // Starts in table mode with an empty table and, unlike the other constructors, leaves
      // editorType unchanged.
      enumeration = new Hashtable();
   }
   
   public JetEnumeration(JetObject owner, String name) {
      this(owner, name, -1);
   }
   
   public JetEnumeration(JetObject owner, String name, int enumtype) {
      super(owner, name);
      editorType = COMBO_EDITOR;
      editable = false;
      nullable = false;
      enumType = enumtype;
      if(enumtype == -1) enumeration = new Hashtable();
   }
   
   /**
    * add the (name,value) pair into the enumeration list.
    * @param name the name of the pair.
    * @param value the value of pair.
    * @see         jet.controls.JetEnumeration#remove
    */
   public Object add(String name, Object value) {
      // Switches to table mode before editing, so the change goes into a copy of the keys, not the
      // shared constant array.
      this.enumTypeToHash();
      return enumeration.put(name,value);
   }
   
   /**
    * remove the (name,value) pair from the enumeration list.
    * @param name the name of the pair.
    * @see		 jet.controls.JetEnumeration#add
    */
   public Object remove(String name) {
      this.enumTypeToHash();
      return enumeration.remove(name);
   }
   
   /**
    * Example: keys {"A", BLANK_SEPARATOR, "B"} become A to 0 and B to 2, so the array indices keep
    * their gaps. After this, enumType is -1 and the array is no longer consulted.
    */
   protected synchronized void enumTypeToHash() {
      if(enumType == -1) return;
      if(enumeration == null) enumeration = new Hashtable();
      enumeration.clear();
      String[] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
      for(int i=0; i<keys.length; i++) {
         // The identity test is a shortcut; equals still matches an equal string held in another
         // object.
         if(keys[i]==EnumerationConstant.BLANK_SEPARATOR || keys[i].equals(EnumerationConstant.BLANK_SEPARATOR)){
            continue;
         }
         enumeration.put(keys[i], new Integer(i));
      }
      enumType = -1;
      
   }
   
   public void set(Object value) {
      setValue(value);
   }
   
   public void set(String svalue) {
      setValue(svalue);
   }
   
   /**
    * Any object is accepted without checking that it belongs to the set.
    */
   public void setValue(Object value) {
      Object old = this.value;
      this.value = value;
      isnull = false;
      propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
      propertyChanged();
   }
   
   public void setValue(String str) {
      // A null name is ignored without logging.
      if (str == null) return;
      
      Object value = null;
      if(enumType != -1) {
         String[] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
         for(int i=0; i<keys.length; i++) {
            if(keys[i] == EnumerationConstant.BLANK_SEPARATOR ||
               keys[i].equals(EnumerationConstant.BLANK_SEPARATOR)){
               continue;
            }
            // In array mode the name must equal a key exactly, and that key's index becomes the
            // stored Integer.
            if(keys[i].equals(str)) {
               value = new Integer(i);
               break;
            }
         }
      }else {
         value = enumeration.get(str);
      }
      if (value != null) {
         setValue(value);
      }
      else {
         // An unknown name leaves the value unchanged and only logs the name, the property and the
         // owner's class.
         String name =  (this.name == null || this.name.length() == 0) ?
         "<UNKOWN>" : this.name;
         String bodyClass = (owner == null) ?
         "<UNKOWN>" : owner.getClass().getName();
         JRLog.error(2, 2200012,
         new Object[] { str, name, bodyClass}, null);
      }
   }
   public Object get() {
      // While isnull is set, defaultValue stands in for the stored value.
      return isnull ? defaultValue : value;
   }
   
   public String getCurKey() {
      Object value = get();
      if(enumType != -1) {
         String[] keys =EnumerationConstant.ENUMTYPE_KEYS[enumType];
         if (value != null) {
            // The value must be an Integer index inside the key array, or a ClassCastException or
            // ArrayIndexOutOfBoundsException follows.
            String str = keys[((Integer)value).intValue()];
            if(str == EnumerationConstant.BLANK_SEPARATOR ||
               str.equals(EnumerationConstant.BLANK_SEPARATOR)){
               return "";
            }else {
               return str;
            }
         }
         else {
            return "";
         }
      }else {
         if (value != null) {
            Enumeration names = enumeration.keys();
            String key = null;
            // Linear search; if two names hold equal values, whichever name the Hashtable
            // enumerates first is returned.
            while (names.hasMoreElements()) {
               key = (String)names.nextElement();
               Object content = enumeration.get(key);
               if (content.equals(value)) {
                  return key;
               }
            }
            return "";
         }
         else {
            return "";
         }
      }
   }
   
   public String toString() {
      String result = "";
      Object value = get();
      if (value == null) return result;
      if(enumType == -1) {
         Enumeration names = enumeration.keys();
         Object key = null;
         while (names.hasMoreElements()) {
            key = names.nextElement();
            Object content = enumeration.get(key);
            if (value.equals(content)) {
               return key.toString();
            }
         }
      }else {
         result = EnumerationConstant.
         ENUMTYPE_KEYS[enumType][((Integer)value).intValue()];
         if(result == EnumerationConstant.BLANK_SEPARATOR ||
            result.equals(EnumerationConstant.BLANK_SEPARATOR)){
            result = "";
         }
      }
      // In table mode a value that no entry holds gives "".
      return result;
   }
   
   public int intValue() {
      Object value = get();
      if (value instanceof Integer) {
         return ((Integer) value).intValue();
      }
      else {
         // A null or non-Integer value, including a null default while unset, gives -1.
         return -1;
      }
   }
   
   public void removeAll() {
      if(enumType != -1) {
         enumeration = new Hashtable(0);
         enumType = -1;
      }else {
         enumeration.clear();
      }
   }
   
   /**
    * Get value the specified key represents.
    */
   public int getValue(Object key) {
      int value = -1;
      if(enumType != -1) {
         String[] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
         for(int i=0; i<keys.length; i++) {
            if(keys[i] == EnumerationConstant.BLANK_SEPARATOR ||
               keys[i].equals(EnumerationConstant.BLANK_SEPARATOR)){
               continue;
            }
            if(keys[i].equals(key)) {
               value = i;
               return value;
            }
         }
         // A key missing from the array throws rather than returning -1; in table mode a missing
         // key also throws, when intValue is called on null.
         throw new NullPointerException();
         
      }else {
         value = ((Integer) enumeration.get(key)).intValue();
         return value;
      }
   }
   
   /**
    * Returns key of the specified value.
    */
   public String getKeyByValue(int value) {
      String value_str = null;
      if(enumType != -1) {
         String[] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
         // Indices out of range and separator slots both give null.
         if(value >=0 && value < keys.length &&
            keys[value]!=EnumerationConstant.BLANK_SEPARATOR &&
            !keys[value].equals(EnumerationConstant.BLANK_SEPARATOR))
         return keys[value];
         return null;
      }else {
         Enumeration names = enumeration.keys();
         while (names.hasMoreElements()) {
            Object key = names.nextElement();
            // Table values must be Integers, or the cast throws.
            Integer val = (Integer)enumeration.get(key);
            if (val.intValue() == value) {
               value_str = (String) key;
               return value_str;
            }
         }
         return null;
      }
   }
   
   public Vector getPropertyChoice() {
      if(enumType != -1) {
         String[] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
         // Separators are dropped, and the order follows the array.
         Vector chlist = new Vector(keys.length);
         for(int i =0; i<keys.length; i++) {
            if(!(keys[i]==EnumerationConstant.BLANK_SEPARATOR ||
                 keys[i].equals(EnumerationConstant.BLANK_SEPARATOR))){
               chlist.add(keys[i]);
            }
         }
         return chlist;
      }else {
         int count = 0;
         Vector choice = new Vector(enumeration.size());
         Vector keys = new Vector(enumeration.size());
         Enumeration names = enumeration.keys();
         while (names.hasMoreElements()) {
            Object key = names.nextElement();
            Object value = enumeration.get(key);
            if (value instanceof Integer) {
               Integer v = (Integer) value;
               int i = count;
               // Insertion sort: keys holds the Integer values in step with choice, and each name
               // goes after earlier ones with a smaller or equal value. For example, B=2, A=0, C=1
               // seen in that order give [B], [A, B], [A, C, B]. The order only holds when every
               // value is an Integer; other names are appended as they are met and are not
               // counted.
               while (i > 0 && v.intValue() <
                      ((Integer) keys.elementAt(i - 1)).intValue()) {
                  i--;
               }
               if (i == count) {
                  choice.addElement(key);
                  keys.addElement(v);
               }
               else {
                  choice.insertElementAt(key, i);
                  keys.insertElementAt(v, i);
               }
               count++;
            }
            else {
               choice.addElement(key);
            }
         }
         return choice;
      }
   }
   
   public Object getObject() {
      Object object = super.getObject();
      // With no value in table mode, the value of whichever entry the Hashtable enumerates first
      // is used; an empty table gives null.
      if(object == null && enumType == -1) {
         Enumeration names = enumeration.keys();
         if(names.hasMoreElements()) {
            Object key = names.nextElement();
            object = enumeration.get(key);
         }
      }
      return object;
   }
   
   public Hashtable getEnumerationSet() {
      // Array mode builds a fresh table on each call, so edits to it do not reach this property;
      // table mode returns the live table.
      if(this.enumType != -1) {
         String[] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
         Hashtable enumeration = new Hashtable(keys.length);
         for(int i=0; i<keys.length; i++){
            if(keys[i] == EnumerationConstant.BLANK_SEPARATOR ||
               keys[i].equals(EnumerationConstant.BLANK_SEPARATOR)) {
               continue;
            }
            enumeration.put(keys[i],new Integer(i));
         }
         return enumeration;
      }else {
         return enumeration;
      }
   }
   
   public void setEnumerationSet(Hashtable enumeration) {
      if(this.enumType != -1){
         // Installing a table always leaves array mode.
         enumType = -1;
      }
      this.enumeration = enumeration;
   }
   
   public int getEnumerationType(){
      return enumType;
   }
   
   public int[] getMatchingSqlType() {
      int[] ret = new int[2];
      ret[0] = Types.VARCHAR;
      ret[1] = Types.OTHER;
      return ret;
   }
   
   /**
    * -1 means table mode; any other value indexes EnumerationConstant.ENUMTYPE_KEYS.
    */
   protected int enumType = -1;
   /**
    * Whether a value outside the list may be typed in, and whether no value is allowed.
    */
   protected boolean editable;
   protected boolean nullable;
   /**
    * Stays null in array mode until enumTypeToHash or setEnumerationSet fills it.
    */
   protected Hashtable enumeration = null;
}
