/*
 * Caches and resolves color state lists, checks this process's permissions, and wraps a few
 * Context calls. getColorStateList first looks in ResourcesHelper.colorStateCaches under
 * ResourcesHelper.cacheLock. On a miss it reads the resource's TypedValue, and if that value is
 * not a color int it inflates the list from XML and caches it. If no list is inflated, it defers
 * to the framework. The nested classes only forward straight to Context.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.io.File;
import java.util.Objects;
import java.util.WeakHashMap;

import androidx.core.content.res.ColorStateListInflaterCompat;
import resource.ResourcesHelper;

/**
 * Holds only static helpers and has no per-instance state, so callers never need an instance.
 */
@SuppressLint("PrivateConstructorForUtilityClass")
public class ContextUtils {

    /**
     * Checks the permission for this process's own pid and uid. A null permission throws
     * NullPointerException with the given message, and a null context fails on the call itself.
     */
    public static int checkSelfPermission(Context context, String permission) {
        Objects.requireNonNull(permission, "permission must be non-null");

        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static final Object resourceLock = new Object();

    /**
     * Returns a theme-aware ColorStateList for id, served from the shared cache when a matching
     * entry exists. Otherwise the list is inflated and cached, or resolved by the framework.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ThreadLocal<TypedValue> typedValueHolder = ResourcesHelper.tempTypedValue;
        // The outer cache is keyed by this resources/theme pair, and each key maps to a
        // SparseArray indexed by resource id.
        ResourcesHelper.CacheKey key = new ResourcesHelper.CacheKey(resources, theme);
        Object lock = ResourcesHelper.cacheLock;
        ColorStateList inflated;
        ColorStateList result;
        // Look up a cached list for this resources/theme pair first
        cached: {
            // The lock covers only the lookup. A valid hit jumps out of the labelled block with
            // result already set, which skips the result = null below.
            synchronized (lock) {
                SparseArray<ResourcesHelper.CacheEntry> entries = ResourcesHelper.colorStateCaches.get(key);
                inflated = null;
                if (entries != null && entries.size() > 0) {
                    ResourcesHelper.CacheEntry entry = entries.get(id);
                    if (entry != null) {
                        // An entry counts only if its stored configuration equals the current one
                        // and its theme hash matches. A null theme matches only an entry whose
                        // themeHash is 0.
                        if (entry.configuration.equals(resources.getConfiguration())
                                && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                            result = entry.value;
                            break cached;
                        }
                        // A stale entry for this id is removed, so the miss path below can cache a
                        // fresh one.
                        entries.remove(id);
                    }
                }
                result = null;
            }
        }
        // The miss path runs outside the lock, so resource parsing never blocks other cache
        // readers.
        if (result == null) {
            ThreadLocal<TypedValue> holder = ResourcesHelper.tempTypedValue;
            // Each thread reuses one TypedValue, created the first time that thread gets here, to
            // avoid an allocation on every call.
            TypedValue value = holder.get();
            if (value == null) {
                value = new TypedValue();
                holder.set(value);
            }
            // Passing true follows references, so value holds the final resolved entry and not an
            // intermediate reference.
            resources.getValue(id, value, true);
            // For example, a resource defined as a plain hex color resolves to a type inside the
            // color-int range. No XML is read, inflated stays null, and the framework branch below
            // produces the list.
            int type = value.type;
            // Plain color values are left to the framework; anything else is inflated from XML
            if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
                // Any type other than a color int is read as an XML color selector.
                XmlResourceParser xml = resources.getXml(id);
                try {
                    inflated = ColorStateListInflaterCompat.createFromXml(resources, xml, theme);
                } catch (Exception e) {
                    // A parse failure is only logged. Inflated stays null, so control falls
                    // through to the framework branches and nothing is cached.
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }
            if (inflated != null) {
                synchronized (ResourcesHelper.cacheLock) {
                    WeakHashMap<ResourcesHelper.CacheKey, SparseArray<ResourcesHelper.CacheEntry>> caches = ResourcesHelper.colorStateCaches;
                    SparseArray<ResourcesHelper.CacheEntry> entries = caches.get(key);
                    if (entries == null) {
                        entries = new SparseArray<>();
                        caches.put(key, entries);
                    }
                    entries.append(id, new ResourcesHelper.CacheEntry(inflated, key.resources.getConfiguration(), theme));
                    result = inflated;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the framework call receives the theme.
                result = ResourcesHelper.Api23.getColorStateList(resources, id, theme);
            } else {
                // Before API 23 the framework lookup takes no theme, so theme attributes in the
                // list are not applied.
                result = resources.getColorStateList(id);
            }
        }
        return result;
    }

    /**
     * On API 23 and later the colour is resolved through the context and its theme. Older versions
     * use the Resources lookup, which takes no theme.
     */
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return SystemServiceHelper.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Each method forwards one Context call unchanged and does no SDK check of its own.
     */
    public static final class SystemServiceHelper {
        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }

        public static <T> T getSystemService(Context context, Class<T> clazz) {
            return context.getSystemService(clazz);
        }

        public static String getSystemServiceName(Context context, Class<?> clazz) {
            return context.getSystemServiceName(clazz);
        }
    }

    /**
     * Both methods pass the intents and options bundle straight to the context.
     */
    public static final class ActivityStarter {
        public static void startActivities(Context context, Intent[] intents, Bundle options) {
            context.startActivities(intents, options);
        }

        public static void startActivityWithOptions(Context context, Intent intent, Bundle options) {
            context.startActivity(intent, options);
        }
    }

    /**
     * Each method returns the Context's arrays as they are, without filtering or checks.
     */
    public static final class ExternalDirs {
        public static File[] getExternalFilesDirs(Context context, String type) {
            return context.getExternalFilesDirs(type);
        }

        public static File[] getExternalCacheDirs(Context context) {
            return context.getExternalCacheDirs();
        }

        public static File[] getObbDirs(Context context) {
            return context.getObbDirs();
        }
    }

    /**
     * Each method forwards directly to Context and does no SDK check of its own.
     */
    public static final class ContextFiles {
        public static File getNoBackupFilesDir(Context context) {
            return context.getNoBackupFilesDir();
        }

        public static File getCodeCacheDir(Context context) {
            return context.getCodeCacheDir();
        }

        public static Drawable getDrawable(Context context, int id) {
            return context.getDrawable(id);
        }
    }
}
