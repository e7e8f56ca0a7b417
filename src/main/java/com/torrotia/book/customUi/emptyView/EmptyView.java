/*
 * Shows either the caller's own child views or a built-in panel with a progress bar, icon, title,
 * body text and button. Its settings live in an EmptyViewConfig built from the XML attributes. The
 * state methods store a state number there, and apply() on the config calls back into applyState
 * here. applyState starts an optional transition, decides which parts belong to the state and then
 * fills them from the config. Children that are visible when added through addView are registered
 * in the config, so the panel states can hide them and state 1 can show them again.
 */
package com.torrotia.book.customUi.emptyView;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.TransitionManager;

import com.torrotia.book.R;

public class EmptyView extends ConstraintLayout {
    /**
     * Holds the state number, transition, tracked children and content that applyState reads;
     * callers reach the same object through getAttributes and the state methods.
     */
    private final EmptyViewConfig attributes;
    private ImageView iconView;
    private TextView textView, titleView;
    private Button buttonView;
    private ProgressBar progressBar;
    private LinearLayout container;

    public EmptyView(Context context) {
        this(context, null, 0);
    }

    public EmptyView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EmptyView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Must come before inflate: inflating adds views through the overridden addView, which
        // dereferences this field.
        attributes = new EmptyViewConfig(this, attributeSet);
        inflate(context, R.layout.empty_view, this);
        // Found here, right after the built-in layout is inflated, so a view made in code has them
        // too; onFinishInflate runs only for a view inflated from a layout.
        container = findViewById(R.id.empty_layout);
        iconView = findViewById(R.id.empty_icon);
        textView = findViewById(R.id.empty_text);
        titleView = findViewById(R.id.empty_title);
        buttonView = findViewById(R.id.empty_button);
        progressBar = findViewById(R.id.empty_progress_bar);
    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from a layout file pass through here as well. Only a child that is visible at
        // the moment it is added is tracked; one added as GONE or INVISIBLE is never touched by a
        // state change.
        super.addView(child, index, params);
        if (child.getVisibility() == View.VISIBLE) {
            attributes.addChildren(child);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Does not call super, so the listener is not set on this view; it is stored in the config
        // and attached only to the button when a state with button text is applied.
        attributes.setClickListener(l);
    }

    public EmptyViewConfig getAttributes() {
        return attributes;
    }

    /**
     * Selects state 1: the content children are shown and the empty layout is hidden.
     */
    public EmptyViewConfig slideState() {
        // The method name does not pick the animation: the transition comes only from
        // setTransition or the XML attribute, whatever state is chosen.
        return attributes.setState(1);
    }

    /**
     * Selects state 2: the progress bar with title and text is shown.
     */
    public EmptyViewConfig explodeState() {
        return attributes.setState(2);
    }

    /**
     * Selects state 3: icon, title, text and button from the secondary attributes are shown.
     */
    public EmptyViewConfig fadeState() {
        return attributes.setState(3);
    }

    /**
     * Selects state 1 and applies it.
     */
    public void showSlide() {
        slideState().apply();
    }

    /**
     * Selects state 2 and applies it.
     */
    public void showExplode() {
        explodeState().apply();
    }

    /**
     * Selects state 3 and applies it.
     */
    public void showFade() {
        fadeState().apply();
    }


    /**
     * Reached through EmptyViewConfig.apply(). The switch first sets which parts belong to the
     * state, then the update helpers fill them; each helper returns early for a part just set
     * GONE, and hides a part whose content is null or empty. A state outside 1 to 4, such as the
     * initial 0, changes no visibility.
     */
    void applyState() {
        if (attributes.transition != null) {
            // Runs before any visibility change so the transition records the current layout and
            // animates the changes made below; placed after them, the changes would show at once.
            TransitionManager.beginDelayedTransition(this, attributes.transition);
        }
        switch (attributes.state) {
            case 1:
                container.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                buttonView.setVisibility(View.GONE);
                // Shows only the tracked children; views that were not visible when added stay as
                // they are.
                setChildVisibility(View.VISIBLE);
                // 0 is a fully transparent color, so the hidden container keeps no background; its
                // gravity is still set.
                setContainer(0);
                break;
            case 2:
                container.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.GONE);
                setChildVisibility(View.GONE);
                setContainer(attributes.containerColor);
                // The progress bar was set VISIBLE just above, so updateProgress goes on to read
                // progressVisibility; when no attribute supplied it, that field is 0 and the bar
                // is hidden again.
                updateProgress(attributes.progressVisibility, attributes.progressColor);
                // The icon was set GONE just above, so this call returns without changing it.
                updateIcon(attributes.iconDrawable, attributes.progressColor);
                updateTitle(attributes.titleText, attributes.titleColor);
                updateText(attributes.bodyText, attributes.bodyColor);
                break;
            case 3:
                container.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.VISIBLE);
                setChildVisibility(View.GONE);
                setContainer(attributes.secondaryContainerColor);
                updateIcon(attributes.secondaryIcon, attributes.iconColor);
                updateTitle(attributes.secondaryTitle, attributes.secondaryTitleColor);
                updateText(attributes.secondaryBodyText, attributes.secondaryBodyColor);
                updateButton(attributes.buttonText, attributes.buttonTextColor, attributes.buttonBackgroundColor);
                break;
            case 4:
                container.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.VISIBLE);
                setChildVisibility(View.GONE);
                // State 4 is reached only through setState(4) on the config; no shortcut method
                // here selects it.
                setContainer(attributes.tertiaryContainerColor);
                updateIcon(attributes.tertiaryIcon, attributes.tertiaryIconColor);
                updateTitle(attributes.tertiaryTitle, attributes.tertiaryTitleColor);
                updateText(attributes.tertiaryBodyText, attributes.tertiaryBodyColor);
                updateButton(attributes.tertiaryButtonText, attributes.tertiaryButtonTextColor, attributes.tertiaryButtonBackgroundColor);
                break;
        }
    }

    private void setChildVisibility(int visibility) {
        // Acts only on views registered through addView or addChildren; with an empty list it does
        // nothing.
        for (View child : attributes.children) {
            child.setVisibility(visibility);
        }
    }

    private void setContainer(@ColorInt int containerColor) {
        container.setGravity(attributes.gravity);
        container.setBackgroundColor(containerColor);
    }

    // A progress visibility of 0 hides the progress bar.
    private void updateProgress(int txtVisibility, @ColorInt int progressColor) {
        // Leaves the bar alone when the current state has not made it visible.
        if (progressBar.getVisibility() != View.VISIBLE) {
            return;
        }
        if (txtVisibility == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // 0 means no tint was configured, so the drawable's own color stays; a fully
            // transparent tint cannot be chosen this way.
            if (progressColor != 0) {
                Drawable wrappedDrawable = progressBar.getIndeterminateDrawable();
                if (wrappedDrawable != null) {
                    // SRC_IN keeps the drawable's shape and alpha and replaces its color with
                    // progressColor.
                    wrappedDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    private void updateIcon(Drawable iconDrawable, @ColorInt int iconColor) {
        if (iconView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (iconDrawable == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(iconDrawable);
            // Applied even when iconColor is 0; ImageView.setColorFilter(int) uses SRC_ATOP, so a
            // fully transparent color leaves the icon's own colors.
            iconView.setColorFilter(iconColor);
        }
    }

    private void updateTitle(CharSequence titleText, @ColorInt int titleColor) {
        if (titleView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Both null and "" count as empty and hide the title.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
            titleView.setTextColor(titleColor);
            titleView.setTypeface(attributes.typeface);
            // A size of 0 means none was set, so the layout's text size stays; a set size is in
            // pixels, as read by getDimension.
            if (attributes.titleSize != 0) {
                EmptyViewUtils.setTextSizePx(titleView, attributes.titleSize);
            }
        }
    }

    private void updateText(CharSequence bodyText, @ColorInt int bodyColor) {
        if (textView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (TextUtils.isEmpty(bodyText)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bodyText);
            textView.setTextColor(bodyColor);
            textView.setTypeface(attributes.typeface);
            // Same rule as the title: 0 keeps the layout's size.
            if (attributes.textSize != 0) {
                EmptyViewUtils.setTextSizePx(textView, attributes.textSize);
            }
        }
    }

    private void updateButton(CharSequence buttonText, @ColorInt int buttonTextColor, @ColorInt int buttonBackgroundColor) {
        if (buttonView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (TextUtils.isEmpty(buttonText)) {
            buttonView.setVisibility(View.GONE);
        } else {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(buttonText);
            buttonView.setTextColor(buttonTextColor);
            buttonView.setTypeface(attributes.typeface);
            if (attributes.buttonSize != 0) {
                EmptyViewUtils.setTextSizePx(buttonView, attributes.buttonSize);
            }
            buttonView.setBackgroundColor(buttonBackgroundColor);
            // Reattached on every apply, so a listener set later through setClickListener takes
            // effect on the next apply; a null listener leaves the button with none.
            buttonView.setOnClickListener(attributes.clickListener);
        }
    }


}
