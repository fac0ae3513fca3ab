/*
 * Gathers absolute paths of external files that a report depends on. GetResFromUniPath scans each
 * report set's naming table for pictures, maps and image-rendering fields. If any of them names
 * its image only at run time, it also adds the accepted image files in the folder.
 * GetResFromRptPath finds property files beside a saved report, both those sharing the report's
 * base name and those named after the DataMappingFile of DB and parameter fields. Both build a
 * List with duplicate checks and return it as a String array.
 */
package jet.ie;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.mode.common.RptRenderer;
import jet.reportset.JetRptReportSet;
import jet.util.NLSResourceBundle;
import jet.util.WildcardMatcher;

public class RSDResourceTools
{

	/**
	* 通过指定的相对路径和ReportSet对象，获取所有引用到的外部资源文件（包括图片文件）
	*/
	public static String[] GetResFromUniPath(String filePath, JetRptReportSet[] dataobjects)
	{
		// Stays true only while every scanned image reference could be resolved from the report
		// objects themselves.
		boolean isNotCollectedByDataObject = true;
		List fileNames = new Vector();
		JetRptReportSet dataSource;		//表示当前正在使用的ReportSet

		//Phase 1 - 有Report 或 Class
		{
			for(int i=0; i < dataobjects.length; i++)
			{
				dataSource	= dataobjects[i];
				// Every report set is scanned, even after an earlier one has returned false.
				isNotCollectedByDataObject= collectImageFiles(filePath,dataSource,fileNames)
					&&  isNotCollectedByDataObject;
			}
		}

		if (!isNotCollectedByDataObject )  //Phase2 - 无法从报表对象完整采集时, 列出目录下所有图片
		{
			java.io.File pathFile = new java.io.File(filePath);
			java.io.File[] listedFiles = pathFile.listFiles(imageFilter);
			String fAbsolutePath;
				
			for (int i=0; i<listedFiles.length; i++)
			{
				fAbsolutePath = listedFiles[i].getAbsolutePath();
				// Paths already collected from report objects are not added a second time.
				if( !fileNames.contains( fAbsolutePath ) )
					fileNames.add( fAbsolutePath );
			} 
		}

		//Copy from Vector
		return toStringArray( fileNames );
	}


	public static String[] GetResFromRptPath(JetRptReportSet dobj)
	{
		List fileNames;			//表示返回的字符串
		
		String rptPath = dobj.getFullFileName();
		if (rptPath == null)	//此时说明还没有保存过文件
		{
			return null;
		}

		java.io.File rptFile = new java.io.File(rptPath);
		java.io.File rptFilePath = rptFile.getParentFile(); 

		// The base name is lowercased with .cls or .rpt removed, e.g. "Sales.RPT" becomes "sales".
		String propName = stripReportExtension(new java.io.File(rptPath).getName());

		fileNames = listMatchingFiles(rptFilePath,propName,dobj);

		List mappedFileNames = collectMappedFiles(rptFilePath,dobj);

		// Mapped files are appended after the report's own property files, skipping any that are
		// already listed.
		for(int i=0; i< mappedFileNames.size(); i++)
			if(! fileNames.contains( mappedFileNames.get(i)))
				fileNames.add(mappedFileNames.get(i));
		
		return toStringArray( fileNames );
	}
	
	private static List listMatchingFiles(java.io.File rptFilePath,String propName,JetRptReportSet dobj)
	{
		// The wildcard between the base name and the extension matches the suffixed variants; the
		// plain file without a suffix is checked separately below.
		String propFileName = propName + NLSResourceBundle.FILENAME_CONCAT_CHAR +
				"*" + NLSResourceBundle.PROPS_FILE_EXTENSION; //表示资源文件的文件名。

		WildcardMatcher _propFilter = new WildcardMatcher(propFileName, 
							false, 
							2);
		
		String[] matchedFileNames = rptFilePath.list(_propFilter);

		List  fileNames = new Vector(matchedFileNames.length,1);
		for(int i=0; i< matchedFileNames.length; i++)
			fileNames.add(new java.io.File(rptFilePath,matchedFileNames[i]).getAbsolutePath());

		java.io.File defaultFile = new java.io.File(rptFilePath,
			propName+NLSResourceBundle.PROPS_FILE_EXTENSION);

		// The unsuffixed default file, if present, is added after all suffixed matches.
		if(defaultFile.exists())
			fileNames.add(defaultFile.getAbsolutePath());

		return fileNames;
	}

	private static List collectMappedFiles(java.io.File rptFilePath,JetRptReportSet dobj)
	{
		Iterator iterator = dobj.getNamingTable().values().iterator();
		List   fileNames = new Vector();
		while(iterator.hasNext()) //Determines the DataMapping files
		{
			Object field = iterator.next();
			// Only DB and parameter fields are read for a DataMappingFile property; other
			// naming-table entries are ignored.
			if(  !(field instanceof JetRptDBField) && !(field instanceof JetRptParameterField))
				continue; 

			JetRptField localfield = (JetRptField)field;
				
			String  dataMappingFile	= (String)(localfield.getPropertyByName("DataMappingFile").getObject());

			// A blank mapping name is skipped; otherwise it becomes the base of a pattern built
			// the same way as for the report's own files.
			if(dataMappingFile.trim().length() == 0)
				continue;
			
			String propFileName = dataMappingFile + NLSResourceBundle.FILENAME_CONCAT_CHAR +
					"*" + NLSResourceBundle.PROPS_FILE_EXTENSION; //表示资源文件的文件名。

			WildcardMatcher _propFilter = new WildcardMatcher(propFileName, 
								false, 
								2);

			String[] matchedFileNames = rptFilePath.list(_propFilter);

			for(int i=0; i< matchedFileNames.length; i++)
			{
				String mappedPath = new java.io.File(rptFilePath,matchedFileNames[i]).getAbsolutePath();
				if(!fileNames.contains(mappedPath))
				fileNames.add(mappedPath);
			}
		}

		return fileNames;
	}

	/**
	 * Returns false if any picture uses a dynamic file name or any map source is changed by other,
	 * but keeps scanning so the static references are still collected.
	 */
	private static boolean collectImageFiles(String filePath,JetRptReportSet dataSource,List fileNames)
	{
		boolean isNotCollectedByDataObject = true;
		Object val;
		String fAbsolutePathName;
		Iterator itervalue = dataSource.getNamingTable().values().iterator();
		while ( itervalue.hasNext() ) {

			val = itervalue.next();
			if ( val instanceof JetRptPicture )
			{
				JetRptPicture pic = (JetRptPicture) val;

				if ( pic.bEmbed.get() ) {
					continue;		//添加判断，如果已经为嵌入式直接不做处理。
				}

				if ( pic.bFPictureName ) {
												//动态文件名，必须先加载数据才能进行获得。
					isNotCollectedByDataObject = false; 
				} else {
					//这里的路径应该是相对目录，或者是绝对目录
					String relativePictureName = pic.sNPictureName;  
					addImagePath(filePath,relativePictureName,fileNames);
				}

			} else if ( val instanceof JetRptMap ) {
				JetRptMap map = (JetRptMap) val;

				if(map.isData.get()) //Data的内容会在Property由采集。
					continue;
				if(map.bEmbed.get())
					continue;

				// Treated like a dynamic picture name, so the whole folder is listed as a
				// fallback.
				if(map.src.isChangeByOther())
				{
					isNotCollectedByDataObject = false; 
				}
				else 
				{
					addImageProperty(filePath,map.src,fileNames);
				}

			} else if ( val instanceof JetRptField ) {
				JetRptField field = (JetRptField) val;
				RptRenderer renderer = field.getJetRptMode().getCurrentRender();
				//判断是否是图片表达式
				if( renderer.getRenderType() == 1)
				{
					//采集文件名
					JetImgVector dataArray = (JetImgVector) renderer.getRenderPropertyByName(PropertyNameConstant.getNameByID(1061));

					if(dataArray.isEmbed())  
					{
						continue;	//嵌入式图片不需采集
					}
					else
					{
						List l = dataArray.getImgNameList();
						for(int i=0;i<l.size();i++){
							//文件的绝对路径
							fAbsolutePathName = new java.io.File(filePath,(String)l.get(i)).getAbsolutePath();
							if( !fileNames.contains(fAbsolutePathName) )
								fileNames.add( fAbsolutePathName );
						}
					}

					// Reached only when the image vector is not embedded, so the renderer's image
					// property is collected in addition to the name list.
					JetImgProperty imgPro =  (JetImgProperty)renderer.getRenderPropertyByName(
							PropertyNameConstant.getNameByID(622));
						
					//判断是否引用其他形式
					addImageProperty(filePath,imgPro,fileNames);
						
				} else if( renderer.getRenderType() == 3
					|| renderer.getRenderType() == 10) 
				{
					 //判断是否是有背景图片 
					 JetBoolean isFixed = (JetBoolean) renderer.getRenderPropertyByName(
					 	PropertyNameConstant.getNameByID(813));

					 // Render types 3 and 10 contribute an image only when this boolean property
					 // is true.
					 if(!isFixed.get())
					 {
						 continue;
					 }
					
					 JetImgProperty imgPro =  (JetImgProperty)renderer.getRenderPropertyByName(
							 PropertyNameConstant.getNameByID(1581));
		
					addImageProperty(filePath,imgPro,fileNames);
				}
			}
		}
		return isNotCollectedByDataObject;
	}

	private static void addImagePath(String filePath,String relativePictureName,List fileNames)
	{
		// An empty picture name contributes nothing.
		if ( relativePictureName.length() == 0 )
			return ;

		String fAbsolutePathName;

		String ext = relativePictureName;

		if ( jet.util.ImageLoader.isFileFormat(ext) ) {

			fAbsolutePathName = jet.util.ImageLoader.getFilePath( filePath, ext );

			// A result equal to the input name is not added.
			if ( fAbsolutePathName.equals( ext ) )
				return ;
			else
				if ( fileNames.contains(fAbsolutePathName) )
					return;

			fileNames.add( fAbsolutePathName );
		}
	}

	private static void addImageProperty(String filePath,JetImgProperty imgPro,List fileNames)
	{
		// Embedded images contribute no external file.
		if(imgPro.isImageEmbed())
			return;

		String imgName= imgPro.get();

		if ( jet.util.ImageLoader.isFileFormat(imgName) ) {

			String fAbsolutePathName = jet.util.ImageLoader.getFilePath( filePath, imgName );

			if ( imgName.equals( fAbsolutePathName ) )
				return ;
			
			if ( !fileNames.contains(fAbsolutePathName) )
				fileNames.add( fAbsolutePathName );
		}
	}
	
	private static String stripReportExtension(String name)
	{
		// The whole name is lowercased even without a matching extension, and at most one of .cls
		// or .rpt is removed.
		name = name.toLowerCase();
		if(name.endsWith(".cls"))
		{
			name = name.substring(0,name.length() - ".cls".length());
		}
		else if(name.endsWith(".rpt"))
		{
			name = name.substring(0,name.length() - ".rpt".length());

		}

		return name;
	}

	
	/**
	 * Accepts only regular files ending in .gif, .jpg, .bmp or .png, and then rejects those for
	 * which ImageLoader.getImageType returns -100 or 2.
	 */
	private final static java.io.FileFilter imageFilter = new java.io.FileFilter() { //实现了FileFilter接口的匿名类
		public boolean accept(java.io.File f) { //只接受GIF/JPG/BMP/PNG文件
			if(f.isDirectory())
			{
				return false;
			}
			String lowerCaseName= f.getName().toLowerCase();

			if (lowerCaseName.endsWith(".gif") || lowerCaseName.endsWith(".jpg") 
				|| lowerCaseName.endsWith(".bmp") || lowerCaseName.endsWith(".png")) 
			{
					int type = jet.util.ImageLoader.getImageType(f);
					if((type == -100)
						|| (type == 2))
					{
						return false;
					}

					return true;
			}
			return false;
		}
	};

	private static String[] toStringArray(List fileNames)
	{
		//Copy from Vector
		String[] s=new String[fileNames.size()];
		for (int i=0; i<fileNames.size(); i++)
		{
			// String.valueOf turns each element into its string form; a null element would become
			// "null".
			s[i]=String.valueOf(fileNames.get(i));
		}
		return s;
	}
}
