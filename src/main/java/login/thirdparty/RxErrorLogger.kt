/*
 * Prints a throwable's stack trace and logs its message under the tag RxError.
 */
package login.thirdparty

import android.util.Log
import io.reactivex.functions.Consumer

object RxErrorLogger : Consumer<Any> {
    override fun accept(t: Any?) {
        val throwable = t as Throwable
        throwable.printStackTrace()
        Log.i("RxError", "In setRxJavaErrorHandler ${throwable.message}")
    }
}
