package com.torrotia.book.auth.login

import androidx.lifecycle.MutableLiveData
import com.torrotia.book.base.BaseResponse
import com.torrotia.book.base.api.Resource

/** Posts every result it receives to the given live data. */
internal class ResultForwarder(val data: MutableLiveData<Resource<out BaseResponse>>) : (Resource<out BaseResponse>) -> Unit {
    /**
     * postValue may be called off the main thread; if several posts land before it runs, observers
     * receive only the last.
     */
    override fun invoke(it: Resource<out BaseResponse>) {
        data.postValue(it)
    }
}
