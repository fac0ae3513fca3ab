/*
 * Describes a sized, indexed set of characters with reverse lookup by character.
 */
package jet.textobj;

interface CharSet
{
  int getSize();
  char charAt(int idx);
  int indexOf(char ch);
}
