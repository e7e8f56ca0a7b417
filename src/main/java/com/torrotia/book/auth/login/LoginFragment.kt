/*
 * Runs the login screen, which offers credential login, Facebook and Google sign-in, a
 * forgot-password request, and close and guest exits. Each click handler asks LoginViewModel or
 * AuthViewModel for a LiveData of Resource and observes it. On LOADING the observer opens a
 * progress dialog, and on SUCCESS or ERROR it dismisses it. That dialog is held in one field
 * shared by all three flows. Outcomes go to the host through Callback, which is bound in onAttach
 * and cleared in onDetach. The register button is hidden while the remote hard-cutoff flag is
 * true.
 */
package com.torrotia.book.auth.login

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.auth.AuthViewModel
import com.torrotia.book.auth2.LoginType
import com.torrotia.book.auth2.SocialLoginError
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.utils.showFragmentLoadingDialog
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.setKeyboardVisible
import com.torrotia.book.utils.setOnClickListeners
import com.torrotia.book.utils.setVisibleIf
import com.torrotia.book.utils.show
import com.torrotia.book.utils.showError
import com.torrotia.book.utils.toSpanned
import com.torrotia.book.utils.DebouncedClickListener
import com.google.android.material.textfield.TextInputLayout

class LoginFragment : BaseFragment() {
    private lateinit var viewModel: LoginViewModel
    private lateinit var socialViewModel: AuthViewModel
    /**
     * Set from the host in onAttach and null after onDetach, so every use goes through a safe call
     * and does nothing while detached.
     */
    private var callback: Callback? = null
    /**
     * A single field shared by credential login, social login and the username check; each LOADING
     * overwrites it, so later dismiss calls reach only the most recently shown dialog.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement Callback, or this cast throws ClassCastException when
        // the fragment attaches.
        callback = context as Callback
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are obtained here, before onViewCreated wires listeners that use them.
        viewModel = getViewModel(LoginViewModel::class.java)
        socialViewModel = getViewModel(AuthViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        socialViewModel.bindFragment(this)
        // Closing reports the state as not logged in, the same as the guest button.
        view.findViewById<ImageView>(Ids.btnClose).setOnClickListener { callback?.onLoginStateChanged(false) }
        view.findViewById<TextView>(Ids.btnLogin).setOnClickListener(DebouncedClickListener { loginWithCredentials() })
        view.findViewById<TextView>(Ids.btnRegister).setOnClickListener(DebouncedClickListener {
            callback?.onRegisterRequested()
        })
        // Returns true for every action ID, so each editor action is reported as handled, but only
        // the Done action starts a login.
        view.findViewById<EditText>(Ids.edPassword).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginWithCredentials()
            }
            true
        }
        // Both social groups share runSocialLogin and differ only in the LoginType passed.
        view.findViewById<Group>(Ids.facebookGroup).setOnClickListeners { runSocialLogin(LoginType.FACEBOOK) }
        view.findViewById<Group>(Ids.googlePlusGroup).setOnClickListeners { runSocialLogin(LoginType.GOOGLE_PLUS) }
        // Forgot password starts with local username validation; the reset request is sent only if
        // that passes.
        view.findViewById<TextView>(Ids.tvForgotPassword).setOnClickListener(DebouncedClickListener { validateUsername() })
        // Visibility follows the host's guest flag; the argument is null when no callback is
        // attached.
        view.findViewById<TextView>(Ids.btnGuest).setVisibleIf(callback?.isGuestEnabled())
        view.findViewById<TextView>(Ids.btnGuest).setOnClickListener {
            callback?.onLoginStateChanged(false)
        }
        // Observed with the view lifecycle; only an explicit true hides the register button, and
        // false or null shows it.
        viewModel.hardCutoff.observe(viewLifecycleOwner, Observer { hardCutoff ->
            this@LoginFragment.view!!.findViewById<TextView>(Ids.btnRegister).apply {
                if (hardCutoff == true) hide() else show()
            }
        })
    }

    /**
     * Clears the username error, rejects an empty or malformed username locally, and otherwise
     * sends the reset request and reacts to its result.
     */
    private fun validateUsername() {
        view!!.findViewById<TextInputLayout>(Ids.inputUsername).error = ""
        val username = view!!.findViewById<EditText>(Ids.edUsername).text.toString()
        if (viewModel.isUsernameInvalid(username)) {
            view!!.findViewById<TextInputLayout>(Ids.inputUsername).showError()
            return
        }
        // checkUsername returns a new LiveData on each call. SUCCESS hides the keyboard, dismisses
        // the dialog and shows the reset confirmation; ERROR dismisses the dialog and shows the
        // error.
        viewModel.checkUsername(username).observe(this, Observer {
            when (it?.status) {
                ResultStatus.LOADING -> progressDialog = showFragmentLoadingDialog(translate(R.string.login_waiting_message))
                ResultStatus.SUCCESS -> {
                    view!!.findViewById<EditText>(Ids.edUsername).setKeyboardVisible(false)
                    progressDialog?.dismiss()
                    showPasswordResetDialog()
                }
                ResultStatus.ERROR -> {
                    progressDialog?.dismiss()
                    showError(it.error)
                }
                else -> {}
            }
        })
    }

    /**
     * With guest enabled the confirmation offers a continue-booking button, which leaves login as
     * not logged in, plus a close button; otherwise it shows only an OK button.
     */
    private fun showPasswordResetDialog() {
        if(callback?.isGuestEnabled() == true) {
            AlertDialog.Builder(baseActivity, R.style.AlsDialogTheme)
                .setMessage(translate(R.string.forget_password_success_message))
                .setPositiveButton(translate(R.string.forget_password_continue_booking)) { _, _ ->
                    callback?.onLoginStateChanged(false)
                }
                .setNegativeButton(translate(R.string.forget_password_close), null)
                .show()
            // Returns here so the plain confirmation below is not shown as well.
            return
        }
        AlertDialog
            .Builder(baseActivity, R.style.AlsDialogTheme)
            .setMessage(translate(R.string.forget_password_success_message))
            .setPositiveButton(R.string.forget_password_success_ok, null)
            .show()
    }

    /**
     * Sign-in is handled by AuthViewModel for the given provider; success logs the
     * provider-specific analytics event before reporting a logged-in state.
     */
    private fun runSocialLogin(loginType: LoginType) {
        socialViewModel.signIn(loginType).observe(this, Observer {
            when (it?.status) {
                ResultStatus.SUCCESS -> {
                    progressDialog?.dismiss()
                    logLoginEvent(loginType)
                    callback?.onLoginStateChanged(true)
                }
                ResultStatus.ERROR -> {
                    progressDialog?.dismiss()
                    // A Facebook cancel is matched by comparing error-code strings and ends
                    // silently after the dialog is dismissed, with no error shown.
                    if (it.error?.errorCode == SocialLoginError.FACEBOOK_CANCEL.errorCode.toString()) return@Observer
                    showError(it.error)
                }
                ResultStatus.LOADING -> progressDialog = showFragmentLoadingDialog(translate(R.string.login_waiting_message))
                else -> {}
            }
        })
    }

    /**
     * Clears both field errors, then validates. Validation can return both errors at once; for
     * example, an empty username and an empty password yield INVALID_USERNAME and
     * INVALID_PASSWORD, and both fields are flagged. The network login runs only when the list is
     * empty.
     */
    private fun loginWithCredentials() {
        view!!.findViewById<TextInputLayout>(Ids.inputPassword).error = null
        view!!.findViewById<TextInputLayout>(Ids.inputUsername).error = null
        val username = view!!.findViewById<EditText>(Ids.edUsername).text.toString()
        val password = view!!.findViewById<EditText>(Ids.edPassword).text.toString()
        val errors = viewModel.validateCredentials(username, password)
        if (errors.isNotEmpty()) {
            errors.forEach {
                when (it) {
                    ValidationError.INVALID_PASSWORD -> view!!.findViewById<TextInputLayout>(Ids.inputPassword).showError()
                    ValidationError.INVALID_USERNAME -> view!!.findViewById<TextInputLayout>(Ids.inputUsername).showError()
                }
            }
            return
        }
        // Same status handling as social login, with the NORMAL login type logged on success.
        viewModel.login(username, password).observe(this, Observer {
            when (it?.status) {
                ResultStatus.SUCCESS -> {
                    logLoginEvent(LoginType.NORMAL)
                    progressDialog?.dismiss()
                    callback?.onLoginStateChanged(true)
                }
                ResultStatus.ERROR -> {
                    progressDialog?.dismiss()
                    showError(it.error)
                }
                ResultStatus.LOADING -> progressDialog = showFragmentLoadingDialog(translate(R.string.login_waiting_message))
                else -> {}
            }
        })
    }


    /**
     * Forwarded so the social view model receives results of sign-in activities started for this
     * fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        socialViewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Applies translated hints and labels; the register label is passed through toSpanned before
     * being set.
     */
    override fun setupViews() {
        view!!.findViewById<EditText>(Ids.edUsername).hint = translate(R.string.login_user_name)
        view!!.findViewById<EditText>(Ids.edPassword).hint = translate(R.string.login_password)
        view!!.findViewById<TextView>(Ids.btnLogin).text = translate(R.string.login_login_text)
        view!!.findViewById<TextView>(Ids.btnRegister).text = translate(R.string.login_register).toSpanned()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a dialog left open by a request still pending when the view goes away.
        progressDialog?.dismiss()
    }

    override fun getAnalyticsScreen(): ScreenName = ScreenName.LOGIN_SCREEN

    /**
     * Implemented by the host activity. onLoginStateChanged gets true after a successful login,
     * and false for close, guest or continue booking.
     */
    interface Callback {
        fun onLoginStateChanged(loggedIn: Boolean)
        fun onRegisterRequested()
        fun isGuestEnabled(): Boolean
    }

    /**
     * Sends one custom_event with fixed category and action values; for example, FACEBOOK produces
     * event_label facebook_login, plus the analytics name of LOGIN_SCREEN as screen_name.
     */
    private fun logLoginEvent(loginType: LoginType) {
        // This when has no else branch, so it compiles only while it covers every LoginType; any
        // new type needs a label here.
        val loginTypeName = when (loginType) {
            LoginType.NORMAL -> "account_login"
            LoginType.FACEBOOK -> "facebook_login"
            LoginType.GOOGLE_PLUS -> "google_login"
        }
        val bundle = Bundle()
        bundle.putString("event_category", "hamburger")
        bundle.putString("event_action", "login")
        bundle.putString("event_label", loginTypeName)
        bundle.putString("screen_name", getAnalyticsScreen().analyticsName)
        analyticsManager.logEvent( "custom_event",bundle)
    }

}
