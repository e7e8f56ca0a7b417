/*
 * Shows a loading screen in which an icon moves along a track while a trail view widens behind it,
 * and a footer text switcher rotates through messages on a timer. onViewCreated reads the screen
 * width, works out the track points, starts the text timer and runs the first move. A 5-second
 * decelerating move to 35% of the width hands over to a 40-second linear crawl to 80%.
 * finishLoading cancels both, runs a 1-second accelerating move to the screen edge and then calls
 * back. Every move goes through updateIcon, which mirrors positions in Arabic, and onDestroyView
 * stops the animators and the timer.
 */
package com.torrotia.book.flights.results

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import android.os.Bundle
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.utils.cancelAndClear
import java.util.Timer
import java.util.TimerTask

class FlightLoadingFragment : BaseFragment() {
    private var loadingAnimator: ValueAnimator? = null
    private var iconAnimator: ValueAnimator? = null
    private var finishAnimator: ValueAnimator? = null
    /**
     * Track points in pixels, in unmirrored coordinates, set once in onViewCreated; on a 1000 px
     * wide screen midX is 350, smokeEndX 800 and finishX 1000.
     */
    private var screenWidth = 0
    private var startX = 0
    private var midX = 0
    private var smokeEndX = 0
    private var finishX = 0

    /**
     * Created in setupTextSwitcher, which onViewCreated calls; onDestroyView expects it to be set.
     */
    private lateinit var timer: Timer

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_flight_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there is no activity, getMetrics is not called and the width stays 0, which makes
        // every track point 0.
        screenWidth = DisplayMetrics().apply {
            activity?.windowManager?.defaultDisplay?.getMetrics(this)
        }.widthPixels
        startX = 0
        midX = (screenWidth * 35) / 100
        smokeEndX = (screenWidth * 80) / 100
        finishX = screenWidth
        setupTextSwitcher()
        startLoadingAnimation()
    }

    private fun setupTextSwitcher() {
        // The factory builds the views the switcher alternates between; fixing them to two lines
        // keeps the footer height the same for short and long messages.
        requireView().findViewById<TextSwitcher>(Ids.textSwitcher).setFactory {
            TextView(
                    ContextThemeWrapper(
                            activity,
                            R.style.FlightLoadingFooterLabelStyle),
                    null,
                    0).apply { setLines(2) }
        }
        val inAnim = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left)
        val outAnim = AnimationUtils.loadAnimation(activity, android.R.anim.slide_out_right)
        // Both slides take 700 ms, well inside the shortest interval of one second between texts.
        inAnim.duration = 700
        outAnim.duration = 700
        requireView().findViewById<TextSwitcher>(Ids.textSwitcher).inAnimation = inAnim
        requireView().findViewById<TextSwitcher>(Ids.textSwitcher).outAnimation = outAnim

        // Interval in seconds, 6 when the config gives none; it is turned into milliseconds when
        // the timer is scheduled.
        val textInterval =
                SessionState.getConfig()?.appInfo?.flightLoadingFooter?.singleItemDuration ?: 6
        // Config items for the current language in random order, or a single translated fallback;
        // with one item, every tick sets the same text again at index 0.
        var textItems =
                SessionState.getConfig()?.appInfo?.flightLoadingFooter?.getItems(TranslationManager.isArabic())?.shuffled()
                        ?: listOf(translate(R.string.flight_loading_text_switch))
        var index = 0

        // Timer runs off the main thread, so the switch is posted to the UI thread. The first tick
        // fires at once and increments before showing, so the first text shown is item 1 when
        // there are two or more. A new timer is made for each view, as onDestroyView cancels it.
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    index++
                    if (index >= textItems.size) {
                        index = 0
                        // start the next cycle in a new order
                        textItems = textItems.shuffled()
                    }
                    // The block can run after the view is gone, where requireView throws, so the
                    // switch is wrapped.
                    try {
                        requireView().findViewById<TextSwitcher>(Ids.textSwitcher)
                                .setText(textItems[index])
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }, 0, textInterval * 1000L)
    }

    /**
     * First phase: from the left edge to midX, then startIconAnimation continues from wherever the
     * icon stopped.
     */
    private fun startLoadingAnimation() {
        loadingAnimator = ValueAnimator.ofInt(startX, midX).apply {
            this.duration = 5000
            interpolator = DecelerateInterpolator()
            addUpdateListener { updateIcon(it) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    startIconAnimation()
                }
            })
            start()
        }
    }

    // The icon's current x, unmirrored in right-to-left layouts, as updateIcon mirrors it again.
    private fun unmirroredIconX() =
            requireView().findViewById<ImageView>(Ids.flight_loading_icon).x.toInt()
                    .let { if (TranslationManager.isArabic()) screenWidth - it else it }

    /**
     * Second phase starts at the icon's actual position; it has no end listener, so the icon rests
     * at smokeEndX until finishLoading runs.
     */
    private fun startIconAnimation() {
        iconAnimator = ValueAnimator.ofInt(
                unmirroredIconX(),
                smokeEndX
        ).apply {
            duration = 40000
            interpolator = LinearInterpolator()
            addUpdateListener { updateIcon(it) }
            start()
        }
    }

    override fun setupViews() {
        requireView().findViewById<TextView>(Ids.flight_loading_searching_text)
                .setText(R.string.flight_loading_searching_header)
    }

    /**
     * Moves the icon and sizes the trail from the animated value. In left-to-right layouts, with
     * value 350 and a 100 px icon, the trail is 350 + 50 + 50 = 450 px and the icon x is 350. In
     * Arabic the trail is 350 − 100 − 3 + 50 = 297 px and the icon x is screenWidth − 350, which
     * is 650 on a 1000 px screen.
     */
    private fun updateIcon(animator: ValueAnimator) {
        var iconX = animator.animatedValue as Int
        var smokeWidthX =
                iconX + (requireView().findViewById<ImageView>(Ids.flight_loading_icon).measuredWidth / 2)
        if (TranslationManager.isArabic()) {
            smokeWidthX =
                    iconX - requireView()
                            .findViewById<ImageView>(Ids.flight_loading_icon)
                            .measuredWidth - 3
            iconX = screenWidth - iconX
        }
        requireView().findViewById<View>(Ids.flight_loading_smoke).apply {
            val params = layoutParams
            params.width =
                    smokeWidthX + (requireView().findViewById<ImageView>(Ids.flight_loading_icon).measuredWidth / 2)
            layoutParams = params
        }
        requireView().findViewById<ImageView>(Ids.flight_loading_icon).x = iconX.toFloat()
    }

    /**
     * Stops whichever phase is running and runs a 1-second move from the icon's current position
     * to the screen edge. The accelerating curve starts slowly and speeds up. The callback runs
     * only when this move ends, and the update listeners are removed after it.
     */
    fun finishLoading(onLoadingFinished: () -> Unit) {
        loadingAnimator?.cancelAndClear()
        iconAnimator?.cancelAndClear()
        finishAnimator =
                ValueAnimator.ofInt(
                        unmirroredIconX(),
                        finishX).apply {
                    duration = 1000
                    interpolator = AccelerateInterpolator(2f)
                    addUpdateListener { updateIcon(it) }
                    addListener(
                            object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    onLoadingFinished.invoke()
                                    removeAllUpdateListeners()
                                }
                            })
                    start()
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingAnimator?.cancelAndClear()
        iconAnimator?.cancelAndClear()
        finishAnimator?.cancelAndClear()
        // Purging and cancelling stop any further ticks, so no more text switches are posted to
        // the UI thread.
        timer.purge()
        timer.cancel()
    }
}
