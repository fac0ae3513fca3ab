/*
 * Writes a formula-info byte stream by hand with DataOutputStream. It then checks that
 * FormulaInfo.setByteArray reads back the referenced database field and the single aggregation,
 * with its field and group.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Formula info stored in a report file is read back from its bytes, whatever version wrote them.
 */
public class FormulaInfoTest {

    @Test
    public void readsFormulaInfoWrittenByVersion09() throws Exception {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream wr = new DataOutputStream(bs);
        // Every write follows the order in which setByteArray reads. Values are read by position,
        // so adding, dropping or reordering one shifts every field after it.
        wr.writeInt(0xFFAACCEE);
        wr.writeShort(0);
        wr.writeShort(9);
        wr.writeBoolean(true);
        wr.writeUTF("Total");
        wr.writeInt(SymbolInfo.FMLFLD);
        wr.writeInt(2);
        wr.writeBoolean(true);
        wr.writeInt(-1);
        wr.writeInt(-1);
        wr.writeBoolean(false);
        wr.writeBoolean(false);
        wr.writeInt(0);
        wr.writeInt(1); // GroupbyNames
        wr.writeUTF("G1");
        wr.writeInt(0); // refFormula
        wr.writeInt(1); // refDBfield
        wr.writeUTF("AMOUNT");
        wr.writeInt(0); // refParameter
        // A count of one, then the aggregation as AggDesc writes itself; the SUM code, field and
        // group that follow are part of the same positional stream.
        wr.writeInt(1); // aggregations
        new AggDesc("AMOUNT", "G1", Aggregation.SUM).writeToStream(wr);
        wr.writeInt(Aggregation.SUM);
        wr.writeUTF("AMOUNT");
        wr.writeUTF("G1");
        wr.writeInt(0x54188CA0);
        wr.writeShort(0);
        wr.writeShort(1);
        wr.writeShort(0);
        wr.close();

        FormulaInfo info = new FormulaInfo();
        info.setByteArray(bs.toByteArray());
        assertEquals("AMOUNT", info.refDBfield.elementAt(0));
        assertEquals(1, info.refAggregation.size());
        assertEquals("AMOUNT", info.aggdesc.fieldname);
        assertEquals("G1", info.aggdesc.groupname);
    }
}
