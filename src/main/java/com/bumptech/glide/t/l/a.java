/*
 * Builds pools that wrap a d.h.l.e_2 pool in e_2. The wrapper creates a new object through a d_2
 * factory when the inner pool yields null, and runs a g_2 resetter on every release before handing
 * the object back to the inner pool. d() gives f_2 objects a resetter that does nothing. For f_2
 * objects, the wrapper instead passes false to f().b on acquire and true on release. e() and f()
 * build pools of ArrayLists that are cleared on release.
 */
package com.bumptech.glide.t.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Provides factory methods for creating and configuring pools. */
public final class a {
    /**
     * One shared resetter of type Object serves every T through c(), because it never reads its
     * argument.
     */
    private static final g_2<Object> a = new g_2<Object>() {
        @Override
        public void a(Object object) {
            // Do nothing.
        }
    };

    /**
     * f_2 objects get the no-op resetter because their state change is made by e_2 through f().b.
     */
    private static <T extends f_2> d.h.l.e_2<T> a(d.h.l.e_2<T> pool, d_2<T> factory) {
        return b(pool, factory, c());
    }

    private static <T> d.h.l.e_2<T> b(
            d.h.l.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> g_2<T> c() {
        // This unchecked cast holds because the shared instance ignores whatever object it is
        // given.
        return (g_2<T>) a;
    }

    public static <T extends f_2> d.h.l.e_2<T> d(int size, d_2<T> factory) {
        return a(
                new d.h.l.g_2<T>(size), factory);
    }

    public static <T> d.h.l.e_2<List<T>> e() {
        // The default maximum is 20 pooled lists.
        return f(20);
    }

    public static <T> d.h.l.e_2<List<T>> f(int maxPoolSize) {
        return b(
                new d.h.l.g_2<List<T>>(maxPoolSize),
                new d_2<List<T>>() {
                    @Override
                    public List<T> a() {
                        return new ArrayList<>();
                    }
                },
                new g_2<List<T>>() {
                    @Override
                    public void a(List<T> object) {
                        // Clearing on release means the next b() returns an empty list, so a
                        // caller must not keep using a list after it has been released.
                        object.clear();
                    }
                });
    }

    public interface f_2 {
        c_2 f();
    }

    private static final class e_2<T> implements d.h.l.e_2<T> {
        private final d.h.l.e_2<T> c;
        private final d_2<T> a;
        private final g_2<T> b;

        e_2(d.h.l.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
            c = pool;
            a = factory;
            b = resetter;
        }

        @Override
        public T b() {
            // The inner pool is asked first; null means nothing is pooled, so the factory makes a
            // fresh object.
            T result = c.b();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    String message = "Created new " + result.getClass();
                }
            }
            // On acquire false is passed to f().b, and on release true is passed, so the flag
            // tracks which side currently owns the object.
            if (result instanceof f_2) {
                ((f_2) result).f().b(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            if (instance instanceof f_2) {
                ((f_2) instance).f().b(true /*isRecycled*/);
            }
            // The reset runs before c.a, so the instance is cleared even when c.a returns false
            // and does not keep it; that boolean is passed back to the caller.
            b.a(instance);
            return c.a(instance);
        }
    }

    public interface g_2<T> {
        void a(T object);
    }

    public interface d_2<T> {
        T a();
    }

}
