package com.melvabex.assist;

import android.content.Context;

import com.bumptech.glide.GlideBridge;

/**
 * The image loader every screen uses: Glide, built by ServiceFactory from its parts.
 */
public class ImageLoader extends GlideBridge {

    ImageLoader(LoadEngine engine, ResourceStore resourceStore, MemoryStore memoryStore, Context context,
                DecodePolicy policy) {
        super(engine, resourceStore, memoryStore, context, policy.format);
    }
}
