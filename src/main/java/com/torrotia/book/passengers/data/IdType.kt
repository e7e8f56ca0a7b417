/*
 * Describes one kind of identity document by code, name and ssrCode, and acts as a TitleProvider
 * so a picker can show it.
 */
package com.torrotia.book.passengers.data

import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.TitleProvider
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class IdType : TitleProvider, Serializable {

    @SerializedName("code")
    var code: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("ssrCode")
    var ssrCode: String = ""

    /**
     * The translation manager is ignored, so the title is the name exactly as received.
     */
    override fun getTitle(languageManager: TranslationManager): CharSequence {
        return name
    }
}
