/*
 * Checks that QueryParser.parseColumn gives a column node for a schema-qualified column, an
 * @-prefixed name and a MODULE reference. It gives null for text that is an expression, a string
 * literal, a function call or a name ending in a dot.
 */
package toolkit.db.query.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueryParserTest {

    @Test
    public void tellsColumnsFromExpressions() {
        ASTColumnReference c = (ASTColumnReference) QueryParser.parseColumn("sales.\"Order Items\".qty");
        assertEquals("sales", c.getSchemaName());
        assertEquals("Order Items", c.getTableName());
        assertEquals("qty", c.getColumnName());
        // The image keeps the quotes around Order Items, while getTableName gives the name without
        // them.
        assertEquals("sales.\"Order Items\".qty", c.getImage());

        ASTJRColumnReference p = (ASTJRColumnReference) QueryParser.parseColumn("@Region");
        assertEquals('@', p.getPrefix());
        assertEquals("Region", p.getColumnName());

        assertTrue(QueryParser.parseColumn("MODULE t.c") instanceof ASTLocalColumnReference);

        assertNull(QueryParser.parseColumn("a + b"));
        assertNull(QueryParser.parseColumn("'text'"));
        assertNull(QueryParser.parseColumn("f(x)"));
        assertNull(QueryParser.parseColumn("a."));
    }
}
