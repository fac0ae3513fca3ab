package jet.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import jet.cs.Param;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client side of the server's parameter engine, against a server on 127.0.0.1 that answers
 * with the text the test gives it.
 */
public class ParamsTookitTest {
    private HttpServer server;
    private final Vector queries = new Vector();
    private final Vector raws = new Vector();
    private String reply = "";
    private String engineId;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system choose a free port; the actual one is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Hashtable q = new Hashtable();
                String raw = ex.getRequestURI().getRawQuery();
                // A request with no query yields no pairs.
                String[] pairs = raw == null ? new String[0] : raw.split("&");
                for (int i = 0; i < pairs.length; i++) {
                    int eq = pairs[i].indexOf('=');
                    q.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
                }
                // The Hashtable keeps only the last value of a repeated key, so the raw query is
                // kept too for multi-valued checks.
                queries.addElement(q);
                raws.addElement(raw);
                // The engine id header is sent only while the test sets one.
                if (engineId != null)
                    ex.getResponseHeaders().add("jrs.param_engineid", engineId);
                byte[] b = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(200, b.length);
                OutputStream out = ex.getResponseBody();
                out.write(b);
                out.close();
            }
        });
        server.start();
        // The context "/" answers every path, so /jrserver reaches the handler.
        ParamsTookit.setServerURL("http://127.0.0.1:" + server.getAddress().getPort() + "/jrserver");
    }

    @After
    public void stop() throws Exception {
        // a reply without an engine id leaves the client with none, as it began
        engineId = null;
        ParamsTookit.getReportParams("/c.cat", 1, "/r.cls", 1, null);
        server.stop(0);
    }

    /** The report's parameters come from the server; values are then checked by the same engine. */
    @Test
    public void fetchesParametersAndValidatesValues() throws Exception {
        engineId = "e1";
        reply = "name=Count\ntype=Integer\nprompt=Count\n\nname=Region\ntype=String\nvalue=East%20Side\n\n";
        Vector params = ParamsTookit.getReportParams("/shop/c.cat", 3, "/shop/r.cls", 4, null);
        Hashtable q = (Hashtable) queries.lastElement();
        assertEquals("jrs.get_all_rpt_params", q.get("jrs.cmd"));
        assertEquals("/shop/c.cat", q.get("jrs.catalog"));
        assertEquals("3", q.get("jrs.cat_version"));
        assertEquals(2, params.size());
        assertEquals("Count", ((Param) params.elementAt(0)).getName());
        assertEquals("Region", ((Param) params.elementAt(1)).getName());

        // a changed multi-valued parameter sends each of its values to the same engine
        ParamsTookit.getReportParamsFromEngine("Region", new String[] {"East", "West"});
        q = (Hashtable) queries.lastElement();
        assertEquals("e1", q.get("jrs.param_engineid"));
        // Several values go out as repeated jrs.param_value keys, which only the raw query shows.
        assertEquals("true", q.get("_isMultiple_jrs.param_value"));
        String raw = (String) raws.lastElement();
        assertTrue(raw.indexOf("jrs.param_value=East") >= 0 && raw.indexOf("jrs.param_value=West") >= 0);

        // the engine that sent them checks the values; its lines make one message
        reply = "Count: \nnot a number\n";
        Hashtable values = new Hashtable();
        values.put("jrs.param$Count", "x");
        // The reply's lines are joined without the line break: "Count: " and "not a number" give
        // "Count: not a number".
        assertEquals("Count: not a number", ParamsTookit.validateParameter(values, null));
        q = (Hashtable) queries.lastElement();
        assertEquals("jrs.validate_rpt_params", q.get("jrs.cmd"));
        assertEquals("e1", q.get("jrs.param_engineid"));
        assertEquals("x", q.get("jrs.param$Count"));
        // Validation sends -1 as the report version, not the 4 given when fetching the parameters.
        assertEquals("-1", q.get("jrs.rpt_version"));

        // a blank answer means the values are valid
        reply = "  \n";
        assertNull(ParamsTookit.validateParameter(values, null));
        // Four requests: the parameter list, the multi-valued change and two validations.
        assertEquals(4, queries.size());
    }

    /** The parameters of a further report sheet are not the main report's. */
    @Test
    public void mainReportWithoutParametersGetsNone() throws Exception {
        // Region sits under a [Sheet2] heading, so the main report gets no parameters.
        reply = "[Sheet2]\nname=Region\ntype=String\n\n";
        assertEquals(0, ParamsTookit.getReportParams("/shop/c.cat", 3, "/shop/r.cls", 4, null).size());
    }
}
