/*
 * Every callback here ignores its argument, which the signatures allow to be null, so a subclass
 * that reads it must check for null.
 */
package com.torrotia.book.base.ui

import android.view.animation.Animation

/**
 * An [Animation.AnimationListener] whose callbacks do nothing, so a subclass overrides only the
 * ones it needs, such as [onAnimationEnd].
 */
abstract class AnimationEndAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
