/*
 * Dialog that searches countries while the user types. Debounced text goes to the view model,
 * which fills LiveData that this dialog observes to refill the list. A tapped country goes to
 * onCountrySelected and the dialog closes. searchText (shown as the title), showName and
 * onCountrySelected are plain fields that the caller sets before showing.
 */
package com.torrotia.book.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torrotia.book.R
import com.torrotia.book.common.factory.Country
import com.torrotia.book.utils.setKeyboardVisible
import kotlinx.android.synthetic.main.dialog_search_country.*

class CountrySearchDialog : BaseDialogFragment() {

    private lateinit var viewModel: CountrySearchViewModel
    private val searchWatcher = DebouncingTextWatcher()
    var searchText: String = ""
    var showName = false
    var onCountrySelected: ((Country) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.dialog_search_country, container, false)
        // Created here so it exists before onViewCreated wires the watcher and the observer.
        viewModel = obtainViewModel(CountrySearchViewModel::class.java)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        search_country_dialog_title.text = searchText
        edSearch.hint = getLocalizedString(R.string.search_country_dialog_hint)
        searchWatcher.onDebouncedText = { text ->
            if (!text.isNullOrBlank()) {
                viewModel.search(text!!)
            }
        }

        search_country_dialog_list.layoutManager = LinearLayoutManager(context)
        val adapter = CountryListAdapter(showName = showName, imagesManager = imagesManager)
        // The position argument is unused; only the item is passed on.
        adapter.itemClickListener = { position, item ->
            onCountrySelected?.invoke(item)
            dismiss()
        }
        search_country_dialog_list.adapter = adapter
        viewModel.countries.observe(this, Observer<List<Country>> { countries ->
            if (countries != null) {
                adapter.items = countries.toMutableList()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Posted with a 100 ms delay, so the keyboard request runs after this resume pass.
        edSearch.postDelayed({
            edSearch.setKeyboardVisible(true)
        }, 100)
        // Added here and removed in onPause, so searches run only while the dialog is in the
        // foreground and the watcher is never registered twice.
        edSearch.addTextChangedListener(searchWatcher)
        edSearch.requestFocus()

    }

    override fun onPause() {
        super.onPause()
        edSearch.removeTextChangedListener(searchWatcher)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
