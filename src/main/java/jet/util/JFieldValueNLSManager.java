/*
 * Caches managers of field-value translation bundles, one per directory and locale. Each manager
 * loads bundles lazily by file prefix and keeps a limited number loaded, evicting by last access
 * time. obtainManager keeps at most maxManagers managers in a static cache. When a manager is
 * evicted, its prefixes are parked in evictedPrefixes and passed to the next manager built for the
 * same key. Within a manager, GetSetLock guards changes to the bundles map, while loads share the
 * read lock and are serialized on the bundles monitor. writeFieldValueNLSManager merges managers
 * that share a key and writes them as zip entries, and readFieldValueNLSManager reads that layout
 * back through a class-name filter.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Instances come only from the private constructor, reached by obtainManager and
 * readManagerEntries. A blank prefix is served from the bundle stored under a fixed self-defined
 * key.
 */
public class JFieldValueNLSManager
{
   public static final String CATEGORY_FIELD_VALUE = "FIELD_VALUE"; //$NON-NLS-1$

   /**
    * Shared cache keyed by ManagerKey; obtainManager does its lookups, insertions and evictions
    * while holding this map's monitor.
    */
   private static Map managerCache = new Hashtable();
   /**
    * With the value 1, requesting a second directory or locale evicts the cached manager; a value
    * below 1 turns caching off in obtainManager.
    */
   private static int maxManagers = 1;

   /**
    * Maps the key of an evicted manager to the prefix list it managed, so the next manager for
    * that key starts with those prefixes in evictedKeys.
    */
   private static Map evictedPrefixes = new Hashtable();
   /**
    * Last obtainManager call per key in milliseconds, read by findEvictionKey.
    */
   private static Map lastAccessTimes = new Hashtable();

   /**
    * Number and Hashtable are listed because deserializing an Integer or a Properties also
    * resolves its superclass descriptor.
    */
   private static final List ENTRY_CLASSES = Arrays.asList( new String[] {
         "java.lang.Integer", "java.lang.Number", "java.lang.String", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         "java.util.Locale", "java.util.Hashtable", "java.util.Properties" } ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

   /**
    * Every entry is read through this stream, whose resolveClass throws InvalidClassException for
    * any class name not in ENTRY_CLASSES before that class is loaded.
    */
   private static ObjectInputStream openEntryStream( InputStream in ) throws IOException
   {
      return new ObjectInputStream( in )
      {
         protected Class resolveClass( ObjectStreamClass desc )
               throws IOException, ClassNotFoundException
         {
            if ( !ENTRY_CLASSES.contains( desc.getName( ) ) )
               throw new InvalidClassException( desc.getName( ), "Unexpected class in NLS data" );
            return super.resolveClass( desc );
         }
      };
   }

   /**
    * Managers created here keep at most 5 bundles loaded, unless putSelfDefinedMapping raises that
    * limit.
    */
   public static JFieldValueNLSManager getFieldValueNLSManager( String path, Locale locale )
   {
      return obtainManager( path, locale, 5 );
   }

   /**
    * Returns the cached manager for the canonical directory and locale, or builds one on a miss.
    * The key's access time is stamped on hits and misses alike, so findEvictionKey can pick the
    * least recently used key.
    */
   private static JFieldValueNLSManager obtainManager( String path, Locale locale,
         int maxEntries )
   {

      // A file path is reduced to its directory, so a file and its folder share one manager. The
      // trailing separator lets basePath + prefix form a file path.
      String canonicalPath = canonicalDirectory( path );

      ManagerKey lookupKey = keyOf( canonicalPath, locale );

      // With caching off, each call builds a new manager that is not recorded in any static map.
      if ( maxManagers < 1 )
      {
         return new JFieldValueNLSManager( canonicalPath, locale, maxEntries );
      }

      synchronized ( managerCache )
      {
         JFieldValueNLSManager manager = (JFieldValueNLSManager) managerCache.get( lookupKey );

         if ( manager == null )
         {
            // Seeding evictedKeys with the parked list keeps those prefixes in what
            // getManagedNLSFilePrefixes reports and in what serialization writes.
            List prefixes = (List) evictedPrefixes.get( lookupKey );

            if ( prefixes == null )
            {
               // No prefixes are known for this manager, create a fresh one
               manager = new JFieldValueNLSManager( canonicalPath, locale, maxEntries );
            }
            else
            {
               // Prefixes are known for this manager. Create one,
               // then populate the evictedKeys from the prefixes list.
               manager = new JFieldValueNLSManager( canonicalPath, locale, maxEntries );

               manager.evictedKeys.addAll( prefixes );
               // Removing the consumed entry keeps the same prefixes from being seeded twice.
               evictedPrefixes.remove( lookupKey );
            }

            // The new manager is built before this check but inserted after it, so an eviction
            // always precedes the insertion.
            if ( managerCache.size( ) >= maxManagers )
            {
               Object youngestKey = findEvictionKey( );

               // Take the least recently accessed manager, and add its list
               // of known prefixes to the evictedPrefixes
               // cache.
               JFieldValueNLSManager youngest = (JFieldValueNLSManager) managerCache.remove( youngestKey );
               // Parks both the loaded and the evicted prefixes of the removed manager under its
               // key.
               evictedPrefixes.put( youngestKey, youngest.getManagedNLSFilePrefixes( ) );

               lastAccessTimes.remove( youngestKey );
            }

            managerCache.put( lookupKey, manager );
         }

         lastAccessTimes.put( lookupKey, new Long( System.currentTimeMillis( ) ) );
         return manager;
      }
   }

   /**
    * Picks the key with the earliest access time. Among equal times it takes the manager with the
    * fewest managed prefixes, and the <= comparison lets the last such candidate in iteration
    * order win a tie. Example: with A=100, B=100 and C=200, where A holds 3 prefixes and B holds
    * 1, the result is B.
    */
   private static Object findEvictionKey( )
   {
      long lowest = Long.MAX_VALUE;

      Iterator it = lastAccessTimes.entrySet( ).iterator( );
      Vector youngest = new Vector( );

      while ( it.hasNext( ) )
      {
         Map.Entry entry = (Map.Entry) it.next( );

         long accessed = ( (Long) entry.getValue( ) ).longValue( );
         if ( accessed < lowest )
         {
            youngest.clear( );
            youngest.add( entry.getKey( ) );

            lowest = accessed;
         }
         else if ( accessed == lowest )
         {
            youngest.add( entry.getKey( ) );
         }
      }

      int youngestCount = youngest.size( );
      Object fewestKey = null;
      long fewestSize = Long.MAX_VALUE;

      for ( int i = 0; i < youngestCount; i++ )
      {
         Object key = youngest.get( i );
         JFieldValueNLSManager manager = (JFieldValueNLSManager) managerCache.get( key );
         if ( manager.getManagedNLSFilePrefixes( ).size( ) <= fewestSize )
         {
            fewestKey = key;
            fewestSize = manager.getManagedNLSFilePrefixes( ).size( );
         }
      }

      return fewestKey;
   }

   /**
    * Removes the manager and its access time with two separate Hashtable calls, outside the
    * managerCache monitor. Any list parked in evictedPrefixes for this key stays.
    */
   public static void destoryFieldValueNLSManager( String path, Locale locale )
   {
      String canonicalPath = canonicalDirectory( path );
      managerCache.remove( keyOf( canonicalPath, locale ) );
      lastAccessTimes.remove( keyOf( canonicalPath, locale ) );
   }

   /*
    * Group the managers by path and locale; return a list holding, for each
    * distinct key, the list of indexes of the managers sharing it
    */
   private static List groupByKey( JFieldValueNLSManager[] nlsManagers )
   {
      Map groupMap = new HashMap( );

      for ( int i = 0; i < nlsManagers.length; i++ )
      {
         JFieldValueNLSManager fnm = nlsManagers[i];
         // ManagerKey equality puts managers into one group when their paths are equal as File
         // objects and their locales match ignoring case. Indexes within a group stay in ascending
         // order.
         ManagerKey key = new ManagerKey( fnm.basePath, fnm.locale );

         List values = (List) groupMap.get( key );

         if ( values == null )
         {
            values = new Vector( );
         }
         values.add( new Integer( i ) );
         groupMap.put( key, values );
      }

      // Group order follows HashMap iteration, not the array order, and a group's position here
      // becomes its folder number when written.
      List groups = new LinkedList();

      Iterator it = groupMap.entrySet( ).iterator( );
      while ( it.hasNext( ) )
      {
         Map.Entry me = (Map.Entry) it.next( );
         groups.add( (List) me.getValue( ) );
      }

      groupMap.clear( );

      return groups;
   }

   /*
    * Merge the prefixes of all managers in a group into the manager holding
    * the most entries, and return that manager's index.
    */
   private static int mergeGroup( List groupIndexes, JFieldValueNLSManager[] nlsManagers )
   {
      // Size counts loaded bundles plus evicted prefixes. The strict comparison keeps the first
      // manager of the largest size, and because ti starts at the first index, a group whose
      // managers are all empty picks its first member.
      int max = 0;
      int ti = ( ( (Integer) groupIndexes.get( 0 ) ).intValue( ) );

      for ( int j = 0; j < groupIndexes.size( ); j++ )
      {
         int i = ( ( (Integer) groupIndexes.get( j ) ).intValue( ) );
         int sz = nlsManagers[i].bundles.size( ) + nlsManagers[i].evictedKeys.size( );
         if ( max < sz )
         {
            max = sz;
            ti = i;
         }
      }

      // This list is a fresh copy used to skip duplicates while the target's evictedKeys grows.
      // Example: if the target holds x and y and another member holds y and z, only z is appended.
      List prefixes = nlsManagers[ti].getManagedNLSFilePrefixes( );

      for ( int j = 0; j < groupIndexes.size( ); j++ )
      {
         int i = ( ( (Integer) groupIndexes.get( j ) ).intValue( ) );
         if ( i != ti )
         {
            List tprefixes = nlsManagers[i].getManagedNLSFilePrefixes( );
            for ( int k = 0; k < tprefixes.size( ); k++ )
            {
               if ( !prefixes.contains( tprefixes.get( k ) ) )
               {
                  // Add to the end of the evictedKeys list.
                  nlsManagers[ti].evictedKeys.add( tprefixes.get( k ) );
                  prefixes.add( tprefixes.get( k ) );
               }
            }
         }
      }
      
      return ti;
   }

   /**
    * Reads until read returns -1 at the end of the current zip entry. Each read refills the buffer
    * from index 0 before the bytes are copied out.
    */
   private static byte[] readEntryBytes( ZipInputStream in )
         throws IOException
   {
      ByteArrayOutputStream bous = new ByteArrayOutputStream( );
      int len;
      byte[] bytes = new byte[1024];

      int off = 0;
      while ( ( len = in.read( bytes, off, 1024 ) ) >= 0 )
      {
         bous.write( bytes, 0, len );
      }
      bous.flush( );

      return bous.toByteArray( );
   }

   /**
    * Merging adds prefixes to each group's chosen manager, so this call changes its input. The
    * first entry holds the manager count, each manager's group number and the group count, and one
    * folder per group follows.
    */
   public static void writeFieldValueNLSManager( JFieldValueNLSManager[] nlsManagers,
         OutputStream outstream ) throws IOException
   {
      int indexOfManagers[] = new int[nlsManagers.length];
      List indexOfBundles = groupByKey( nlsManagers );
      int basebundles[] = new int[indexOfBundles.size( )];

      for ( int i = 0; i < indexOfBundles.size( ); i++ )
      {
         List groupIndexes = (List) indexOfBundles.get( i );
         basebundles[i] = mergeGroup( groupIndexes, nlsManagers );
         
         for ( int j = 0; j < groupIndexes.size( ); j++ )
         {
            int k = ((Integer)groupIndexes.get( j )).intValue( );
            // Example: for managers [A1, B, A2], where A1 and A2 share a key, this may yield [0,
            // 1, 0] and two folders, numbered 0 and 1.
            indexOfManagers[k] = i;
         }
      }

      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( );
      ObjectOutputStream objectStream = new ObjectOutputStream( byteArrayOutputStream );

      // Values are boxed as Integer so the reader can take them back with readObject through the
      // class filter.
      objectStream.writeObject( new Integer( nlsManagers.length ) );
      for ( int i = 0; i < nlsManagers.length; i++ )
      {
         objectStream.writeObject( new Integer( indexOfManagers[i] ) );
      }
      objectStream.writeObject( new Integer( basebundles.length ) );
      objectStream.flush( );
      objectStream.close( );
      byte[] bytes = byteArrayOutputStream.toByteArray( );

      ZipOutputStream zipOutputStream = new ZipOutputStream( outstream );

      zipOutputStream.putNextEntry( new ZipEntry( "DataMappingNLSManager" ) );
      zipOutputStream.write( bytes );
      zipOutputStream.flush( );
      zipOutputStream.closeEntry( );

      //write entries
      for ( int i = 0; i < basebundles.length; i++ )
      {
         // Only the merged manager of each group is written, so the other members' loaded bundles
         // are represented only by the prefixes copied into it.
         writeManagerEntries( nlsManagers[basebundles[i]], zipOutputStream, String.valueOf( i ) );
      }

      objectStream = null;
      byteArrayOutputStream = null;
   }

   /**
    * Writes folder entry JFieldValueNLSManager with the locale and basePath, then entry 0 with a
    * Hashtable of each loaded bundle's properties. Entries 1 onward hold the evicted prefixes,
    * reloaded from disk, with at most maxEntries per entry.
    */
   private static void writeManagerEntries( JFieldValueNLSManager nlsManager,
         ZipOutputStream zipOutputStream, String prefix ) throws IOException
   {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( );
      ObjectOutputStream objectStream = new ObjectOutputStream( byteArrayOutputStream );

      //stream header bytes, reused as the start of every bundle entry
      byte[] bytes = byteArrayOutputStream.toByteArray( );
      int unreadSize = nlsManager.evictedKeys.size( );
      // The chunk size is capped at 5 and falls back to 5 for a zero or negative limit, so a
      // manager read back with Integer.MAX_VALUE still writes chunks of 5.
      int maxEntries = Math.min( 5, nlsManager.maxEntries );
      if ( maxEntries <= 0 )
         maxEntries = 5;
      // Example: 7 evicted prefixes with a chunk size of 5 give 7/5 + 2 = 3 entries; chunk 1 takes
      // prefixes 0 to 4 and chunk 2 takes 5 and 6. With exactly 5 prefixes the count is also 3,
      // and chunk 2 holds an empty table.
      int numEntries = (int) ( unreadSize / ( maxEntries ) + 1 + 1 );//add base

      //evicted bundles are read from disk and written in chunks
      Hashtable entries = new Hashtable( maxEntries );
      // These objects follow the stream header written by the constructor, so this entry begins
      // like any stream openEntryStream can read.
      objectStream.writeObject( nlsManager.locale );
      objectStream.writeObject( nlsManager.basePath );

      objectStream.flush( );
      byte[] managerBytes = byteArrayOutputStream.toByteArray( );
      zipOutputStream.putNextEntry( new ZipEntry( prefix + "/" + "JFieldValueNLSManager" ) );
      zipOutputStream.write( managerBytes );
      zipOutputStream.flush( );
      zipOutputStream.closeEntry( );

      for ( Iterator it = nlsManager.bundles.entrySet( ).iterator( ); it.hasNext( ); )
      {
         Map.Entry me = (Map.Entry) it.next( );
         entries.put( (String) me.getKey( ),
               ( (NLSResourceBundle) me.getValue( ) ).propResources );
      }

      // Each bundle entry restarts the buffer with the saved header and resets the handle table,
      // so it does not refer back to objects written in earlier entries.
      objectStream.reset( );
      byteArrayOutputStream.reset( );
      byteArrayOutputStream.write( bytes );//base bytes
      objectStream.writeObject( entries );
      objectStream.flush( );
      byte[] entryBytes = byteArrayOutputStream.toByteArray( );
      zipOutputStream.putNextEntry( new ZipEntry( prefix + "/" + 0 ) );
      zipOutputStream.write( entryBytes );
      zipOutputStream.flush( );
      zipOutputStream.closeEntry( );
      entries.clear( );

      for ( int index = 1; index < numEntries; index++ )
      {
         int upbond = Math.min( index * maxEntries, unreadSize );
         for ( int j = ( index - 1 ) * maxEntries; j < upbond; j++ )
         {
            // Each evicted prefix is loaded into a new bundle; a load failure is logged and the
            // bundle's properties are written as they stand.
            String key = (String) nlsManager.evictedKeys.get( j );
            NLSResourceBundle bundle = new NLSResourceBundle( );
            try
            {
               bundle.loadFieldNLS( nlsManager.basePath + key, nlsManager.locale );
            }
            catch ( IOException e )
            {
               JRLog.error( 2, 2210600, e.getMessage( ) );
            }
            entries.put( key, bundle.propResources );
         }
         byteArrayOutputStream.reset( );
         byteArrayOutputStream.write( bytes );//base bytes
         objectStream.reset( );
         objectStream.writeObject( entries );
         objectStream.flush( );
         entryBytes = byteArrayOutputStream.toByteArray( );
         zipOutputStream.putNextEntry( new ZipEntry( prefix + "/" + index ) );
         zipOutputStream.write( entryBytes );
         zipOutputStream.flush( );
         zipOutputStream.closeEntry( );

         entries.clear( );
      }

      if ( objectStream != null )
         objectStream.close( );
      objectStream = null;
      if ( byteArrayOutputStream != null )
         byteArrayOutputStream.close( );
      byteArrayOutputStream = null;
   }

   /**
    * The first entry must be the index entry, otherwise this throws UnsupportedOperationException.
    * The returned array follows the written order, and managers that shared a group share one
    * instance.
    */
   public static JFieldValueNLSManager[] readFieldValueNLSManager( InputStream instream )
         throws IOException, ClassNotFoundException
   {
      ZipInputStream zipInputStream = new ZipInputStream( instream );

      ZipEntry entry = zipInputStream.getNextEntry( );

      if ( !entry.getName( ).equals( "DataMappingNLSManager" ) )
         throw new UnsupportedOperationException(
               "This is build on inner-test version. Does not supported now" );

      byte[] bytes = readEntryBytes( zipInputStream );
      zipInputStream.closeEntry( );

      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( bytes );
      ObjectInputStream objectStream = openEntryStream( byteArrayInputStream );

      // Values come back in written order: the manager count, one group number per manager, then
      // the group count.
      int numIndexOfManagers = ( (Integer) objectStream.readObject( ) ).intValue( );
      int[] indexOfManagers = new int[numIndexOfManagers];
      for ( int i = 0; i < numIndexOfManagers; i++ )
      {
         indexOfManagers[i] = ( (Integer) objectStream.readObject( ) ).intValue( );
      }

      int numBase = ( (Integer) objectStream.readObject( ) ).intValue( );
      // readManagerEntries appends one manager per folder in zip order. This matches the group
      // numbers because the writer emits folders in ascending order.
      List managers = new Vector( numBase );
      readManagerEntries( zipInputStream, managers );

      //map each manager index to its read manager
      JFieldValueNLSManager[] nlsManagers = new JFieldValueNLSManager[numIndexOfManagers];

      for ( int i = 0; i < numIndexOfManagers; i++ )
      {
         nlsManagers[i] = (JFieldValueNLSManager) managers.get( indexOfManagers[i] );
      }
      managers.clear( );

      return nlsManagers;
   }

   /**
    * Tracks the current folder in base. An entry from a different folder must be that folder's
    * JFieldValueNLSManager entry, which starts a new manager, and the following entries of that
    * folder are Hashtables added to that manager's bundles.
    */
   private static void readManagerEntries( ZipInputStream zipInputStream, List managers )
         throws IOException, ClassNotFoundException
   {
      ByteArrayInputStream byteArrayInputStream = null;
      ObjectInputStream objectStream = null;

      ZipEntry entry;
      // The writer names folders only with numbers, so the first entry is always handled as a new
      // folder.
      String base = "$DATAMAPPING$";
      JFieldValueNLSManager manager = null;
      while ( ( entry = zipInputStream.getNextEntry( ) ) != null )
      {

         String name = entry.getName( );
         if ( !name.substring( 0, name.indexOf( "/" ) ).equals( base ) )
         {

            int baseIndex = -1;
            // A result of -1 means the entry is not a manager entry, and 0 means its folder name
            // is empty; either way reading stops with ClassNotFoundException.
            if ( ( baseIndex = name.indexOf( "/" + "JFieldValueNLSManager" ) ) <= 0 )
               throw new ClassNotFoundException( "Can not create JFieldVauleNLSManager" );

            base = name.substring( 0, baseIndex );

            byte[] bytes = readEntryBytes( zipInputStream );
            zipInputStream.closeEntry( );
            byteArrayInputStream = new ByteArrayInputStream( bytes );
            objectStream = openEntryStream( byteArrayInputStream );

            Locale locale = (Locale) objectStream.readObject( );
            String path = (String) objectStream.readObject( );
            // Integer.MAX_VALUE makes the manager unbounded, so every bundle read back stays
            // loaded and no access times are kept.
            manager = new JFieldValueNLSManager( path, locale, Integer.MAX_VALUE );
            managers.add( manager );

            if ( byteArrayInputStream != null )
               byteArrayInputStream.close( );
            byteArrayInputStream = null;
            if ( objectStream != null )
               objectStream.close( );
            objectStream = null;

            continue;
         }

         byte[] bytes = readEntryBytes( zipInputStream );
         zipInputStream.closeEntry( );
         byteArrayInputStream = new ByteArrayInputStream( bytes );
         objectStream = openEntryStream( byteArrayInputStream );

         Hashtable entries = (Hashtable) objectStream.readObject( );
         for ( Iterator it = entries.entrySet( ).iterator( ); it.hasNext( ); )
         {
            Map.Entry me = (Map.Entry) it.next( );
            NLSResourceBundle bundle = new NLSResourceBundle( );
            Properties pro = ( (Properties) me.getValue( ) );
            // Only properties were written, so the encoding and version flag are derived from them
            // here.
            bundle.propResources = pro;
            bundle.strEncoding = pro.getProperty( NLSResourceBundle.KEY_ENCODING );
            bundle.isNewVersion = pro.getProperty( "copyright" ) != null;
            // Chunks of the same folder all add to this map, so prefixes that were evicted when
            // written come back as loaded bundles.
            manager.bundles.put( me.getKey( ), bundle );
         }
         entries.clear( );
         if ( byteArrayInputStream != null )
            byteArrayInputStream.close( );
         byteArrayInputStream = null;
         if ( objectStream != null )
            objectStream.close( );
         objectStream = null;
      }
   }

   /**
    * An existing regular file yields its parent's canonical path; any other path, including a
    * missing one, yields its own canonical form. If canonicalization throws, the input is kept as
    * given, and a separator is appended in every case.
    */
   private static String canonicalDirectory( String dir )
   {
      String directory = dir;

      File file = new File( directory );
      try
      {
         if ( file.isFile( ) )
         {
            directory = file.getParentFile( ).getCanonicalPath( );
         }
         else
         {
            directory = file.getCanonicalPath( );
         }
      }
      catch ( IOException e )
      {
      }

      return directory.concat( File.separator );
   }

   /**
    * Shared for lookups and loads, exclusive for removals and for self-defined bundle changes.
    */
   private final GetSetLock lock = new GetSetLock( );
   /**
    * Bundle files are loaded from basePath + prefix; when built by obtainManager it ends with a
    * separator.
    */
   private final String basePath;
   private final Locale locale;
   /**
    * How many bundles stay loaded: 0 means load on every request without caching.
    * putSelfDefinedMapping raises it by one when it adds its bundle.
    */
   private int maxEntries;

   /**
    * Fixed at construction, so later changes to maxEntries do not change whether eviction and
    * access tracking apply.
    */
   private final boolean unbounded;

   private final Map bundles = new HashMap( );
   /**
    * Last access in milliseconds per loaded prefix, written only when bounded and read by
    * findLeastUsedPrefix.
    */
   private final Map accessTimes;
   /**
    * Prefixes known to this manager but not loaded; serialization reloads them from disk.
    */
   private final List evictedKeys;

   private final static ManagerKey keyOf( String basePath, Locale locale )
   {
      return new ManagerKey( basePath, locale );
   }

   private JFieldValueNLSManager( String basePath, Locale locale, int maxEntries )
   {
      this.locale = locale;
      this.basePath = basePath;
      accessTimes = new HashMap( );

      this.maxEntries = maxEntries;
      this.evictedKeys = new Vector( );
      unbounded = ( maxEntries < 0 ) || ( maxEntries >= Integer.MAX_VALUE );
   }

   /**
    * The argument goes on as a prefix without toPrefix, so it must already be relative to basePath
    * and lack the locale suffix.
    */
   public String getFieldBindNLSValue( String fileName, String fieldValue )
   {
      NLSResourceBundle bundle = getFieldValueContentUsePrefix( fileName );
      return bundle.get( CATEGORY_FIELD_VALUE, fieldValue );
   }

   public NLSResourceBundle getFieldValueContent( String filename ) throws IOException
   {
      return getFieldValueContentUsePrefix( toPrefix( filename ) );
   }

   public NLSResourceBundle getFieldValueContentUsePrefix( String filePrefix )
   {
      return getFieldValueContentUsePrefixEx( filePrefix );
   }

   /**
    * Chooses the prefix with the earliest access time, breaking ties by the fewest properties,
    * with the last candidate in iteration order winning equal sizes. It is called only from the
    * load path inside the bundles monitor.
    */
   private String findLeastUsedPrefix( )
   {
      long lowest = Long.MAX_VALUE;

      Iterator it = accessTimes.entrySet( ).iterator( );
      List oldest = new Vector( );

      while ( it.hasNext( ) )
      {
         Map.Entry entry = (Map.Entry) it.next( );

         long accessed = ( (Long) entry.getValue( ) ).longValue( );
         if ( accessed < lowest )
         {
            oldest.clear( );
            oldest.add( entry.getKey( ) );

            lowest = accessed;
         }
         else if ( accessed == lowest )
         {
            oldest.add( entry.getKey( ) );
         }
      }

      int oldestCount = oldest.size( );
      String fewestKey = "";
      long fewestSize = Long.MAX_VALUE;

      for ( int i = 0; i < oldestCount; i++ )
      {
         String key = (String) oldest.get( i );
         NLSResourceBundle value = (NLSResourceBundle) bundles.get( key );
         if ( value.propResources.size( ) <= fewestSize )
         {
            fewestKey = key;
            fewestSize = value.propResources.size( );
         }
      }

      return fewestKey;
   }

   public void setFieldValueContent( String fileName, NLSResourceBundle bundle )
         throws IOException
   {
      setFieldValueContentUsePrefix( toPrefix( fileName ), bundle );
   }

   /**
    * Copies the given properties into this manager's own bundle for the prefix, loading that
    * bundle first if needed; the passed bundle is not stored. The encoding comes from the source's
    * KEY_ENCODING property, else from getEncoding, replaces the old one only when non-empty, and
    * is then written back as a property.
    */
   public void setFieldValueContentUsePrefix( String filePrefix, NLSResourceBundle bundle )
   {
      NLSResourceBundle internalBundle = getFieldValueContentUsePrefix( filePrefix );

      //synchronize write process upon concurrent read/write
      synchronized ( internalBundle.propResources )
      {
         // Clearing first means keys absent from the new properties are dropped rather than
         // merged.
         internalBundle.propResources.clear( );
         internalBundle.propResources.putAll( bundle.propResources );
         String encoding = bundle.propResources.getProperty( NLSResourceBundle.KEY_ENCODING );
         if ( encoding == null || encoding.length( ) == 0 )
            encoding = bundle.getEncoding( );
         if ( encoding != null && encoding.length( ) > 0 )
            internalBundle.strEncoding = encoding;
         internalBundle.put( NLSResourceBundle.KEY_ENCODING,
               internalBundle.strEncoding );
      }
   }

   public void refreshFileValueContent( String fileName ) throws IOException
   {
      refreshFileValueContentUsePrefix( toPrefix( fileName ) );
   }

   /**
    * Reloads only a prefix that is currently loaded; evicted or unknown prefixes are left alone.
    * The read lock is enough because the map is not changed, only the bundle's contents.
    */
   public void refreshFileValueContentUsePrefix( String filePrefix )
   {
      // Acquire a read lock; an addition will use a write lock.
      lock.acquireRead( );

      try
      {
         NLSResourceBundle bundle = (NLSResourceBundle) bundles.get( filePrefix );

         if ( bundle != null )
         {
            try
            {
               bundle.clear( );
               bundle.loadFieldNLS( basePath + filePrefix, locale );
            }
            catch ( IOException e )
            {
               JRLog.error( 2, 2210600, e.getMessage( ) );
            }
         }
      }
      finally
      {
         lock.releaseRead( );
      }
   }

   public void removeFileValueContent( String fileName ) throws IOException
   {
      removeFileValueContentUsePrefix( toPrefix( fileName ) );
   }

   /**
    * Returns the removed bundle, or null when the prefix is not loaded; a prefix listed in
    * evictedKeys stays there.
    */
   public NLSResourceBundle removeFileValueContentUsePrefix( String filePrefix )
   {
      // The remove modifies the bundles map, so acquire a write lock
      lock.acquireWrite( );

      try
      {
         accessTimes.remove( filePrefix );
         return (NLSResourceBundle) bundles.remove( filePrefix );
      }
      finally
      {
         lock.releaseWrite( );
      }
   }

   /**
    * Strips basePath and the locale suffix, both matched ignoring case, by cutting the original
    * string by their lengths. Example: with basePath B and locale L, B + "Orders" +
    * FILENAME_CONCAT_CHAR + L + PROPS_FILE_EXTENSION yields "Orders"; any other shape throws
    * IOException.
    */
   private String toPrefix( String fileName ) throws IOException
   {
      String fn = fileName.toLowerCase( );
      String ln = NLSResourceBundle.FILENAME_CONCAT_CHAR + locale.toString( ).concat( NLSResourceBundle.PROPS_FILE_EXTENSION );

      if ( fn.endsWith( ln.toLowerCase( ) ) && fn.startsWith( basePath.toLowerCase( ) ) )
      {
         return fileName.substring( basePath.length( ), fileName.length( ) - ln.length( ) );
      }
      else
      {
         throw new IOException( "Synchronize " + fileName + " failed" );
      }
   }

   /**
    * Returns a new list with loaded prefixes first, in map order, followed by evicted ones;
    * callers such as mergeGroup add to it.
    */
   protected List getManagedNLSFilePrefixes( )
   {
      lock.acquireRead( );
      try
      {
         List bundleKeys = new Vector( );
         Object[] entries = bundles.keySet( ).toArray( );
         for ( int i = 0; i < entries.length; i++ )
            bundleKeys.add( entries[i] );
         bundleKeys.addAll( evictedKeys );
         return bundleKeys;
      }
      finally
      {
         lock.releaseRead( );
      }
   }

   /**
    * Key for the manager cache and for grouping. equals compares locales by case-insensitive
    * string and paths by File.equals, and hashCode lowercases both.
    */
   private static class ManagerKey
   {
      private final String path;
      private final Locale locale;

      public ManagerKey( String path, Locale locale )
      {
         this.path = path;
         this.locale = locale;
      }

      public boolean equals( Object obj )
      {
         if ( obj instanceof ManagerKey )
         {
            if ( ( (ManagerKey) obj ).locale.toString( )
                  .equalsIgnoreCase( locale.toString( ) ) )
            {
               return new File( path ).equals( new File( ( (ManagerKey) obj ).path ) );
            }
            return false;
         }

         return false;
      }

      public int hashCode( )
      {
         return ( path.toLowerCase( ) ).concat( locale.toString( ).toLowerCase( ) )
               .hashCode( );
      }
   }

   /**
    * Readers enter at once only when no writer is active or queued; otherwise they wait as a
    * batch. Writers queue in FIFO order, each on its own monitor. A release counts the woken
    * threads as active before they run, so a newcomer finds the lock taken.
    */
   private final class GetSetLock
   {
      /**
       * Each queued writer is a boolean[1] that serves as both its wake flag and its monitor.
       */
      private LinkedList waiters;
      private int activeWriters;
      private int waitingReaders;
      private int activeReaders;
      /**
       * Bumped each time waiting readers are released. A waiting reader loops until the value
       * differs from the one it saw, which also absorbs spurious wakeups.
       */
      private int readerGeneration;

      private GetSetLock( )
      {
         waiters = new LinkedList( );
         activeWriters = 0;
         waitingReaders = 0;
         activeReaders = 0;
      }

      private synchronized void acquireRead( )
      {
         if ( activeWriters == 0 && waiters.size( ) == 0 )
         {
            activeReaders++;
         }
         else
         {
            // Counting the reader here lets the releasing thread admit it by adding waitingReaders
            // to activeReaders. An interrupt is remembered and re-raised after entry rather than
            // ending the wait.
            waitingReaders++;
            int generation = readerGeneration;
            boolean interrupted = false;
            while ( generation == readerGeneration )
            {
               try
               {
                  wait( );
               }
               catch ( InterruptedException e )
               {
                  interrupted = true;
               }
            }
            if ( interrupted )
               Thread.currentThread( ).interrupt( );
         }
      }

      /**
       * The writer holds its flag's monitor from enqueueing until it waits. wakeNextWaiter must
       * take that monitor to set the flag, so it cannot notify before the writer is waiting.
       */
      private void acquireWrite( )
      {
         boolean[] me = new boolean[1];

         synchronized ( me )
         {
            boolean noWaiters;
            synchronized ( this )
            {
               // A writer enters at once only when no reader or writer is active and no writer is
               // queued.
               noWaiters = ( waiters.size( ) == 0 && activeReaders == 0 && activeWriters == 0 );

               if ( noWaiters )
               {
                  activeWriters++;
                  return;
               }
               else
               {
                  waiters.addLast( me );
               }
            }

            boolean interrupted = false;
            // wakeNextWaiter marks me once it has counted this writer as active.
            while ( !me[0] )
            {
               try
               {
                  me.wait( );
               }
               catch ( InterruptedException e )
               {
                  interrupted = true;
               }
            }
            if ( interrupted )
               Thread.currentThread( ).interrupt( );
         }
      }

      /**
       * The last reader out admits all waiting readers if there are any, otherwise the next queued
       * writer.
       */
      private synchronized void releaseRead( )
      {
         activeReaders--;
         if ( activeReaders == 0 )
         {
            if ( waitingReaders > 0 )
            {
               wakeWaitingReaders( );
            }
            else
            {
               wakeNextWaiter( );
            }
         }
      }

      /**
       * A finishing writer admits waiting readers ahead of the next queued writer.
       */
      private synchronized void releaseWrite( )
      {
         activeWriters--;
         if ( waitingReaders > 0 )
         {
            wakeWaitingReaders( );
         }
         else
         {
            wakeNextWaiter( );
         }
      }

      /**
       * Runs with the lock's monitor held; readers become active before they wake, and the
       * generation change frees them from their loops.
       */
      private void wakeWaitingReaders( )
      {
         activeReaders = activeReaders + waitingReaders;
         waitingReaders = 0;
         readerGeneration++;
         notifyAll( );
      }

      /**
       * Runs with the lock's monitor held; the writer is counted active before its flag is set,
       * and nothing happens when no writer is queued.
       */
      private void wakeNextWaiter( )
      {
         if ( waiters.size( ) > 0 )
         {
            boolean[] waiter = (boolean[]) waiters.removeFirst( );
            activeWriters++;
            synchronized ( waiter )
            {
               waiter[0] = true;
               waiter.notify( );
            }
         }
      }
   }

   /**
    * Put a self-defined mapping into this NLS manager.
    * @param dataType key of the mapping
    * @param valueMapping value of the mapping
    */
   public void putSelfDefinedMapping( String dataType, String valueMapping )
   {
      // A write lock is taken because the self-defined bundle may be added to bundles.
      lock.acquireWrite( );

      String key = "-_SELF_-^-_BOUND_-";

      try
      {
         NLSResourceBundle internalBundle = (NLSResourceBundle) bundles.get( key );
         if ( internalBundle == null )
         {
            internalBundle = new NLSResourceBundle( );
            internalBundle.isNewVersion = true;
            bundles.put( key, internalBundle );
            // Raising the limit keeps the self-defined bundle from using up a slot that file
            // bundles need under the size check in the load path.
            maxEntries += 1;
         }

         internalBundle.put( CATEGORY_FIELD_VALUE,
               dataType,
               valueMapping );
      }
      finally
      {
         lock.releaseWrite( );
      }
   }

   /**
    * check whether 'self-defined mapping' in this NLSManager
    * @return true if a self-defined mapping exists
    */
   public boolean isContainSelfDefinedMapping( )
   {
      lock.acquireRead( );
      try
      {
         return bundles.containsKey( "-_SELF_-^-_BOUND_-" );

      }
      finally
      {
         lock.releaseRead( );
      }
   }
   
   
   /**
    * maxEntries keeps the increment made when the bundle was added.
    */
   public void clearSelfDefinedMapping( )
   {
      lock.acquireWrite( );
      try
      {
         bundles.remove( "-_SELF_-^-_BOUND_-" );
      }
      finally
      {
         lock.releaseWrite( );
      }   
   }

   /**
    * A blank prefix returns the self-defined bundle, or a new empty bundle that is not stored. A
    * limit of 0 loads from disk on every call. Otherwise a bundle is taken from bundles, loaded on
    * a miss, and loaded into the least recently used bundle when the manager is full.
    */
   protected NLSResourceBundle getFieldValueContentUsePrefixEx( String filePrefix )
   {
      if ( filePrefix.trim( ).length( ) == 0 )
      {
         lock.acquireRead( );

         try
         {
            NLSResourceBundle bundle = (NLSResourceBundle) bundles.get( "-_SELF_-^-_BOUND_-" ); //$NON-NLS-1$
            if ( bundle == null )
            {
               bundle = new NLSResourceBundle( );
            }
            return bundle;
         }
         finally
         {
            lock.releaseRead( );
         }
      }

      // Acquire a read lock
      lock.acquireRead( );

      try
      {
         NLSResourceBundle bundle;

         // With a zero limit nothing is cached, but the prefix is still recorded in evictedKeys so
         // serialization reports and writes it.
         if ( maxEntries == 0 )
         {
            bundle = new NLSResourceBundle( );

            try
            {
               bundle.loadFieldNLS( basePath + filePrefix, locale );
            }
            catch ( IOException e )
            {
               JRLog.error( 2, 2210600, e.getMessage( ) );
            }

            if ( !evictedKeys.contains( filePrefix ) )
            {
               evictedKeys.add( filePrefix );
            }
         }
         else
         {
            bundle = (NLSResourceBundle) bundles.get( filePrefix );

            // Several threads can hold the read lock at once, so a miss re-checks under the
            // bundles monitor and one thread loads a given prefix.
            if ( bundle == null )
            {
               synchronized ( bundles )
               {
                  bundle = (NLSResourceBundle) bundles.get( filePrefix );

                  if ( bundle == null )
                  {
                     if ( unbounded || bundles.size( ) <= ( maxEntries - 1 ) )
                     {
                        // The size() check is maxEntries - 1 because a new item
                        // is being added.

                        bundle = new NLSResourceBundle( );
                     }
                     else
                     {
                        // Example: with maxEntries 5 and five prefixes loaded, a sixth prefix
                        // evicts the one with the earliest access and moves that key to
                        // evictedKeys. The evicted bundle object, emptied, is reused for the new
                        // file.
                        String keyToEvict = findLeastUsedPrefix( );

                        bundle = (NLSResourceBundle) bundles.remove( keyToEvict );
                        accessTimes.remove( keyToEvict );
                        evictedKeys.add( keyToEvict );
                        bundle.propResources.clear( );
                     }

                     // A failed load is logged and the bundle is stored anyway, so the next call
                     // finds it cached instead of loading again.
                     try
                     {
                        bundle.loadFieldNLS( basePath + filePrefix, locale );
                     }
                     catch ( IOException e )
                     {
                        JRLog.error( 2, 2210600, e.getMessage( ) );
                     }

                     bundles.put( filePrefix, bundle );
                     // A prefix evicted earlier is taken out of evictedKeys once loaded again, so
                     // it is not listed twice.
                     evictedKeys.remove( filePrefix );
                  }

                  // Stamps the access time whether this thread loaded the bundle or found one
                  // loaded by another thread.
                  if ( !unbounded )
                  {
                     accessTimes.put( filePrefix, new Long( System.currentTimeMillis( ) ) );
                  }
               }
            }
            else if ( !unbounded )
            {
               // A hit only refreshes the access time. The bundles monitor is taken because
               // accessTimes is a plain HashMap shared with loading threads.
               synchronized ( bundles )
               {
                  accessTimes.put( filePrefix, new Long( System.currentTimeMillis( ) ) );
               }
            }
         }

         return bundle;
      }
      finally
      {
         lock.releaseRead( );
      }
   }
}
