/*
 * Holds a chart element's fill settings as named properties on an owner object and converts them
 * to and from chart library pattern objects. The constructor registers each property with a
 * default value, and creates the image properties only when withImage is true. getChartFillPattern
 * reads the type enumeration and builds a color, texture, gradient or image pattern.
 * setChartFillPattern does the reverse, writing a pattern's values back into the properties.
 * Percentages kept as 0–100 become 0–1 fractions, and vertical positions are flipped (y becomes 1
 * − y/100) in one direction and restored in the other.
 */
package jet.report.chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

/**
 Fill pattern properties of a chart element.
 */
public class JetChartFillPattern extends JetChartElement
{	
	public JetEnumeration type;
	public JetNumber transparency;
	public JetColor color;
	public JetEnumeration textureStyle;
	public JetColor textureForeColor;
	public JetColor textureBackColor;
	public JetEnumeration gradientStyle;
	public JetColor gradientStartColor;
	public JetColor gradientEndColor;
	public JetNumber gradientStartX;
	public JetNumber gradientStartY;
	public JetNumber gradientEndX;
	public JetNumber gradientEndY;
	public JetImgProperty imageFile;
	public JetEnumeration imageLayout;
	public JetNumber imageX;
	public JetNumber imageY;
	public JetNumber imageWidth;
	public JetNumber imageHeight;
	/**
	 * Fixed by the constructor; when false the image fields stay null and both conversions ignore
	 * image patterns.
	 */
	private boolean withImage;
	
	public JetChartFillPattern(JetObject owner, String prefix)
	{
		// Delegates with image properties enabled.
		this(owner, prefix, true);
	}
	
	public JetChartFillPattern(JetObject owner, String prefix, boolean withImage)
	{
		super(owner, prefix + "Pattern");
		this.withImage = withImage;
		// Reads the prefix after the super call, so every property name is built from the prefix
		// the superclass stored for this element.
		String pname = this.prefix;
		type = new JetEnumeration(owner, pname + "Type", 77);
		transparency = new JetNumber(owner, pname + "Transparency");
		color = new JetColor(owner, pname + "Color", null, true);
		textureStyle = new JetEnumeration(owner, pname + "TextureStyle", 96);
		textureForeColor = new JetColor(owner, pname + "TextureForeColor", Color.black, true);
		textureBackColor = new JetColor(owner, pname + "TextureBackColor", Color.white, true);
		gradientStyle = new JetEnumeration(owner, pname + "GradientStyle", 43);
		gradientStartColor = new JetColor(owner, pname + "GradientStartColor", Color.blue, true);
		gradientEndColor = new JetColor(owner, pname + "GradientEndColor",Color.red, true);
		gradientStartX = new JetNumber(owner, pname + "GradientStartX", 0);
		gradientStartY = new JetNumber(owner, pname + "GradientStartY", 0);
		gradientEndX = new JetNumber(owner, pname + "GradientEndX", 100);
		gradientEndY = new JetNumber(owner, pname + "GradientEndY", 100);
		// Only image-capable patterns replace the type's enumeration set, and this is done before
		// the default value is chosen below.
		if (withImage)
			type.setEnumerationSet(JetChartPropertyValues.PATTERN_TYPE_ENUMERATIONS);
		// Defaults are chosen by display name, so the enumeration sets must already be in place.
		type.set("None");
		textureStyle.set("Small Dot");
		gradientStyle.set("Linear");
		if (withImage)
		{
			imageFile = new JetImgProperty(owner, pname + "ImageFile");
			// The three setCanChangeBy flags are cleared so that none of those sources can change
			// the image file property.
			imageFile.setCanChangeByBL(false);
			imageFile.setCanChangeByFmtt(false);
			imageFile.setCanChangeByOthers(false);
			imageLayout = new JetEnumeration(owner, pname + "ImageLayout", 49);
			imageX = new JetNumber(owner, pname + "ImageX", 0);
			imageY = new JetNumber(owner, pname + "ImageY", 0);
			imageWidth = new JetNumber(owner, pname + "ImageWidth", 100);
			imageHeight = new JetNumber(owner, pname + "ImageHeight", 100);
			imageLayout.set("Tile");
		}
	}	
	
	public String getGroupName()
	{
		return "Pattern";
	}
	
	/** Returns whether this pattern contain image properties */
	public boolean hasImage()
	{
		return withImage;
	}
	
	/**
	 * Dereferences the image fields, so it requires a pattern built with withImage true;
	 * addToGroupExceptImage registers everything else.
	 */
	public void addToGroup(String groupName)
	{
		addToGroupExceptImage(groupName);
		owner.addPropertyToGroup(imageFile.getName(), groupName);
		owner.addPropertyToGroup(imageLayout.getName(), groupName);
		owner.addPropertyToGroup(imageX.getName(), groupName);
		owner.addPropertyToGroup(imageY.getName(), groupName);
		owner.addPropertyToGroup(imageWidth.getName(), groupName);
		owner.addPropertyToGroup(imageHeight.getName(), groupName);
	}
	
	/** Adds all the properties except image properties to given group */
	public void addToGroupExceptImage(String groupName)
	{
		owner.addPropertyToGroup(type.getName(), groupName);
		owner.addPropertyToGroup(transparency.getName(), groupName);
		owner.addPropertyToGroup(color.getName(), groupName);
		owner.addPropertyToGroup(textureStyle.getName(), groupName);
		owner.addPropertyToGroup(textureForeColor.getName(), groupName);
		owner.addPropertyToGroup(textureBackColor.getName(), groupName);
		owner.addPropertyToGroup(gradientStyle.getName(), groupName);
		owner.addPropertyToGroup(gradientStartColor.getName(), groupName);
		owner.addPropertyToGroup(gradientEndColor.getName(), groupName);
		owner.addPropertyToGroup(gradientStartX.getName(), groupName);
		owner.addPropertyToGroup(gradientStartY.getName(), groupName);
		owner.addPropertyToGroup(gradientEndX.getName(), groupName);
		owner.addPropertyToGroup(gradientEndY.getName(), groupName);
	}
	
	/** Creates a chart option object that corresponding to the pattern. */
	public ChartFillPattern getChartFillPattern()
	{
		ChartFillPattern pattern = null;
		// Dispatches on the type's integer value; any value outside 1–4 matches no case and the
		// method returns null.
		switch (type.intValue())
		{
			case 1: // color
				// Transparency is kept as a percentage, so a stored 50 becomes an alpha of 0.5;
				// the texture and gradient branches scale it the same way.
				pattern = new ChartColorPattern((Color)color.getValue());
				((ChartColorPattern)pattern).setAlpha(transparency.intValue()/100f);
				break;
			case 2: // texture
				pattern = new ChartTexturePattern(textureStyle.intValue(),
					new ChartColorPattern((Color)textureForeColor.getValue()), new ChartColorPattern((Color)textureBackColor.getValue()));
				((ChartTexturePattern)pattern).setAlpha(transparency.intValue()/100f);
				break;
			case 3: // gradient
				// Gradient points are stored as percentages with y measured from the bottom, so
				// the defaults start (0,0) and end (100,100) become the points (0,1) and (1,0).
				pattern = new ChartGradientPattern(gradientStyle.intValue());
				((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern(gradientStartColor.get()));
				((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern(gradientEndColor.get()));
				((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float(gradientStartX.intValue()/100f, 1-gradientStartY.intValue()/100f));
				((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float(gradientEndX.intValue()/100f, 1-gradientEndY.intValue()/100f));
				((ChartGradientPattern)pattern).setAlpha(transparency.intValue()/100f);
				break;
			case 4: // image
				// Without image properties the image case leaves pattern null.
				if (!withImage) break;
				float anchorX = imageX.intValue()/100f;
				float anchorY =  1-imageY.intValue()/100f;
				float anchorW = imageWidth.intValue()/100f;
				float anchorH = imageHeight.intValue()/100f;
				// Clips the anchor to the unit square; for example x 80 and width 50 give anchorX
				// 0.8 and anchorW 0.5, which is cut to 0.2.
				if (anchorX+anchorW>1) anchorW = 1-anchorX;
				if (anchorY+anchorH>1) anchorH = 1-anchorY;
				Rectangle2D.Float anchor = new Rectangle2D.Float(anchorX, anchorY, anchorW, anchorH);
				int layout = imageLayout.intValue();
				float alpha = transparency.intValue()/100f;
				Image img = (Image)imageFile.getObject();
				String imageFileName = imageFile.get();
				// An already loaded Image is passed directly along with its file name; otherwise
				// the pattern only receives a path to load.
				if (img==null)
				{
					// resolve the image file against the report's resource path
					JetRptReport report = JetRptReport.getReport((JetRptObject)owner);
					String relativePath = report.getResourcePath();
					// The two strings are joined as they are, so any separator between them has to
					// come from the resource path.
					imageFileName = relativePath+""+imageFileName;
					pattern = new ChartCustomizedPattern(imageFileName, anchor, layout, alpha);
				}
				else
					pattern = new ChartCustomizedPattern(img, anchor, layout, alpha, imageFileName);
				break;				
		}
		return pattern;
	}
	
	/** Sets the properties according to a chart pattern. */ 
	public void setChartFillPattern(ChartFillPattern pattern)
	{
		// Each branch sets the type by display name and scales alpha back to a percentage, so 0.25
		// is stored as 25.
		if (pattern instanceof ChartColorPattern)
		{
			ChartColorPattern colorPattern = (ChartColorPattern)pattern;
			type.set("Color");
			color.set(colorPattern.getColor());
			transparency.set(colorPattern.getAlpha()*100);
		}
		else if (pattern instanceof ChartTexturePattern)
		{
			type.set("Texture");
			ChartTexturePattern texturePattern = (ChartTexturePattern)pattern;
			// Texture and gradient styles are mapped from integer codes back to display names
			// through the PATTERN_*_INTEGERS tables. The colors are cast to ChartColorPattern, as
			// getChartFillPattern builds them.
			textureStyle.set((String)JetChartPropertyValues.PATTERN_TEXTURESTYLE_INTEGERS.get(new Integer(texturePattern.getPattern())));
			textureForeColor.set(((ChartColorPattern)texturePattern.getForeground()).getColor());
			textureBackColor.set(((ChartColorPattern)texturePattern.getBackground()).getColor());
			transparency.set(texturePattern.getAlpha()*100);
		}
		else if (pattern instanceof ChartGradientPattern)
		{
			type.set("Gradient");
			ChartGradientPattern gradientPattern = (ChartGradientPattern)pattern;
			gradientStyle.set((String)JetChartPropertyValues.PATTERN_GRADIENTSTYLE_INTEGERS.get(new Integer(gradientPattern.getPattern())));
			gradientStartColor.set(((ChartColorPattern)gradientPattern.getStartColor()).getColor());
			gradientEndColor.set(((ChartColorPattern)gradientPattern.getEndColor()).getColor());
			gradientStartX.set(((ChartGradientPattern)pattern).getStartPoint().x*100);
			// Inverts the y flip of getChartFillPattern; a point y of 0.3 is stored as 70.
			gradientStartY.set((1-((ChartGradientPattern)pattern).getStartPoint().y)*100);
			gradientEndX.set(((ChartGradientPattern)pattern).getEndPoint().x*100);
			gradientEndY.set((1-((ChartGradientPattern)pattern).getEndPoint().y)*100);
			transparency.set(gradientPattern.getAlpha()*100);
		}
		else if (pattern instanceof ChartCustomizedPattern)
		{
			// A pattern built without image properties keeps its current properties.
			if (!withImage)
				return;
			ChartCustomizedPattern customizedPattern = (ChartCustomizedPattern)pattern;
			String image = customizedPattern.getImageName();
			// An image pattern without a name leaves every property unchanged, including the type.
			if (image!=null && image.length()>0)
			{
				type.set("Image");
				// Keeps only the part after the last platform separator, for example
				// "res/logo.png" becomes "logo.png" where the separator is '/'. When there is no
				// separator, lastIndexOf returns -1 and the whole string is kept.
				image = image.substring(image.lastIndexOf(File.separatorChar)+1);
				imageFile.set(image);
				// Anchor fractions are rounded to whole percentages.
				imageX.set(Math.round(customizedPattern.getAnchor().x*100));
				imageY.set(Math.round((1-customizedPattern.getAnchor().y)*100));
				imageWidth.set(Math.round(customizedPattern.getAnchor().width*100));
				imageHeight.set(Math.round(customizedPattern.getAnchor().height*100));
				imageLayout.set((String)JetChartPropertyValues.PATTERN_IMAGELAYOUT_INTEGERS.get(new Integer(customizedPattern.getLayout())));
				transparency.set(customizedPattern.getAlpha()*100);
			}
		}
		else
		{
			// Any other pattern, null included, because instanceof is false for null, resets the
			// type to None.
			type.set("None");
		}
	}
}
