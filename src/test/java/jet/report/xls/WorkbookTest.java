/*
 * Writes a two-sheet workbook through the exporter's Workbook, GlobalWorksheet and Worksheet
 * classes, then parses the bytes with Apache POI to check labels, numbers, style, column width,
 * formula results, a hyperlink and a picture anchor. The write is done once with no shared labels
 * and a buffer of 0, and once with shared labels and a buffer of 1; both must read back the same.
 */
package jet.report.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Excel 97 file the exporters write, read back by Apache POI.
 */
public class WorkbookTest
{
	private File dir;

	@Before
	public void setUp() throws Exception
	{
		// createTempFile reserves a unique name, and deleting that file and making a directory of
		// the same name gives each test its own empty folder for temporary files.
		dir = File.createTempFile("xls", "");
		dir.delete();
		dir.mkdirs();
	}

	@After
	public void tearDown()
	{
		File[] files = dir.listFiles();
		// listFiles returns null if the folder is gone, and the loop then stops at once; only
		// direct files are removed before the folder itself.
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	/**
	 * Two sheets of labels and numbers; the first sheet is moved out to a temporary file when
	 * the second is added (a buffer of one cell), and read back for the summary formulas.
	 */
	private HSSFWorkbook write(boolean shareLabel, int bufSize) throws Exception
	{
		Workbook workbook = new Workbook("UTF-8", bufSize, dir.getPath());
		GlobalWorksheet gs = workbook.getGlobalWorksheet();
		gs.setShareLabel(shareLabel);
		int font = gs.getFontIndex("Arial", 240, true, false, false, 0xff0000);
		// The style joins the bold red Arial font with the 0.000 number format, and the checks
		// read back both the format string and the font's bold flag from cell A2.
		int xf = gs.getStyleIndex(font, gs.getFormatIndex("0.000", "number"), 2, 1, false, 0xffff00, 1, 0);
		for (int s = 0; s < 2; s++)
		{
			Worksheet sheet = new Worksheet("UTF-8");
			sheet.addLabel(new BLabel(0, 0, xf, "Gr\u00f6\u00dfe " + s, "UTF-8"), gs);
			for (int i = 1; i <= 4; i++)
				sheet.addCell(new BNumber(i, 0, xf, i * (s + 1)));
			sheet.setColumnWidth(0, (short)4000);
			sheet.converLabel();
			workbook.add(sheet);
		}
		gs.addRecofFormula(2);
		Worksheet first = workbook.getWorksheet(0);
		first.addFormula(new Formula(5, 0, xf, 0, (short)1, "SUM(sheet1!A2:A5,sheet2!A2:A5)"), gs);
		// For 1, 2, 3, 4 the mean is 2.5 and DEVSQ is 2.25 + 0.25 + 0.25 + 2.25 = 5, so with a
		// count of 4 the result is sqrt(5 / 3), the value checked later.
		first.addFormula(new Formula(6, 0, xf, 0, (short)1, "SQRT(DEVSQ(A2:A5)/(Count(A2:A5)-1))"), gs);
		first.addHyperLink(new HLink(HLink.LOCATION, 7, 0, "sheet2!A3", "page 2"), gs, "UTF-8", null, false);
		BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		first.addPicture(gs, "picture.png", new ImgInfo(new ChartLocInfo((short)2, (short)0, (short)1, (short)0, (short)4, (short)0,
			(short)3, (short)0), png.toByteArray()), null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.output(out);
		return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void cellsFormulasLinksAndPicturesReadBack() throws Exception
	{
		for (int pass = 0; pass < 2; pass++)
		{
			HSSFWorkbook book = write(pass == 1, pass == 1 ? 1 : 0);
			assertEquals(2, book.getNumberOfSheets());
			assertEquals("sheet2", book.getSheetName(1));
			HSSFSheet sheet = book.getSheetAt(0);
			assertEquals("Gr\u00f6\u00dfe 0", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals(8.0, book.getSheetAt(1).getRow(4).getCell(0).getNumericCellValue(), 0);
			assertEquals("0.000", sheet.getRow(1).getCell(0).getCellStyle().getDataFormatString());
			assertTrue(book.getFontAt(sheet.getRow(1).getCell(0).getCellStyle().getFontIndex()).getBold());
			assertEquals(4000, sheet.getColumnWidth(0));
			FormulaEvaluator evaluator = book.getCreationHelper().createFormulaEvaluator();
			assertEquals(30.0, evaluator.evaluate(sheet.getRow(5).getCell(0)).getNumberValue(), 1e-9);
			assertEquals(Math.sqrt(5.0 / 3), evaluator.evaluate(sheet.getRow(6).getCell(0)).getNumberValue(), 1e-9);
			assertEquals("sheet2!A3", sheet.getRow(7).getCell(0).getHyperlink().getAddress());
			assertEquals(1, book.getAllPictures().size());
			HSSFPicture picture = (HSSFPicture)sheet.getDrawingPatriarch().getChildren().get(0);
			assertEquals(2, ((HSSFClientAnchor)picture.getAnchor()).getCol1());
			book.close();
		}
	}

	@Test
	public void formulasThatCannotBeWrittenAreRefused() throws Exception
	{
		GlobalWorksheet gs = new GlobalWorksheet("UTF-8");
		// The texts hold an unknown function name, a sheet name the new GlobalWorksheet does not
		// know, an unclosed bracket, and a second argument to SQRT. compile must throw
		// IllegalArgumentException for each, or fail is reached.
		String[] bad = {"NOSUCH(A1)", "SUM(sheet9!A1:A2)", "SUM(A1", "SQRT(A1,A2)"};
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				new Formula(0, 0, 15, 0, (short)1, bad[i]).compile(gs);
				fail(bad[i]);
			}
			catch (IllegalArgumentException e)
			{
			}
		}
	}
}
