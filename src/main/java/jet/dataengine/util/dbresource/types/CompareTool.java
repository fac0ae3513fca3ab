/*
 * Case-insensitive equality checks used to match database versions: text is trimmed and
 * lower-cased before comparing, so " Oracle" and "ORACLE" count as the same.
 */
package jet.dataengine.util.dbresource.types;

class CompareTool{
	/**
	 * 比较text1,text2文本是否相同，忽略大小写
	 * @param text1
	 * @param text2
	 * @return boolean
	 */
	static boolean sameTextIgnoreCase(String text1,String text2){
		text1 = text1.trim().toLowerCase();
		text2 = text2.trim().toLowerCase();
		return (text2.equals(text1));
	}

	/**
	 * 比较version1,version2是否相同
	 * @param version1
	 * @param version2
	 * @return boolean
	 */
	static boolean sameVersion(DBVersion version1,DBVersion version2){
		String[] versionPart = version1.getVersionParts();
		String[] otherVersionPart = version2.getVersionParts();
		final int partlength = versionPart.length;
		// Only version1's part count bounds the loop; each DBVersion holds exactly four parts, so
		// both arrays are walked in full.
		for (int i=0;i<partlength;i++){
			if(!(versionPart[i].trim().toLowerCase().equals(otherVersionPart[i].trim().toLowerCase())))
				return false;
		}
		return true;
	}
}
