package com.bumptech.glide;

import android.content.Context;

import retriever.ManagerRetriever;

/**
 * Stand-in for Glide's singleton lookup as the image grid writes it out inline: b(context) hands
 * on to the real Glide.get(context), and h is its request-manager retriever.
 */
public final class b_2 {
    private static b_2 instance;

    public final Glide glide;
    public final ManagerRetriever h;

    private b_2(Glide glide) {
        this.glide = glide;
        this.h = new ManagerRetriever(glide);
    }

    public static synchronized b_2 b(Context context) {
        Glide glide = Glide.get(context);
        if (instance == null || instance.glide != glide) {
            instance = new b_2(glide);
        }
        return instance;
    }
}
