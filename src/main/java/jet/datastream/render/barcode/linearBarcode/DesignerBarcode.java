package jet.datastream.render.barcode.linearBarcode;

import java.awt.Graphics2D;

/**
 * A symbology whose drawing stands in the barcode package: this paper's settings are handed to a
 * barcode.linearBarcode paper of the same symbology, and the size it works out comes back.
 */
class DesignerBarcode extends LinearBarcode
{
	private int symbology;
	private barcode.linearBarcode.BarcodeConstraints peer;

	DesignerBarcode(BarcodeConstraints paper, int symbology)
	{
		this.paper = paper;
		this.symbology = symbology;
	}

	public void init()
	{
		// The peer is built anew on every init, so settings changed on the paper afterwards reach
		// it only through another init.
		peer = new barcode.linearBarcode.BarcodeConstraints(symbology, paper.getBarMessage());
		peer.setBounds(paper.getBounds());
		peer.setBar128Type(paper.getBar128Type());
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
		// The peer takes the unit times 100, so a unit of 2 reaches it as 200.
		peer.setUnit(paper.getUnit() * 100);
		peer.setIsExportToPDF(paper.getIsExportToPDF());
	}

	public void paint(Graphics2D g2d)
	{
		peer.paint(g2d);
		// The size is read after painting, so the paper's bar dimension is the one just drawn.
		paper.setBarDimension(peer.getPreferredSize());
	}

	public void calculateWidth()
	{
		peer.calculateWidth();
		paper.setBarDimension(peer.getPreferredSize());
	}
}
