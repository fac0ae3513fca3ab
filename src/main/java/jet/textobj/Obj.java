/*
 * Builds a tree of text objects whose typed properties (boolean, flag, int, child object, chars)
 * are described by Prop entries and stored in slot arrays, with a bit per property recording
 * whether it was explicitly set. Reads of a property that was never set fall back to the Prop's
 * default value, and throw NullPointerException when there is none. The public methods take dotted
 * property paths: getProp resolves the Prop and getOwner finds the object holding the last
 * segment, then the package-level Prop-based methods do the work. Every setter calls setModified,
 * which flags the owner chain as changed. The same property data drives RTF output (toRTF,
 * writeChildren, writeProp), string conversion against an RtfDest (getPropValue, setPropValue),
 * and leaf-to-leaf walking over the DblLinkable sibling links.
 */
package jet.textobj;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.rtf.KwdToken;
import jet.textobj.rtf.Pcdata;
import jet.util.Assertion;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.MiscTools;

/**
 * Values live in per-instance slot arrays, and each Prop's flagIndex, bitShift and index say where
 * its value and its set marker are kept.
 */
public class Obj implements DblLinkable {
  private static JRLogger logger = JRLogger.getLogger(Obj.class.getName());

  /**
   * Used both as a name-to-Prop map and as an ordered list of prop names (getProps().elementAt(i)
   * and props.get(i) yield names), so the iteration order in copyPropsTo and similar loops follows
   * it.
   */
  HashVector props;
  String name = "noname";
  String mappingName = "noname";
  /**
   * Bit fields holding boolean values, flag-prop values and the per-prop set markers that
   * isModified(Prop) reads.
   */
  int[] flags;
  /**
   * Holds the values of int props at Prop.index and the numeric parameter of flag props at
   * flagValueIndex.
   */
  int[] intValues;
  /**
   * A null slot means no child object yet; getObjValue fills it lazily from the Prop's default.
   */
  Obj[] objValues;
  CharBuf[] charsValues;
  /**
   * Supplies new instances for shallowClone and the destCharsProp that receives plain text in
   * addProp(Pcdata).
   */
  ObjTmpl template;
  /**
   * Parent in the tree; path building in getRoot, change propagation in setModified and leaf
   * walking all climb through it.
   */
  Obj owner = null;
  FieldDest fldOwner = null;
  boolean modified;
  /**
   * Cleared whenever this object is stored into a parent slot by setObjAt; if still true at the
   * end of setPropValue, the object stores itself into its owner.
   */
  boolean pendingAdd = false;
  /**
   * Set by every setter through setModified, copied by copyPropsTo, and cleared only by the two
   * reset-all methods; isModified() with no argument returns it.
   */
  boolean changed = false;

  /**
   * Sibling links for the DblLinkable list; a null link marks the head or the tail.
   */
  DblLinkable next = null;
  DblLinkable prev = null;

  Obj()
  {
  }

  public final HashVector getProps()
  {
    return props;
  }

  public final FieldDest getFldOwner()
  {
    return fldOwner;
  }

  public final void setFldOwner(FieldDest dest)
  {
    fldOwner = dest;
  }

  public final boolean isObj(String aName)
  {
    return name.equals(aName);
  }

  /**
   * True only for an object named "kwd" whose keyword id is 895; null or any other object gives
   * false, and the cast is safe because of the name check before it.
   */
  public static boolean isTab(Obj obj)
  {
    if (obj != null && obj.isObj("kwd") && ((KwdObj) obj).isKwd(895))
      return true;
    else
      return false;
  }

  /**
   * Same test as isTab but for keyword id 630.
   */
  public static boolean isPar(Obj obj)
  {
    if (obj != null && obj.isObj("kwd") && ((KwdObj) obj).isKwd(630))
      return true;
    else
      return false;
  }

  /**
   * Shifts the word right by firstBit and keeps numBits bits; for example, flags[ind] = 0b10110000
   * with firstBit 4 and numBits 3 gives 0b1011 & 0b111 = 3.
   */
  final int readBits(int ind, int firstBit, short numBits)
  {
    int mask = bitMask(numBits);

    return (flags[ind] >> firstBit) & mask;
  }

  /**
   * Replaces the numBits-wide field at firstBit and leaves the other bits of the word unchanged;
   * for example, numBits 2, firstBit 3 and bits 5 store 5 & 3 = 1, so only bit 3 of the field is
   * set.
   */
  final void writeBits(short ind, byte firstBit, short numBits, int bits)
  {
    int mask = bitMask(numBits);
    int flg = flags[ind];

    // Clears the old field first; without this, old 1 bits would survive the OR below.
    flg &= ~(mask << firstBit);
    // Masking keeps a value wider than the field from spilling into neighbouring fields in the
    // same word.
    bits &= mask;
    bits <<= firstBit;
    flg |= bits;
    flags[ind] = flg;
  }

  final boolean isBitSet(int ind, int bit)
  {
    return readBits(ind, bit, (short) 1) != 0;
  }

  final void setBit(short ind, byte bit, boolean value)
  {
    writeBits(ind, bit, (short) 1, value ? 1 : 0);
  }

  final int getIntAt(int ind)
  {
    return intValues[ind];
  }

  final void setIntAt(short ind, int i)
  {
    intValues[ind] = i;
  }

  final Obj getObjAt(int ind)
  {
    return objValues[ind];
  }

  final void setObjAt(short ind, Obj o)
  {

    if (o != null) {
      o.setOwner(this);
    }
    objValues[ind] = o;
    if (o != null)
      o.pendingAdd = false;
  }

  final CharBuf getCharsAt(int ind)
  {
    return charsValues[ind];
  }

  final void setCharsAt(short ind, CharBuf cb)
  {
    charsValues[ind] = cb;
  }

  /**
   * Builds a mask of numBits low one-bits: 3 gives 7, and 0 gives 0, which makes readBits always
   * return 0.
   */
  final int bitMask(short numBits)
  {
    int mask = 0;
    int val = 1;

    for (short i = 0; i < numBits; i++) {
      mask |= val;
      val <<= 1;
    }

    return mask;
  }

  // type codes: 1 boolean, 2 flag, 4 int, 8 obj, 16 chars
  final void markSet(Prop p)
  {
    // The set marker's position depends on the type: booleans keep their value at bitShift and the
    // marker at bitShift + 1, flags keep a value index bits wide at bitShift and the marker just
    // above it, and the other types use bitShift itself. For example, a flag with bitShift 4 and
    // index 3 uses bits 4-6 for the value and bit 7 as the marker.
    switch (p.typeCode) {
    case 1:
      setBit(p.flagIndex, (byte) (p.bitShift + 1), true);
      break;
    case 2:
      setBit(p.flagIndex, (byte) (p.bitShift + p.index), true);
      break;
    case 4:
    case 8:
    case 16:
      setBit(p.flagIndex, p.bitShift, true);
      break;
    }
  }

  /**
   * Clears only the set marker, so reads go back to the default while the stale slot value stays
   * hidden; object props also drop their child so the next getObjValue clones a fresh default.
   */
  protected final void resetToDef(Prop p)
  {
    switch (p.typeCode) {
    case 1:
      setBit(p.flagIndex, (byte) (p.bitShift + 1), false);
      break;
    case 2:
      setBit(p.flagIndex, (byte) (p.bitShift + p.index), false);
      break;
    case 4:
    case 16:
      setBit(p.flagIndex, p.bitShift, false);
      break;
    // setObjValue with null still runs markSet and setModified, so resetting an object prop marks
    // the owner chain changed before the marker is cleared again.
    case 8:
      setObjValue(p, (Obj) null);
      setBit(p.flagIndex, p.bitShift, false);
    }
  }

  /**
   * Reports this prop's own set marker, not the object-wide changed flag returned by isModified().
   */
  final boolean isModified(Prop p)
  {
    switch (p.typeCode) {
    case 1:
      return isBitSet(p.flagIndex, p.bitShift + 1);
    case 2:
      return isBitSet(p.flagIndex, p.bitShift + p.index);
    case 4:
    case 8:
    case 16:
      return isBitSet(p.flagIndex, p.bitShift);
    }
    return false;
  }

  /**
   * True exactly when a typed read of the prop will not throw NullPointerException for lack of a
   * value.
   */
  final boolean isModifiedOrDefault(Prop p)
  {
    return isModified(p) || hasDefault(p);
  }

  final boolean hasDefault(Prop p)
  {
    return p.hasDefval();
  }

  /**
   * A flag value comes from its bit field and an int value from intValues; an unset prop with no
   * default throws NullPointerException, which getPropValue(Prop) turns into null.
   */
  final int getIntValue(Prop p)
  {
    switch (p.typeCode) {
    case 2:
      if (isModified(p))
        return readBits(p.flagIndex, p.bitShift, p.index);
      else if (hasDefault(p))
        return ((Integer) p.defaultValue).intValue();
      else
        throw new NullPointerException();
    case 4:
      if (isModified(p))
        return getIntAt(p.index);
      else if (hasDefault(p))
        return ((Integer) p.defaultValue).intValue();
      else
        throw new NullPointerException();
    default:
      throw new IllegalArgumentException("cannot getIntValue of prop "
          + p.propName + " in " + getName());
    }
  }

  /**
   * The parameter counts as present whenever the flag's marker is set, because setFlagValue has no
   * marker of its own; when the flag is unset, the flag's default value is returned instead.
   */
  final int getFlagValue(Prop p)
  {
    switch (p.typeCode) {
    case 2:
      if (isModified(p))
        return getIntAt(p.flagValueIndex);
      else if (hasDefault(p))
        return ((Integer) p.defaultValue).intValue();
      else
        throw new NullPointerException();
    default:
      throw new IllegalArgumentException("cannot getFlagValue of prop "
          + p.propName + " in " + getName());
    }

  }

  /**
   * The boolean value is the bit at bitShift; the bit above it is only the set marker.
   */
  final boolean getBooleanValue(Prop p)
  {
    switch (p.typeCode) {
    case 1:
      if (isModified(p))
        return isBitSet(p.flagIndex, p.bitShift);
      else if (hasDefault(p))
        return ((Boolean) p.defaultValue).booleanValue();
      else
        throw new NullPointerException();
    default:
      throw new IllegalArgumentException("cannot getBooleanValue of prop "
          + p.propName + " in " + getName());
    }
  }

  /**
   * Checks the slot rather than the set marker. A missing child is replaced by a shallow clone of
   * the default, stored with this object as its owner and without marking the prop set, so later
   * calls return the same instance.
   */
  public final Obj getObjValue(Prop p)
  {
    switch (p.typeCode) {
    case 8:
      Obj obj = getObjAt(p.index);
      if (obj == null) {
        if (p.hasDefval()) {
          obj = ((Obj) p.defaultValue).shallowClone();
          setObjAt(p.index, obj);
          return obj;
        }
        else
          throw new NullPointerException();
      }
      else
        return obj;
    default:
      throw new IllegalArgumentException("cannot getObjValue of prop "
          + p.propName + " in " + getName());
    }

  }

  /**
   * When unset, returns the Prop's default CharBuf instance itself; copyPropsTo clones whatever
   * this returns before storing it elsewhere.
   */
  final CharBuf getCharsValue(Prop p)
  {
    switch (p.typeCode) {
    case 16:
      if (isModified(p))
        return getCharsAt(p.index);
      else if (hasDefault(p))
        return (CharBuf) p.defaultValue;
      else
        throw new NullPointerException();
    default:
      throw new IllegalArgumentException("cannot getCharsValue of prop "
          + p.propName + " in " + getName());
    }
  }

  /**
   * A boolean takes any non-zero value as true. A flag with a keyword table must get an id that
   * the table knows, or it throws. A flag without a table stores 0 or 1, so 5 is stored as 1. In
   * every accepted case the prop is marked set and the owner chain is flagged changed.
   */
  final void setIntValue(Prop p, int i)
  {
    switch (p.typeCode) {
    case 1:
      setBit(p.flagIndex, p.bitShift, i != 0);
      markSet(p);
      break;
    case 2:
      FlagProp fp = (FlagProp) p;
      if (fp.flagTbl != null) {
        if (fp.flagTbl.getKwd(i) == null)
          throw new IllegalArgumentException("unknown value " + i
              + " of FlagProp " + p.propName + " in " + getName());

        writeBits(p.flagIndex, p.bitShift, p.index, i);
      }
      else
        writeBits(p.flagIndex, p.bitShift, p.index, i != 0 ? 1 : 0);
      markSet(p);
      break;
    case 4:
      setIntAt(p.index, i);
      markSet(p);
      break;
    default:
      throw new IllegalArgumentException("cannot set intValue on prop "
          + p.propName + " in Obj " + getName());
    }
    setModified();
  }

  /**
   * Stores the flag's numeric parameter without marking the prop set or calling setModified, so it
   * is read back only once the flag value itself has been set.
   */
  final void setFlagValue(Prop p, int i)
  {
    switch (p.typeCode) {

    case 2:
      setIntAt(p.flagValueIndex, i);
      break;
    default:
      throw new IllegalArgumentException("cannot set FlagValue on prop "
          + p.propName + " in Obj " + getName());
    }
  }

  final void setBooleanValue(Prop p, boolean b)
  {
    switch (p.typeCode) {
    case 1:
      setBit(p.flagIndex, p.bitShift, b);
      markSet(p);
      break;
    default:
      throw new IllegalArgumentException("cannot set BooleanValue on prop "
          + p.propName + " in Obj " + getName());
    }
    setModified();
  }

  /**
   * The object's name must equal the prop name. Int and chars props take the value of the object's
   * own same-named prop, while object props store the object itself and adopt it.
   */
  final void setObjValue(Prop p, Obj o)
  {
    if (o != null && !p.propName.equals(o.getName()))
      throw new IllegalArgumentException("prop " + p.propName
          + " must equal with " + o.getName() + " in " + getName());
    switch (p.typeCode) {
    case 8:
      setObjAt(p.index, o);
      markSet(p);
      break;
    case 4:
      setIntAt(p.index, o.getIntValue(o.getName()));
      markSet(p);
      break;
    case 16:
      setCharsAt(p.index, o.getCharsValue(o.getName()));
      markSet(p);
      break;
    default:
      throw new IllegalArgumentException("cannot add Obj " + o.getName()
          + " to Obj " + getName());
    }
    setModified();
  }

  final void setCharsValue(Prop p, CharBuf cb)
  {
    switch (p.typeCode) {
    case 16:
      setCharsAt(p.index, cb);
      markSet(p);
      break;
    default:
      throw new IllegalArgumentException("cannot add CharBuf " + cb
          + " to Obj " + getName());
    }
    setModified();
  }

  /**
   * Unknown names anywhere on the path give false; descending through object props can still
   * create default children as a side effect.
   */
  public final boolean hasProp(String propPath)
  {
    return (getProp(propPath) != null);
  }

  /**
   * Copies one prop by path from srcObj: unset there means reset here, and flags copy both the
   * value and the parameter.
   */
  public void copyPropValue(Obj srcObj, String propPath)
  {
    Prop p = srcObj.getProp(propPath);
    if (!srcObj.isModified(propPath)) {
      resetToDef(propPath);
      return;
    }
    switch (p.typeCode) {
    case 1:
      setBooleanValue(propPath, srcObj.getBooleanValue(propPath));
      break;
    case 2:
      setIntValue(propPath, srcObj.getIntValue(propPath));
      setFlagValue(propPath, srcObj.getFlagValue(propPath));
      break;
    case 4:
      setIntValue(propPath, srcObj.getIntValue(propPath));
      break;
    case 8:
      setObjValue(propPath, srcObj.getObjValue(propPath));
      break;
    case 16:
      setCharsValue(propPath, srcObj.getCharsValue(propPath));
      break;
    }
  }

  /**
   * Resolves a dotted path from this object. Each segment is looked up in the current holder's
   * props, and object-typed segments are descended into through getObjValue, so default children
   * may be created on the way. An unknown name at any depth gives null, and a non-object segment
   * in the middle throws.
   */
  public final Prop getProp(String propPath)
  {
    if (props == null)
      return null;
    StringTokenizer st = new StringTokenizer(propPath, ".");
    Obj owner = this;
    Prop res;
    for (;;) {
      String tok = st.nextToken();

      // Prop with index
      int pow = -1;
      int i;
      for (i = tok.length() - 1; Character.isDigit(tok.charAt(i)); --i) {
        if (pow == -1)
          pow = 0;
        // Each digit adds its place value, so the trailing digits are read as a decimal index.
        // pow stays -1 when the token ends in no digit.
        pow += Character.digit(tok.charAt(i), 10) * (int) Math.pow(10, tok.length() - 1 - i);
      }
      // A segment ending in digits, such as "ab12" (the digit loop adds 2 and then 1 * 10 to give
      // 12), selects sub-object 12 of a Vect holder and must be followed by another segment.
      if (pow > -1) {
        tok.substring(0, i);
        if (owner instanceof Vect) {
          owner = ((Vect) owner).getSubProp(pow);
          if (st.hasMoreTokens())
            continue;
          else
            throw new IllegalArgumentException(
                "cannot identify the prop " + propPath + " in " + getName());
        }
        else {
          throw new IllegalArgumentException("cannot identify the prop "
              + propPath + " in " + getName());
        }
      }

      // Returning null here instead of throwing is what lets hasProp and getPropValue(String)
      // probe paths.
      res = (Prop) owner.props.get(tok);
      if (res == null) {
        return null;
      }
      if (st.hasMoreTokens()) {
        if (res.typeCode == 8) {
          owner = owner.getObjValue(res);
        }
        else
          throw new IllegalArgumentException("cannot identify the prop "
              + propPath + " in " + getName());
      }
      else
        break;
    }
    return res;
  }

  /**
   * Climbs the owner chain, prepending one "name." segment per level to sb, so that the returned
   * root's getProp(sb + propName) finds this object's prop again. Vect children are written as the
   * Vect's name followed by the child's position. Climbing stops at the first owner that holds the
   * current object neither as a named prop nor as a Vect child.
   */
  public Obj getRoot(StringBuffer sb)
  {
    Obj obj = this;

    Obj im;
    while ((im = obj.getOwner()) != null) {
      if (im.getProp(obj.name) != null) {
        sb.insert(0, obj.name + ".");
        obj = im;
      }
      else {
        if (im instanceof Vect && obj.name.equals(((Vect) im).getSubObjName())) {
          sb.insert(0, im.name + ((Vect) im).getSubObjs().indexOf(obj) + ".");
          obj = im;
        }
        else
          return obj;
      }

    }
    return obj;

  }

  /**
   * Walks the same path as getProp but returns the object holding the last segment. It throws on
   * unknown names and does no Vect index handling.
   */
  public final Obj getOwner(String propPath)
  {
    StringTokenizer st = new StringTokenizer(propPath, ".");
    Obj owner = this;
    Prop res;
    for (;;) {
      String tok = st.nextToken();
      res = (Prop) owner.props.get(tok);
      if (res == null)
        throw new IllegalArgumentException("unknown prop " + tok + " in "
            + owner.getName());
      if (st.hasMoreTokens()) {
        if (res.typeCode == 8) {
          owner = owner.getObjValue(res);
        }
        else
          throw new IllegalArgumentException("cannot identify the prop "
              + propPath + " in " + getName());
      }
      else
        break;
    }
    return owner;
  }

  /**
   * Like the other path-based methods below, this uses getProp to find the Prop and reject unknown
   * paths, then runs the Prop-based method on the object that getOwner finds.
   */
  public final boolean isModified(String propPath)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in Obj "
          + getName());
    return (getOwner(propPath)).isModified(p);
  }

  /**
   * Reads only the Prop's default flag, so the holding object is not needed.
   */
  public final boolean hasDefval(String propPath)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in Obj "
          + getName());
    return p.hasDefval();
  }

  public final boolean hasValue(String propPath)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in Obj "
          + getName());
    return (getOwner(propPath)).isModifiedOrDefault(p);
  }

  public final void resetToDef(String propPath)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in Obj "
          + getName());
    (getOwner(propPath)).resetToDef(p);
  }

  /**
   * Clears changed first because the resets below do not call setModified, except for object
   * props, whose reset goes through setObjValue.
   */
  public final void resetAllToDef()
  {
    changed = false;

    for (Enumeration e = props.keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      resetToDef((Prop) props.get(key));
    }
  }

  public final int getIntValue(String propPath)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in "
          + getName());

    return (getOwner(propPath)).getIntValue(p);
  }

  public final int getFlagValue(String propPath)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in "
          + getName());

    return (getOwner(propPath)).getFlagValue(p);
  }

  public final void setObjValue(String propPath, Obj o)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in "
          + getName());

    (getOwner(propPath)).setObjValue(p, o);
  }

  public final void setCharsValue(String path, CharBuf cb)
  {
    Prop p = getProp(path);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + path + " in "
          + getName());

    (getOwner(path)).setCharsValue(p, cb);
  }

  public final void setCharsValue(String path, String chars)
  {
    setCharsValue(path, new CharBuf(chars));
  }

  public final boolean getBooleanValue(String propPath)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in "
          + getName());

    return (getOwner(propPath)).getBooleanValue(p);
  }

  public final Obj getObjValue(String propPath)
  {

    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in "
          + getName());

    Obj owner = getOwner(propPath);
    return owner.getObjValue(p);
  }

  public final CharBuf getCharsValue(String path)
  {
    Prop p = getProp(path);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + path + " in "
          + getName());

    return (getOwner(path)).getCharsValue(p);
  }

  public final void setIntValue(String propPath, int num)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in "
          + getName());
    (getOwner(propPath)).setIntValue(p, num);
  }

  public final void setFlagValue(String propPath, int flagVal)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in "
          + getName());
    (getOwner(propPath)).setFlagValue(p, flagVal);
  }

  public final void setBooleanValue(String propPath, String boolAsString)
  {
    setBooleanValue(propPath, Boolean.valueOf(boolAsString).booleanValue());
  }

  public final void setBooleanValue(String propPath, boolean bool)
  {
    Prop p = getProp(propPath);
    if (p == null)
      throw new IllegalArgumentException("unknown prop " + propPath + " in "
          + getName());
    (getOwner(propPath)).setBooleanValue(p, bool);
  }

  /**
   * Copies every prop value through copyPropsTo, which deep-clones child objects; the owner, the
   * sibling links and the pendingAdd state are not copied.
   */
  public Obj shallowClone()
  {
    Obj obj = template.makeInst();
    copyPropsTo(obj);
    return obj;
  }

  /**
   * A list container takes this object as a named prop when it has one of that name, and otherwise
   * appends it to its list; any other owner must have a matching prop, or addProp throws.
   */
  public void addToOwner()
  {
    Obj owner = getOwner();

    if (owner == null)
      return;
    if (owner instanceof DLLBufable) {
      if (owner.getProp(getName()) != null) {
        owner.addProp(this);
      }
      else
        ((DLLBufable) owner).add(this);
    }
    else
      owner.addProp(this);
  }

  /**
   * make an instance, which is deep cloned from <code>this</code>
   */
  public Obj deepClone(DLLBufable addToOwner, boolean shared)
  {
    // The clone is attached to addToOwner before the props are copied a second time, so the
    // setters' setModified calls now also reach the new owner chain.
    Obj obj = this.shallowClone();
    obj.setOwner((Obj) addToOwner);

    obj.addToOwner();

    copyPropsTo(obj);

    return obj;
  }

  public final Obj deepClone(DLLBufable aDllBuf)
  {
    return deepClone(aDllBuf, false);
  }

  /**
   * With a null owner, addToOwner returns at once and the clone stays detached.
   */
  public final Obj deepClone()
  {
    return deepClone((DLLBufable) null);
  }

  /**
   * copy prop-value <code>this</code> to <code>obj</code>
   */
  public void copyPropsTo(Obj obj)
  {
    // For each prop name in order: a set value is copied through the Prop-based setter, with child
    // objects deep-cloned and chars buffers cloned, and an unset prop is reset on the target. A
    // flag's parameter is copied only when the flag has a keyword table.
    Vector vtor = getProps();

    for (int i = 0, len = vtor.size(); i < len; i++) {
      String propPath = (String) vtor.elementAt(i);
      Prop p = getProp(propPath);
      switch (p.typeCode) {
      case 1:
      {
        if (isModified(p)) {
          obj.setBooleanValue(p, getBooleanValue(p));
        }
        else
          obj.resetToDef(p);

      }
        break;
      case 2:
      {
        if (isModified(p)) {
          obj.setIntValue(p, getIntValue(p));
          if (((FlagProp) p).flagTbl != null)
            obj.setFlagValue(p, getFlagValue(p));
        }
        else
          obj.resetToDef(p);
      }
        break;
      case 4:
      {
        if (isModified(p)) {
          obj.setIntValue(p, getIntValue(p));
        }
        else
          obj.resetToDef(p);

      }
        break;
      case 8:
      {
        if (isModified(p)) {
          obj.setObjValue(p, getObjValue(p).deepClone());
        }
        else
          obj.resetToDef(p);

      }
        break;
      case 16:
      {
        if (isModified(p)) {
          obj.setCharsValue(p, (CharBuf) getCharsValue(p).clone());
        }
        else
          obj.resetToDef(p);

      }
        break;
      }
    }
    // Copies changed last because the setters above have just set it to true on the target.
    obj.changed = this.changed;
  }

  /**
   * Applies a parsed keyword. A boolean keyword is on unless it carries parameter 0. A flag
   * keyword takes its table id from the keyword image, or 1 without a table, and keeps any
   * parameter. An int keyword stores its parameter.
   */
  public void addProp(KwdToken tok)
  {
    Prop p = getProp(tok.getName());

    if (p == null)
      throw new IllegalArgumentException("add unknown KwdToken " + tok.image
          + " to Obj " + getName());
    switch (p.typeCode) {
    case 1:
      if (tok.hasParam)
        setBooleanValue(p, tok.param != 0);
      else
        setBooleanValue(p, true);
      markSet(p);
      break;
    case 2:
      FlagProp fp = (FlagProp) p;
      if (fp.flagTbl != null)
        setIntValue(p, fp.flagTbl.getId(tok.getImg()));
      else
        setIntValue(p, 1);
      if (tok.hasParam)
        setFlagValue(p, tok.param);
      markSet(p);
      break;
    case 4:
      setIntValue(p, tok.param);
      markSet(p);
      break;
    default:
      throw new IllegalArgumentException("cannot add KwdToken " + tok.image
          + " to Obj " + getName());
    }
  }

  /**
   * The object's name picks the prop; int and chars props take the object's own same-named value,
   * and object props adopt the object.
   */
  public void addProp(Obj obj)
  {
    Prop p = getProp(obj.getName());
    if (p == null)
      throw new IllegalArgumentException("unknown Obj prop " + obj.getName()
          + " in " + getName());
    switch (p.typeCode) {
    case 4:
      setIntValue(p, obj.getIntValue(obj.getName()));
      break;
    case 8:
      setObjValue(p, obj);
      break;
    case 16:
      setCharsValue(p, obj.getCharsValue(obj.getName()));
      break;
    default:
      throw new IllegalArgumentException("cannot add Obj " + obj.getName()
          + " to Obj " + getName());
    }

  }

  /**
   * Replaces, rather than appends to, the chars prop that the template names for text; objects
   * whose template has none throw.
   */
  public void addProp(Pcdata pc)
  {
    Prop dcp = template.destCharsProp;
    if (dcp == null)
      throw new IllegalArgumentException("cannot add chars " + pc
          + " to Obj " + getName());
    setCharsValue(dcp, pc.toCharBuf());

  }

  /**
   * True when text read into this object goes to a chars prop of its own (the font name of a
   * font, the data of a picture).
   */
  public boolean takesChars()
  {
    return template != null && template.destCharsProp != null;
  }

  public void setOwner(Obj obj)
  {
    owner = obj;
  }

  public Obj getOwner()
  {
    return owner;
  }

  public final String getName()
  {
    return name;
  }

  public final String getMappingName()
  {
    return mappingName;
  }

  public final boolean isModified()
  {
    return changed;
  }

  /**
   * Marks this object changed, then climbs the owners while each one is not a list container, or
   * is a list container that holds the current object as a named prop. Each such owner is flagged
   * changed and its prop for the child is marked set, so a modified child makes the parent's
   * object prop count as modified. The climb stops at a container holding the object as a plain
   * list element.
   */
  public final void setModified()
  {
    changed = true;
    Obj obj = this;
    while (true) {
      Obj owner = obj.getOwner();
      if (owner != null
          && (!(owner instanceof DLLBufable) || owner.hasProp(obj.getName()))) {
        owner.changed = true;
        if (owner.getProp(obj.getName()) != null)
          owner.markSet(owner.getProp(obj.getName()));
        obj = owner;
      }
      else
        break;
    }
  }

  /**
   * reset all props to their default values
   */
  public void resetToDef()
  {
    changed = false;
    for (Enumeration e = props.keys(); e.hasMoreElements();)
      resetToDef((Prop) props.get(e.nextElement()));
  }

  public CharBuf getText()
  {
    return new CharBuf();
  }

  /**
   * Objects named colordef write their props followed by ';', objects named fontinfo are wrapped
   * in braces, and all others write their props only.
   */
  public void toRTF(DataOutputStream dos) throws IOException
  {
    if (isObj("colordef")) {
      writeChildren(dos);
      dos.write(';');
    }
    else if (isObj("fontinfo")) {
      dos.write('{');
      writeChildren(dos);
      dos.write('}');
    }
    else
      writeChildren(dos);
  }

  public void writeHTML(PrintWriter out)
  {

  }

  final CharBuf escapedChars(Prop p)
  {

    CharBuf obCb = getCharsValue(p);
    CharBuf cb = (CharBuf) obCb.clone();

    for (int i = cb.size() - 1; i >= 0; i--) {
      char c = cb.charAt(i);
      if (c == '{' || c == '}' || c == '\\')
        cb.insert('\\', i);
      else if (c > 0x00ff) {
        cb.replace(' ', i);
        cb.insert("\\u" + (int) c, i);
      }
      else if (!isPrintableAscii(c)) {
        cb.replace(' ', i);
        cb.insert("\\uc0\\u" + (int) c, i);
      }
    }
    return cb;
  }

  /**
   * Goes through props in key order; writeProp skips any prop that was not explicitly set, so
   * defaults are never written.
   */
  void writeChildren(DataOutputStream dos) throws IOException
  {
    for (Enumeration e = props.keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      Prop prop = (Prop) props.get(key);
      writeProp(prop, dos);
    }
  }

  /**
   * Booleans are written as "\name " or "\name0 ". Flags are written as their table keyword, or as
   * the prop name without a table, plus the parameter. Ints are written as name and value, child
   * objects are written recursively, and chars as escaped text.
   */
  void writeProp(Prop prop, DataOutputStream dos) throws IOException
  {
    if (!isModified(prop)) {
      return;
    }
    switch (prop.typeCode) {
    case 1:
      dos.write('\\');
      dos.writeBytes(((ToggleProp) prop).getName());
      if (!getBooleanValue(prop))
        dos.write('0');
      dos.write(' ');
      break;

    case 2:
      dos.write('\\');
      FlagProp badprop = (FlagProp) prop;
      int value = getFlagValue(badprop);
      if (badprop.flagTbl != null)
        dos.writeBytes(badprop.flagTbl.getKwd((getIntValue(badprop))));
      else
        dos.writeBytes(badprop.getName());
      // A parameter of 0 is left out, so a flag with parameter 0 is written the same as one with
      // no parameter.
      if (value != 0)
        dos.writeBytes(value + "");
      dos.write(' ');
      break;

    case 4:
      dos.write('\\');
      ValueProp vp = (ValueProp) prop;
      dos.writeBytes(vp.getName());
      dos.writeBytes(getIntValue(vp) + "");
      dos.write(' ');
      break;

    case 8:
      writeObjProp((ObjProp) prop, dos);
      break;

    case 16:
      dos.write((escapedChars((CharsProp) prop)).toByteArray());
      break;

    default:
      throw new IllegalArgumentException("unknown prop " + prop + " in "
          + getName());
    }

  }

  void writeObjProp(ObjProp objProp, DataOutputStream dos) throws IOException
  {
    Obj obj = getObjValue(objProp);
    if (obj != null) {
      // A child is written only if it is a list container that was added or an object that
      // changed, even when its prop is marked set.
      if (obj instanceof DLLBufable && ((DLLBufable) obj).isAdded()
          || obj.isModified())
        obj.toRTF(dos);
    }
  }

  /**
   * Both dump variants are empty at this level.
   */
  public void dump(int dep)
  {
    dump(dep, false);
  }

  public void dump(int dep, boolean deep)
  {
  }

  public void dumpProp(int dep)
  {
  }

  public static void outIndent(int dep)
  {
  }

  public DblLinkable getNext()
  {
    return next;
  }

  public DblLinkable getPrev()
  {
    return prev;
  }

  public void setNext(DblLinkable dl)
  {
    this.next = dl;
  }

  public void setPrev(DblLinkable dl)
  {
    this.prev = dl;
  }

  public boolean isTail()
  {
    // Head and tail are judged only by missing links, so a detached object is both.
    return next == null;
  }

  public boolean isHead()
  {
    return prev == null;
  }

  /**
   * Starting from a kwd or chr leaf, takes the next sibling if there is one; otherwise it climbs
   * to the first ancestor that has a next sibling and then follows the head of each container down
   * to the first kwd or chr. It returns null when no ancestor has a next sibling.
   */
  public Obj getNextLeaf()
  {
    if (!isObj("kwd") && !isObj("chr"))
      throw new IllegalArgumentException("Not a leaf node");
    Obj rtv = this;
    if (rtv.getNext() != null)
      return (Obj) rtv.getNext();
    do {
      rtv = rtv.getOwner();
      if (rtv == null)
        return null;
    } while (rtv.getNext() == null);

    Obj p;
    // Each non-leaf met while descending is treated as a DLLBufable container.
    for (p = (Obj) rtv.getNext(); !p.isObj("chr") && !p.isObj("kwd"); p = (Obj) ((DLLBufable) p)
        .getHead())
      ;
    return p;
  }

  /**
   * Mirror of getNextLeaf, using previous links and descending through each container's tail.
   */
  public Obj getPrevLeaf()
  {
    if (!isObj("kwd") && !isObj("chr"))
      throw new IllegalArgumentException("Not a leaf node");
    Obj rtv = this;
    if (rtv.getPrev() != null)
      return (Obj) rtv.getPrev();
    do {
      rtv = rtv.getOwner();
      if (rtv == null)
        return null;
    } while (rtv.getPrev() == null);

    Obj p;
    for (p = (Obj) rtv.getPrev(); !p.isObj("chr") && !p.isObj("kwd"); p = (Obj) ((DLLBufable) p)
        .getTail())
      ;
    return p;
  }

  /**
   * Always throws at this level.
   */
  public int getTextSize()
  {
    throw new Assertion("cannot support method in obj:" + getName());
  }

  /**
   * Returns the display string for a prop, or "" when it has neither a value nor a default. The
   * font path "f" and the background paths "cb" and "docbk" go on anyway so they can use
   * fallbacks.
   */
  public String getPropValue(String propPath, RtfDest dest)
  {
    if (!hasValue(propPath) && !propPath.equals("f")
        && !propPath.endsWith(".f")
        && !propPath.equals("cb") && !propPath.endsWith(".cb")
        && !propPath.equals("docbk")
        && !propPath.endsWith(".docbk"))
      return "";

    Prop prop = getProp(propPath);
    switch (prop.typeCode) {
    case 1:
      return getBooleanValue(propPath) + "";
    case 2:
      if (((FlagProp) prop).flagTbl != null) {
        return ((FlagProp) prop).flagTbl.getMappingName(getIntValue(propPath));
      }
      else {
        // A flag without a table shows 0 as "off" and 1 as "on"; any other value gives "".
        switch (getIntValue(propPath)) {
        case 0:
          return "off";
        case 1:
          return "on";
        }
      }
      return "";
    case 4:
      switch (prop.getInspType()) {
      case 1002:
        // Type 1002 values are font numbers named through dest's table; with no value, dest's
        // "deff" is used instead.
        return (dest.fontColorTable.getFontName(hasValue(propPath) ? getIntValue(propPath)
            : dest.getIntValue("deff")));
      case 1003:
        Vect ctbl = ((Vect) dest.getObjValue("colortbl"));
        int cidx = 0;
        // An unset color index stays 0, so the first color table entry is used; -1 maps to
        // whatever mapColorToString gives for null.
        if (hasValue(propPath)) {
          cidx = getIntValue(propPath);
        }
        if (cidx == -1) {
          return MiscTools.mapColorToString(null);
        }
        else {
          Obj cd = ctbl.getSubProp(cidx);
          return MiscTools.mapColorToString(new Color(cd.getIntValue("red"), cd
              .getIntValue("green"), cd.getIntValue("blue")));
        }
      case 1004:
        return "";
      // The value is shown as a multiple of 240 only when "slmult" on this object is 1: a value of
      // 360 gives 1.5 and 300 gives 1.25, unless the value table has a name for it. Any other
      // slmult is logged and shown as "Single".
      case 7873:
        int fhsihx = getIntValue(propPath);
        int fmsihx = getIntValue("slmult");
        if (fmsihx == 1) {
          String tmappingName = ((ValueProp) prop).valueTbl
              .getMappingName(getIntValue(propPath));
          if (tmappingName != null)
            return tmappingName;
          else
            return String.valueOf(Math.round(((float) fhsihx / 240) * 100) / (float) 100);
        }
        else {
          logger.error("wrong value of slmult: " + fmsihx,
              new IllegalArgumentException("wrong value of slmult: " + fmsihx));
          return "Single";
        }
      default:
      {
        if (((ValueProp) prop).valueTbl != null) {
          return ((ValueProp) prop).valueTbl
              .getMappingName(getIntValue(propPath));
        }
        else {
          // Without a value table, the stored int is divided by the prop's adjust factor;
          // setPropValue multiplies by the same factor.
          return (getIntValue(propPath) / ((ValueProp) prop).getAdjFactor())
              + "";
        }
      }
      }
    case 16:
      return getCharsValue(propPath).toString();
    case 8:
      return "";
    default:
      return null;
    }
  }

  /**
   * Returns the nearest object named "rtf", starting with this one, or null when there is none.
   */
  RtfDest getRtfDest()
  {
    for (Obj obj = this; obj != null; obj = obj.getOwner()) {
      if (obj.isObj("rtf"))
        return (RtfDest) obj;
    }
    return null;
  }

  /**
   * Parses a display string back into the prop at propPath and returns false when the string
   * cannot be used. getOrgValue maps the string to an internal value, and a result above -1 is
   * taken as a match.
   */
  public boolean setPropValue(String propPath, String value, RtfDest dest)
  {
    Prop prop = getProp(propPath);
    int orgValue = prop.getOrgValue(value);
    switch (prop.typeCode) {
    case 1:
      // Booleans accept only the internal values 0 and 1.
      switch (orgValue) {
      case 0:
        setBooleanValue(propPath, false);
        break;
      case 1:
        setBooleanValue(propPath, true);
        break;
      default:
        return false;
      }
      break;
    case 2:
      if (orgValue > -1) {
        setIntValue(propPath, orgValue);
        break;
      }
      try {
        int parsed = Integer.parseInt(value);
        // Without a table match, a flag accepts only the literal numbers 0 and 1.
        if (parsed == 0 || parsed == 1) {
          setIntValue(propPath, parsed);
          break;
        }
        return false;
      }
      catch (NumberFormatException e) {
        return false;
      }
    case 4:
      switch (prop.getInspType()) {
      case 1002:
        try {
          setIntValue(propPath, dest.fontColorTable.getFontNum(value, 8));
        }
        catch (NumberFormatException e) {
          return false;
        }
        break;
      // A string that is not a color uses black for foreground paths and -1 (no color) for "cb"
      // and "docbk" paths.
      case 1003:
        try {
          Color color = MiscTools.mapStringToColor(value);
          int colorIndex;
          if (color == null) {
            // background colors fall back to "none", others to black
            if (!propPath.endsWith("cb") && !propPath.endsWith("docbk"))
              colorIndex = dest.fontColorTable.getColorIndex(Color.black);
            else
              colorIndex = -1;
          }
          else
            colorIndex = dest.fontColorTable.getColorIndex(color);
          setIntValue(propPath, colorIndex);
        }
        catch (NumberFormatException e) {
          return false;
        }
        break;
      // Type 1004 ignores the string but still reports success.
      case 1004:
        break;
      default:
        if (orgValue > -1) {
          setIntValue(propPath, orgValue);
          break;
        }
        try {
          setIntValue(propPath, Integer.parseInt(value)
              * ((ValueProp) prop).getAdjFactor());
        }
        catch (NumberFormatException e) {
          return false;
        }
        break;
      }
      break;
    case 8:
    case 16:
      setCharsValue(propPath, value);
      break;
    }
    // re-attach a detached value object to its owner
    if (pendingAdd) {
      // setObjAt on the owner clears pendingAdd, so the re-attach happens once.
      Obj owner = getOwner();
      owner.setObjValue(getName(), this);
    }
    return true;
  }

  /**
   * Gives every prop that has neither a value nor a default a concrete, set value: false for
   * booleans, 18 for "fs", dest's "deff" for "f", 0 for other ints and "" for chars. Each of these
   * sets goes through the setters, so the object is also flagged changed.
   */
  void clearToDefaults(RtfDest dest)
  {
    Vector vtor = getProps();
    for (int i = 0, len = vtor.size(); i < len; i++) {
      String propPath = (String) vtor.elementAt(i);
      Prop p = getProp(propPath);
      if (!isModifiedOrDefault(p)) {
        switch (p.typeCode) {
        case 1:
          setBooleanValue(p, false);
          break;
        case 2:
          FlagProp fp = (FlagProp) p;
          if (fp.flagTbl != null) {
            // The id stored must be one the table knows, because setIntValue rejects unknown ids;
            // 0 is used when the table has it, else 1. Flags without a table are left alone.
            if (fp.flagTbl.getKwd(0) == null)
              setIntValue(p, 1);
            else
              setIntValue(p, 0);
          }
          break;
        case 4:
          if (propPath.equals("fs")) {
            setIntValue(p, 18);
          }
          else {
            // default font
            if (propPath.equals("f")) {
              setIntValue(p, dest.getIntValue("deff"));
            }
            else
              setIntValue(p, 0);
          }
          break;
        case 8:
          if (isModifiedOrDefault(p))
            getObjValue(p).clearToDefaults(dest);
          break;
        case 16:
          setCharsValue(p, new CharBuf(""));
          break;
        default:
          throw new IllegalArgumentException("unknown prop " + p + " in "
              + getName());
        }
      }
    }
  }

  /**
   * Returns each set prop to unset when parentFmt cannot supply it or holds a different value, so
   * only values equal to parentFmt's stay set; for example, fs 24 against a parent fs of 20 is
   * reset, and against 24 it is kept.
   */
  void resetDiffering(Obj parentFmt)
  {
    Vector vtor = getProps();
    for (int i = 0, len = vtor.size(); i < len; i++) {
      String propPath = (String) vtor.elementAt(i);
      Prop p = getProp(propPath);
      if (isModified(p)) {
        if (!parentFmt.isModifiedOrDefault(p))
          resetToDef(p);
        else
          switch (p.typeCode) {
          case 1:
            if (getBooleanValue(p) != parentFmt.getBooleanValue(p))
              resetToDef(p);
            break;
          case 2:
            if (getIntValue(p) != parentFmt.getIntValue(p))
              resetToDef(p);
            break;
          case 4:
            if (getIntValue(p) != parentFmt.getIntValue(p))
              resetToDef(p);
            break;
          case 8:
            // Child objects are compared with equals.
            if (!getObjValue(p).equals(parentFmt.getObjValue(p)))
              resetToDef(p);
            break;
          case 16:
            if (!getCharsValue(p).equals(parentFmt.getCharsValue(p)))
              resetToDef(p);
            break;
          default:
            throw new IllegalArgumentException("unknown prop " + p + " in "
                + getName());
          }
      }
    }
  }

  public String toString()
  {

    return getHashName();
  }

  /**
   * Gives the name, '@' and the identity hash code, for example chrfmt@ followed by the hash.
   */
  public String getHashName()
  {
    String tmp = this.getClass().getName();
    if (tmp.lastIndexOf('.') > 0)
      tmp = tmp.substring(tmp.lastIndexOf('.') + 1);
    return (this.getName()) + "@" + hashCode();
  }

  /**
   * Maps each prop name to its boxed value, leaving out props that can't be read because they have
   * neither a value nor a default.
   */
  public HashVector getTextObjProps()
  {
    HashVector props = getProps();
    int len = props.size();
    HashVector vect = new HashVector(len);
    for (int i = 0; i < len; i++) {
      // props.get(i) yields the name, and looking that name up yields the Prop.
      Prop p = (Prop) props.get((String) props.get(i));
      Object value = getPropValue(p);
      if (value != null)
        vect.put(p.propName, value);
    }
    return vect;
  }

  /**
   * Boxes the typed value. A NullPointerException, which the typed getters throw for an unset prop
   * with no default, is turned into null.
   */
  protected Object getPropValue(Prop p)
  {
    Object value = null;
    if (p != null) {
      try {
        switch (p.typeCode) {
        case 1:
          value = new Boolean(getBooleanValue(p));
          break;
        case 2:
        case 4:
          value = new Integer(getIntValue(p));
          break;
        case 8:
          value = getObjValue(p);
          break;
        case 16:
          value = getCharsValue(p);
        }
      }
      catch (NullPointerException npe) {
        return null;
      }
    }
    return value;
  }

  /**
   * Returns null for an unknown path; otherwise the value is read through the Prop found.
   */
  public Object getPropValue(String propPath)
  {
    getProps();
    Prop p = getProp(propPath);
    if (p == null) {
      return null;
    }
    return getPropValue(p);
  }

  /**
   * Printable means codes 32 through 126, so tab, newline and every char from 127 up get escaped.
   */
  private boolean isPrintableAscii(char c)
  {
    char tmp = c;

    if (tmp >= 32 && tmp <= 126)
      return true;
    return false;
  }

  /**
   * Renumbers the font and colors of this object's "chrfmt" child through the given maps; for
   * example, cf 3 with colMap[3] = 7 becomes 7.
   */
  public void mapFontsAndColors(int[] colMap, IntKeyHashtable fontMap,
      int emptyFontId)
  {

    Obj chf = this.getObjValue("chrfmt");
    if (chf == null)
      return;
    // A font that is set is looked up in fontMap; an unset font gets emptyFontId, unless that is
    // -1.
    if (chf.hasValue("f")) {
      Integer newVal = (Integer) fontMap.get(chf.getIntValue("f"));
      chf.setIntValue("f", newVal.intValue());
    }
    else if (emptyFontId != -1)
      chf.setIntValue("f", emptyFontId);

    // Colors of -1, meaning no color, are left as they are, because colMap is indexed only by
    // values of 0 or more.
    if (chf.hasValue("cf") && chf.getIntValue("cf") > -1)
      chf.setIntValue("cf", colMap[chf.getIntValue("cf")]);

    if (chf.hasValue("cb") && chf.getIntValue("cb") > -1)
      chf.setIntValue("cb", colMap[chf.getIntValue("cb")]);
  }
}
