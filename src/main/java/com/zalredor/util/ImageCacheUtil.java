/*
 * Starts the Universal Image Loader singleton with its default configuration and keeps shared
 * display options. Each option set uses one drawable for loading, empty and failed images, and
 * caches images in memory and on disk.
 */
package com.zalredor.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalredor.drwgh.R;

/**
 * Universal Image Loader 初始化与显示参数
 */
public class ImageCacheUtil {

    public static void init(Context context) {
        // Only the first call starts the loader; later calls skip it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    /**
     * Built once when the class is first used; ViewHolder.setHttpImage uses default_options1.
     */
    public static class OPTIONS {
        // 列表、缩略图
        public static final DisplayImageOptions default_options1 = build(R.drawable.defaultimg1);
        // 头像
        public static final DisplayImageOptions default_options3 = build(R.drawable.user3);

        /**
         * The same resource serves all three states, so the user sees one picture whether the
         * image is loading, missing or failed.
         */
        private static DisplayImageOptions build(int res) {
            return new DisplayImageOptions.Builder().showImageOnLoading(res).showImageForEmptyUri(res)
                    .showImageOnFail(res).cacheInMemory(true).cacheOnDisk(true).build();
        }
    }
}
