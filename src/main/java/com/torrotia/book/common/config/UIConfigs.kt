/*
 * Gson model for the home footer and navigation menu lists, compared element-wise and in order.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

class UIConfigs {

    @SerializedName("home_footer")
    var homeFooter: List<HomeFooterItem>? = null

    @SerializedName("nav_menu")
    var navMenu: List<HomeNavMenuItem>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UIConfigs) return false

        if (homeFooter != other.homeFooter) return false
        if (navMenu != other.navMenu) return false

        return true
    }

    /**
     * With both lists null the hash is 0. With only navMenu set it equals navMenu's hash, since 31
     * * 0 adds nothing.
     */
    override fun hashCode(): Int {
        var result = homeFooter?.hashCode() ?: 0
        result = 31 * result + (navMenu?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UIConfigs(homeFooter=$homeFooter, naveMenu=$navMenu)"
    }
}
