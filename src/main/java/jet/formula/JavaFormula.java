/*
 * Serves as an abstract base whose subclasses implement schedule. It holds the settings and system
 * values of a run: report name, language, user, print/fetch/modify times, and record, group and
 * page counters. It also holds the current record, aggregates and parameters, and offers static
 * helpers for range tests, list tests and date/time arithmetic. A record arrives through setRecord
 * or setEnvironment, which also hands it to the shared Functions object and resets each tracked
 * field. Global variables are registered first and created in a scope object when setScope is
 * called. The calendar-based static helpers share one calendar and are synchronized on the class.
 */
package jet.formula;

import com.mirevo.util.loader.DynamicClassManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;

/**
 * Setters here store the reference they receive rather than copying its value, so a caller that
 * later changes a passed object changes what the formula sees.
 */
public abstract class JavaFormula {
    protected String REPORT_NAME;

    /**
     * Taken from the JVM default locale when the instance is created; setLocaleLanguage or
     * LOCAL_LANGUAGE(String) replaces it for a run.
     */
    protected String LOCAL_LANGUAGE = java.util.Locale.getDefault().getLanguage();

    public void REPORT_NAME(String arg) {
        REPORT_NAME = arg;
    }

    public String REPORT_NAME() {
        return REPORT_NAME;
    }

    public void LOCAL_LANGUAGE(String arg) {
        LOCAL_LANGUAGE = arg;
    }

    public String LOCAL_LANGUAGE() {
        return LOCAL_LANGUAGE;
    }

    /**
     * System Front Field : USERNAME
     */
    protected DbChar __sys__USERNAME = new DbChar();

    /**
     * Each __sys__ setter swaps in the caller's object, and each field starts as a freshly
     * constructed value, so a getter returns null only after a caller has passed null in.
     */
    public void __sys__USERNAME(DbChar arg) {
        __sys__USERNAME = arg;
    }

    public DbChar __sys__USERNAME() {
        return __sys__USERNAME;
    }

    /**
     * System Front Field : PRINTDATE
     */
    protected DbDate __sys__PRINTDATE = new DbDate();

    public void __sys__PRINTDATE(DbDate arg) {
        __sys__PRINTDATE = arg;
    }

    public DbDate __sys__PRINTDATE() {
        return __sys__PRINTDATE;
    }

    /**
     * System Front Field : PRINTTIME
     */
    protected DbTime __sys__PRINTTIME = new DbTime();

    public void __sys__PRINTTIME(DbTime arg) {
        __sys__PRINTTIME = arg;
    }

    public DbTime __sys__PRINTTIME() {
        return __sys__PRINTTIME;
    }

    /**
     * System Front Field : FETCHDATE
     */
    protected DbDate __sys__FETCHDATE = new DbDate();

    public void __sys__FETCHDATE(DbDate arg) {
        __sys__FETCHDATE = arg;
    }

    public DbDate __sys__FETCHDATE() {
        return __sys__FETCHDATE;
    }

    /**
     * System Front Field : FETCHTIME
     */
    protected DbTime __sys__FETCHTIME = new DbTime();

    public void __sys__FETCHTIME(DbTime arg) {
        __sys__FETCHTIME = arg;
    }

    public DbTime __sys__FETCHTIME() {
        return __sys__FETCHTIME;
    }

    /**
     * System Front Field : MODIFIEDDATE
     */
    protected DbDate __sys__MODIFIEDDATE = new DbDate();

    public void __sys__MODIFIEDDATE(DbDate arg) {
        __sys__MODIFIEDDATE = arg;
    }

    public DbDate __sys__MODIFIEDDATE() {
        return __sys__MODIFIEDDATE;
    }

    /**
     * System Front Field : MODIFIEDTIME
     */
    protected DbTime __sys__MODIFIEDTIME = new DbTime();

    public void __sys__MODIFIEDTIME(DbTime arg) {
        __sys__MODIFIEDTIME = arg;
    }

    public DbTime __sys__MODIFIEDTIME() {
        return __sys__MODIFIEDTIME;
    }

    /**
     * System Front Field : RECORDNUMBER
     */
    protected DbBigInt __sys__RECORDNUMBER = new DbBigInt();

    public void __sys__RECORDNUMBER(DbBigInt arg) {
        __sys__RECORDNUMBER = arg;
    }

    public DbBigInt __sys__RECORDNUMBER() {
        return __sys__RECORDNUMBER;
    }

    /**
     * System Front Field : GROUPNAME
     */
    protected DbChar __sys__GROUPNAME = new DbChar();

    public void __sys__GROUPNAME(DbChar arg) {
        __sys__GROUPNAME = arg;
    }

    public DbChar __sys__GROUPNAME() {
        return __sys__GROUPNAME;
    }

    /**
     * System Front Field : GROUPNUMBER
     */
    protected DbBigInt __sys__GROUPNUMBER = new DbBigInt();

    public void __sys__GROUPNUMBER(DbBigInt arg) {
        __sys__GROUPNUMBER = arg;
    }

    public DbBigInt __sys__GROUPNUMBER() {
        return __sys__GROUPNUMBER;
    }

    /**
     * System Front Field : TOTALGROUPNUMBER
     */
    protected DbBigInt __sys__TOTALGROUPNUMBER = new DbBigInt();

    public void __sys__TOTALGROUPNUMBER(DbBigInt arg) {
        __sys__TOTALGROUPNUMBER = arg;
    }

    public DbBigInt __sys__TOTALGROUPNUMBER() {
        return __sys__TOTALGROUPNUMBER;
    }

    /**
     * System Front Field : PAGENUMBER
     */
    protected DbBigInt __sys__PAGENUMBER = new DbBigInt();

    public void __sys__PAGENUMBER(DbBigInt arg) {
        __sys__PAGENUMBER = arg;
    }

    public DbBigInt __sys__PAGENUMBER() {
        return __sys__PAGENUMBER;
    }

    /**
     * System Front Field : TOTALPAGENUMBER
     */
    protected DbBigInt __sys__TOTALPAGENUMBER = new DbBigInt();

    public void __sys__TOTALPAGENUMBER(DbBigInt arg) {
        __sys__TOTALPAGENUMBER = arg;
    }

    public DbBigInt __sys__TOTALPAGENUMBER() {
        return __sys__TOTALPAGENUMBER;
    }

    /**
     * System Front Field : SQLSTATEMENT
     */
    protected DbChar __sys__SQLSTATEMENT = new DbChar();

    public void __sys__SQLSTATEMENT(DbChar arg) {
        __sys__SQLSTATEMENT = arg;
    }

    public DbChar __sys__SQLSTATEMENT() {
        return __sys__SQLSTATEMENT;
    }

    /**
     * System Front Field : GLOBALPAGENUMBER
     */
    protected DbBigInt __sys__GLOBALPAGENUMBER = new DbBigInt();

    public void __sys__GLOBALPAGENUMBER(DbBigInt arg) {
        __sys__GLOBALPAGENUMBER = arg;
    }

    public DbBigInt __sys__GLOBALPAGENUMBER() {
        return __sys__GLOBALPAGENUMBER;
    }

    /**
     * System Front Field : TOTALRECORDS
     */
    protected DbBigInt __sys__TOTALRECORDS = new DbBigInt();

    public void __sys__TOTALRECORDS(DbBigInt arg) {
        __sys__TOTALRECORDS = arg;
    }

    public DbBigInt __sys__TOTALRECORDS() {
        return __sys__TOTALRECORDS;
    }

    /**
     * System Front Field : TOTALFETCHEDRECORDS
     */
    protected DbBigInt __sys__TOTALFETCHEDRECORDS = new DbBigInt();

    public void __sys__TOTALFETCHEDRECORDS(DbBigInt arg) {
        __sys__TOTALFETCHEDRECORDS = arg;
    }

    public DbBigInt __sys__TOTALFETCHEDRECORDS() {
        return __sys__TOTALFETCHEDRECORDS;
    }

    /**
     * System DbSecurityContext
     */
    protected DbSecurityContext securityContext = new DbSecurityContext();

    /**
     * Replaces the context created with the instance; passing null makes getSecurityContext return
     * null.
     */
    public void setSecurityContext(DbSecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public DbSecurityContext getSecurityContext() {
        return securityContext;
    }

    protected boolean IS_RUNNING_BURSTING;

    public void setIsRunningBursting(boolean bb) {
        IS_RUNNING_BURSTING = bb;
    }

    public boolean isRunningBursting() {
        return IS_RUNNING_BURSTING;
    }

    protected String CURRENT_BURSTING_SCHEMA;

    public void setCurrentBurstingSchema(String schema) {
        CURRENT_BURSTING_SCHEMA = schema;
    }

    public String getCurrentBurstingSchema() {
        return CURRENT_BURSTING_SCHEMA;
    }

    /**
     * The current record; only setEnvironment (also reached through setRecord) assigns it, so the
     * Functions helper and tracked fields stay in step with it.
     */
    protected Record rec;

    protected AggObject agg;

    /**
     * Parameter values keyed by field name; getParam reads them after mapping the requested name
     * through the executing formula.
     */
    protected Hashtable params;

    public Functions formulafunctions = new Functions();

    protected boolean bNoRecord = false;
    /**
     * Fields to reset on each record change; setEnvironment casts every element to fDbField, so
     * any other element type makes that cast throw ClassCastException.
     */
    protected java.util.List usedfDbFields = new ArrayList();

    /**
     * Same as setEnvironment, including the field resets.
     */
    public void setRecord(Record rec) {
        setEnvironment(rec);
    }

    public Record getRecord() {
        return this.rec;
    }

    public void setAggObject(AggObject agg) {
        this.agg = agg;
    }

    public AggObject getAggObject() {
        return this.agg;
    }

    public void setParameters(Hashtable params) {
        this.params = params;
    }

    public Hashtable getParameters() {
        return this.params;
    }

    /**
     * Synchronized so that the record, the Functions environment and the field resets change
     * together for one caller at a time; the fields are reset only after Functions has the new
     * record.
     */
    public synchronized void setEnvironment(Record rec) {
        this.rec = rec;
        formulafunctions.setEnvironment(rec);

        // let every used field refresh itself for the new record
        int size = usedfDbFields.size();
        for (int i = 0; i < size; i++) {
            fDbField field = (fDbField) usedfDbFields.get(i);
            field.reset();
        }
    }

    public abstract DbValue schedule(int a);

    public void setNoRecord(boolean bNoRecord) {
        this.bNoRecord = bNoRecord;
    }

    public boolean isNoRecord() {
        return bNoRecord;
    }

    /*************************************************************************
     * dummy method...................
     *************************************************************************/
    protected final String transfer(String arg) {
        return arg;
    }

    /**
     * Returns an inclusive slice between two indexes that may be out of range or reversed. Each
     * index is clamped to 0..length-1, then the two are swapped if the end precedes the start.
     * With five elements, stg=-2 and edg=3 clamp to 0..3 and yield four values, while stg=4 and
     * edg=1 swap to 1..4. The new array holds the same DbValue objects, not copies.
     */
    public static final DbValue[] subary(
            DbValue[] ary,
            long stg,
            long edg) {
        int istg = (int) stg;

        int iedg = (int) edg;

        istg =
                istg < 0
                ? 0
                : istg >= ary.length
                ? ary.length - 1
                : istg;

        iedg =
                iedg >= ary.length
                ? ary.length - 1
                : iedg < 0
                ? 0
                : iedg;

        if (iedg < istg) {
            int iswp = istg;
            istg = iedg;
            iedg = iswp;
        }

        DbValue[] newary = new DbValue[iedg - istg + 1];
        System.arraycopy(ary, istg, newary, 0, iedg - istg + 1);

        return newary;
    }

    /**
     * Inclusive test that accepts the bounds in either order: with stg=10 and edg=2, ln=5 fails
     * the first test but passes the second. Both bounds must be DbBigInt or the cast throws.
     */
    public static final boolean inrng(long ln, DbValue[] stg_edg) {
        long stg = ((DbBigInt) stg_edg[0]).value;
        long edg = ((DbBigInt) stg_edg[1]).value;

        if (stg <= ln && ln <= edg) {
            return true;
        } else if (stg >= ln && ln >= edg) {
            return true;
        }

        return false;
    }

    /**
     * Same rule for doubles: bounds in either order, both ends included.
     */
    public static final boolean inrng(double db, DbValue[] stg_edg) {
        double stg = ((DbDouble) stg_edg[0]).value;
        double edg = ((DbDouble) stg_edg[1]).value;

        if (stg <= db && db <= edg) {
            return true;
        } else if (stg >= db && db >= edg) {
            return true;
        }

        return false;
    }

    /**
     * Uses compareTo, so values that differ only in scale, such as 1.0 and 1.00, count as equal.
     * c3 decides which bound is the lower one, then c1 and c2 test the value against both bounds.
     */
    public static final boolean inrng(BigDecimal bd, DbValue[] stg_edg) {
        BigDecimal stg = ((fCurrency) stg_edg[0]).value;
        BigDecimal edg = ((fCurrency) stg_edg[1]).value;

        int c1 = bd.compareTo(stg);
        int c2 = bd.compareTo(edg);
        int c3 = stg.compareTo(edg);

        if (c3 <= 0) {
            if (c1 >= 0 && c2 <= 0) {
                return true;
            }
        } else {
            if (c1 <= 0 && c2 >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Booleans have no order here: the value is in range when it equals either bound, so bounds
     * true and false admit both values.
     */
    public static final boolean inrng(boolean bool, DbValue[] stg_edg) {
        boolean stg = ((DbBit) stg_edg[0]).value;
        boolean edg = ((DbBit) stg_edg[1]).value;

        if (stg == bool || edg == bool) {
            return true;
        }

        return false;
    }

    /**
     * Orders strings with String.compareTo, which compares UTF-16 code units and is case
     * sensitive. With bounds "b" and "d" in either order, "c" is in range and "C" is not.
     */
    public static final boolean inrng(String str, DbValue[] stg_edg) {
        String stg = ((DbChar) stg_edg[0]).value;
        String edg = ((DbChar) stg_edg[1]).value;

        int c1 = str.compareTo(stg);
        int c2 = str.compareTo(edg);

        if (stg.compareTo(edg) <= 0) {
            if (c1 >= 0 && c2 <= 0) {
                return true;
            }
        } else {
            if (c1 <= 0 && c2 >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * The bound type comes from the first bound, or from the second when the first is null; 6, 7
     * and 8 mark DbDate, DbTime and DbTimestamp. If both bounds are null or a bound has another
     * type, type stays 0 and the default branch throws an Error.
     */
    public static final boolean inrng(java.util.Date date, DbValue[] stg_edg) {
        long ln = date.getTime();
        int type = 0;
        if( stg_edg[0] == null) {
            if( stg_edg[1] instanceof DbDate) {
                type = 6;
            }
            else if( stg_edg[1] instanceof DbTime) {
                type = 7;
            }
            else if( stg_edg[1] instanceof DbTimestamp) {
                type = 8;
            }
        }
        else if( stg_edg[0] instanceof DbDate) {
            type = 6;
        }
        else if( stg_edg[0] instanceof DbTime) {
            type = 7;
        }
        else if( stg_edg[0] instanceof DbTimestamp) {
            type = 8;
        }        
        long stg = -1;
        long edg = -1; 
        
        switch(type) {
           case 6 :
              // Only DbDate bounds may be open-ended: a null start keeps values up to the end, and
              // a null end keeps values from the start onward.
              if( stg_edg[0] == null) {
                 edg = ((DbDate)stg_edg[1]).value;
                 return ln <= edg;
              }                 
              if( stg_edg[1] == null) {
                 stg = ((DbDate)stg_edg[0]).value; 
                 return ln >= stg;
              }   
              stg = ((DbDate)stg_edg[0]).value; 
              edg =  ((DbDate)stg_edg[1]).value;  
              break;                          
           case 7 :
              stg = ((DbTime)stg_edg[0]).value; 
              edg =  ((DbTime)stg_edg[1]).value;                                         
              break;                   
           case 8 :
              stg = ((DbTimestamp)stg_edg[0]).value; 
              edg =  ((DbTimestamp)stg_edg[1]).value;                                         
              break;
           default :
               throw new Error ("not support : " + type);
        }
           
        // Same either-order inclusive test as for longs, applied to millisecond values.
        if (stg <= ln && ln <= edg) {
            return true;
        } else if (stg >= ln && ln >= edg) {
            return true;
        }

        return false;
    }

    /**
     * Null slots and values whose bNull flag is set never match; each element must be a DbBigInt
     * or the cast throws.
     */
    public static final boolean inary(long ln, DbValue[] ary) {
        for (int i = 0; i < ary.length; i++) {
            DbBigInt bi = (DbBigInt) ary[i];
            if (bi != null) {
                if (!bi.bNull && bi.value == ln) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Exact == comparison, so a computed 0.1+0.2 does not match a stored 0.3.
     */
    public static final boolean inary(double db, DbValue[] ary) {
        for (int i = 0; i < ary.length; i++) {
            DbDouble bi = (DbDouble) ary[i];
            if (bi != null) {
                if (!bi.bNull && bi.value == db) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * compareTo ignores scale, so 2.50 matches 2.5.
     */
    public static final boolean inary(BigDecimal bd, DbValue[] ary) {
        for (int i = 0; i < ary.length; i++) {
            fCurrency bi = (fCurrency) ary[i];
            if (bi != null) {
                if (!bi.bNull && bi.value.compareTo(bd) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public static final boolean inary(boolean boo, DbValue[] ary) {
        for (int i = 0; i < ary.length; i++) {
            DbBit bit = (DbBit) ary[i];
            if (bit != null) {
                if (!bit.bNull && bit.value == boo) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * String.equals is exact and case sensitive, so "abc" does not match "ABC".
     */
    public static final boolean inary(String str, DbValue[] ary) {
        for (int i = 0; i < ary.length; i++) {
            DbChar ch = (DbChar) ary[i];
            if (ch != null) {
                if (!ch.bNull && ch.value.equals(str)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The first slot fixes the element type for the whole array: DbDate, DbTime, or DbTimestamp
     * for anything else, including a null first slot. A match needs exactly the same millisecond
     * value.
     */
    public static final boolean inary(java.util.Date date, DbValue[] ary) {
        long ln = date.getTime();
        if (ary[0] instanceof DbDate) {
            for (int i = 0; i < ary.length; i++) {
                DbDate bi = (DbDate) ary[i];
                if (bi != null) {
                    if (!bi.bNull && bi.value == ln) {
                        return true;
                    }
                }
            }
        } else if (ary[0] instanceof DbTime) {
            for (int i = 0; i < ary.length; i++) {
                DbTime bi = (DbTime) ary[i];
                if (bi != null) {
                    if (!bi.bNull && bi.value == ln) {
                        return true;
                    }
                }
            }
        } else {
            for (int i = 0; i < ary.length; i++) {
                DbTimestamp bi = (DbTimestamp) ary[i];
                if (bi != null) {
                    if (!bi.bNull && bi.value == ln) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    //-- for date
    private static MyCalendar calendar = new MyCalendar();
    static {
        // Set once when the class loads, to the default zone at that moment; a later change of the
        // JVM default does not reach these helpers.
        calendar.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Moves the given date by num calendar days and returns the same object, which is changed in
     * place; num is narrowed to int. Synchronized because the calendar-based helpers share one
     * static calendar, whose fields would otherwise mix between threads.
     */
    public static final synchronized java.sql.Date DateAddNum(
            java.sql.Date date,
            long num) {
        calendar.setTime(date);
        calendar.add(
                java.util.Calendar.DATE,
                (int) num);
        date.setTime(
                calendar.getTime().getTime());

        return date;
    }

    /**
     * Mirror of DateAddNum: subtracts num days by adding the negated count, again changing and
     * returning the argument itself.
     */
    public static final synchronized java.sql.Date DateSubNum(
            java.sql.Date date,
            long num) {
        calendar.setTime(date);
        calendar.add(
                java.util.Calendar.DATE,
                (int) num * -1);
        date.setTime(
                calendar.getTime().getTime());

        return date;
    }

    /**
     * Whole days between the dates, rounded to the nearest day rather than truncated. A 36-hour
     * gap gives 1.5 and rounds to 2; a 23-hour gap across a clock change gives about 0.958 and
     * rounds to 1. The result is negative when date1 is earlier. No lock is taken because the
     * shared calendar is not used.
     */
    public static final long DateSubDate(
            java.sql.Date date1,
            java.sql.Date date2) {
        long val = date1.getTime() - date2.getTime();
        return Math.round(val / (1000.0 * 60 * 60 * 24));
    }

    /**
     * Compares only year, month and day in the calendar's zone, so 09:00 and 18:00 on the same day
     * return 0. A later date1 gives 1 and an earlier one gives -1.
     */
    public static final synchronized long DateCompareToDate(
            java.sql.Date date1,
            java.sql.Date date2) {
        calendar.setMillis(date1.getTime());

        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int date3 = calendar.get(Calendar.DATE);

        calendar.setMillis(date2.getTime());

        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH);
        int date4 = calendar.get(Calendar.DATE);

        if (year1 > year2) {
            return 1;
        } else if (year1 < year2) {
            return -1;
        } else {
            if (month1 > month2) {
                return 1;
            } else if (month1 < month2) {
                return -1;
            } else {
                if (date3 > date4) {
                    return 1;
                } else if (date3 < date4) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Shifts the time by num seconds in place and returns the same object: num=90 adds 90000 ms.
     */
    public static final java.sql.Time TimeAddNum(
            java.sql.Time time,
            long num) {
        time.setTime(time.getTime() + (1000 * num));
        return time;
    }

    /**
     * Same in-place shift as TimeAddNum, backward by num seconds.
     */
    public static final java.sql.Time TimeSubNum(
            java.sql.Time time,
            long num) {
        time.setTime(time.getTime() - (1000 * num));
        return time;
    }

    /**
     * Difference in whole seconds, truncated toward zero by long division: 2500 ms gives 2, and
     * -2500 ms gives -2.
     */
    public static final long TimeSubTime(
            java.sql.Time time1,
            java.sql.Time time2) {
        return (time1.getTime() - time2.getTime()) / 1000;
    }

    /**
     * Compares hour, minute and second of day only, so the date part and the milliseconds are
     * ignored: 10:15:30.900 equals 10:15:30.100 on any two dates.
     */
    public static final synchronized long TimeCompareToTime(
            java.sql.Time time1,
            java.sql.Time time2) {
        calendar.setMillis(time1.getTime());
        int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
        int min1 = calendar.get(Calendar.MINUTE);
        int sec1 = calendar.get(Calendar.SECOND);

        calendar.setMillis(time2.getTime());
        int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
        int min2 = calendar.get(Calendar.MINUTE);
        int sec2 = calendar.get(Calendar.SECOND);

        if (hour1 > hour2) {
            return 1;
        } else if (hour1 < hour2) {
            return -1;
        } else {
            if (min1 > min2) {
                return 1;
            } else if (min1 < min2) {
                return -1;
            } else {
                if (sec1 > sec2) {
                    return 1;
                } else if (sec1 < sec2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * In-place shift by seconds, as in TimeAddNum, returning the argument.
     */
    public static final java.sql.Timestamp TimestampAddNum(
            java.sql.Timestamp ts,
            long num) {
        ts.setTime(ts.getTime() + (1000 * num));
        return ts;
    }

    public static final java.sql.Timestamp TimestampSubNum(
            java.sql.Timestamp ts,
            long num) {
        ts.setTime(ts.getTime() - (1000 * num));
        return ts;
    }

    /**
     * Whole seconds, truncated toward zero as in TimeSubTime.
     */
    public static final long TimestampSubTimestamp(
            java.sql.Timestamp ts1,
            java.sql.Timestamp ts2) {
        return (ts1.getTime() - ts2.getTime()) / 1000;
    }

    /**
     * getTime already carries millisecond precision, so the nanos comparison decides only when
     * both stamps fall in the same millisecond: nanos 100 against nanos 200 in that case returns
     * -1.
     */
    public static final long TimestampCompareToTimestamp(
            java.sql.Timestamp ts1,
            java.sql.Timestamp ts2) {
        long val = ts1.getTime() - ts2.getTime();
        if (val > 0) {
            return 1;
        } else if (val < 0) {
            return -1;
        } else {
            val = ts1.getNanos() - ts2.getNanos();
            if (val > 0) {
                return 1;
            } else if (val < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /* **********************多変数******************** */
    private Hashtable scopes = new Hashtable();

    /**
     * Registrations in call order; each holds a name, a scope code and a data type, and setScope
     * reads them.
     */
    private Vector globalVariables = new Vector();

    /**
     * Only records the variable. It is created later by setScope for the matching scope code, so
     * registration must come before that call for the variable to exist in the scope.
     */
    protected void registerGlobalVariable(String var_name, int scope, int type) {
        GlobalVariable property = new GlobalVariable(var_name, scope, type);
        globalVariables.add(property);
    }

    /**
     * Creates in g_scope each registered variable whose scope code matches and that g_scope does
     * not already report as created, so a second call with the same object creates nothing new.
     * The scope object is then stored under its code, replacing any earlier one.
     */
    public void setScope(int scope, IGlobalVariableScope g_scope) {
        for (int i = 0; i < globalVariables.size(); i++) {
            GlobalVariable gv = (GlobalVariable) globalVariables.elementAt(i);
            if (gv.scope == scope) {
                if (!g_scope.isGlobalVariableCreated(gv.name)) {
                    g_scope.createGlobalVariable(gv.name, gv.dataType);
                }
            }
        }

        scopes.put(new Integer(scope), g_scope);
    }

    /**
     * Returns null when no scope has been set for this code.
     */
    public IGlobalVariableScope getScope(int scope) {
        return (IGlobalVariableScope) scopes.get(new Integer(scope));
    }

    protected JetRptFormula currentExecutingFormula;

    public JetRptFormula getCurrentExecutingFormula() {
        return currentExecutingFormula;
    }

    /**
     * bindJetRptFormula runs before the field is assigned, so an override still sees the previous
     * formula in currentExecutingFormula; its boolean result is not used here.
     */
    public void setCurrentExecutingFormula(JetRptFormula currentExecutingFormula) {
        bindJetRptFormula(currentExecutingFormula);
        this.currentExecutingFormula = currentExecutingFormula;
    }

    // The settings of the running report, under the names its engine uses.
    public void setLocaleLanguage(String language) {
        // These setters forward to the REPORT_NAME, LOCAL_LANGUAGE and __sys__ setters, so both
        // naming styles change the same fields.
        LOCAL_LANGUAGE(language);
    }

    public void setReportSetInstName(String name) {
        REPORT_NAME(name);
    }

    public void setUserName(DbChar userName) {
        __sys__USERNAME(userName);
    }

    public void setModifyDate(DbDate date) {
        __sys__MODIFIEDDATE(date);
    }

    public void setModifyTime(DbTime time) {
        __sys__MODIFIEDTIME(time);
    }

    protected String containerName;

    /**
     * The name of the data container whose formulas this runs.
     */
    public void setContainerName(String name) {
        containerName = name;
    }

    /**
     * The base answer is false; subclasses may override it.
     */
    public boolean isJavaFormulaContainer() {
        return false;
    }

    /**
     * Needs setCurrentExecutingFormula and setParameters to have been called first. The name is
     * mapped through the executing formula before the lookup, and an unknown name yields null from
     * the Hashtable.
     */
    public DbValue getParam(String paramName) {
        paramName = this.currentExecutingFormula.getRealDbFieldName(paramName);
        return (DbValue) params.get(paramName);
    }

    /**
     * Lookup and creation fail differently: a class that DynamicClassManager cannot supply is
     * logged and gives null, while a class that cannot be built through its no-argument
     * constructor raises a RuntimeException.
     */
    protected Object loadUDFClass(String className) {
        Class clazz = null;
        try {
            clazz = DynamicClassManager.getInstance().getClass(className);
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error(e.getMessage(), e);
            }
            return null;
        }

        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true here and is called from setCurrentExecutingFormula; subclasses may override it.
     */
    protected boolean bindJetRptFormula(JetRptFormula formula) {
        return true;
    }

    /**
     * Returns its argument unchanged; nothing is copied at this level.
     */
    public JavaFormula copyTo(JavaFormula newFormula) {
        return newFormula;

    }

    /**
     * Builds a new instance of the runtime class through its no-argument constructor instead of
     * super.clone. No record, parameters or settings carry over to the copy. A failure to
     * construct becomes a RuntimeException.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = this.getClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return obj;
    }

    private static JRLogger LOG = JRLogger.getLogger(JavaFormula.class.getName());

    /**
     * Package-name prefix that ends in a dot.
     */
    public static String FROMULA_PACKAGE = "jet.formula.javaformula.";
}
