package login.thirdparty

import android.util.Log
import pj.f_2

object RxErrorLogger : f_2<Any> {
    override fun accept(t: Any?) {
        // The cast throws ClassCastException if a non-Throwable value is ever passed.
        val throwable = t as Throwable
        throwable.printStackTrace()
        Log.i("RxError", "In setRxJavaErrorHandler ${throwable.message}")
    }
}
