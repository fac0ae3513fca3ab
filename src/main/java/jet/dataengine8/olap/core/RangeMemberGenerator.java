/*
 * Sorts each row's column value into one of a fixed list of named ranges for a dimension. The
 * constructor takes the range list from the special order key and parses each range's string
 * bounds once into objects of the column's Java type, so each row costs only comparisons.
 * getDimensionValue tests the row value against the ranges in list order. It returns a RangeValue
 * keyed by the first range that matches, or keyed by the range count and carrying the key's other
 * name when none matches. wasOther reports which of the two happened on the latest call.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.RangDescription;
import jet.dataengine.api.query.SpecialOrderKey;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.dataengine8.util.JBoolean;

public class RangeMemberGenerator extends DimensionMemberGenerator {
    /**
     * Set by each getDimensionValue call, and true when the value was null or fit no range. It
     * holds only the latest row's outcome, so wasOther must be read before the next row is
     * processed.
     */
    private boolean unmatched = false;

    private SpecialOrderKey specialOrderKey;

    /**
     * Ranges in test order. Index i here is also the key of the member that range yields, and
     * memberCount is the key of the catch-all other member.
     */
    private RangDescription[] rangDescriptions;

    /**
     * Parsed bounds, one row per range: slot 0 holds the first operand and slot 1 the second. A
     * slot stays null when the operator takes fewer operands; a less-than range, for example,
     * fills only slot 0.
     */
    private Object[][] operands;

    private final int memberCount;

    public RangeMemberGenerator(int colIndex, int colType,
            SpecialOrderKey specialOrderKey) {
        super(colIndex, colType);

        this.specialOrderKey = specialOrderKey;

        rangDescriptions = specialOrderKey.getRangDescriptions();

        memberCount = rangDescriptions.length;

        operands = new Object[memberCount][2];
        convertOperands();
    }

    private void convertOperands() {
        for (int i = 0; i < memberCount; i++) {
            // The operand count decides how many of the two string bounds are read, so a
            // one-operand range never parses its unused second bound.
            int operandCount = RangGroupBreaker.getOprandCount(rangDescriptions[i].getOperator());

            // Each branch parses with the type's own valueOf or constructor. A bound that does not
            // parse for the column type therefore throws while the generator is being built, not
            // on a later row.
            switch (colType) {
            case java.sql.Types.INTEGER:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = Integer.valueOf(rangDescriptions[i].getOperand1());
                    else if (j == 1)
                        operands[i][j] = Integer.valueOf(rangDescriptions[i].getOperand2());
                }
                break;
            case java.sql.Types.SMALLINT:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = Short.valueOf(rangDescriptions[i].getOperand1());
                    else if (j == 1)
                        operands[i][j] = Short.valueOf(rangDescriptions[i].getOperand2());
                }
                break;
            case java.sql.Types.DECIMAL:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = new BigDecimal(rangDescriptions[i].getOperand1());
                    else if (j == 1)
                        operands[i][j] = new BigDecimal(rangDescriptions[i].getOperand2());
                }
                break;
            // Date bounds go through Date.valueOf, which takes the yyyy-[m]m-[d]d form, and are
            // kept as milliseconds in a MirevoDate. TIME and TIMESTAMP below follow the same path
            // with Time.valueOf and Timestamp.valueOf.
            case java.sql.Types.DATE:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = new MirevoDate(Date.valueOf(rangDescriptions[i].getOperand1()).getTime());
                    else if (j == 1)
                        operands[i][j] = new MirevoDate(Date.valueOf(rangDescriptions[i].getOperand2()).getTime());
                }
                break;
            case java.sql.Types.VARCHAR:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = rangDescriptions[i].getOperand1();
                    else if (j == 1)
                        operands[i][j] = rangDescriptions[i].getOperand2();
                }
                break;
            case java.sql.Types.DOUBLE:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = Double.valueOf(rangDescriptions[i].getOperand1());
                    else if (j == 1)
                        operands[i][j] = Double.valueOf(rangDescriptions[i].getOperand2());
                }
                break;
            case java.sql.Types.FLOAT:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = Float.valueOf(rangDescriptions[i].getOperand1());
                    else if (j == 1)
                        operands[i][j] = Float.valueOf(rangDescriptions[i].getOperand2());
                }
                break;
            // Large-object and binary columns get no ranges; construction stops here with an
            // unsupported-operation error.
            case java.sql.Types.CLOB:
                throw new UnsupportedOperationException("unsupported CLOB");
            case java.sql.Types.BLOB:
                throw new UnsupportedOperationException("unsupported BLOB");
            case java.sql.Types.BIGINT:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = Long.valueOf(rangDescriptions[i].getOperand1());
                    else if (j == 1)
                        operands[i][j] = Long.valueOf(rangDescriptions[i].getOperand2());
                }
                break;
            case java.sql.Types.TINYINT:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = Byte.valueOf(rangDescriptions[i].getOperand1());
                    else if (j == 1)
                        operands[i][j] = Byte.valueOf(rangDescriptions[i].getOperand2());
                }
                break;
            case java.sql.Types.BIT:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = JBoolean.valueOf(rangDescriptions[i].getOperand1());
                    else if (j == 1)
                        operands[i][j] = JBoolean.valueOf(rangDescriptions[i].getOperand2());
                }
                break;
            case java.sql.Types.BINARY:
                throw new UnsupportedOperationException("unsupported BYTES");
            case java.sql.Types.TIME:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = new MirevoTime(Time.valueOf(rangDescriptions[i].getOperand1()).getTime());
                    else if (j == 1)
                        operands[i][j] = new MirevoTime(Time.valueOf(rangDescriptions[i].getOperand2()).getTime());
                }
                break;
            case java.sql.Types.TIMESTAMP:
                for (int j = 0; j < operandCount; j++) {
                    if (j == 0)
                        operands[i][j] = new MirevoTimeStamp(Timestamp.valueOf(rangDescriptions[i].getOperand1()).getTime());
                    else if (j == 1)
                        operands[i][j] = new MirevoTimeStamp(Timestamp.valueOf(rangDescriptions[i].getOperand2()).getTime());
                }
                break;
            default:
                break;
            }
        }
    }

    public Object getDimensionValue(JRelationAccessor ras) throws DSException {
        // Starts as the other member, with key memberCount and the key's other name. Only a
        // matching range overwrites it, so every exit that matches nothing returns this default.
        RangeValue rv = new RangeValue(memberCount, specialOrderKey.getOtherName());
        unmatched = false;

        // The read value is cast to Comparable because every range test below uses compareTo
        // against the parsed operands.
        Comparable obj = (Comparable) readRecordValue.readObject(ras, colIndex,
                colType);

        // The null check comes right after readObject, as the read it reports on. A null value
        // skips all range tests and counts as other.
        if (ras.wasNull()) {
            unmatched = true;
            return rv;
        }

        // Ranges are tried in list order and the first whose test passes wins, so overlapping
        // ranges resolve to the earlier one. Example with ranges [less 10 named Low, within 10..20
        // named Mid] on an INTEGER column: 15 fails 15<10, then passes 15>=10 and 15<=20, giving
        // key 1 and Mid. 25 passes neither, giving key 2, the other name and wasOther true.
        for (int i = 0; i < memberCount; i++) {
            switch (rangDescriptions[i].getOperator()) {
            case 3: // less
                if (obj.compareTo(operands[i][0]) < 0) {
                    rv.setKeyValue(i, rangDescriptions[i].getMember());
                    return rv;
                }
                break;
            case -2147483646: // less or equal
                if (obj.compareTo(operands[i][0]) <= 0) {
                    rv.setKeyValue(i, rangDescriptions[i].getMember());
                    return rv;
                }
                break;
            case 2: // greater
                if (obj.compareTo(operands[i][0]) > 0) {
                    rv.setKeyValue(i, rangDescriptions[i].getMember());
                    return rv;
                }
                break;
            case -2147483645: // greater or equal
                if (obj.compareTo(operands[i][0]) >= 0) {
                    rv.setKeyValue(i, rangDescriptions[i].getMember());
                    return rv;
                }
                break;
            // Both ends are inclusive, so a value equal to either bound falls inside.
            case 0: // within the range
                if ((obj.compareTo(operands[i][0]) >= 0)
                        && (obj.compareTo(operands[i][1]) <= 0)) {
                    rv.setKeyValue(i, rangDescriptions[i].getMember());
                    return rv;
                }
                break;
            // The complement of the within test. Both bounds themselves count as inside, so they
            // do not match here.
            case -2147483648: // outside the range
                if ((obj.compareTo(operands[i][0]) < 0)
                        || (obj.compareTo(operands[i][1]) > 0)) {
                    rv.setKeyValue(i, rangDescriptions[i].getMember());
                    return rv;
                }
                break;
            case 4: // equal
                if (obj.compareTo(operands[i][0]) == 0) {
                    rv.setKeyValue(i, rangDescriptions[i].getMember());
                    return rv;
                }
                break;
            case -2147483644: // not equal
                if (obj.compareTo(operands[i][0]) != 0) {
                    rv.setKeyValue(i, rangDescriptions[i].getMember());
                    return rv;
                }
                break;
            // An operator code outside the eight handled ones fails the whole row with a
            // DSException carrying the code as text.
            default:
                throw new DSException(3016,
                        new String[] { "" + rangDescriptions[i].getOperator() });
            }
        }
        unmatched = true;
        return rv;
    }

    /**
     * Meaningful only after getDimensionValue; true when that call returned the other member.
     */
    public boolean wasOther() {
        return unmatched;
    }
}
