package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for Glide's RequestManager as the image grid writes it out inline: the real request
 * manager, with its Glide (c) and context (d).
 */
public final class n_2 {
    public final Glide c;
    public final Context d;
    public final RequestManager manager;

    public n_2(Glide glide, RequestManager manager, Context context) {
        this.c = glide;
        this.manager = manager;
        this.d = context;
    }
}
