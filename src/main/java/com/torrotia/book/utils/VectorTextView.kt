/*
 * A text view that takes four drawables from its VectorTextView XML attributes and sets them as
 * start, top, end and bottom compound drawables at their intrinsic size. From API 21 the drawables
 * come straight from the typed array. Below that, resource ids are resolved through
 * AppCompatResources so vector drawables still load.
 */
package com.torrotia.book.utils

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.torrotia.book.R

class VectorTextView : AppCompatTextView {

    /**
     * Built from code without attributes, so no drawables are set.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.VectorTextView)
            // VectorDrawable supported only from API 21.
            // Use AppCompatResources to load correct
            // drawables on api < 21
            // Styleable indexes: 0 bottom, 1 right, 2 left, 3 top
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val left = a.getDrawable(2)
                val right = a.getDrawable(1)
                val bottom = a.getDrawable(0)
                val top = a.getDrawable(3)
                // The relative setter treats left as start and right as end, so in a right-to-left
                // layout the left drawable appears on the right.
                setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom)
            } else {
                // -1 marks an absent attribute, which the takeIf calls below turn into null so
                // that side stays empty.
                val left = a.getResourceId(2, -1)
                val right = a.getResourceId(1, -1)
                val bottom = a.getResourceId(0, -1)
                val top = a.getResourceId(3, -1)
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    left.takeIf { it != -1 }
                        ?.let { id ->
                            AppCompatResources.getDrawable(context, id)
                        },
                    top.takeIf { it != -1 }
                        ?.let { id ->
                            AppCompatResources.getDrawable(context, id)
                        },
                    right.takeIf { it != -1 }
                        ?.let { id ->
                            AppCompatResources.getDrawable(context, id)
                        },
                    bottom.takeIf { it != -1 }
                        ?.let { id ->
                            AppCompatResources.getDrawable(context, id)
                        }
                )
            }
            // Returns the typed array once all four reads are done. It must not be read after
            // this.
            a.recycle()
        }

    }

}
