/*
 * Holds the limits and cache settings used to build a relation: memory sizes for two cache levels,
 * limits on rows, records, pages and duration, the special fields, and whether the cache is
 * compressed. Limits default to LimitessValue (-1), and the QueryOption constructor copies the
 * limits from a query and may derive the level-one memory size from them.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.dbbuffer.RecordTool;

public class RelationOption {

	/**
	 * One shared instance with all defaults; any setter called on it changes it for every user of
	 * DefaultOption.
	 */
	public static final RelationOption DefaultOption = new RelationOption();

	public static final int LimitessValue = -1;

	public static final int DefaultLevelOneMemorySize = 2048;  // 2048k

	public static final int DefaultLevelTwoMemorySize = 0;

	private int levelOneMemorySize = DefaultLevelOneMemorySize;

	private int levelTwoMemorySize = DefaultLevelTwoMemorySize;

	private long maxDuration = LimitessValue;

	private int maxRows = LimitessValue;

	private long maxPageNumber = LimitessValue;

	private long recordsPerPage = LimitessValue;

	private boolean cacheZip;
	private int maxRecords = LimitessValue;
	private SpecialFields specialFields;

	public RelationOption() {
	}

	public RelationOption(QueryOption option, JAttribute[] attributeList, SpecialFields specialFields) {
		// The size is derived only when both page count and page size are limited; otherwise the
		// 2048 KB default stays. For example, 10 pages of 100 records with a record length of 64
		// give 1000 * 64 / 1024 = 62 KB, the integer division dropping the remainder.
		if (-1 != option.getMaxPageNumber() && -1 != option.getRecordsPerPage()) {
			int totalSize = (int) (option.getMaxPageNumber() * option.getRecordsPerPage());
			int recordLen = RecordTool.getRecordLen(attributeList);

			/**
			 * KB
			 */
			levelOneMemorySize = totalSize * recordLen / 1024;
		}
		setMaxRow(option.getMaxRows());
		setMaxDuration(option.getMaxDuration());
		setMaxPageNumber(option.getMaxPageNumber());
		setRecordsPerPage(option.getRecordsPerPage());
		setMaxRecords(option.getMaxRecords());
		setSpecialFields(specialFields);
		setCacheZip(option.isCacheZip());
	}

	public int getLevelOneMemorySize() {
		return levelOneMemorySize;
	}

	public void setLevelOneMemorySize(int levelOneMemorySize) {
		this.levelOneMemorySize = levelOneMemorySize;
	}

	public int getLevelTwoMemeorySize() {
		return levelTwoMemorySize;
	}

	public void setLevelTwoMemeorySize(int levelTwoMemorySize) {
		this.levelTwoMemorySize = levelTwoMemorySize;
	}

	public int getMaxRows() {
		return maxRows;
	}

	/**
	 * The long is cast to int, so values outside the int range wrap.
	 */
	public void setMaxRow(long value) {
		maxRows = (int) value;
	}

	public long getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}

	public long getMaxPageNumber() {
		return maxPageNumber;
	}

	public long getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setMaxPageNumber(long maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}

	public void setRecordsPerPage(long recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	public void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}

	public int getMaxRecords() {
		return maxRecords;
	}

	public void setMaxRecords(long value) {
		maxRecords = (int) value;
	}

	public boolean isCacheZip() {
		return this.cacheZip;
	}

	public void setCacheZip(boolean value) {
		this.cacheZip = value;
	}
}
