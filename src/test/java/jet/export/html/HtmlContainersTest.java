package jet.export.html;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import jet.bean.HtmlParameter;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.DSTextBox;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * The containers of a result (a text box, a table row and its cell) are written with what they
 * hold: the title section of a JREngine run (ExportResults), put inside them, keeps its text in the
 * HTML. (The run's report has no table or text box of its own.)
 */
public class HtmlContainersTest
{
	@Test(timeout = 60000)
	public void textsInsideContainersAreWritten() throws Exception
	{
		ExportResults r = new ExportResults("htmlbox");
		try
		{
			// page, body, banded object, title section
			DSContainer banded = (DSContainer)((DSContainer)r.engine.getCommunicator().getPage(1).getChildren().elementAt(0)).getChildren().elementAt(0);
			DSSection section = (DSSection)banded.getChildren().elementAt(0);
			banded.remove(section);
			DSContainer box = new DSTextBox();
			DSContainer row = new DSTableRow();
			DSContainer cell = new DSTableCell();
			box.setBounds(section.getX(), section.getY(), section.getWidth(), section.getHeight());
			row.setBounds(0, 0, section.getWidth(), section.getHeight());
			cell.setBounds(0, 0, section.getWidth(), section.getHeight());
			banded.add(box);
			box.add(row);
			row.add(cell);
			cell.add(section);
			HtmlParameter p = new HtmlParameter();
			p.setIsExportToMultiFiles(false);
			List files = new HtmlExporter(r.engine.getCommunicator(), p).exportToFile(new File(r.dir, "box.html").getPath());
			String html = ExportResults.read(new File((String)files.get(0)));
			assertTrue(html, html.indexOf("Sales") > 0 && html.indexOf("Apples") > 0);
		}
		finally
		{
			r.close();
		}
	}
}
