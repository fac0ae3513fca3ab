package jet.thinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;

import jet.bean.JREngine;
import jet.bean.JREngineElementsTest;
import jet.bean.JREngineRunReportTest;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The viewer's views of the lines and barcodes of an engine run (JREngineElementsTest's PARTS
 * report): a line stands between the points of its attaches, a barcode draws its value as bars.
 */
public class ViewerToolsTest {

    @Test(timeout = 120000)
    public void showsTheLinesAndBarcodesOfARun() throws Exception {
        File dir = JREngineRunReportTest.tempDir("viewer");
        Connection conn = JREngineElementsTest.partsDb();
        JREngine engine = null;
        try {
            JetUUniverse u = JREngineElementsTest.catalog(dir);
            JetRptReportSet rs = JREngineElementsTest.report(u, new String[] {"PNAME", "STOCK"});
            JREngineElementsTest.lineUnderDetail(rs);
            JREngineElementsTest.barcode(rs);
            engine = JREngineElementsTest.run(u, rs, dir);
            Communicator c = engine.getCommunicator();

            // the line under the second row: from its left end to its right end, at the row's y
            DSShape line = (DSShape) JREngineElementsTest.results(c, DSShape.class).elementAt(1);
            // The line's top attach index picks the child of its parent that the line hangs on.
            DSSection row = (DSSection) ((JRObjectResult) line.getParent()).getChildren().elementAt(line.getTopAttachIndex());
            // The same 72 is passed to the view and to the conversions below, so the expected
            // bounds are in the same pixels.
            JReportLine view = (JReportLine) ViewerTools.getShapeViewObject(line, 72);
            int y = Unit.convertUnitToPixel(row.getY() + line.getTemplate().getTopAttachPosY(line), 72);
            int x2 = Unit.convertUnitToPixel(line.getTemplate().getBottomAttachPosX(line), 72);
            assertTrue(line.getTemplate().getBottomAttachPosX(line) > 0);
            // A horizontal line starts at x 0 and is 1 pixel high. Its width is x2 + 1, so both
            // end pixels are included.
            assertEquals(new Rectangle(0, y, x2 + 1, 1), view.getBounds());

            // the barcode of the first row: the bars alternate, a row across them changes colour often
            DSBarcode code = (DSBarcode) JREngineElementsTest.results(c, DSBarcode.class).elementAt(0);
            JReportBarcode bars = (JReportBarcode) ViewerTools.createRenderer(code, false);
            bars.setProperty(code);
            // The white background makes every bar show up as a colour change along a row.
            BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 200, 100);
            bars.paint(g);
            g.dispose();
            int changes = 0;
            // changes is reset for each row, so the scan stops at the first row with 20 or more
            // changes. If no row has that many, the last row's count is the one checked.
            for (int r = 0; r < 100 && changes < 20; r++) {
                changes = 0;
                for (int x = 1; x < 200; x++)
                    if (img.getRGB(x, r) != img.getRGB(x - 1, r))
                        changes++;
            }
            assertTrue(changes >= 20);
        } finally {
            // engine is still null if the setup failed before the run.
            if (engine != null)
                engine.exit();
            JREngineRunReportTest.close(conn, dir);
        }
    }
}
