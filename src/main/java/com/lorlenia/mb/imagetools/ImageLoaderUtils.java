/*
 * Returns the one Universal Image Loader for the process and configures it on the first call, so
 * every screen gets the same defaults: a placeholder image while loading, on failure and for an
 * empty URI, plus memory and disk caching.
 */
package com.lorlenia.mb.imagetools;

import android.content.Context;

import com.lorlenia.mb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The shared Universal Image Loader, set up on first use. */
public class ImageLoaderUtils {

    public static ImageLoader getInstance(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // init runs only while the loader is uninitialized, so later calls skip building options
        // and reuse the first configuration.
        if (!loader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_pic1)
                    .showImageOnFail(R.drawable.no_pic1)
                    .showImageForEmptyUri(R.drawable.no_pic1)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // The application context outlives any single activity, so the configuration doesn't
            // keep the calling screen alive.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .build());
        }
        return loader;
    }
}
