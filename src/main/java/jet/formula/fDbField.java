/*
 * Reads one column of a database record into a formula-side value holder that is created once from
 * a formula type code and reused on every read. The column is found by name the first time and its
 * index is cached in columnIndex; later reads go straight to that index until reset() clears it.
 * Numeric and decimal cells are copied into the existing holder, while array cells are rebuilt by
 * setArrayValue into a formula array object that replaces the holder. The read path is
 * synchronized because columnIndex and fieldValue are shared by every caller of the same instance.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * For internal use only.
 */
public class fDbField {

   /**
    * Column name used by the by-name lookup; getDBField(Record, JavaFormula) may swap in another
    * name for that lookup only.
    */
   private String dbFieldName = "";
   /**
    * Cached column index of the last successful by-name lookup; -1 means no lookup has succeeded
    * yet, or reset() was called since.
    */
   private int columnIndex = -1;
   /**
    * Reusable holder that each read overwrites and returns; stays null when the constructor gets a
    * type code outside 1 to 11.
    */
   private DbValue fieldValue = null;

   /**
    * @name Construct a new DB field object with passed name and formula data type
    */
   public fDbField(String fieldName, int type) {
      // The type codes below are the formula data types; setArrayValue uses the same numbering
      // plus 11 for array columns.
      dbFieldName = fieldName;
      //create DB field object corresponded to passed data type
      switch (type) {
         // Integer columns are held as DbBigInt, so narrower integer SQL types all arrive in the
         // same 64-bit holder.
         case 1: // integer
            fieldValue = new DbBigInt( );
            break;
         case 2: // floating-point
            fieldValue = new DbDouble( );
            break;
         // Only this code creates an fCurrency holder, which is what lets the DbDecimal branch of
         // getDBField cast the holder successfully.
         case 3: // currency
            fieldValue = new fCurrency( );
            break;
         case 4: // boolean
            fieldValue = new DbBit( );
            break;
         case 5: // string
            fieldValue = new DbChar( );
            break;
         case 6: // date
            fieldValue = new DbDate( );
            break;
         case 7: // time
            fieldValue = new DbTime( );
            break;
         case 8: // date-time
            fieldValue = new DbTimestamp( );
            break;
         case 9: // binary
            fieldValue = new DbBinary( );
            break;
         case 10: // text
            fieldValue = new fText( );
            break;
         case 11: // image
            fieldValue = new fImage( );
            break;
         // Unknown codes leave fieldValue null.
         default:
            break;
      }
   }

   public Object clone ( ) {
      return null;
   }

  /************************************************************************
   * @name Get field value
   *
   * Extract value from DB Record
   *
   */
   public DbValue getDBField(Record dbRec) {
      // Uses the stored field name unchanged, with no alias resolution.
      return getDBField(dbRec, dbFieldName);
   }

   /**
    * Variant that lets the formula currently executing map the stored name to another database
    * column name.
    */
   public DbValue getDBField(Record dbRec, JavaFormula formula) {
      // A null result means the formula defines no mapping, so the stored name is kept.
      String realDbFieldName = formula.getCurrentExecutingFormula().getRealDbFieldName(dbFieldName);
      if (realDbFieldName == null) {
        realDbFieldName = dbFieldName;
      }
      // The resolved name matters only if the cached-index read fails; once columnIndex holds a
      // value, that column is read whatever name this call resolves.
      return getDBField(dbRec,realDbFieldName);
   }

   /**
    * Shared worker: tries the cached index first and falls back to a by-name lookup, which also
    * refreshes the column description and the cached index.
    */
   protected synchronized DbValue getDBField(Record dbRec, String fieldName) {
     DbValue newFieldValue;
     // Any exception from the index read or from the copy sends control to the by-name path below;
     // that path is the only place columnIndex is set, so until it succeeds each call tries the
     // index first.
     try {
       //get requested db field instance from current record through column index
       //value of currency field will be stored in the fCurrency instance
       //value of other numeric field types will be stored in DbNumber instances
       newFieldValue = dbRec.getCell(columnIndex);
       // Decimal cells are tested before the general numeric case so a currency holder receives
       // the value through its own set method.
       if (newFieldValue instanceof DbDecimal) {
         // When the holder is not an fCurrency, for example a DbDouble built for type code 2, the
         // cast fails and the decimal is copied as an ordinary number instead.
         try {
           ((fCurrency)fieldValue).set( ((DbDecimal)newFieldValue).get());
           //the NULL flag has to be kept in the currency value
           if (newFieldValue.bNull)
             ((fCurrency)fieldValue).bNull = true;
         } catch (ClassCastException e2) {
             ((DbNumber)fieldValue).setValue((DbNumber)newFieldValue);
         }
       } else if (newFieldValue instanceof DbNumber) {
           ((DbNumber)fieldValue).setValue((DbNumber)newFieldValue);
       } else if (newFieldValue instanceof DbArray) {
           // Array cells do not copy into the current holder; setArrayValue replaces fieldValue
           // with a newly built array object on every such read.
           setArrayValue(newFieldValue);
       } else {
           // All other cell kinds are copied with the holder's generic set.
           fieldValue.set(newFieldValue);
       }
     } catch (Exception e) {
       //get the requested db field instance through its name
       //and remember its column index for the next calls
       newFieldValue = dbRec.getCell(fieldName);
       // Same dispatch as above, applied to the cell found by name.
       if (newFieldValue instanceof DbDecimal) {
         try {
           ((fCurrency)fieldValue).set( ((DbDecimal)newFieldValue).get());
           // Keeps the source's null state, as in the index path.
           if (newFieldValue.bNull) {
             ((fCurrency)fieldValue).bNull = true;
           }
         } catch (ClassCastException e2) {
           ((DbNumber)fieldValue).setValue((DbNumber)newFieldValue);
         }
       } else if (newFieldValue instanceof DbNumber) {
           ((DbNumber)fieldValue).setValue((DbNumber)newFieldValue);
       } else if (newFieldValue instanceof DbArray) {
           // As above, a fresh array object replaces fieldValue.
           setArrayValue(newFieldValue);
       } else {
           // Generic copy for non-numeric, non-array cells.
           fieldValue.set(newFieldValue);
       }
       // The column description is copied only on this path, which gives the holder the
       // description of the column found by name.
       fieldValue.setColDesc(newFieldValue.getColDesc());
       // Caches the index taken from that description so the next call can read the cell directly.
       columnIndex = fieldValue.getColDesc().getColIndex();
     }
     // The same holder object is returned on every call and overwritten by the next read, so a
     // caller that needs a value across records must keep its own copy.
     return fieldValue;
   }

   /**
    * Forces the next read to look the column up by name again.
    */
   synchronized void resetColumnIndex() {
     columnIndex = -1;
  }

  /**
   * Called for each new record of the formula: the column is found again by name.
   */
  public void reset() {
     // Only clears the cached index; the holder and its last value stay as they are.
     resetColumnIndex();
  }

  /**
   * Converts a DbArray cell into the matching formula array type, wrapping each primitive element
   * in its own DbValue.
   */
  public void setArrayValue(DbValue newFieldValue) {
    //create instance of db field object from the item type of DbArray
    DbColDesc elementColDesc = (DbColDesc)newFieldValue.getColDesc().clone();
    // Maps the element's SQL type to a formula scalar type code, with the currency flag of the
    // column deciding between floating-point and currency.
    int fieldDataType = DataTypeDef.SqlToFml(elementColDesc.getSqlType(), elementColDesc.isCurrency());
    // Shifts the scalar code into the array range: integer 1 becomes 12, currency 3 becomes 14,
    // text 10 becomes 21. Codes with no case below fall to default, which leaves fieldValue as it
    // was.
    fieldDataType += 11;
    //take the management of nullable data on formula language side
    Object av = ((DbArray)newFieldValue).getValue();
    // Filled by the numeric cases; stays null when the element's SQL type has no inner case, and
    // then the new array object is left without elements.
    DbNumber[] dba = null;
    switch (fieldDataType) {
      case 12 : // integer array
                                // Every integer width is widened into DbBigInt elements; the cast
                                // of av must match the element's SQL type, e.g. INTEGER expects an
                                // int[].
                                fieldValue = new fIntArray();
                                // Chooses the primitive array type that the DbArray holds for this
                                // SQL type.
                                switch (elementColDesc.getSqlType()) {
                                  case java.sql.Types.BIGINT :
                                                               long av3[] = (long[])av;
                                                               dba = new DbBigInt[av3.length];
                                                               for (int i=0; i<av3.length; i++) {
                                                                  dba[i] = new DbBigInt();
                                                                  ((DbBigInt)dba[i]).set(av3[i]);
                                                               }
                                                               break;
                                   case java.sql.Types.INTEGER :
                                                                int av2[] = (int[])av;
                                                                dba = new DbBigInt[av2.length];
                                                                for (int i=0; i<av2.length; i++) {
                                                                   dba[i] = new DbBigInt();
                                                                   ((DbBigInt)dba[i]).set(av2[i]);
                                                                }
                                                                break;
                                    case java.sql.Types.SMALLINT :
                                                                   short av1[] = (short[])av;
                                                                   dba = new DbBigInt[av1.length];
                                                                   for (int i=0; i<av1.length; i++) {
                                                                      dba[i] = new DbBigInt();
                                                                      ((DbBigInt)dba[i]).set(av1[i]);
                                                                   }
                                                                   break;
                                    case java.sql.Types.TINYINT :

                                                                  byte av0[] = (byte[])av;
                                                                  dba = new DbBigInt[av0.length];
                                                                  for (int i=0; i<av0.length; i++) {
                                                                     dba[i] = new DbBigInt();
                                                                     ((DbBigInt)dba[i]).set(av0[i]);
                                                                  }
                                                                  break;
                                   default :
                                                                  break;
                                 }
                                 // Only set when one of the inner cases built the element array.
                                 if (dba != null)
                                   ((fIntArray)fieldValue).set( dba);

                                break;
       case 13 : // floating-point array
                                 // Floating-point arrays always end up as DbDouble elements,
                                 // whatever precision the source has.
                                 fieldValue = new fNumArray();
                                 switch (elementColDesc.getSqlType()) {
                                   case java.sql.Types.DECIMAL :
                                   case java.sql.Types.NUMERIC :
                                                                 // DECIMAL and NUMERIC elements arrive as BigDecimal
                                                                 // objects and are converted with doubleValue, so
                                                                 // digits beyond double precision are lost.
                                                                 BigDecimal av5[] = (BigDecimal[])av;
                                                                 dba = new DbDouble[av5.length];
                                                                 for (int i=0; i<av5.length; i++) {
                                                                    dba[i] = new DbDouble();
                                                                    ((DbDouble)dba[i]).set(av5[i].doubleValue());
                                                                 }
                                                                 break;
                                   case java.sql.Types.DOUBLE :
                                                                double av2[] = (double[])av;
                                                                dba = new DbDouble[av2.length];
                                                                for (int i=0; i<av2.length; i++) {
                                                                   dba[i] = new DbDouble();
                                                                   ((DbDouble)dba[i]).set(av2[i]);
                                                                }
                                                                break;
                                   case java.sql.Types.REAL :
                                   case java.sql.Types.FLOAT :
                                                                float av1[] = (float[])av;
                                                                dba = new DbDouble[av1.length];
                                                                for (int i=0; i<av1.length; i++) {
                                                                   dba[i] = new DbDouble();
                                                                   ((DbDouble)dba[i]).set(av1[i]);
                                                                }
                                                                break;
                                   default :
                                                                break;
                                 }
                                  // Same guard as for integer arrays.
                                  if (dba != null)
                                    ((fNumArray)fieldValue).set( dba);
                                  break;
      case 14 : // currency array
                                // Currency arrays keep every element as a BigDecimal inside
                                // fCurrency, converting from whatever primitive array the column
                                // delivers.
                                fieldValue = new fCurArray();
                                switch (elementColDesc.getSqlType()) {
                                  case java.sql.Types.DECIMAL :
                                  case java.sql.Types.NUMERIC :
                                                                BigDecimal av5[] = (BigDecimal[])av;
                                                                dba = new fCurrency[av5.length];
                                                                for (int i=0; i<av5.length; i++) {
                                                                   dba[i] = new fCurrency();
                                                                   ((fCurrency)dba[i]).set(av5[i]);
                                                                }
                                                                break;
                                  case java.sql.Types.DOUBLE :
                                                                // new BigDecimal(double) keeps the exact binary
                                                                // value of the double, so 0.1 becomes
                                                                // 0.1000000000000000055511151231257827021181583404541015625.
                                                                double av4[] = (double[])av;
                                                                dba = new fCurrency[av4.length];
                                                                for (int i=0; i<av4.length; i++) {
                                                                   dba[i] = new fCurrency();
                                                                   ((fCurrency)dba[i]).set(new BigDecimal(av4[i]));
                                                                }
                                                                break;
                                  case java.sql.Types.REAL :
                                  case java.sql.Types.FLOAT :

                                                               // Floats go through their decimal string instead, so
                                                               // 0.1f becomes exactly 0.1.
                                                               float av3[] = (float[])av;
                                                               dba = new fCurrency[av3.length];
                                                               for (int i=0; i<av3.length; i++) {
                                                                  dba[i] = new fCurrency();
                                                                  ((fCurrency)dba[i]).set(new BigDecimal(new Float(av3[i]).toString()));
                                                               }
                                                               break;
                                  case java.sql.Types.BIGINT :
                                                               // Integer widths are converted through their decimal
                                                               // string, which gives a BigDecimal with scale 0.
                                                               long av2[] = (long[])av;
                                                               dba = new fCurrency[av2.length];
                                                               for (int i=0; i<av2.length; i++) {
                                                                  dba[i] = new fCurrency();
                                                                  ((fCurrency)dba[i]).set(new BigDecimal(new Long(av2[i]).toString()));
                                                               }
                                                               break;
                                   case java.sql.Types.INTEGER :
                                                                int av1[] = (int[])av;
                                                                dba = new fCurrency[av1.length];
                                                                for (int i=0; i<av1.length; i++) {
                                                                   dba[i] = new fCurrency();
                                                                   ((fCurrency)dba[i]).set(new BigDecimal(new Integer(av1[i]).toString()));
                                                                }
                                                                break;
                                    case java.sql.Types.SMALLINT :
                                                                   short av0[] = (short[])av;
                                                                   dba = new fCurrency[av0.length];
                                                                   for (int i=0; i<av0.length; i++) {
                                                                      dba[i] = new fCurrency();
                                                                      ((fCurrency)dba[i]).set(new BigDecimal(new Short(av0[i]).toString()));
                                                                   }
                                                                   break;
                                   case java.sql.Types.TINYINT :

                                                                  byte av6[] = (byte[])av;
                                                                  dba = new fCurrency[av6.length];
                                                                  for (int i=0; i<av6.length; i++) {
                                                                     dba[i] = new fCurrency();
                                                                     ((fCurrency)dba[i]).set(new BigDecimal(new Byte(av6[i]).toString()));
                                                                  }
                                                                  break;
                                  default :
                                                                  break;
                                 }
                                 // Same guard as for the other numeric arrays.
                                 if (dba != null)
                                   ((fCurArray)fieldValue).set( dba);

                                 break;
      case 15 : // boolean array
                                 // Booleans need no inner switch: the DbArray is expected to hold
                                 // a boolean[].
                                 fieldValue = new fBoolArray();
                                 boolean bav[] = (boolean[])av;
                                 // A zero-length source gives a zero-length element array, never
                                 // null.
                                 DbBit bits[] = new DbBit[bav.length];
                                 for (int i=0; i<bav.length; i++) {
                                    bits[i] = new DbBit();
                                    ((DbBit)bits[i]).set(bav[i]);
                                 }
                                 if (bits != null)
                                   ((fBoolArray)fieldValue).set( bits);
                                 break;
       case 16 : // string array
                                 // String arrays are expected as String[]; each entry becomes its
                                 // own DbChar.
                                 fieldValue = new fStrArray();
                                 String sav[] = (String[])av;
                                 DbChar chars[] = new DbChar[sav.length];
                                 for (int i=0; i<sav.length; i++) {
                                    chars[i] = new DbChar();
                                    ((DbChar)chars[i]).set(sav[i]);
                                 }
                                 if (chars != null)
                                   ((fStrArray)fieldValue).set( chars);
                                 break;
      case 21 : // text array
                                 // Text arrays also read a String[], but wrap the entries in fText
                                 // so they keep the long-string column description.
                                 fieldValue = new fTextArray();
                                 String tav[] = (String[])av;
                                 fText texts[] = new fText[tav.length];
                                 for (int i=0; i<tav.length; i++) {
                                    texts[i] = new fText();
                                    ((fText)texts[i]).set(tav[i]);
                                 }
                                 if (texts != null)
                                   ((fTextArray)fieldValue).set( texts);
                                 break;
      case 17 : // date array
                                 // Dates arrive as a long[] of epoch milliseconds and are turned
                                 // into java.sql.Date objects.
                                 fieldValue = new fDateArray();
                                 long dav[] = (long[])av;
                                 DbDate dates[] = new DbDate[dav.length];
                                 for (int i=0; i<dav.length; i++) {
                                    dates[i] = new DbDate();
                                    ((DbDate)dates[i]).setDate(new java.sql.Date(dav[i]));
                                 }
                                 if (dates != null)
                                   ((fDateArray)fieldValue).set( dates);
                                 break;
      case 18 : // time array
                                 fieldValue = new fTimeArray();
                                 // Times are also epoch milliseconds, wrapped in java.sql.Time.
                                 long tiav[] = (long[])av;
                                 DbTime times[] = new DbTime[tiav.length];
                                 for (int i=0; i<tiav.length; i++) {
                                    times[i] = new DbTime();
                                    ((DbTime)times[i]).setTime(new java.sql.Time(tiav[i]));
                                 }
                                 if (times != null)
                                   ((fTimeArray)fieldValue).set( times);
                                 break;
      case 19 : // date-time array
                                 fieldValue = new fDateTimeArray();
                                 // Date-times are epoch milliseconds turned into
                                 // java.sql.Timestamp; sub-millisecond precision is not present in
                                 // a long millisecond value.
                                 long dtmav[] = (long[])av;
                                 DbTimestamp timestamps[] = new DbTimestamp[dtmav.length];
                                 for (int i=0; i<dtmav.length; i++) {
                                    timestamps[i] = new DbTimestamp();
                                    ((DbTimestamp)timestamps[i]).set(new java.sql.Timestamp(dtmav[i]));
                                 }
                                 if (timestamps != null)
                                   ((fDateTimeArray)fieldValue).set( timestamps);
                                 break;

      default :
                                break;
     }
     // The null state of the whole array cell is carried over after the elements are built, so a
     // null column still yields a null formula array.
     if (newFieldValue.isNull()) {
       fieldValue.setNull();
     }
  }

}
