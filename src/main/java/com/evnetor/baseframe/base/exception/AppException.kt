/*
 * Carries a display message and numeric code for a failure: server results supply both, while a
 * wrapped cause gets text from parseErrorString and keeps code -1.
 */
package com.evnetor.baseframe.base.exception

import com.evnetor.baseframe.base.ext.parseErrorString

class AppException : Exception {

    var errorMsg: String
    var errorCode: Int = -1

    constructor(msg: String?, code: Int) : super(msg) {
        errorMsg = msg ?: parseError(null)
        errorCode = code
    }

    constructor(e: Throwable?) : super(e) {
        errorMsg = parseError(e)
    }

    private fun parseError(e: Throwable?): String {
      return   parseErrorString(e)
    }

}
