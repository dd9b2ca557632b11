/*
 * Rebuilds the rating bar's progress drawable so each star image becomes a rounded, horizontally
 * repeating tile, and sizes the bar to fit that tile. At construction, applyTint walks the
 * existing drawable recursively. Wrappers get their inner drawable replaced, layer lists are
 * cloned with their ids kept, bitmaps become shader-backed ShapeDrawables, and any other drawable
 * is first drawn into a bitmap. Layers with the progress or secondary progress id are wrapped in a
 * ClipDrawable. The first bitmap met is cached, and onMeasure asks for its width times numStars.
 */
package com.selmevik.component.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.graphics.drawable.DrawableWrapper
import androidx.appcompat.widget.AppCompatRatingBar

import com.rubadubecowash.rubadub.R

class CustomRatingBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,
                                                defStyleAttr: Int = R.attr.ratingBarStyle) :
        AppCompatRatingBar(context, attributeSet, defStyleAttr) {

    /**
     * Set by the first BitmapDrawable that applyTint meets and not replaced after that; while it
     * is null, onMeasure keeps the width from super.
     */
    private var cachedBitmap: Bitmap? = null

    init {
        // Replaces the theme's progress drawable before any measure pass, so cachedBitmap is
        // already set when onMeasure first runs.
        progressDrawable = applyTint(progressDrawable, false) as LayerDrawable
    }

    private fun toBitmapDrawable(drawable: Drawable): BitmapDrawable {
        // The bitmap is two pixels wider than the drawable, which is drawn from the left at its
        // intrinsic size, so the extra columns stay transparent and act as a gap between repeated
        // tiles; a 24x24 star gives a 26x24 tile.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth + 2, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return BitmapDrawable(resources, bitmap)
    }

    private fun applyTint(toTint: Drawable, shapeify: Boolean): Drawable {
        when (toTint) {
            is DrawableWrapper -> {
                val wrapper = toTint
                val wrappedDrawable = wrapper.wrappedDrawable
                if (wrappedDrawable != null) {
                    // The wrapper itself is returned, with only its inner drawable swapped and the
                    // same shapeify flag passed down.
                    wrapper.wrappedDrawable = applyTint(wrappedDrawable, shapeify)
                }
                return toTint
            }
            is LayerDrawable -> {
                val toTintLayer = toTint
                val layerCount = toTintLayer.numberOfLayers
                val drawables = arrayOfNulls<Drawable>(layerCount)
                for (i in 0 until layerCount) {
                    val id = toTintLayer.getId(i)
                    // Only layers tagged progress or secondaryProgress get clipped; any other
                    // layer, such as the background, stays a full-width tile.
                    drawables[i] = applyTint(toTintLayer.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress)
                }
                // A new LayerDrawable is built, so the ids are copied back afterwards; ProgressBar
                // finds the layers it drives by these ids.
                val cloned = LayerDrawable(drawables)
                for (i in 0 until layerCount) {
                    cloned.setId(i, toTintLayer.getId(i))
                }
                return cloned
            }
            is BitmapDrawable -> {
                val toTintBitmap = toTint
                val tileBitmap: Bitmap = toTintBitmap.bitmap
                if (cachedBitmap == null) {
                    cachedBitmap = tileBitmap //Cache the source bitmap for use in "onMeasure" below.
                }
                val shapeDrawable = ShapeDrawable(getDrawableShape())
                // REPEAT along x draws the star once per tile width across the drawable, and CLAMP
                // along y repeats the bottom row if the drawable is taller than the tile.
                val bitmapShader = BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
                shapeDrawable.paint.setShader(bitmapShader)
                // Keeps any color filter the source bitmap carried.
                shapeDrawable.paint.setColorFilter(toTintBitmap.paint.colorFilter)
                return if (shapeify) {
                    // A ClipDrawable shows a left-aligned part of its width in proportion to its
                    // level, which the rating bar sets from the current rating.
                    ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)
                } else shapeDrawable
            }
            else -> {
                return applyTint(toBitmapDrawable(toTint), shapeify)
            }
        }
    }

    private fun getDrawableShape(): Shape {
        // Eight radii, an x and y pair for each of the four corners, all 5 pixels; the shape has
        // no inner cutout.
        val roundedCorners = floatArrayOf(5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f)
        return RoundRectShape(roundedCorners, null, null)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (cachedBitmap != null) { // Width follows the star bitmap times the number of stars.
            // With a 26-pixel tile and 5 stars the wanted width is 130, which resolveSizeAndState
            // limits to what the parent allows; the height from super is kept.
            setMeasuredDimension(resolveSizeAndState(cachedBitmap!!.width * numStars, widthMeasureSpec, 0), measuredHeight)
        }
    }
}
