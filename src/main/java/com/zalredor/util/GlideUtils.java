/*
 * Wraps Glide 3 loads into an ImageView in three ways: a plain load that can be forced to bitmap
 * mode, an uncached circular avatar load, and a rounded-corner load. A private
 * BitmapTransformation does the circle and corner work: it crops the source, copies it into a
 * pooled ARGB_8888 bitmap through a clamped shader, and draws a round rectangle.
 */
package com.zalredor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3.7 加载封装
 */
public class GlideUtils {

    /**
     * The helper holds no state, so one shared instance serves every caller.
     */
    private static final GlideUtils INSTANCE = new GlideUtils();

    public static GlideUtils getInstance() {
        return INSTANCE;
    }

    /**
     * GIF 模式按位图加载首帧：GIF 的第一帧，本地视频由 Glide 的 VideoBitmapDecoder 取一帧
     */
    public void LoadContextBitmap(Context context, String url, ImageView imageView, int placeholderRes,
                                  int errorRes, String loadMode) {
        // Only this exact mode string selects asBitmap(); any other value, null included, takes
        // the default load.
        if ("GLIDEUTILS_GLIDE_LOAD_GIF".equals(loadMode)) {
            Glide.with(context).load(url).asBitmap().placeholder(placeholderRes).error(errorRes)
                    .into(imageView);
        } else {
            Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
        }
    }

    /**
     * 头像：新头像沿用同一 URL，故不用 Glide 的缓存
     */
    public void LoadContextCircleBitmap(Context context, String url, ImageView imageView, int placeholderRes,
                                        int errorRes) {
        // A radius of -1 selects the centred circle crop in RoundTransform.
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RoundTransform(context, -1)).into(imageView);
    }

    public void LoadContextRoundBitmap(Context context, String url, ImageView imageView, int radius) {
        // No placeholder or error image is set here, so the view keeps its old content while
        // loading.
        Glide.with(context).load(url).transform(new RoundTransform(context, radius)).into(imageView);
    }

    /**
     * 圆角裁剪（px）；radius < 0 时居中裁成圆形
     */
    private static class RoundTransform extends BitmapTransformation {

        /**
         * Corner radius in px; a negative value means a circle.
         */
        private final int radius;

        RoundTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int w = source.getWidth();
            int h = source.getHeight();
            int left = 0;
            int top = 0;
            // The circle path takes the centred square, for example a 200×100 source gives size
            // 100, left 50 and top 0.
            if (radius < 0) {
                int size = Math.min(w, h);
                left = (w - size) / 2;
                top = (h - size) / 2;
                w = size;
                h = size;
            }
            // Reusing a pooled bitmap of the same size saves an allocation; a new one is made only
            // when the pool has none.
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Shifting the shader by (-left, -top) makes the centred square start at the result's
            // origin; with no offset the matrix is skipped.
            if (left != 0 || top != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(-left, -top);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            // In circle mode the radius is half the square side, so a 100 px square gets r = 50, a
            // full circle.
            float r = radius < 0 ? w / 2f : radius;
            new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id into its cache key, so including the radius keeps results with
            // different radii apart.
            return "GlideUtils.RoundTransform" + radius;
        }
    }
}
