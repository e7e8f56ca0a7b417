/*
 * Hosts the login and sign-up fragments in one container and turns their callbacks into this
 * activity's result. Every Launcher helper builds its Intent through createIntent, so the guest
 * flag always travels under one extra key. onCreate reads that key into guest, which fragments
 * then query through isGuestEnabled. A finished login or sign-up ends the screen with RESULT_OK,
 * and anything else with RESULT_CANCELED.
 */
package com.torrotia.book.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torrotia.book.R
import com.torrotia.book.auth.register.SignUpFragment
import com.torrotia.book.auth.login.LoginFragment
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.base.ui.BaseFragment

class AuthActivity : BaseActivity(), LoginFragment.Callback, SignUpFragment.SignUpListener {
    companion object Launcher {
        fun start(context: Context, isGuest: Boolean = false) {
            context.startActivity(createIntent(context, isGuest))
        }

        /**
         * The result is delivered to this fragment's onActivityResult, not to its host activity's.
         */
        fun startForResultFromFragment(fragment: BaseFragment, isGuest: Boolean, requestCode: Int) {
            val context = fragment.requireActivity()
            fragment.startActivityForResult(createIntent(context, isGuest), requestCode)
        }

        fun startForResultFromActivity(activity: BaseActivity, isGuest: Boolean = false, requestCode: Int = 1201) {
            activity.startActivityForResult(createIntent(activity, isGuest), requestCode)
        }

        /**
         * The extra key here must match the one read in onCreate, or guest stays false.
         */
        private fun createIntent(context: Context, isGuest: Boolean): Intent {
            return Intent(context, AuthActivity::class.java)
                    .apply { putExtra("is.guest.extra", isGuest) }
        }
    }

    private var guest = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        guest = intent.getBooleanExtra("is.guest.extra", false)
        // After recreation the fragment manager restores its fragments itself. Adding
        // LoginFragment again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.loginFragmentHolder, LoginFragment())
                    .commit()
        }
    }

    override fun onLoginStateChanged(isLoggedIn: Boolean) {
        // The screen closes on either outcome. Only the result code tells the caller whether login
        // succeeded.
        setResult(if (isLoggedIn) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    override fun onClose() {
        // Routes the close request through the normal back handling. Back first pops a sign-up
        // screen that was put on the back stack.
        onBackPressed()
    }

    /**
     * Registration stores the new user's session, so a completed sign-up ends the screen like a
     * login.
     */
    override fun onRegistered(isCompleted: Boolean) {
        onLoginStateChanged(isCompleted)
    }

    /**
     * With addToBackStack, back from sign-up brings the login fragment back instead of closing the
     * activity.
     */
    override fun onRegisterRequested() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.loginFragmentHolder, SignUpFragment())
                .addToBackStack(null)
                .commit()
    }

    override fun isGuestEnabled(): Boolean = guest
}
