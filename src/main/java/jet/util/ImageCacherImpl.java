/*
 * Caches decoded images in memory, keyed by image file, under either an unlimited budget or a
 * bounded one measured with MemoryCounter estimates. Each entry is an ImageValue holding the
 * image, its estimated size, its type, a lock flag and the file time. storeValue and removeValue
 * keep imageValues, cachedOrder and usedSize in step, while the catalogs map separately records
 * the catalog file each image was added for. Public methods take the private GetSetLock, shared
 * for reads and exclusive for writes, then call private helpers that assume the write lock is
 * already held; that lock is not reentrant, so helpers must not take it again. When an image does
 * not fit, unlocked entries are evicted oldest first from cachedOrder.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class ImageCacherImpl implements ImageCacher
{
    /**
     * Guards imageValues, cachedOrder, catalogs and usedSize; setCacheAll and setCacheSize also
     * synchronize on this object, which is a different monitor from this lock.
     */
    private GetSetLock lock = new GetSetLock();
    private MemoryCounter memoryCounter = new MemoryCounter();

    private boolean enabled = true;
    private boolean cacheAll = false;
    /**
     * With cacheAll false and cacheSize left at 0, canCache refuses every image with a positive
     * estimated size, so nothing is cached until setCacheAll or setCacheSize is called.
     */
    private long cacheSize = 0;

    /**
     * Maps each catalog file to a Vector of the image files cached for it; removeFromCatalog
     * deletes the mapping once its Vector empties.
     */
    private Hashtable catalogs = new Hashtable();
    /**
     * Maps an image file to its ImageValue; the add and single-remove paths go through storeValue
     * and removeValue, which update this map, cachedOrder and usedSize together.
     */
    private Hashtable imageValues = new Hashtable();
    /**
     * Image files in storage order, oldest first; refreshExisting re-stores an entry at the tail,
     * so eviction starts with the entry stored or refreshed longest ago.
     */
    private LinkedList cachedOrder = new LinkedList();

    /**
     * Sum of imgSize over cached entries, compared against cacheSize; for example with cacheSize
     * 100 and usedSize 80, a 30-unit image sends canCache to makeRoom because 80 + 30 = 110
     * exceeds 100.
     */
    private long usedSize = 0;

    public ImageCacherImpl()
    {
        // Hands this instance to ImageLoader through its static setter when the cacher is built.
        ImageLoader.setImageCacher(this);
    }

    /**
     * Resolves imagePath against the directory that holds the catalog file, or returns null when
     * ImageLoader does not accept the path as a file format; every overload taking a catalog and a
     * path turns that null into false, -1 or an early return.
     */
    private File resolveFile(File catalog, String imagePath)
    {
        if (!ImageLoader.isFileFormat(imagePath))
            return null;
        else
            return new File(catalog.getParentFile(), imagePath);
    }

    /**
     * Refuses images whose type, as reported by ImageLoader.getImageType, is 2 or -100; -100 is
     * also what getCachedImageType returns when no cached entry matches.
     */
    private boolean isCacheable(File imageFile)
    {
        int imgType = ImageLoader.getImageType(imageFile);
        if (imgType == 2 ||
                imgType == -100)
        {
            return false;
        } else
        {
            return true;
        }
    }

    public long getAnImageSize(File catalog, String imagePath)
    {
        File imageFile = resolveFile(catalog, imagePath);
        if (imageFile == null)
            return -1;

        return getAnImageSize(imageFile);
    }

    /**
     * A cached file answers from its stored size; otherwise the image is loaded through
     * ImageLoader and estimated without being stored, so each uncached query pays for a full load.
     */
    public long getAnImageSize(File imageFile)
    {
        ImageValue iv = (ImageValue) imageValues.get(imageFile);
        if (iv != null) //if it has been cached, return its size.
            return iv.imgSize;

        //or, calculate its memory space needed.
        Object[] imgObj = ImageLoader.loadImageFromFile(imageFile, true);
        return memoryCounter.estimate(imgObj[0]);
    }

    /**
     * Re-enabling restores nothing: images come back only as appendAnImage or loadAnImage run
     * again.
     */
    public void setEnableStatus(boolean enabled)
    {
        this.enabled = enabled;

        //if we disable the cache, clear all cached image
        if (!this.enabled)
            removeAllImages();
    }

    public boolean getEnableStatus()
    {
        return this.enabled;
    }

    /**
     * Unbounded mode: canCache accepts any image that loaded, so usedSize only grows and nothing
     * is evicted.
     */
    public synchronized void setCacheAll()
    {
        this.cacheAll = true;
    }

    public boolean isCacheAll()
    {
        return this.cacheAll;
    }

    /**
     * Switches to a bounded budget and shrinks to it at once: with usedSize 80 and a new size of
     * 50, entries are dropped from the head of cachedOrder until usedSize is at most 50.
     */
    public synchronized void setCacheSize(long size)
    {
        this.cacheAll = false;
        this.cacheSize = size;

        if (this.usedSize > this.cacheSize)
        {
            // A zero budget clears everything, catalogs included, in one step.
            if (this.cacheSize == 0)
            {
                removeAllImages();
            } else
            {
                this.lock.acquireWrite();
                try
                {
                    // Evicts in storage order without looking at islocked and without handing the
                    // type to ImageLoader; files are collected in tmpLst and removed from
                    // cachedOrder after the loop, because removing them from the list while this
                    // iterator walks it would make the next call to next() throw
                    // ConcurrentModificationException.
                    Iterator it = this.cachedOrder.iterator();
                    Vector tmpLst = new Vector();
                    while (it.hasNext() && this.usedSize > this.cacheSize)
                    {
                        File imgFile = (File) it.next();
                        detachFromCatalog(imgFile);
                        tmpLst.add(imgFile);
                        ImageValue iv = (ImageValue) imageValues.remove(imgFile);
                        this.usedSize -= iv.imgSize;
                    }
                    //remove the evicted files from the cached order list
                    for (int i = 0; i < tmpLst.size(); i++)
                    {
                        this.cachedOrder.remove(tmpLst.get(i));
                    }
                } finally
                {
                    this.lock.releaseWrite();
                }
            }
        }
    }

    /**
     * Returns -1 for "no fixed budget", both when caching is disabled and when cacheAll is set.
     */
    public long getCacheSize()
    {
        if (this.enabled && !this.cacheAll)
            return this.cacheSize;
        else
            return -1;
    }

    public long getUsedCacheSize()
    {
        return this.usedSize;
    }

    /**
     * True only when enabled and either unbounded or given a positive budget, so with the defaults
     * it is false.
     */
    public boolean isEnable()
    {
        return this.enabled && (this.cacheAll || this.cacheSize > 0);
    }

    public boolean isLockedImage(File catalog, String imagePath)
    {
        File imageFile = resolveFile(catalog, imagePath);
        if (imageFile == null)
            return false;

        return isLockedImage(imageFile);
    }

    /**
     * Reports false both for an unlocked entry and for a file that is not cached; the early return
     * still passes through finally, so the read lock is released.
     */
    public boolean isLockedImage(File imageFile)
    {
        boolean result = false;

        this.lock.acquireRead();
        try
        {
            ImageValue iv = (ImageValue) imageValues.get(imageFile);
            if (iv == null)
                return false;
            else
                result = iv.islocked;
        } finally
        {
            this.lock.releaseRead();
        }

        return result;
    }

    public boolean isCachedImage(File catalog, String imagePath)
    {
        File imageFile = resolveFile(catalog, imagePath);
        if (imageFile == null)
            return false;

        return isCachedImage(imageFile);
    }

    public boolean isCachedImage(File imageFile)
    {
        boolean result = false;

        this.lock.acquireRead();
        try
        {
            result = this.imageValues.containsKey(imageFile);
        } finally
        {
            this.lock.releaseRead();
        }

        return result;
    }

    public boolean lockAnImage(File catalog, String imagePath)
    {
        File imageFile = resolveFile(catalog, imagePath);
        if (imageFile == null)
            return false;

        return lockAnImage(imageFile);
    }

    public boolean lockAnImage(File imageFile)
    {
        return setLocked(imageFile, true);
    }

    public boolean unlockAnImage(File catalog, String imagePath)
    {
        File imageFile = resolveFile(catalog, imagePath);
        if (imageFile == null)
            return false;

        return unlockAnImage(imageFile);
    }

    public boolean unlockAnImage(File imageFile)
    {
        return setLocked(imageFile, false);
    }

    /**
     * Returns true only when the flag actually changes: locking an already locked entry, or any
     * uncached file, yields false. A lock keeps makeRoom from evicting the entry, and
     * ImageValue.update clears it when it reloads a changed file.
     */
    private boolean setLocked(File imageFile, boolean status)
    {
        boolean suc = false;

        this.lock.acquireWrite();
        try
        {
            ImageValue iv = (ImageValue) imageValues.get(imageFile);
            if (null == iv)
                return false;

            if (iv.islocked == status)
            {
                return false;
            }

            iv.islocked = status;
            suc = true;
        } finally
        {
            this.lock.releaseWrite();
        }
        return suc;
    }

    /**
     * Walks cachedOrder, so locked files come back oldest first.
     */
    public File[] getLockedImages()
    {
        this.lock.acquireRead();
        try
        {
            Vector tmpList = new Vector();
            for (int i = 0; i < cachedOrder.size(); i++)
            {
                ImageValue iv = (ImageValue) imageValues.get(cachedOrder.get(i));
                if (iv.islocked)
                    tmpList.add(cachedOrder.get(i));
            }
            File[] files = new File[tmpList.size()];
            for (int i = 0; i < tmpList.size(); i++)
            {
                files[i] = (File) tmpList.get(i);
            }
            return files;
        } finally
        {
            this.lock.releaseRead();
        }
    }

    /**
     * Copies cachedOrder under the read lock, so the array is a snapshot in storage order that
     * later changes do not affect.
     */
    public File[] getCachedImages()
    {
        this.lock.acquireRead();
        try
        {
            File[] files = new File[this.cachedOrder.size()];
            for (int i = 0; i < this.cachedOrder.size(); i++)
            {
                files[i] = (File) this.cachedOrder.get(i);
            }

            return files;
        } finally
        {
            this.lock.releaseRead();
        }
    }

    /**
     * Matches by reference identity against each cached Image, so a distinct but equal Image
     * object is not found.
     */
    public int getCachedImageType(Image imgObj)
    {
        this.lock.acquireRead();
        try
        {
            Iterator itEnum = this.imageValues.values().iterator();
            while (itEnum.hasNext())
            {
                ImageValue iv = (ImageValue) itEnum.next();
                if (iv.imageObj == imgObj)
                    return iv.imageType;
            }
        } finally
        {
            this.lock.releaseRead();
        }

        return -100;
    }

    /**
     * Scans every catalog's Vector and returns the first catalog listing the file, or null for a
     * file cached without a catalog or not cached.
     */
    public File getImageBelongedCatalog(File imageFile)
    {
        this.lock.acquireRead();
        try
        {
            Iterator itEnum = this.catalogs.entrySet().iterator();
            while (itEnum.hasNext())
            {
                Map.Entry entry = (Map.Entry) itEnum.next();
                Vector v = (Vector) entry.getValue();
                if (v.contains(imageFile))
                {
                    return (File) entry.getKey();
                }
            }
        } finally
        {
            this.lock.releaseRead();
        }
        return null;
    }

    /**
     * Locked images are removed too; all four pieces of state are reset together under one write
     * lock.
     */
    public void removeAllImages()
    {
        this.lock.acquireWrite();
        try
        {
            this.imageValues.clear();
            this.cachedOrder.clear();
            this.catalogs.clear();
            this.usedSize = 0;
        } finally
        {
            this.lock.releaseWrite();
        }
    }

    /**
     * Decides in order: disabled caching and failed loads (size 0) are refused, cacheAll accepts,
     * an image bigger than the whole budget is refused, one that fits is accepted, and otherwise
     * makeRoom must evict enough. Callers hold the write lock because makeRoom changes the maps.
     */
    private boolean canCache(ImageValue imgValue)
    {
        if (!this.enabled)
            return false;

        if (imgValue.isFakeValue())
            return false;

        if (this.cacheAll)
            return true;

        if (imgValue.imgSize > this.cacheSize)
            return false;

        if (usedSize + imgValue.imgSize <= this.cacheSize)
            return true;
        else
            return makeRoom(imgValue.imgSize);
    }

    public void appendAnImage(File catalog, String imagePath)
    {
        File imageFile = resolveFile(catalog, imagePath);
        if (imageFile == null)
            return;

        appendAnImage(catalog, imageFile);
    }

    public void appendAnImage(File catalog, File imageFile)
    {
        // Leaves quietly, before taking the lock, when caching is disabled or the image type is
        // not cacheable.
        if (!this.enabled || !isCacheable(imageFile))
            return;

        this.lock.acquireWrite();
        try
        {
            // A cached file is refreshed, which reloads it only if its modification time advanced
            // and moves it to the tail of cachedOrder.
            if (this.cachedOrder.contains(imageFile))
            {
                refreshExisting(catalog, imageFile);
            } else
            {
                addNewValue(catalog, imageFile);
            }
        } finally
        {
            this.lock.releaseWrite();
        }
    }

    /**
     * Takes the entry out first so usedSize no longer counts its old size, then reloads it if
     * newer and re-stores it at the tail when it still fits. A re-stored entry keeps whatever
     * catalog listed it before; the catalog argument is used only when the entry no longer fits,
     * and a null catalog makes removeFromCatalog do nothing, which loadAnImage handles with its
     * own detach.
     */
    private void refreshExisting(File catalog, File imageFile)
    {
        ImageValue iv = removeValue(imageFile, false);
        iv.update(imageFile);
        if (canCache(iv))
            storeValue(imageFile, iv);
        else
            removeFromCatalog(catalog, imageFile);
    }

    /**
     * Always loads the image, even when it is then refused, and returns the ImageValue so
     * loadAnImage can return the image either way.
     */
    private ImageValue addNewValue(File catalog, File imageFile)
    {
        ImageValue iva = new ImageValue(imageFile);
        if (canCache(iva))
        {
            storeValue(imageFile, iva);
            addToCatalog(catalog, imageFile);
        }
        return iva;
    }

    /**
     * Creates the catalog's Vector on first use and skips a file already listed, so repeated
     * appends do not duplicate it.
     */
    private void addToCatalog(File catalog, File imageFile)
    {
        Vector images = (Vector) this.catalogs.get(catalog);
        if (images == null)
        {
            images = new Vector();
            this.catalogs.put(catalog, images);
        }

        if (!images.contains(imageFile))
            images.add(imageFile);
    }

    /**
     * Finds the catalog by searching, because makeRoom, setCacheSize and removeAnImage know only
     * the image file; a file listed under no catalog reaches removeFromCatalog as null and is
     * ignored.
     */
    private void detachFromCatalog(File imageFile)
    {
        File catalog = null;
        Iterator itEnum = this.catalogs.entrySet().iterator();
        while (itEnum.hasNext())
        {
            Map.Entry entry = (Map.Entry) itEnum.next();
            Vector v = (Vector) entry.getValue();
            if (v.contains(imageFile))
            {
                catalog = (File) entry.getKey();
                break;
            }
        }

        removeFromCatalog(catalog, imageFile);
    }

    /**
     * Deletes a catalog's mapping once its last image is gone, so no empty Vector is left behind.
     */
    private void removeFromCatalog(File catalog, File imageFile)
    {
        if (catalog == null)
            return;

        Vector images = (Vector) this.catalogs.get(catalog);
        if (images == null)
            return;
        images.remove(imageFile);
        if (images.size() == 0)
            this.catalogs.remove(catalog);
    }

    /**
     * Adds the entry to all three structures and appends it at the tail of cachedOrder, making it
     * the last candidate for eviction.
     */
    private void storeValue(File imageFile, ImageValue iv)
    {
        this.imageValues.put(imageFile, iv);
        this.usedSize += iv.imgSize;
        this.cachedOrder.add(imageFile);
    }

    /**
     * Undoes storeValue and expects the file to be cached, since iv is dereferenced without a null
     * check. With addToLoader true, as on eviction and explicit removal, the image and its type
     * are passed to ImageLoader.backupImageType.
     */
    private ImageValue removeValue(File imageFile, boolean addToLoader)
    {
        ImageValue iv = (ImageValue) this.imageValues.remove(imageFile);
        this.cachedOrder.remove(imageFile);
        this.usedSize -= iv.imgSize;
        if (addToLoader)
        {
            ImageLoader.backupImageType(iv.imageObj, new Integer(iv.imageType));
        }
        return iv;
    }

    /**
     * Collects unlocked entries from the head of cachedOrder until dropping them would leave room,
     * and evicts them only if that point is reached; otherwise nothing is removed and false is
     * returned. Example: cacheSize 100, usedSize 80, needed 30, order A(20, locked), B(15), C(10):
     * A is skipped, B makes usedSpace 15 and 80 - 15 + 30 = 95 fits, so only B is evicted.
     */
    private boolean makeRoom(long spaceNeeded)
    {
        Vector tmpList = new Vector();
        int usedSpace = 0;
        Iterator it = this.cachedOrder.iterator();
        while (it.hasNext())
        {
            File imgFile = (File) it.next();
            ImageValue iv = (ImageValue) this.imageValues.get(imgFile);
            if (!iv.islocked)
            {
                tmpList.add(imgFile);
                usedSpace += iv.imgSize;
                if (this.usedSize - usedSpace + spaceNeeded <= this.cacheSize)
                    break;
            }
        }

        // Checked again after the loop because the iterator can run out before enough unlocked
        // space is found, for instance when most entries are locked.
        if (this.usedSize - usedSpace + spaceNeeded <= this.cacheSize)
        {
            //evict the collected unlocked images
            for (int i = 0; i < tmpList.size(); i++)
            {
                File imgFile = (File) tmpList.get(i);
                detachFromCatalog(imgFile);
                removeValue(imgFile, true);
            }
            return true;
        } else
        {
            return false;
        }
    }

    public void removeAnImage(File catalog, String imgPath)
    {
        File imgFile = resolveFile(catalog, imgPath);
        if (imgFile == null)
            return;

        removeAnImage(imgFile);
    }

    /**
     * A file not in cachedOrder is left alone; a removed image's type is backed up to ImageLoader
     * as an evicted one's is.
     */
    public void removeAnImage(File imgFile)
    {
        this.lock.acquireWrite();
        try
        {
            if (this.cachedOrder.contains(imgFile))
            {
                removeValue(imgFile, true);
                detachFromCatalog(imgFile);
            }
        } finally
        {
            this.lock.releaseWrite();
        }
    }

    /**
     * Returns {image, Integer type} for the file and caches it when possible; the result is
     * produced even when the image is refused, with a null image when loading failed.
     */
    public Object[] loadAnImage(String catalog, File imagePath)
    {
        this.lock.acquireWrite();
        try
        {
            // The catalog is used only when the string names an existing regular file; otherwise
            // the image is handled without catalog bookkeeping.
            if (catalog != null && catalog.trim().length() > 0)
            {
                File catalogFile = new File(catalog);
                if (catalogFile.isFile())
                {
                    Object result = null;
                    ImageValue iv;
                    if (!this.cachedOrder.contains(imagePath))
                    {
                        iv = addNewValue(catalogFile, imagePath);
                    } else
                    {
                        // refreshExisting reloads into this same ImageValue, so iv already holds
                        // any refreshed image when it is returned.
                        iv = (ImageValue) this.imageValues.get(imagePath);
                        refreshExisting(new File(catalog), imagePath);
                    }

                    return new Object[]{iv.imageObj, new Integer(iv.imageType)};
                }
            }

            //without a valid catalog file, load the image and cache it without a catalog.
            ImageValue iv;
            if (this.cachedOrder.contains(imagePath))
            {
                iv = (ImageValue) this.imageValues.get(imagePath);
                refreshExisting(null, imagePath);
                // refreshExisting cannot drop a refused file from a null catalog, so the catalog
                // holding it is found and cleaned here.
                if (!this.cachedOrder.contains(imagePath))
                    detachFromCatalog(imagePath);
            } else
            {
                // A new image reached this way is stored without addToCatalog, so it stays cached
                // until eviction, removal or removeAllImages rather than leaving with a catalog.
                iv = new ImageValue(imagePath);
                if (canCache(iv))
                    storeValue(imagePath, iv);
            }
            return new Object[]{iv.imageObj, new Integer(iv.imageType)};
        } finally
        {
            this.lock.releaseWrite();
        }
    }

    /**
     * Drops the catalog and every image listed under it without backing up types, then clamps
     * usedSize at zero.
     */
    public void catalogRemoved(File catalog)
    {
        this.lock.acquireWrite();
        try
        {
            Vector vtimgFiles = (Vector) this.catalogs.remove(catalog);
            if (vtimgFiles == null)
                return;

            for (int i = 0; i < vtimgFiles.size(); i++)
            {
                removeValue((File) vtimgFiles.get(i), false);
            }

            if (this.usedSize < 0)
            {
                this.usedSize = 0;
            }
        } finally
        {
            this.lock.releaseWrite();
        }
    }

    /**
     * Moves a catalog's images by file name into the directory of the new catalog file: an image
     * is kept only when a regular file of the same name exists there, every old entry is removed,
     * and each survivor is added again through addNewValue, which reloads it and may still refuse
     * it. Example: old catalog /a/c with /a/x.png and new catalog /b/c keep /b/x.png if it exists.
     */
    public void catalogUpdated(File oldCatalog, File newCatalog)
    {
        this.lock.acquireWrite();
        try
        {
            Vector vtimgFiles = (Vector) this.catalogs.remove(oldCatalog);
            if (vtimgFiles == null)
                return;

            Vector vtimgFiles2 = new Vector(vtimgFiles.size());
            for (int i = 0; i < vtimgFiles.size(); i++)
            {
                File oldImgFile = (File) vtimgFiles.get(i);
                File newImgFile = new File(newCatalog.getParentFile(), oldImgFile.getName());
                if (newImgFile.exists() && newImgFile.isFile())
                {
                    vtimgFiles2.add(newImgFile);
                }

                removeValue(oldImgFile, false);
            }

            for (int i = 0; i < vtimgFiles2.size(); i++)
            {
                addNewValue(newCatalog, (File) vtimgFiles2.get(i));
            }
        } finally
        {
            this.lock.releaseWrite();
        }
    }


    /**
     * One cache entry; a size of 0 marks an entry with no usable image, which isFakeValue reports
     * and canCache refuses.
     */
    private class ImageValue
    {
        public Image imageObj;
        public long imgSize;
        public boolean islocked;
        public long imgModiTm;  //image file last modified time
        public int imageType;

        public ImageValue(File imageFile)
        {
            // Starting at 0 makes the first update load the file, unless File.lastModified also
            // returns 0, as it does for a missing file.
            this.imgModiTm = 0;
            update(imageFile);
        }

        public void update(File imageFile)
        {
            update(imageFile, false);
        }

        /**
         * Reloads only when the file's modification time is newer than the recorded one, so an
         * unchanged file keeps its image, size and lock. A reload clears the lock unless islock is
         * true, and the one-argument form always passes false.
         */
        public void update(File imageFile, boolean islock)
        {
            long lastM = imageFile.lastModified();
            if (lastM > this.imgModiTm)
            {
                Object[] resultObjs = ImageLoader.loadImageFromFile(imageFile, true);
                this.imageObj = (Image) resultObjs[0];
                this.imageType = ((Integer) resultObjs[1]).intValue();
                if (null == this.imageObj)
                {
                    // A failed load is logged and its size set to 0, marking the entry as fake for
                    // canCache.
                    JRLog.error(2,
                            2200013,
                            new Object[]{"", imageFile.getAbsolutePath()},
                            null);
                    resultObjs[0] = null;
                    resultObjs[1] = new Integer(-100);
                    this.imgSize = 0;
                } else
                {
                    this.imgSize = memoryCounter.estimate(this.imageObj);
                }

                if (!islock)
                    this.islocked = false;

                this.imgModiTm = lastM;
            }
        }

        public boolean isFakeValue()
        {
            return this.imgSize == 0;
        }
    }


    /**
     * Reader-writer lock: readers share it, a writer holds it alone, and queued writers are woken
     * one at a time in arrival order. Each writer waits on its own one-element array so wakeNext
     * can notify exactly that writer, while readers wait on this object and are released as a
     * batch.
     */
    private class GetSetLock
    {
        /**
         * Monitor arrays of waiting writers, in arrival order.
         */
        private LinkedList waiters;
        /**
         * Writers currently granted the lock.
         */
        private int activeCount;
        /**
         * Readers blocked in acquireRead.
         */
        private int waitingCount;
        /**
         * Readers holding the lock, including those wakeAll has counted in before they actually
         * wake.
         */
        private int readCount;
        /**
         * Bumped by wakeAll; a waiting reader leaves its loop once this differs from the value it
         * saw, which also absorbs spurious wakeups.
         */
        private long readGeneration;

        private GetSetLock()
        {
            waiters = new LinkedList();
            activeCount = 0;
            waitingCount = 0;
            readCount = 0;
        }

        private synchronized void acquireRead()
        {
            // A new reader enters at once only when no writer holds or is queued for the lock;
            // otherwise it waits for the next wakeAll.
            if (activeCount == 0 && waiters.size() == 0)
            {
                readCount++;
            } else
            {
                waitingCount++;
                long generation = readGeneration;
                boolean interrupted = false;
                // wakeAll counts waiting readers into readCount before notifyAll, so a reader
                // released here already holds the read lock.
                while (generation == readGeneration)
                {
                    try
                    {
                        wait();
                    } catch (InterruptedException e)
                    {
                        interrupted = true;
                    }
                }
                // An interrupt does not abandon the wait; the flag is restored once the lock is
                // held, and acquireWrite does the same.
                if (interrupted)
                    Thread.currentThread().interrupt();
            }
        }

        private void acquireWrite()
        {
            boolean[] writeLock = new boolean[1];
            synchronized (writeLock)
            {
                synchronized (this)
                {
                    // A writer proceeds at once only when nobody holds the lock and no earlier
                    // writer is queued.
                    boolean canProceed = (waiters.size() == 0
                            && readCount == 0
                            && activeCount == 0);
                    if (canProceed)
                    {
                        activeCount++;
                        return;
                    } else
                    {
                        // Queued while still synchronized on this, so a release cannot run
                        // wakeNext between the check and the enqueue and miss this writer.
                        waiters.addLast(writeLock);
                    }
                }

                // block, but with writeLock, not "this", so that
                // we don't go into a deadlock. 
                boolean interrupted = false;
                // Waiting on a private object lets wakeNext wake exactly this writer; wakeNext
                // has already counted it in activeCount, so once it is marked the write lock is
                // held.
                while (!writeLock[0])
                {
                    try
                    {
                        writeLock.wait();
                    } catch (InterruptedException e)
                    {
                        interrupted = true;
                    }
                }
                if (interrupted)
                    Thread.currentThread().interrupt();
            }
        }

        /**
         * The last reader out wakes every waiting reader if there are any, otherwise the oldest
         * queued writer.
         */
        private synchronized void releaseRead()
        {
            readCount--;
            if (readCount == 0)
            {
                if (waitingCount > 0)
                {
                    wakeAll();
                } else
                {
                    wakeNext();
                }
            }
        }

        /**
         * Waiting readers win over queued writers: if any reader waits they all get the lock, and
         * writers stay queued until those readers release it.
         */
        private synchronized void releaseWrite()
        {
            activeCount--;
            if (waitingCount > 0)
            {
                wakeAll();
            } else
            {
                wakeNext();
            }
        }

        /**
         * Runs under this object's monitor, from releaseRead or releaseWrite; every waiting reader
         * is counted into readCount before the notify, so the lock is already theirs when they
         * wake.
         */
        private void wakeAll()
        {
            readCount = readCount + waitingCount;
            waitingCount = 0;
            readGeneration++;
            notifyAll();
        }

        /**
         * Grants the lock to the oldest queued writer by counting it in activeCount before it
         * wakes; with an empty queue nothing happens.
         */
        private void wakeNext()
        {
            if (waiters.size() > 0)
            {
                boolean[] writeLock = (boolean[]) waiters.removeFirst();
                activeCount++;
                synchronized (writeLock)
                {
                    writeLock[0] = true;
                    writeLock.notify();
                }
            }
        }
    }
}
