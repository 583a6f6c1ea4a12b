/*
 * A Glide bitmap transformation that gives an image rounded corners, choosing which corners by
 * cornerType. transform copies the source into a bitmap of the same size and draws through a
 * BitmapShader with CLAMP tiling, so only the shapes drawn show the image. Each corner style
 * paints rounded rectangles where corners should be round and plain rectangles over the corners
 * that must stay square. The shapes are inset by margin on every side, and the pixels outside them
 * are left as they were in the output bitmap, which is transparent when the bitmap is newly
 * created. getId turns every field into the cache key.
 */
package com.dratetia.support.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Transforms an image with rounded corners.
 */
class RoundedTransformation implements com.bumptech.glide.load.Transformation<Bitmap> {
    /**
     * Corner radius in pixels; 0 draws square corners.
     */
    private int radius;
    /**
     * Always twice radius, set in the constructor. A rounded rect this wide or tall holds one full
     * corner arc.
     */
    private int diameter;
    /**
     * Inset from every edge of the bitmap; the right and bottom edges become width - margin and
     * height - margin.
     */
    private int margin;
    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    /**
     * Must be non-null, since both drawCornerType's switch and getId dereference it.
     */
    private ImageRequest.CropPosition cornerType;

    /**
     * Uses the bitmap pool of the shared Glide instance for the given context.
     */
    public RoundedTransformation(Context context, int radius, int margin, ImageRequest.CropPosition cornerType) {
        this(com.bumptech.glide.Glide.get(context).getBitmapPool(), radius, margin, cornerType);
    }

    /**
     * Rounds every corner except the bottom right. Two rounded strips, one along the top and one
     * down the left, supply the top-left, top-right and bottom-left arcs. The plain rect starting
     * at margin + radius squares off the bottom right.
     */
    private void drawOtherBottomRight(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(margin, margin, width, margin + diameter);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF topRight = new RectF(margin, margin, margin + diameter, height);
        canvas.drawRoundRect(topRight, radius, radius, paint);
        RectF bottomRight = new RectF(margin + radius, margin + radius, width, height);
        canvas.drawRect(bottomRight, paint);
    }

    /**
     * Rounds only the bottom-left corner with a rounded square there. The left strip, which stops
     * radius short of the bottom, and the block from margin + radius rightwards square off the
     * other three corners.
     */
    private void drawBottomLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(margin, height - diameter, margin + diameter, height);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF bottomLeft = new RectF(margin, margin, margin + diameter, height - radius);
        canvas.drawRect(bottomLeft, paint);
        RectF topRight = new RectF(margin + radius, margin, width, height);
        canvas.drawRect(topRight, paint);
    }

    /**
     * Rounds only the bottom-right corner; the two plain rects stop radius short of the right and
     * bottom edges and cover the other corners.
     */
    private void drawBottomRight(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(width - diameter, height - diameter, width, height);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF bottomLeft = new RectF(margin, margin, width - radius, height);
        canvas.drawRect(bottomLeft, paint);
        RectF topRight = new RectF(width - radius, margin, width, height - radius);
        canvas.drawRect(topRight, paint);
    }

    /**
     * A full-width rounded strip of height diameter gives the two bottom arcs; the rect above it,
     * ending at height - radius, hides that strip's top arcs and squares the top corners.
     */
    private void drawBottom(Canvas canvas, Paint paint, float width, float height) {
        RectF bottomLeft = new RectF(margin, height - diameter, width, height);
        canvas.drawRoundRect(bottomLeft, radius, radius, paint);
        RectF topRight = new RectF(margin, margin, width, height - radius);
        canvas.drawRect(topRight, paint);
    }

    /**
     * Rounds the top-right and bottom-left corners. The two rects square the top-left and
     * bottom-right corners, each stopping radius short of the rounded ones.
     */
    private void drawDiagonalFromTopRight(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(width - diameter, margin, width, margin + diameter);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF bottomRight = new RectF(margin, height - diameter, margin + diameter, height);
        canvas.drawRoundRect(bottomRight, radius, radius, paint);
        RectF left = new RectF(margin, margin, width - radius, height - radius);
        canvas.drawRect(left, paint);
        RectF right = new RectF(margin + radius, margin + radius, width, height);
        canvas.drawRect(right, paint);
    }

    /**
     * Rounds the top-left and bottom-right corners; the rects cover the bottom-left and top-right
     * corners with square edges.
     */
    private void drawDiagonalFromTopLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(margin, margin, margin + diameter, margin + diameter);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF bottomRight = new RectF(width - diameter, height - diameter, width, height);
        canvas.drawRoundRect(bottomRight, radius, radius, paint);
        RectF top = new RectF(margin, margin + radius, width - diameter, height);
        canvas.drawRect(top, paint);
        RectF bottom = new RectF(margin + diameter, margin, width, height - radius);
        canvas.drawRect(bottom, paint);
    }

    /**
     * A rounded strip of width diameter at the left gives both left arcs; the rect from margin +
     * radius covers its right arcs and squares the right side.
     */
    private void drawLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(margin, margin, margin + diameter, height);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF topRight = new RectF(margin + radius, margin, width, height);
        canvas.drawRect(topRight, paint);
    }

    /**
     * Rounds every corner except the bottom left: a rounded top strip and a rounded right strip
     * give three arcs, and the rect squares the bottom left.
     */
    private void drawOtherBottomLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(margin, margin, width, margin + diameter);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF topRight = new RectF(width - diameter, margin, width, height);
        canvas.drawRoundRect(topRight, radius, radius, paint);
        RectF bottomLeft = new RectF(margin, margin + radius, width - radius, height);
        canvas.drawRect(bottomLeft, paint);
    }

    /**
     * Rounds every corner except the top left: a rounded bottom strip and a rounded right strip
     * give three arcs, and the rect ending radius short of the right and bottom squares the top
     * left.
     */
    private void drawOtherTopLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(margin, height - diameter, width, height);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF bottomLeft = new RectF(width - diameter, margin, width, height);
        canvas.drawRoundRect(bottomLeft, radius, radius, paint);
        RectF topRight = new RectF(margin, margin, width - radius, height - radius);
        canvas.drawRect(topRight, paint);
    }

    /**
     * Rounds every corner except the top right: a rounded left strip and a rounded bottom strip
     * give three arcs, and the rect squares the top right.
     */
    private void drawOtherTopRight(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(margin, margin, margin + diameter, height);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF bottomLeft = new RectF(margin, height - diameter, width, height);
        canvas.drawRoundRect(bottomLeft, radius, radius, paint);
        RectF bottomRight = new RectF(margin + radius, margin, width, height - radius);
        canvas.drawRect(bottomRight, paint);
    }

    /**
     * A rounded strip at the right gives both right arcs; the rect ending at width - radius
     * squares the left side.
     */
    private void drawRight(Canvas canvas, Paint paint, float width, float height) {
        RectF topRight = new RectF(width - diameter, margin, width, height);
        canvas.drawRoundRect(topRight, radius, radius, paint);
        RectF bottomLeft = new RectF(margin, margin, width - radius, height);
        canvas.drawRect(bottomLeft, paint);
    }

    /**
     * Example with a 100 by 80 bitmap, radius 10 and margin 0: the rounded square (0,0,20,20)
     * gives the top-left arc, the strip (0,10,10,80) squares its lower-left corner, and the block
     * (10,0,100,80) squares everything to the right.
     */
    private void drawTopLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(margin, margin, margin + diameter, margin + diameter);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF bottomLeft = new RectF(margin, margin + radius, margin + radius, height);
        canvas.drawRect(bottomLeft, paint);
        RectF topRight = new RectF(margin + radius, margin, width, height);
        canvas.drawRect(topRight, paint);
    }

    /**
     * The helpers receive w and h, the right and bottom edges after margin, not the bitmap size.
     * For example, a 200 by 100 bitmap with margin 4 draws within (4,4) to (196,96).
     */
    private void drawCornerType(Canvas canvas, Paint paint, float width, float height) {
        float w = width - margin;
        float h = height - margin;
        switch (cornerType) {
            case ALL:
                RectF rect = new RectF(margin, margin, w, h);
                canvas.drawRoundRect(rect, radius, radius, paint);
                break;
            case TOP_LEFT:
                drawTopLeft(canvas, paint, w, h);
                break;
            case TOP_RIGHT:
                drawTopRight(canvas, paint, w, h);
                break;
            case BOTTOM_LEFT:
                drawBottomLeft(canvas, paint, w, h);
                break;
            case BOTTOM_RIGHT:
                drawBottomRight(canvas, paint, w, h);
                break;
            case TOP:
                drawTop(canvas, paint, w, h);
                break;
            case BOTTOM:
                drawBottom(canvas, paint, w, h);
                break;
            case LEFT:
                drawLeft(canvas, paint, w, h);
                break;
            case RIGHT:
                drawRight(canvas, paint, w, h);
                break;
            case OTHER_TOP_LEFT:
                drawOtherTopLeft(canvas, paint, w, h);
                break;
            case OTHER_TOP_RIGHT:
                drawOtherTopRight(canvas, paint, w, h);
                break;
            case OTHER_BOTTOM_LEFT:
                drawOtherBottomLeft(canvas, paint, w, h);
                break;
            case OTHER_BOTTOM_RIGHT:
                drawOtherBottomRight(canvas, paint, w, h);
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                drawDiagonalFromTopLeft(canvas, paint, w, h);
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                drawDiagonalFromTopRight(canvas, paint, w, h);
                break;
            // Any other value draws the same shape as ALL, with every corner rounded.
            default:
                canvas.drawRoundRect(new RectF(margin, margin, w, h), radius, radius, paint);
                break;
        }
    }

    private void drawTopRight(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(width - diameter, margin, width, margin + diameter);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF bottomLeft = new RectF(margin, margin, width - radius, height);
        canvas.drawRect(bottomLeft, paint);
        RectF topRight = new RectF(width - radius, margin + radius, width, height);
        canvas.drawRect(topRight, paint);
    }

    private void drawTop(Canvas canvas, Paint paint, float width, float height) {
        RectF topLeft = new RectF(margin, margin, width, margin + diameter);
        canvas.drawRoundRect(topLeft, radius, radius, paint);
        RectF bottomLeft = new RectF(margin, margin + radius, width, height);
        canvas.drawRect(bottomLeft, paint);
    }

    /**
     * outWidth and outHeight are ignored; the result always has the source's own size.
     */
    @Override
    public com.bumptech.glide.load.engine.Resource<Bitmap> transform(com.bumptech.glide.load.engine.Resource<Bitmap> resource,
            int outWidth, int outHeight) {
        Bitmap source = resource.get();
        final int width = source.getWidth();
        final int height = source.getHeight();
        // Reuse a pooled bitmap when available, otherwise allocate a new one.
        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Anti-aliasing smooths the arc edges; the shader maps the source pixels one to one
        // because the canvas and source share a size.
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        drawCornerType(canvas, paint, width, height);
        // The result is wrapped with the pool so Glide can return it to the pool when the resource
        // is released.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        // radius, margin, diameter and cornerType all change the output, so all of them are in the
        // key; two instances with equal fields share cached results.
        return "RoundedTransformation(" + "radius=" + radius + ", margin=" + margin + ", diameter=" + diameter + ", cornerType=" + cornerType.name() + ")";
    }

    /**
     * diameter is derived here; for example, radius 12 gives diameter 24.
     */
    public RoundedTransformation(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, int radius, int margin, ImageRequest.CropPosition cornerType) {
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        diameter = radius * 2;
        this.margin = margin;
        this.cornerType = cornerType;
    }

}
