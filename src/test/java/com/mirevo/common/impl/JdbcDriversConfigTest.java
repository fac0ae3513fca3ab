package com.mirevo.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;

import jet.ReportEnv;
import jet.connect.DbQuery;

import org.junit.Test;

/**
 * The settings of a JDBC driver read from JdbcDriversConfig.properties in the bin folder, as a
 * query asks for them: a fetch size the file leaves empty falls back to 0, the flags it sets
 * "true" still hold, and a commented line before the first driver is skipped.
 */
public class JdbcDriversConfigTest {

	@Test
	public void flagsHoldWhenTheFetchSizeIsEmpty() throws Exception {
		// The loader keeps its state in these two static fields; the test saves them here and
		// restores them in finally, so later tests find the loader as it was.
		Field instance = DriverLoader.class.getDeclaredField("instance");
		Field initialized = DriverLoader.class.getDeclaredField("initialized");
		instance.setAccessible(true);
		initialized.setAccessible(true);
		Object oldInstance = instance.get(null);
		Object oldInitialized = initialized.get(null);
		String oldBin = ReportEnv.binPath;
		// A fresh temp file name is used as a new directory: the file is deleted and a directory
		// of that name is made, to serve as the bin folder.
		File bin = File.createTempFile("drvcfg", "");
		bin.delete();
		bin.mkdirs();
		File file = new File(bin, "JdbcDriversConfig.properties");
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:drvcfg", "SA", "");
		try {
			DatabaseMetaData md = c.getMetaData();
			FileWriter w = new FileWriter(file);
			// The name and version come from the live connection, so the entry matches what the
			// query looks up; the line starting with # is a comment.
			w.write("#Vendor_0=Sample\nDriverName_1=" + md.getDriverName() + "\nVendor_1=HSQL\nVersion_1=" + md.getDriverVersion()
				+ "\nsetFetchSize_1=\nsupportMaxRowPushDown_1=true\nsupportMaxDurPushDown_1=true\nsupportCancelQueryStatement_1=true\n");
			w.close();
			// A separator is appended because the file name is added straight after binPath.
			ReportEnv.binPath = bin.getPath() + File.separator;
			// the file is read once, on the first use after the start
			instance.set(null, null);
			initialized.set(null, Boolean.FALSE);
			JRJdbcDriversConfig config = new JRJdbcDriversConfig();
			assertEquals(0, DbQuery.getFetchSize(c, config));
			assertTrue(DbQuery.isSupportMaxRows(c, config));
			assertTrue(DbQuery.isSupportMaxDuration(c, config));
			assertTrue(config.isSupportCancelQueryStatement(md.getDriverName(), md.getDriverVersion()));
		} finally {
			instance.set(null, oldInstance);
			initialized.set(null, oldInitialized);
			ReportEnv.binPath = oldBin;
			// SHUTDOWN drops the in-memory database, so a later connection under the same name
			// starts empty.
			c.createStatement().execute("SHUTDOWN");
			c.close();
			file.delete();
			bin.delete();
		}
	}
}
