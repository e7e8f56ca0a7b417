/*
 * Extension helpers for Android views, activities, fragments and widgets. Most are independent
 * one-liners. The shared pieces are createProgressDialog, which both loading-dialog helpers call,
 * and the compound-drawable getters, which the setters read so that replacing one drawable keeps
 * the other three. The text-watcher and page-change helpers add a new listener on every call. The
 * spinner helper instead overwrites its single onItemSelectedListener.
 */
package com.torrotia.book.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.base.ui.BaseFragment
import com.google.android.material.textfield.TextInputLayout

/**
 * enabledAlpha is the alpha applied while disabled: the default 0.5 dims a disabled view to half
 * opacity, and enabling always restores full opacity.
 */
fun View.setEnabledWithAlpha(enabled: Boolean, enabledAlpha: Float = 0.5f) {
    this.isEnabled = enabled
    this.alpha = if (enabled) 1f else enabledAlpha
}

fun View.shake() {
    // R.anim.shake is loaded again on every call, so each shake runs its own animation instance.
    val shake = AnimationUtils.loadAnimation(this.context, R.anim.shake)
    this.apply {
        startAnimation(shake)
    }
}

/**
 * Does nothing if the view is already visible. Otherwise the view starts transparent, becomes
 * visible and animates to opaque. setListener(null) clears any end listener left by fadeOut;
 * without it, that listener would hide the view when this fade ends.
 */
fun View.fadeIn(duration: Long = 300L) {
    if (visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(duration).setListener(null)
    }
}

// Fades the view out, then hides it and restores its alpha
fun View.fadeOut(duration: Long = 300L) {
    // Only a VISIBLE view fades; INVISIBLE or GONE views are left as they are.
    if (visibility == View.VISIBLE) {
        animate()
            .alpha(0f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                // Alpha goes back to 1 after hiding, so a later show() makes the view fully
                // visible without a fade-in.
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                    alpha = 1f
                }
            })
    }
}

/**
 * attach defaults to false: the view gets this group's layout params, but the caller adds it, as
 * adapters need.
 */
fun ViewGroup.inflate(@LayoutRes resId: Int, attach: Boolean = false): View {
    return LayoutInflater.from(this.context).inflate(resId, this, attach)
}

/**
 * The Toast is shown right away and returned, so the caller can cancel it early.
 */
fun String.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT): Toast {
    return Toast.makeText(
            context,
            this,
            duration
    ).apply {
        show()
    }
}

/**
 * The dialog comes back already showing; the caller must dismiss it.
 */
fun BaseActivity.showLoadingDialog(loadingMessage: String): ProgressDialog {
    return createProgressDialog(this, loadingMessage)
}

/**
 * Not cancelable: back presses and outside taps won't close it, so every path that opens it has to
 * dismiss it.
 */
fun createProgressDialog(context: Context, message: String): ProgressDialog{
    return ProgressDialog(context, R.style.AlsDialogTheme).apply {
        setProgressStyle(ProgressDialog.STYLE_SPINNER)
        setCancelable(false)
        setMessage(message)
        show()
    }
}

fun BaseFragment.showFragmentLoadingDialog(loadingMessage: String): ProgressDialog {
    // activity!! throws if the fragment is not attached to an activity.
    return createProgressDialog(activity!!, loadingMessage)
}

/**
 * Tries the market: scheme first. If no app handles it, ActivityNotFoundException falls back to
 * the store's web page. The package defaults to this app's own.
 */
fun BaseActivity.openAppStore(appPackageName: String = packageName) {
    try {
        startActivity(
                Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                )
        )
    } catch (anfe: android.content.ActivityNotFoundException) {
        startActivity(
                Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
        )
    }
}

/**
 * System.exit(0) ends the whole process right after the finish request, not just this activity.
 */
fun BaseActivity.finishAndExit() {
    supportFinishAfterTransition()
    System.exit(0)
}

/**
 * The rfc822 type asks for email apps, and a null subject leaves EXTRA_SUBJECT unset. If nothing
 * can handle the chooser, a localized toast reports the failure instead of crashing.
 */
fun BaseActivity.sendSupportEmail(recipient: String, subject: String?) {
    Intent(Intent.ACTION_SEND).apply {
        type = "message/rfc822"
        putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        subject?.let {
            putExtra(Intent.EXTRA_SUBJECT, it)
        }

        try {
            startActivity(
                    Intent.createChooser(
                            this,
                            getLocalizedString(R.string.home_menu_support_intent_chooser_title)
                    )
            )
        } catch (e: android.content.ActivityNotFoundException) {
            // this@sendSupportEmail is needed because inside apply, this is the Intent, not a
            // Context.
            getLocalizedString(R.string.home_menu_support_send_failed).showToast(
                    this@sendSupportEmail
            )
        }
    }

}

/**
 * ACTION_DIAL only opens the dialer with the number filled in. Any failure to start it, such as a
 * device with no dialer, shows an error message instead.
 */
fun BaseActivity.dialPhone(phoneNumber: String) {
    val uri = "tel:$phoneNumber"
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
    try {
        startActivity(intent)
    } catch (e: Exception) {
        showErrorMessage(errorMessage = getLocalizedString(R.string.phone_call_not_supported))
    }
}

fun <A : Activity> BaseActivity.launchActivity(activityClass: Class<A>) {
    this.startActivity(
            Intent(
                    this@launchActivity,
                    activityClass
            )
    )
}

fun TextView.setTextColorRes(@ColorRes resId: Int) =
        setTextColor(ContextCompat.getColor(context, resId))

fun EditText.setKeyboardVisible(visible: Boolean) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (visible) {
        // The field keeps its focus: the input method shows only for the focused view.
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    } else {
        // Focus is dropped before hiding, so the field no longer holds input focus once the
        // keyboard closes.
        this.clearFocus()
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
 * Works from any view in the window: it clears that view's focus and hides the keyboard using its
 * window token.
 */
fun View.hideKeyboard() {
    this.clearFocus()
    (context.getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            windowToken, 0
    )
}

/**
 * cancel() alone keeps the update listeners; removing them stops old callbacks from firing if the
 * animator is started again.
 */
fun ValueAnimator.cancelAndClear() {
    this.cancel()
    this.removeAllUpdateListeners()
}

/**
 * Uses the activity's fragment manager, so the dialog is attached to the activity, not nested in
 * the parent fragment. requireActivity throws if the parent is detached. tag is the dialog's own
 * current tag.
 */
fun DialogFragment.showIn(parentFrag: BaseFragment) {
    show(parentFrag.requireActivity().supportFragmentManager, tag)
}

/**
 * The default is a blank but non-empty text, which puts the layout in its error state and shakes
 * it without a readable message.
 */
fun TextInputLayout.showError(errorText: String = " ") {
    this.error = errorText
    shake()
}

/**
 * The error clears in beforeTextChanged, so the first keystroke removes it. Each call adds another
 * watcher.
 */
fun TextInputLayout.clearErrorOnTyping() {
    editText?.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            this@clearErrorOnTyping.error = null
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

/**
 * The callback gets the full text after every change, including programmatic setText. Each call
 * adds one more watcher.
 */
fun EditText.setOnTextChanged(afterTextChanged: (String) -> Unit) =
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                afterTextChanged.invoke(s.toString())
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

fun TextView.setTextColorCompat(colorRes: Int) =
        setTextColor(ContextCompat.getColor(context, colorRes))

/**
 * On API 21 and up, tints through progressTintList. Older versions mutate the drawable first, so
 * the color filter does not spread to other bars sharing its state.
 */
fun ProgressBar.setProgressTint(colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        progressTintList = ColorStateList.valueOf(color)
    } else {
        progressDrawable = progressDrawable.mutate().apply { setColorFilter(color, PorterDuff.Mode.SRC_IN) }
    }
}

/**
 * Each referenced view, found from rootView, gets the listener. The listener receives the clicked
 * member view, not the group.
 */
fun Group.setOnClickListeners(listener: (View) -> Unit) {
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener { listener(it) }
    }
}

/**
 * null counts as false, so the view is GONE, taking no layout space, unless the flag is true.
 */
fun View.setVisibleIf(itsTrue: Boolean?) {
    visibility = if (itsTrue == true) View.VISIBLE else View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

/**
 * compoundDrawablesRelative is ordered start, top, end, bottom, and start follows the layout
 * direction.
 */
fun TextView.getStartDrawable(): Drawable? = compoundDrawablesRelative[0]

/**
 * Re-reads the other three drawables so that only the start one changes; intrinsic bounds are
 * applied to all four.
 */
fun TextView.setStartDrawable(drawable: Drawable?) =
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable,
                getTopDrawable(),
                getEndDrawable(),
                getBottomDrawable()
        )

fun TextView.getTopDrawable(): Drawable? = compoundDrawablesRelative[1]

fun TextView.setTopDrawable(drawable: Drawable?) =
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                getStartDrawable(),
                drawable,
                getEndDrawable(),
                getBottomDrawable()
        )

fun TextView.getEndDrawable(): Drawable? = compoundDrawablesRelative[2]

fun TextView.getBottomDrawable(): Drawable? = compoundDrawablesRelative[3]

/**
 * Replaces any earlier listener. onItemSelected can fire for the initial selection at layout, so
 * the callback may run without user action.
 */
fun Spinner.setOnItemSelectedCallback(onItemSelect: (position: Int) -> Unit) {
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            onItemSelect(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}

/**
 * If windowManager or its display is null, the metrics stay at zero and 0 is returned; otherwise
 * returns the display width in pixels.
 */
fun AppCompatActivity.getScreenWidth(): Int {
    val displayMetrics = DisplayMetrics()
    windowManager?.defaultDisplay?.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}

/**
 * item goes first, then list: for example, item "Select" with [A, B] gives Select, A, B. This
 * suits a hint entry above the choices.
 */
fun <T> ArrayAdapter<T>.replaceItems(item: T, list: ArrayList<T>) {
    clear()
    add(item)
    addAll(list)
    notifyDataSetChanged()
}

/**
 * Adds a listener, rather than replacing one, and forwards only page selections; scroll events are
 * ignored.
 */
fun ViewPager.setOnPageSelectedListener(onPageSelected: (position: Int) -> Unit) {
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
        ) {}
        override fun onPageSelected(position: Int) {
            onPageSelected.invoke(position)
        }
    })
}
