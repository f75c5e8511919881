/*
 * Shared state for a colour state list cache: a per-thread TypedValue, a lock object and a
 * WeakHashMap. The map goes from a resources/theme key to entries stored by resource id. Its keys
 * are held weakly, so a key's whole entry set disappears once that CacheKey object is collected.
 * Lookups work by equals, not identity. Api23 holds the themed resource call.
 */
package resource;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Colour state list cache that app.compat.ContextUtils reads: one SparseArray of entries per
 * resources/theme pair, guarded by cacheLock.
 */
public final class ResourcesHelper {
    /**
     * ThreadLocal so each thread reuses its own TypedValue without taking the lock.
     */
    public static final ThreadLocal<TypedValue> tempTypedValue = new ThreadLocal<>();
    public static final Object cacheLock = new Object();
    /**
     * WeakHashMap is not synchronized; every read and write must hold cacheLock.
     */
    public static final WeakHashMap<CacheKey, SparseArray<CacheEntry>> colorStateCaches = new WeakHashMap<>(0);

    private ResourcesHelper() {
    }

    public static final class CacheKey {
        public final Resources resources;
        public final Resources.Theme theme;

        public CacheKey(Resources resources, Resources.Theme theme) {
            this.resources = resources;
            this.theme = theme;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            CacheKey other = (CacheKey) o;
            // resources must be non-null or this throws; theme may be null and then matches only
            // another null theme.
            return resources.equals(other.resources) && Objects.equals(theme, other.theme);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields equals compares, so equal keys land in the same bucket.
            return Objects.hash(resources, theme);
        }
    }

    public static final class CacheEntry {
        public final ColorStateList value;
        public final Configuration configuration;
        // 0 when stored without a theme.
        public final int themeHash;

        public CacheEntry(ColorStateList value, Configuration configuration, Resources.Theme theme) {
            this.value = value;
            this.configuration = configuration;
            // Keeps only the theme's hash, so the entry holds no reference to the theme itself.
            this.themeHash = theme == null ? 0 : theme.hashCode();
        }
    }

    public static final class Api23 {
        public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
            // getColorStateList with a theme exists only from API 23, so calls go through this
            // holder.
            return resources.getColorStateList(id, theme);
        }
    }
}
