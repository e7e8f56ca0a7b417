/*
 * Shows LocationItem filters as checkable rows and tracks which are checked in selectedKeys. An
 * item's type picks both the row layout and the holder: type 1 gets a row with a logo and name,
 * any other type a checkbox-only row. On each bind the adapter reads the row's checked state from
 * selectedKeys and hands the holder a listener that adds or removes the item's key. Toggling a
 * checkbox therefore updates the set directly, with no notify call.
 */
package com.torrotia.book.cars.results

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.cars.data.LocationItem
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.show

class FilterAdapter(private val imagesManager: ImageLoader) :
		BaseListAdapter<RecyclerView.ViewHolder, LocationItem>() {

	/**
	 * Kept by key rather than position, so checked state survives scrolling and recycling. Items
	 * sharing a key share one checked state.
	 */
	var selectedKeys = HashSet<String>()

	override fun getItemViewType(position: Int) = items[position].type

	// View type 1 shows a logo next to the filter name, any other type a plain checkbox
	override fun createViewHolder(itemView: View, viewType: Int) =
		if (viewType == 1)
			ImageFilterViewHolder(itemView, imagesManager)
		else CheckBoxFilterViewHolder(itemView)

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = items[position]
		// Recomputed on every bind because a recycled holder still shows the previous item's
		// state.
		val selected = selectedKeys.contains(item.key)
		if (holder is ImageFilterViewHolder)
			holder.bind(item, selected, CompoundButton.OnCheckedChangeListener { _, isChecked ->
				if (isChecked) selectedKeys.add(item.key) else selectedKeys.remove(item.key)
			})
		else if (holder is CheckBoxFilterViewHolder)
			holder.bind(item, selected, CompoundButton.OnCheckedChangeListener { _, isChecked ->
				if (isChecked) selectedKeys.add(item.key) else selectedKeys.remove(item.key)
			})
	}

	override fun getLayoutRes(viewType: Int) =
		if (viewType == 1)
			/**
			 * Must agree with createViewHolder, since each holder looks up its own view ids in the
			 * layout inflated here.
			 */
			R.layout.filter_normal_layout
		else R.layout.car_filter_checkbox_hor_layout

	class ImageFilterViewHolder(itemView: View, private val imageManager: ImageLoader) :
			RecyclerView.ViewHolder(itemView) {

		fun bind(item: LocationItem,
		         checked: Boolean,
		         listener: CompoundButton.OnCheckedChangeListener) {
			// The logo is hidden when there is no country code, so a recycled row does not keep a
			// previous item's image.
			if (item.hasCountryCode())
				imageManager.load(itemView.findViewById(Ids.imgFilterLogo), item.code)
					.apply { itemView.findViewById<View>(Ids.imgFilterLogo).show() }
			else itemView.findViewById<View>(Ids.imgFilterLogo).hide()
			itemView.findViewById<TextView>(Ids.tvFilterName).text = item.name
			// Clearing the old listener first stops the isChecked change below from firing the
			// previous item's listener and changing its key in selectedKeys.
			itemView.findViewById<AppCompatCheckBox>(Ids.chFilter).setOnCheckedChangeListener(null)
			itemView.findViewById<AppCompatCheckBox>(Ids.chFilter).isChecked = checked
			itemView.findViewById<AppCompatCheckBox>(Ids.chFilter)
				.setOnCheckedChangeListener(listener)
		}
	}

	class CheckBoxFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		fun bind(item: LocationItem,
		         checked: Boolean,
		         listener: CompoundButton.OnCheckedChangeListener) {
			itemView.findViewById<AppCompatCheckBox>(Ids.chFilter).text = item.name
			// Same listener reset as the logo row, for the same recycling reason.
			itemView.findViewById<AppCompatCheckBox>(Ids.chFilter).setOnCheckedChangeListener(null)
			itemView.findViewById<AppCompatCheckBox>(Ids.chFilter).isChecked = checked
			itemView.findViewById<AppCompatCheckBox>(Ids.chFilter)
				.setOnCheckedChangeListener(listener)
		}
	}
}
