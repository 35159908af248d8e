package com.bumptech.glide;

import android.content.Context;

import request.BaseOptions;
import target.ImageTarget;

/**
 * Stand-in for Glide's RequestBuilder as the image grid writes it out inline: v(model) sets what
 * to load, E is the class it loads as, and u(target, options) hands the load on to the real
 * RequestBuilder of the request manager.
 */
public final class l_2 extends BaseOptions {
    public final Glide glide;
    public final n_2 requestManager;
    public final Class E;
    public final Context context;
    public Object model;

    public l_2(Glide glide, n_2 requestManager, Class transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.E = transcodeClass;
        this.context = context;
    }

    public l_2 v(Object model) {
        this.model = model;
        return this;
    }

    /** The options set so far apply to the load. */
    public l_2 applyOptions() {
        return this;
    }

    @Override
    public l_2 clone() {
        return (l_2) super.clone();
    }

    public ImageTarget u(ImageTarget target, BaseOptions options) {
        return (ImageTarget) requestManager.manager.as(E).load(model).apply(options.options).into(target);
    }
}
