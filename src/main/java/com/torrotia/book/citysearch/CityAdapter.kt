/*
 * Shows a RecyclerView list of CityCountryNames rows, each inflated from city_row for every view
 * type. The base adapter uses getLayoutRes and createViewHolder to build rows, and
 * onBindViewHolder binds the item at the given position.
 */
package com.torrotia.book.citysearch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.location.CityCountryNames

class CityAdapter : BaseListAdapter<RecyclerView.ViewHolder, CityCountryNames>() {

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.city_row
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return createCityViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The cast holds only while createViewHolder returns a CityViewHolder for every view type.
        bindCityViewHolder(holder as CityViewHolder, position)
    }

    fun createCityViewHolder(itemView: View, position: Int): CityViewHolder {
        return CityViewHolder(itemView)
    }

    fun bindCityViewHolder(holder: CityViewHolder, position: Int) {
        holder.bind(items[position])
    }

}
