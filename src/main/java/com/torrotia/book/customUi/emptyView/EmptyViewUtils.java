/*
 * Two static helpers for EmptyView and its config: loading a drawable by resource id and setting a
 * text size in pixels.
 */
package com.torrotia.book.customUi.emptyView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

@SuppressLint("ResourceType")
final class EmptyViewUtils {

    static Drawable getIcon(Context context, @DrawableRes int iconResource) {
        // 0 is never a valid resource id, so it and negative values give null without a lookup.
        if (iconResource <= 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, iconResource);
    }

    static void setTextSizePx(TextView textView, float textSize) {
        // Pixels, because the sizes come from TypedArray.getDimension.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }


}
