/*
 * A bottom sheet that lets the user pick one option from a list and reports it on confirmation.
 * newInstance stores the options and the starting index in the arguments bundle. onViewCreated
 * reads them back, fills the adapter and wires the buttons. Done passes the adapter's selected
 * item to onSelected and then dismisses, while Cancel only dismisses. The sheet cannot be closed
 * with back or by touching outside it.
 */
package com.torrotia.book.base.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids

@Suppress("UNCHECKED_CAST")
class ListBottomSheetFragment<T : TitleProvider> : BaseBottomSheet() {

    /**
     * This callback is not kept in the arguments, so it has to be set on each instance.
     */
    var onSelected: ((T) -> Unit)? = null

    override val sheetLayoutResID: Int = R.layout.list_bottom_sheet_layout

    private var adapter: ListBottomSheetAdapter<T>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments are missing, the index is 0, and a missing key also gives 0 because
        // getInt defaults to 0.
        val initialSelectedIndex: Int = arguments?.getInt(BuilderKeys.INITIAL_SELECTED_INDEX) ?: 0
        val optionsList: List<T?> = arguments?.getSerializable(BuilderKeys.OPTIONS_LIST) as List<T>

        isCancelable = false

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL

        adapter = ListBottomSheetAdapter(langManager)
        adapter?.setItems(optionsList)
        // This is set after setItems, so getSelectedItem checks the index against the list that
        // was just supplied.
        adapter?.selectedIndex = initialSelectedIndex

        val optionsRecycler = requireView().findViewById<RecyclerView>(Ids.list_bottom_sheet_recycler)
        optionsRecycler.setHasFixedSize(true)
        optionsRecycler.layoutManager = layoutManager
        optionsRecycler.adapter = adapter

        requireView().findViewById<TextView>(Ids.list_bottom_sheet_cancel_button)
                .setOnClickListener { dismiss() }

        requireView().findViewById<TextView>(Ids.list_bottom_sheet_done_button).setOnClickListener {
            // If nothing is selected, or the index falls outside the list, onSelected is not
            // called, but the sheet still closes.
            adapter?.getSelectedItem()?.let { onSelected?.invoke(it) }
            dismiss()
        }
    }

    override fun initViews() {
        requireView().findViewById<TextView>(Ids.list_bottom_sheet_cancel_button).text = getLocalizedString(R.string.list_bottom_sheet_cancel)
        requireView().findViewById<TextView>(Ids.list_bottom_sheet_done_button).text = getLocalizedString(R.string.list_bottom_sheet_done)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object ListBottomSheetFactory {
        fun <K : TitleProvider> newInstance(options: List<K>, initialSelectedIndex: Int): ListBottomSheetFragment<K> {
            val dialog = ListBottomSheetFragment<K>()

            val builderConfigBundle = Bundle()
            builderConfigBundle.putInt(BuilderKeys.INITIAL_SELECTED_INDEX, initialSelectedIndex)

            // A Bundle only accepts a Serializable here; an ArrayList already is one, and any
            // other list is copied into one.
            if (options is ArrayList) {
                builderConfigBundle.putSerializable(BuilderKeys.OPTIONS_LIST, options)
            } else {
                builderConfigBundle.putSerializable(BuilderKeys.OPTIONS_LIST, ArrayList(options))
            }

            dialog.arguments = builderConfigBundle

            return dialog
        }
    }

    private object BuilderKeys {
        const val INITIAL_SELECTED_INDEX = "INITIAL_SELECTED_INDEX"
        const val OPTIONS_LIST = "OPTIONS_LIST"
    }
}
