// Part of the replacement for the Qsu network SDK, which no registry here serves.
package com

interface InitCallBack {
    fun onSuccess()
}
