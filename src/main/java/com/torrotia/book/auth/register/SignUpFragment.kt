/*
 * Shows the sign-up form, sends its input to RegisterViewModel for validation and registration,
 * and reports outcomes to the hosting context through SignUpListener. Failed checks are marked on
 * their own fields. Otherwise the LiveData from register drives a loading dialog that is dismissed
 * on success or error. Typing a password updates a strength bar and a label whose width follows
 * the bar's percentage. The host must implement SignUpListener, or onAttach throws.
 */
package com.torrotia.book.auth.register

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.torrotia.book.R
import com.torrotia.book.R.id as ViewIds
import com.torrotia.book.auth2.NormalRegisterModel
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.utils.PasswordStrength
import com.torrotia.book.utils.showFragmentLoadingDialog
import com.torrotia.book.utils.setOnTextChanged
import com.torrotia.book.utils.setProgressTint
import com.torrotia.book.utils.setTextColorCompat
import com.torrotia.book.utils.shake
import com.torrotia.book.utils.showError
import com.torrotia.book.utils.toSpanned
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class SignUpFragment : BaseFragment() {

    /**
     * Assigned in onCreate, so it must not be read before that callback.
     */
    private lateinit var viewModel: RegisterViewModel
    /**
     * Cleared in onDetach, so the ?. calls ignore clicks and results that arrive while the
     * fragment is detached.
     */
    private var callback: SignUpListener? = null
    /**
     * Kept so that success, error and onDestroyView can dismiss the dialog shown for LOADING.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host does not implement SignUpListener.
        callback = context as SignUpListener
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel(RegisterViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(ViewIds.btnClose).setOnClickListener {
            callback?.onClose()
        }

        view.findViewById<TextView>(ViewIds.btnRegister).setOnClickListener {
            validateAndRegister()
        }

        // Returns true for every action, so non-DONE actions are consumed too, but only DONE
        // submits the form.
        view.findViewById<TextInputEditText>(ViewIds.edPassword).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateAndRegister()
            }
            true
        }

        // Recomputes the strength display on each text change.
        view.findViewById<TextInputEditText>(ViewIds.edPassword).setOnTextChanged { updatePasswordStrength() }

        // The login link only closes this screen, the same as the close button.
        view.findViewById<TextView>(ViewIds.btnLogin).setOnClickListener {
            callback?.onClose()
        }
    }

    /**
     * Clears the markers from the previous attempt first, so fields that now pass are not left
     * flagged.
     */
    private fun validateAndRegister() {
        requireView().findViewById<TextInputLayout>(ViewIds.inputFirstName).error = null
        requireView().findViewById<TextInputLayout>(ViewIds.inputLastName).error = null
        requireView().findViewById<TextInputLayout>(ViewIds.inputUsername).error = null
        requireView().findViewById<TextInputLayout>(ViewIds.inputPassword).error = null
        requireView().findViewById<TextView>(ViewIds.tvPasswordError).text = ""
        requireView().findViewById<TextView>(ViewIds.tvPasswordError).visibility = View.GONE

        val firstName = requireView().findViewById<TextInputEditText>(ViewIds.edFirstName).text.toString()
        val lastName = requireView().findViewById<TextInputEditText>(ViewIds.edLastName).text.toString()
        val username = requireView().findViewById<TextInputEditText>(ViewIds.edUsername).text.toString()
        val pass = requireView().findViewById<TextInputEditText>(ViewIds.edPassword).text.toString()
        // The same password value fills both of the last two model arguments.
        val userModel = NormalRegisterModel(firstName, lastName, username, pass, pass)

        val validationErrors = viewModel.validate(userModel)
        if (validationErrors.isNotEmpty()) {
            // Each reported error marks its own field, so several fields can be flagged at once.
            // The password shakes and shows its message in a separate TextView instead of the
            // layout error.
            for (error in validationErrors) {
                when (error) {
                    ValidationError.INVALID_FIRST_NAME -> requireView().findViewById<TextInputLayout>(ViewIds.inputFirstName).showError()
                    ValidationError.INVALID_LAST_NAME -> requireView().findViewById<TextInputLayout>(ViewIds.inputLastName).showError()
                    ValidationError.INVALID_USERNAME -> requireView().findViewById<TextInputLayout>(ViewIds.inputUsername).showError()
                    ValidationError.INVALID_PASSWORD -> {
                        requireView().findViewById<TextInputLayout>(ViewIds.inputPassword).shake()
                        requireView().findViewById<TextView>(ViewIds.tvPasswordError).text =
                            translate(R.string.register_password_dialog_message)
                        requireView().findViewById<TextView>(ViewIds.tvPasswordError).visibility = View.VISIBLE
                    }
                }
            }
            // Registration is never started while any check fails.
            return
        }

        // Each press observes a new LiveData with the fragment as lifecycle owner, so each attempt
        // adds its own observer.
        viewModel.register(userModel).observe(this, Observer {
            // A null resource or any other status falls into the empty else branch and changes
            // nothing.
            when (it?.status) {
                ResultStatus.LOADING -> {
                    // Each LOADING replaces the stored reference, so only the most recent dialog
                    // can be dismissed later.
                    progressDialog = showFragmentLoadingDialog(translate(R.string.register_waiting_message))
                }
                ResultStatus.SUCCESS -> {
                    progressDialog?.dismiss()
                    callback?.onRegistered(true)
                }
                ResultStatus.ERROR -> {
                    progressDialog?.dismiss()
                    showError(it.error)
                }
                else -> {
                }
            }
        })
    }

    private fun updatePasswordStrength() {
        val strength = viewModel.getPasswordStrength(
            requireView().findViewById<TextInputEditText>(ViewIds.edPassword).text.toString())
        // NONE resets the bar to 0 and hides both the label and the password error.
        if (strength == PasswordStrength.NONE) {
            requireView().findViewById<ProgressBar>(ViewIds.progressStrength).progress = 0
            requireView().findViewById<TextView>(ViewIds.tvStrengthValue).text = ""
            requireView().findViewById<TextView>(ViewIds.tvStrengthValue).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.tvPasswordError).visibility = View.GONE
        } else {
            showPasswordStrength(strength)
        }
    }

    private fun showPasswordStrength(value: PasswordStrength) {
        requireView().findViewById<ProgressBar>(ViewIds.progressStrength).progress = value.progress
        requireView().findViewById<TextView>(ViewIds.tvStrengthValue).text = translate(value.resId)
        requireView().findViewById<TextView>(ViewIds.tvStrengthValue).setTextColorCompat(value.resColor)
        requireView().findViewById<ProgressBar>(ViewIds.progressStrength).setProgressTint(value.resColor)
        // Multiplying before dividing keeps integer precision. For a 600 px field at progress 40,
        // the width is 600*40/100 = 240 px, while 40/100 first would give 0. A field not yet laid
        // out has width 0, which gives a 0 px label.
        val progressWidth = (requireView().findViewById<TextInputLayout>(ViewIds.inputPassword).width) *
            value.progress / 100
        val layoutParams = requireView().findViewById<TextView>(ViewIds.tvStrengthValue).layoutParams
        layoutParams.width = progressWidth
        requireView().findViewById<TextView>(ViewIds.tvStrengthValue).layoutParams = layoutParams
        requireView().findViewById<TextView>(ViewIds.tvStrengthValue).visibility = View.VISIBLE
        // A non-NONE strength hides any password error left from an earlier failed attempt.
        requireView().findViewById<TextView>(ViewIds.tvPasswordError).visibility = View.GONE
    }

    /**
     * Sets the hints and button labels through translate instead of leaving the layout's own text.
     */
    override fun setupViews() {
        requireView().findViewById<TextInputEditText>(ViewIds.edFirstName).hint = translate(R.string.register_first_name)
        requireView().findViewById<TextInputEditText>(ViewIds.edLastName).hint = translate(R.string.register_last_name)
        requireView().findViewById<TextInputEditText>(ViewIds.edUsername).hint = translate(R.string.register_user_name)
        requireView().findViewById<TextInputEditText>(ViewIds.edPassword).hint = translate(R.string.register_password)

        requireView().findViewById<TextView>(ViewIds.btnRegister).text = translate(R.string.register_text_button)
        requireView().findViewById<TextView>(ViewIds.btnLogin).text = translate(R.string.register_login_hint).toSpanned()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses any open loading dialog along with the view. The register observer stays tied
        // to the fragment's lifecycle, not the view's.
        progressDialog?.dismiss()
    }

    /**
     * Must be implemented by the hosting context. onRegistered is called here only on SUCCESS and
     * always with true.
     */
    interface SignUpListener {
        fun onClose()

        fun onRegistered(isCompleted: Boolean)
    }
}
