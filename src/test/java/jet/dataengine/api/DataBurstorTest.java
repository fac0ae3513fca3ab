/*
 * These tests build small two-column in-memory tables and pass the sales rows and the recipient
 * rows to DataBurstor.burst, using a schema keyed on REGION. burst appends one DataBlockSet per
 * run of equal keys after a given head, and the last set links back to that head to close a ring.
 * Each set carries its key string, its recipients and data blocks that can be read back as a
 * ResultSet. Each burstor is closed after its run.
 */
package jet.dataengine.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.sql.ResultSet;
import java.sql.Types;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.report.bursting.JetRptBurstingSchema;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D11: rows grouped by region are split into one block per region, each with its recipients.
 */
public class DataBurstorTest {
    /**
     * Gives each test a fresh directory, removed afterwards; its path is passed to each
     * DataBurstor.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Column 1 is always REGION, VARCHAR(20). Column 2 is INTEGER when it is named AMOUNT and
     * VARCHAR(40) otherwise, and an Integer cell is put with putInt, anything else with putString.
     * appendFinished is called after the last row is appended.
     */
    private static RelationPool pool(String name, String col2, Object[][] rows) throws Exception {
        JAttribute[] atts = new JAttribute[] {
            new Attribute("REGION", Types.VARCHAR, 20, 0, 0, 1, false, false, false),
            new Attribute(col2, col2.equals("AMOUNT") ? Types.INTEGER : Types.VARCHAR, 40, 0, 0, 1,
                false, false, false) };
        RelationPool pool = new RelationPool(name, new RelationMetaData(name, atts));
        for (int i = 0; i < rows.length; i++) {
            Record r = pool.createRecord();
            r.putString((String) rows[i][0]);
            if (rows[i][1] instanceof Integer)
                r.putInt(((Integer) rows[i][1]).intValue());
            else
                r.putString((String) rows[i][1]);
            pool.appendRecord(r);
        }
        pool.appendFinished();
        return pool;
    }

    /** the report's bursting schema: the rows of sales by REGION, to the EMAIL of the recipients' REGION */
    static BurstingSchema schema() {
        // Names tie the schema to the data: "sales" matches the name passed to burst beside the
        // data, "recipients" matches the recipient pool's name, and REGION on both sides pairs
        // rows with recipients whose REGION value is the same.
        JetRptBurstingSchema schema = new JetRptBurstingSchema();
        schema.setName("byRegion");
        schema.burstingDataSets.add("sales");
        schema.recipientQueryName.set("recipients");
        schema.burstingKeyColumns.add("REGION");
        schema.recipientColumns.add("REGION");
        schema.recipientMappingMail.set("EMAIL");
        return schema;
    }

    @Test
    public void splitsRowsPerRecipient() throws Exception {
        RelationPool sales = pool("sales", "AMOUNT", new Object[][] {
            { "East", Integer.valueOf(10) }, { "East", Integer.valueOf(20) }, { "West", Integer.valueOf(5) } });
        RelationPool recipients = pool("recipients", "EMAIL", new Object[][] {
            { "East", "east@example.com" }, { "West", "west@example.com" } });
        // The head is a placeholder set; the burst results are linked after it.
        DataBlockSet head = new DataBlockSet(0, null, null, null, null);
        DataBurstor burstor = new DataBurstor(100, tmp.getRoot().getPath());
        // true asks for collectAll, which adds the whole data as one further result.
        burstor.burst(new IRelationData[] { sales }, new String[] { "sales" },
            new IRelationData[] { recipients }, new BurstingSchema[] { schema() }, head, true,
            new DataBlockSetIDGenerator());

        // East comes first because its rows come first in the data.
        DataBlockSet east = head.getNext();
        assertEquals("East", east.getKeyStr());
        assertEquals("east@example.com", east.getRecipients()[0].getValue());
        assertEquals(Recipient.MAIL, east.getRecipients()[0].getType());
        // The East block holds the two East rows, with amounts 10 and 20.
        assertEquals(2, rows(east.getDataBlocks()[0].createResultSet()));
        DataBlockSet west = east.getNext();
        assertEquals("West", west.getKeyStr());
        assertEquals(1, rows(west.getDataBlocks()[0].createResultSet()));
        // the ring closes at the head
        assertEquals(head, west.getNext());
        // with collectAll the whole data is one more block
        assertNotNull(burstor.getNormalResult());
        // The normal result holds all 3 rows, across both regions.
        assertEquals(3, rows(burstor.getNormalResult().getDataBlocks()[0].createResultSet()));
        burstor.close();

        // rows not in key order: a key that comes back still reaches its recipients
        sales = pool("sales", "AMOUNT", new Object[][] {
            { "Bergen", Integer.valueOf(1) }, { "Oslo", Integer.valueOf(2) }, { "Bergen", Integer.valueOf(3) } });
        recipients = pool("recipients", "EMAIL", new Object[][] {
            { "Bergen", "bergen@example.com" }, { "Oslo", "oslo@example.com" } });
        // The first burstor was closed, so a new head and burstor are needed for this run.
        head = new DataBlockSet(0, null, null, null, null);
        burstor = new DataBurstor(100, tmp.getRoot().getPath());
        burstor.burst(new IRelationData[] { sales }, new String[] { "sales" },
            new IRelationData[] { recipients }, new BurstingSchema[] { schema() }, head, false,
            new DataBlockSetIDGenerator());
        StringBuffer blocks = new StringBuffer();
        // Walks the ring from the set after the head until it comes back to the head.
        for (DataBlockSet set = head.getNext(); set != head; set = set.getNext())
            blocks.append(set.getKeyStr()).append('=').append(rows(set.getDataBlocks()[0].createResultSet()))
                .append(' ').append(set.getRecipients()[0].getValue()).append(';');
        assertEquals("Bergen=1 bergen@example.com;Oslo=1 oslo@example.com;Bergen=1 bergen@example.com;", blocks.toString());
        burstor.close();
    }

    /** two schemas on the same rows: each one's last block keeps its key */
    @Test
    public void lastBlocksKeepTheirKeysWithTwoSchemas() throws Exception {
        // Two East rows go to two schemas with the same recipients, so each schema yields one East
        // set.
        RelationPool sales = pool("sales", "AMOUNT", new Object[][] {
            { "East", Integer.valueOf(10) }, { "East", Integer.valueOf(20) } });
        // The second schema differs from the first only in its name.
        BurstingSchema second = schema();
        second.setName("byRegion2");
        DataBlockSet head = new DataBlockSet(0, null, null, null, null);
        DataBurstor burstor = new DataBurstor(100, tmp.getRoot().getPath());
        burstor.burst(new IRelationData[] { sales }, new String[] { "sales" },
            new IRelationData[] {
                pool("recipients", "EMAIL", new Object[][] { { "East", "east@example.com" } }),
                pool("recipients", "EMAIL", new Object[][] { { "East", "east@example.com" } }) },
            new BurstingSchema[] { schema(), second }, head, false, new DataBlockSetIDGenerator());

        DataBlockSet first = head.getNext();
        assertEquals("East", first.getKeyStr());
        assertEquals(2, rows(first.getDataBlocks()[0].createResultSet()));
        // The second schema's set is also keyed East, and the ring closes right after it.
        assertEquals("East", first.getNext().getKeyStr());
        assertEquals(head, first.getNext().getNext());
        burstor.close();
    }

    /**
     * Counts rows by moving the cursor to the end, so the ResultSet is used up afterwards.
     */
    private static int rows(ResultSet rs) throws Exception {
        int n = 0;
        while (rs.next())
            n++;
        return n;
    }
}
