package com.melvabex.assist;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide's decode format, which as an enum cannot be extended: the policy carries it.
 */
public final class DecodePolicy {

    public static final DecodePolicy DEFAULT = new DecodePolicy(DecodeFormat.DEFAULT);

    final DecodeFormat format;

    private DecodePolicy(DecodeFormat format) {
        this.format = format;
    }
}
