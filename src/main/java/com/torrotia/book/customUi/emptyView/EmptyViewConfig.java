/*
 * Holds everything EmptyView needs to draw a state: the state number, an optional transition, the
 * tracked content views, a click listener, and text, icon and color values in three groups used by
 * states 2, 3 and 4. Typeface, text sizes and gravity are shared by all groups. The constructor
 * fills these once from the view's XML attributes. The setters change single values and return
 * this so calls can be chained, and apply() hands control back to EmptyView.applyState, which
 * reads the package-private fields directly. Changes made through the setters show only after
 * apply() is called.
 */
package com.torrotia.book.customUi.emptyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.transition.AutoTransition;
import androidx.transition.Explode;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;

import com.torrotia.book.R;

import java.util.ArrayList;
import java.util.List;

public class EmptyViewConfig {
    private final EmptyView view;
    private final Context context;
    Transition transition;
    /**
     * Views shown in state 1 and hidden in the panel states; addChildren keeps it free of
     * duplicates.
     */
    List<View> children;
    /**
     * Starts at 0, which applyState ignores, until setState is called.
     */
    int state;
    View.OnClickListener clickListener;
    /**
     * 0 hides the progress bar in state 2; any other value shows it.
     */
    int progressVisibility;
    CharSequence titleText, bodyText, secondaryTitle,
            secondaryBodyText, buttonText, tertiaryTitle, tertiaryBodyText,
            tertiaryButtonText;
    Drawable iconDrawable, secondaryIcon, tertiaryIcon;
    /**
     * Colors with no default in the constructor stay 0, which is transparent; for progressColor, 0
     * also means no tint.
     */
    @ColorInt
    int containerColor, progressColor, titleColor, bodyColor, secondaryTitleColor,
            secondaryBodyColor, buttonTextColor, buttonBackgroundColor, iconColor,
            secondaryContainerColor, tertiaryTitleColor,tertiaryBodyColor,
            tertiaryButtonTextColor,tertiaryButtonBackgroundColor,tertiaryContainerColor,
            tertiaryIconColor;
    Typeface typeface;
    /**
     * In pixels; 0 means the layout's own text size is kept.
     */
    float textSize, titleSize, buttonSize;
    int gravity;

    /**
     * Sets context first because the attribute reader needs it for obtainStyledAttributes.
     */
    private EmptyViewConfig(EmptyView view) {
        this.view = view;
        context = view.getContext();
        children = new ArrayList<>();
    }

    // Attribute indices refer to the EmptyView styleable.
    EmptyViewConfig(EmptyView view, @NonNull AttributeSet attrs) {
        this(view);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);

        // The finally block recycles the TypedArray even when a read throws.
        try {
            // Fallback for text colors whose attribute is absent; the other colors fall back to 0.
            int defaultColor = context.getResources().getColor(android.R.color.secondary_text_dark);
            // Centered when the attribute is absent.
            gravity = attributes.getInt(22, Gravity.CENTER);
            if (attributes.hasValue(33)) {
                // Only an explicit attribute sets a transition, using the same numbers as
                // setTransition; otherwise it stays null and states switch without animation.
                setTransition(attributes.getInt(33, 0));
            }
            if (attributes.hasValue(21)) {
                // TypedArray.getFont exists only from API 26; older versions resolve the font
                // resource id through ResourcesCompat, and an id of 0 leaves typeface null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    typeface = attributes.getFont(21);
                } else {
                    int typeFaceId = attributes.getResourceId(21, 0);
                    if (typeFaceId != 0) {
                        typeface = ResourcesCompat.getFont(context, typeFaceId);
                    }
                }
            }
            if (attributes.hasValue(32)) {
                titleSize = attributes.getDimension(32, 0);
            }

            if (attributes.hasValue(31)) {
                textSize = attributes.getDimension(31, 0);
            }
            if (attributes.hasValue(0)) {
                buttonSize = attributes.getDimension(0, 0);
            }
            if (attributes.hasValue(30)) {
                // Without this attribute the field stays 0, so state 2 hides the progress bar.
                progressVisibility = attributes.getInt(30, 1);
            }
            if (attributes.hasValue(28)) {
                titleText = attributes.getText(28);
            }
            titleColor = attributes.getColor(29, defaultColor);

            if (attributes.hasValue(26)) {
                bodyText = attributes.getText(26);
            }
            if (attributes.hasValue(26)) {
                bodyText = attributes.getText(26);
            }
            bodyColor = attributes.getColor(27, defaultColor);


            if (attributes.hasValue(24)) {
                iconDrawable = attributes.getDrawable(24);
            }
            if (attributes.hasValue(24)) {
                iconDrawable = attributes.getDrawable(24);
            }
            if (attributes.hasValue(25)) {
                progressColor = attributes.getColor(25, 0);
            }
            if (attributes.hasValue(23)) {
                containerColor = attributes.getColor(23, 0);
            }


            if (attributes.hasValue(9)) {
                secondaryTitle = attributes.getText(9);
            }
            secondaryTitleColor = attributes.getColor(10, defaultColor);

            if (attributes.hasValue(7)) {
                secondaryBodyText = attributes.getText(7);
            }
            secondaryBodyColor = attributes.getColor(8, defaultColor);

            if (attributes.hasValue(2)) {
                buttonText = attributes.getText(2);
            }
            buttonTextColor = attributes.getColor(4, defaultColor);

            // Button backgrounds default to 0, a transparent background.
            buttonBackgroundColor = attributes.getColor(3, 0);
            if (attributes.hasValue(5)) {
                secondaryIcon = attributes.getDrawable(5);
            }
            if (attributes.hasValue(6)) {
                iconColor = attributes.getColor(6, 0);
            }
            if (attributes.hasValue(1)) {
                secondaryContainerColor = attributes.getColor(1, 0);
            }

            if (attributes.hasValue(19)) {
                tertiaryTitle = attributes.getText(19);
            }
            tertiaryTitleColor = attributes.getColor(20, defaultColor);

            if (attributes.hasValue(17)) {
                tertiaryBodyText = attributes.getText(17);
            }
            tertiaryBodyColor = attributes.getColor(18, defaultColor);

            if (attributes.hasValue(12)) {
                tertiaryButtonText = attributes.getText(12);
            }
            tertiaryButtonTextColor = attributes.getColor(14, defaultColor);

            tertiaryButtonBackgroundColor = attributes.getColor(13, 0);
            if (attributes.hasValue(15)) {
                tertiaryIcon = attributes.getDrawable(15);
            }
            if (attributes.hasValue(16)) {
                tertiaryIconColor = attributes.getColor(16, 0);
            }
            if (attributes.hasValue(11)) {
                tertiaryContainerColor = attributes.getColor(11, 0);
            }


        } finally {
            attributes.recycle();
        }
    }

    /**
     * Only stored; EmptyView attaches it to the button the next time a state with button text is
     * applied.
     */
    public EmptyViewConfig setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public EmptyViewConfig addChildren(View... views) {
        for (View child : views) {
            // contains compares with equals, which for views means the same object, so adding a
            // view twice keeps one entry in the order first added.
            if (children.contains(child)) {
                continue;
            }
            children.add(child);
        }
        return this;
    }

    public EmptyViewConfig setTransition(int transitionType) {
        // 1 is Slide, 2 Explode, 3 Fade, 4 AutoTransition; any other value, for example 0, clears
        // the transition.
        switch (transitionType) {
            case 1:
                transition = new Slide();
                break;
            case 2:
                transition = new Explode();
                break;
            case 3:
                transition = new Fade();
                break;
            case 4:
                transition = new AutoTransition();
                break;
            default:
                transition = null;
                break;
        }
        return this;
    }

    /**
     * Any int is stored; only 1 to 4 change the view when apply() runs.
     */
    public EmptyViewConfig setState(int state) {
        this.state = state;
        return this;
    }


    public EmptyViewConfig setBodyText(CharSequence bodyText) {
        this.bodyText = bodyText;
        return this;
    }


    public EmptyViewConfig setSecondaryBodyText(CharSequence secondaryText) {
        this.secondaryBodyText = secondaryText;
        return this;
    }

    public EmptyViewConfig setIcon(@DrawableRes int iconResource) {
        // Fills the secondary icon, the one shown in state 3; a resource id of 0 or less stores
        // null, and state 3 then hides the icon.
        return setSecondaryIcon(EmptyViewUtils.getIcon(context, iconResource));
    }

    public EmptyViewConfig setSecondaryIcon(Drawable secondaryIcon) {
        this.secondaryIcon = secondaryIcon;
        return this;
    }


    public void apply() {
        // Uses whatever the fields hold now, so several setters can be chained before one apply().
        view.applyState();
    }

}
