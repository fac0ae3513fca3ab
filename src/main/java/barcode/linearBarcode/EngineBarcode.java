package barcode.linearBarcode;

import java.awt.Graphics2D;

/**
 * A symbology whose drawing stands in the report engine's barcode renderer
 * (jet.datastream.render.barcode.linearBarcode): this paper's settings are handed to an engine
 * paper of the same symbology, and the size it works out comes back.
 */
class EngineBarcode extends LinearBarcode
{
	private int symbology;
	private jet.datastream.render.barcode.linearBarcode.BarcodeConstraints peer;

	EngineBarcode(BarcodeConstraints paper, int symbology)
	{
		this.paper = paper;
		this.symbology = symbology;
	}

	public void init()
	{
		// paint and calculateWidth use the peer built here, so init must run before either of
		// them.
		peer = new jet.datastream.render.barcode.linearBarcode.BarcodeConstraints(symbology, paper.getBarMessage());
		peer.setBounds(paper.getBounds());
		peer.setBarHRFont(paper.getBarHRFont());
		peer.setBarCheckEnable(paper.getBarCheckEnable());
		peer.setBarNarrowWidth(paper.getBarNarrowWidth());
		peer.setBarQuietZone(paper.getBarQuietZone());
		peer.setBarRatio(paper.getBarRatio());
		peer.setBarScaleMode(paper.getBarScaleMode());
		peer.setBarSupplement(paper.getBarSupplement());
		peer.setBarHeight(paper.getBarHeight());
		peer.setBarHRDisplay(paper.getBarHRDisplay());
		peer.setBarTransparent(paper.getBarTransparent());
		peer.setBackground(paper.getBackground());
		peer.setForeground(paper.getForeground());
		// The engine paper's unit is 100 times this paper's.
		peer.setUnit(paper.getUnit() * 100);
		peer.setIsExportToPDF(paper.getIsExportToPDF());
	}

	public void paint(Graphics2D g)
	{
		peer.paint(g);
		// The size the engine works out is copied back to this paper so both report the same
		// dimension.
		paper.setBarDimension(peer.getPreferredSize());
	}

	public void calculateWidth()
	{
		peer.calculateWidth();
		paper.setBarDimension(peer.getPreferredSize());
	}
}
