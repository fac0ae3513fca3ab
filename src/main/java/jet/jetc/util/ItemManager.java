/*
 * Keeps a bounded set of ObjectItem entries keyed by arbitrary objects. A LinkedList orders the
 * keys from least to most recently used, and a Hashtable maps each key to its item. Lookups scan
 * the list with equals, and a hit moves the key to the end. When the manager is full, a new entry
 * replaces the first item whose canFree allows it, and items taken through putObjectItem are
 * marked with setForceHold(true). Capacity starts at zero and the manager starts disabled, so it
 * must be enabled and given a size before anything is cached.
 */
package jet.jetc.util;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ItemManager {

    /**
     * The capacity limit stays zero until setManagerSize or increaseSizeTo raises it, so no item
     * can be stored before that.
     */
    private int maxSize = 0;
    private boolean enabled = false;
    /**
     * items and order hold the same keys, because every add, remove and clear updates both.
     */
    Hashtable items = new Hashtable();
    LinkedList order = new LinkedList();

    /**
     * Returns the cached item for an equal key and marks it as recently used. On a miss, it tries
     * to store a new item when the manager is enabled. If the manager is disabled or nothing can
     * be evicted, it returns a fresh ObjectItem that is not stored, so callers always get an item
     * but not always a cached one.
     */
    public synchronized ObjectItem getObjectItem(Object key) {
        Object internalKey = findKey(key);
        if (internalKey != null) {
            touch(internalKey);
            return (ObjectItem) items.get(internalKey);
        } else {
            ObjectItem oi = null;
            if (enabled) {
                oi = createItem(normalize(key));
            }
            if (oi == null) {
                oi = new ObjectItem();
            }
            return oi;
        }
    }

    /**
     * Removes the entry for an equal key and returns it after removeItem has cleared it; returns
     * null when no key matches.
     */
    public synchronized ObjectItem removeObjectItem(Object key) {
        Object internalKey = findKey(key);
        if (internalKey != null) {
            return removeItem(internalKey);
        } else {
            return null;
        }
    }

    /**
     * 从缓存中加载一个项，如果没有找到就创建一个新项。加载项和创建项都保持
     * 不会被缓存管理者清除（只能显示地清除掉）。
     *
     * @param key Object
     * @return ObjectItem
     */
    public synchronized ObjectItem putObjectItem(Object key) {
        // Unlike getObjectItem, this returns null when the manager is disabled, or when it is full
        // and nothing can be evicted.
        if (!enabled) return null;
        Object internalKey = findKey(key);
        if (internalKey != null) {
            touch(internalKey);
            ObjectItem oi = (ObjectItem) items.get(internalKey);
            oi.setForceHold(true);
            return oi;
        } else {
            ObjectItem oi = createItem(normalize(key));
            if (oi != null) {
                oi.setForceHold(true);
            }
            return oi;
        }
    }

    /**
     * 创建一个新项
     *
     * @param internalKey Object
     * @return ObjectItem
     */
    private ObjectItem createItem(Object internalKey) {
        // If the limit is reached, one entry is evicted first; the new key is then added at the
        // most recently used end.
        if (hasRoom() || evictOne()) {
            ObjectItem oi = new ObjectItem();
            items.put(internalKey, oi);
            order.addLast(internalKey);
            oi.setInManager(true);
            return oi;
        } else {
            return null;
        }
    }

    /**
     * 移除一个项
     *
     * @param internalKey Object
     * @return ObjectItem
     */
    private ObjectItem removeItem(Object internalKey) {
        // The key must already be present; the item is flagged as outside the manager and
        // clearContent is called before it is returned.
        order.remove(internalKey);
        ObjectItem oi = (ObjectItem) items.remove(internalKey);
        oi.setInManager(false);
        oi.clearContent();
        return oi;
    }

    /**
     * 移除所有项
     */
    private void clearAll() {
        // Every item is flagged as outside the manager and cleared before both collections are
        // emptied.
        Iterator iter = order.iterator();
        while (iter.hasNext()) {
            ObjectItem oi = (ObjectItem) items.get(iter.next());
            oi.setInManager(false);
            oi.clearContent();
        }
        order.clear();
        items.clear();
    }

    /**
     * Moving the key to the end makes it the last candidate for eviction, since evictOne scans
     * from the front.
     */
    private void touch(Object internalKey) {
        order.remove(internalKey);
        order.addLast(internalKey);
    }

    /**
     * A linear scan by equals that returns the stored key instance; for CacheKey, equal means the
     * same file, locale and style name.
     */
    private Object findKey(Object key) {
        Object internalKey = normalize(key);
        Iterator iter = order.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o.equals(internalKey)) {
                return o;
            }
        }
        return null;
    }


    /**
     * normalize and toKey both return the key unchanged, so the stored keys are the caller's own
     * objects.
     */
    private Object normalize(Object key) {
        return key;
    }

    private Object toKey(Object key) {
        return key;
    }

    /**
     * True while one more entry fits: with maxSize 3 and two entries, 2 + 1 <= 3 holds.
     */
    private boolean hasRoom() {
        return (order.size() + 1) <= maxSize;  //the code limit the capacity of this manager 
    }

    // Removes the first item, in order, that may be freed.
    private boolean evictOne() {
        Object rm = null;
        Iterator iter = order.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            ObjectItem oi = (ObjectItem) items.get(o);
            if (oi.canFree()) {
                rm = o;
                break;
            }
        }
        // When every entry refuses canFree, nothing is evicted and the caller gets no new item.
        if (rm == null) {
            return false;
        } else {
            removeItem(rm);
            return true;
        }
    }

    /**
     * A size at or below the current entry count is ignored, so the limit is never set below what
     * is already stored; with 5 entries, setManagerSize(5) does nothing.
     */
    public synchronized void setManagerSize(int size) {
        if (size > order.size())
            this.maxSize = size;
    }

    /**
     * Only raises the limit; a smaller value is ignored.
     */
    public synchronized void increaseSizeTo(int newSize) {
        if (newSize > maxSize) {
            maxSize = newSize;
        }
    }

    /**
     * Disabling drops and clears every entry; enabling leaves the limit as it was.
     */
    public synchronized void setEnable(boolean flag) {
        this.enabled = flag;
        if (!enabled) {
            clearAll();
        }
    }

    /**
     * 必须是一个有序的Vector，与加入顺序一致。
     *
     * @return Vector
     */
    public synchronized Vector getCachedKeys() {
        // The keys come out from least to most recently used, because touch moves a key to the end
        // on each hit.
        Vector v = new Vector(order.size());
        Iterator iter = order.iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            v.add(toKey(key));
        }
        return v;
    }

    /**
     * Null arguments act as wildcards: every entry whose fields match all the non-null arguments
     * is removed, and three nulls clear everything. Each stored key is cast to CacheKey here. For
     * example, a null file with a locale and a style name removes that locale and style for every
     * file.
     */
    protected synchronized void removeObjectItem(File file, Locale locale, String styleName) {
        if (file == null && locale == null && styleName == null) {
            clearAll();
            return;
        }
        List removeKey = new Vector();
        Iterator iter = order.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            CacheKey cacheKey = (CacheKey) toKey(obj);
            File filevalue = cacheKey.getFile();
            Locale ocalevalue = cacheKey.getLocale();
            String value = cacheKey.getStyleName();
            if (file == null) {
                if (locale == null) {
                    if (value.equals(styleName))
                        removeKey.add(cacheKey);
                } else {
                    if (styleName == null) {
                        if (ocalevalue.equals(locale))
                            removeKey.add(cacheKey);
                    } else {
                        if (value.equals(styleName) && ocalevalue.equals(locale))
                            removeKey.add(cacheKey);
                    }
                }
            } else {
                if (locale == null) {
                    if (styleName == null) {
                        if (filevalue.equals(file)) {
                            removeKey.add(cacheKey);
                        }
                    } else {
                        if (value.equals(styleName) && filevalue.equals(file))
                            removeKey.add(cacheKey);
                    }
                } else {
                    if (styleName == null) {
                        if (ocalevalue.equals(locale) && filevalue.equals(file))
                            removeKey.add(cacheKey);
                    } else {
                        if (filevalue.equals(file) && ocalevalue.equals(locale) && value.equals(styleName))
                            removeKey.add(cacheKey);
                    }
                }
            }
        }
        // Matches are collected first and removed afterwards, because removing from order inside
        // its own iterator loop would break that iteration.
        for (int index = 0; index < removeKey.size(); index++) {
            removeItem(removeKey.get(index));
        }
    }
}
