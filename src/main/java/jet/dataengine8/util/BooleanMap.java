package jet.dataengine8.util;

import jet.util.IntVector;

/**
 * Maps int keys to boolean values.
 */
public class BooleanMap
{
  /**
   * keys and addElement are parallel vectors, and every change must keep their indices in step.
   * putRelation does not replace an existing key, so a repeated key adds a new entry. Lookups use
   * the first entry for that key.
   */
  IntVector    keys      = new IntVector();

  BooleanVector addElement = new BooleanVector();

  /**
   * Instantiates a new boolean map.
   */
  public BooleanMap()
  {

  }

  /**
   * Puts the relation.
   * 
   * @param key    the key
   * @param value  the value
   */
  public void putRelation(int key, boolean value)
  {
    keys.addElement(key);
    addElement.addElement(value);
  }

  /**
   * Gets the relation.
   * 
   * @param key  the key
   * 
   * @return the relation
   */
  public boolean getRelation(int key)
  {
    // A missing key reads as false, the same result as a key stored with false. Use containsKey to
    // tell the two apart.
    int index = keys.indexOf(key);
    if (index == -1)
      return false;
    else
      return addElement.elementAt(index);
  }

  /**
   * Contains.
   * 
   * @param value  the value
   * 
   * @return true, if successful
   */
  public boolean contains(boolean value)
  {
    return addElement.contains(value);
  }

  /**
   * Contains key.
   * 
   * @param key  the key
   * 
   * @return true, if successful
   */
  public boolean containsKey(int key)
  {
    return keys.contains(key);
  }
  
  /**
   * Value vector.
   * 
   * @return the boolean vector
   */
  public BooleanVector valueVector()
  {
    return addElement;
  }

  /**
   * Key vector.
   * 
   * @return the int vector
   */
  public IntVector keyVector()
  {
    return keys;
  }

  /**
   * Removes the by key.
   * 
   * @param key  the key
   */
  public void removeByKey(int key)
  {
    int index = keys.indexOf(key);
    if (index > -1)
    {
      keys.removeElementAt(index);
      addElement.removeElementAt(index);
    }
  }

  /**
   * Removes the by value.
   * 
   * @param value  the value
   */
  public void removeByValue(boolean value)
  {
    // Searches again from the start after each removal, because removal shifts the later entries
    // down.
    int index = addElement.indexOf(value);
    while (index > -1)
    {
      keys.removeElementAt(index);
      addElement.removeElementAt(index);
      index = addElement.indexOf(value);
    }
  }
}
