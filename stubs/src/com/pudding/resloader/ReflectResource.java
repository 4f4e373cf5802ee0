/*
 * Stand-in for the maker's helper library (resource loader): finds layouts, ids, drawables,
 * colours, animations and assets by name in the app's own resources.
 */
package com.pudding.resloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Looks resources up by name with Resources.getIdentifier in the package of the context it is
 * given. Layouts are inflated with that context, so an activity keeps its theme.
 */
public class ReflectResource {

    private static Context sAppContext;

    private final Context mContext;

    private ReflectResource(Context context) {
        mContext = context;
    }

    /**
     * A null context (for example a detached fragment's) falls back to the application context
     * of an earlier call.
     */
    public static ReflectResource getInstance(Context context) {
        if (context != null && sAppContext == null) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
        }
        Context use = context != null ? context : sAppContext;
        if (use == null) {
            throw new IllegalStateException("ReflectResource needs a context");
        }
        return new ReflectResource(use);
    }

    private int getId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    private int requireId(String name, String type) {
        int id = getId(name, type);
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }

    public View getLayoutView(String name) {
        return LayoutInflater.from(mContext).inflate(requireId(name, "layout"), null);
    }

    public View getLayoutView(String name, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(mContext).inflate(requireId(name, "layout"), parent, attachToRoot);
    }

    /** The view with id name under root, or null when root is null or holds no such view. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getWidgetView(View root, String name) {
        int id = getWidgetViewID(name);
        if (root == null || id == 0) {
            return null;
        }
        return (T) root.findViewById(id);
    }

    /** 0 when there is no such id. */
    public int getWidgetViewID(String name) {
        return getId(name, "id");
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public int getAnimId(String name) {
        return getId(name, "anim");
    }

    public Drawable getDrawable(String name) {
        return ContextCompat.getDrawable(mContext, requireId(name, "drawable"));
    }

    public Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(mContext, drawableId);
    }

    public int getColor(String name) {
        return ContextCompat.getColor(mContext, requireId(name, "color"));
    }

    /** A URL a WebView loads from the app's assets (served through its AssetManager). */
    public String getAssetsFilePath(String fileName) {
        return "file:///android_asset/" + fileName;
    }
}
