package com.torrotia.book.base.animation

import androidx.transition.AutoTransition
import androidx.transition.Transition

/**
 * The transition used with TransitionManager.beginDelayedTransition when labels on a screen are
 * shown, hidden or changed: views fade out, move and resize, then fade in.
 */
fun createTransition(): Transition = AutoTransition()
