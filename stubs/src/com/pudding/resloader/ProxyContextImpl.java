/*
 * Stand-in for the maker's helper library (resource loader): the context that wrapped a host
 * context for plugin resources. Resources now come from the app itself, so it only wraps.
 */
package com.pudding.resloader;

import android.content.Context;
import android.content.ContextWrapper;

/** A context around a base context, which getBaseContext returns. */
public class ProxyContextImpl extends ContextWrapper {

    public ProxyContextImpl(Context base) {
        super(base);
    }
}
