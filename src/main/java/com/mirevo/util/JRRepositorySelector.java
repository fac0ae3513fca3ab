/*
 * Hands out named log4j repositories kept in a synchronized map, acting as a RepositorySelector.
 * setInvokerContext records the current name in a static field and creates a Hierarchy with a
 * DEBUG root for it if none exists. The instance getLoggerRepository() then resolves that static
 * name, so the choice is shared by all callers and threads. Unknown names fall back to one lazily
 * created default Hierarchy, and a null name to LogManager's repository.
 */
package com.mirevo.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootCategory;

public class JRRepositorySelector implements RepositorySelector {

	private static Map repositories = Collections.synchronizedMap( new HashMap() );

	/**
	 * Holder class: Java class initialization creates the default Hierarchy on the first
	 * getDefaultRepository call.
	 */
	private static class DefaultHierarchy {
		static LoggerRepository repository = new Hierarchy( new RootCategory( Level.DEBUG ) );
	}

	private static String currentContext = null;

	public static void setInvokerContext( String context ) {
		setInvokerContext( context, null );
	}

	public static void setInvokerContext( String context, LoggerRepository repository ) {
		currentContext =  context;
		// An existing entry is kept, so a repository passed for a name already present is ignored.
		if( context != null && ! repositories.containsKey( context ) ) {
			repositories.put( context, repository == null ? new Hierarchy( new RootCategory( Level.DEBUG ) ) : repository );
		}
	}

	public static void removeInvokerContext( String context ) {
		repositories.remove( context );
		if( currentContext == context ) {
			currentContext = null;
		}
	}

	public LoggerRepository getLoggerRepository() {
		return getLoggerRepository( currentContext  );
	}

	public static LoggerRepository getDefaultRepository() {
		return DefaultHierarchy.repository;
	}

	/**
	 * Static form of getLoggerRepository(String) with the same lookup order, for callers without a
	 * selector instance.
	 */
	public static LoggerRepository getRepository( String name ) {
		if( name == null )
			return LogManager.getLoggerRepository();
		else if( repositories.containsKey( name ) ) {
			return (LoggerRepository)repositories.get( name );
		}
		else {
			return getDefaultRepository();
		}
	}

	public LoggerRepository getLoggerRepository( String name ) {
		if( name == null )
			return LogManager.getLoggerRepository();
		else if( repositories.containsKey( name ) ) {
			return (LoggerRepository)repositories.get( name );
		}
		else {
			return getDefaultRepository();
		}
	}

	/**
	 * Returns null without removing anything; removal is done by removeInvokerContext.
	 */
	public LoggerRepository detachRepository( String name ) {
		return null;
	}
}
