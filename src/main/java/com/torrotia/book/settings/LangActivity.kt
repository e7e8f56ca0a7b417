/*
 * Offers a fixed single-choice list of languages. Tapping a language other than the current one
 * stores it through LangViewModel, logs it and restarts HomeActivity in a fresh task. Tapping the
 * current language just closes the screen. LanguageAdapter marks the current language by comparing
 * each row with TranslationManager.getLanguage().
 */
package com.torrotia.book.settings

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.common.Language
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.home.HomeActivity

class LangActivity : BaseActivity() {

    companion object {

    }

    override val analyticsScreen: ScreenName
        get() = ScreenName.LANGUAGE_SELECTION_SCREEN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        title = getLocalizedString(R.string.lang_title)
        enableHomeButton()

        val viewModel = obtainViewModel(LangViewModel::class.java)
        val adapter = LanguageAdapter(langManager)
        val recyclerView = findViewById<RecyclerView>(Ids.langRecyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        // Only EN and AR are listed, in that order; no other Language value is offered here.
        adapter.items = mutableListOf(Language.EN, Language.AR)
        adapter.itemClickListener = { pos, item ->
            adapter.notifyItemChanged(pos)
            // This reads the current language before setLanguage runs, so it still holds the language
            // in effect when the row was tapped.
            if (item != TranslationManager.getLanguage()) {
                viewModel.setLanguage(item)
                trackLanguageSelection(item)
                // The restart follows setLanguage, which also clears cached data, so the home
                // screen is rebuilt after the change.
                startHomeActivity()
            } else {
                finish()
            }
        }
    }

    private fun startHomeActivity() {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TASK works only together with NEW_TASK. The pair removes every activity in the
        // existing task, including this screen and SettingsActivity, and makes HomeActivity the
        // new root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Logs "custom_event" with the label "language|" followed by the language code, tagged with
     * this screen's analytics name.
     */
    private fun trackLanguageSelection(language: Language) {
        val params = Bundle().apply {
            putString("event_category", "hamburger")
            putString("event_action", "settings")
            putString("event_label", "language|${language.code}")
            putString("screen_name", analyticsScreen.analyticsName)
        }
        analyticsManager.logEvent("custom_event", params)
    }
}
