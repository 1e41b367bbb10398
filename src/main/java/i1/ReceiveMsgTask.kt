package i1

import android.content.Context
import android.os.Bundle
import ki.MsgReceiver

/**
 * Hands a push message to the receiver on the thread that runs it (Android O and later, where a
 * background service may not be started for it).
 */
class ReceiveMsgTask(
    private val receiver: MsgReceiver,
    private val context: Context,
    private val data: Bundle,
) : Runnable {
    override fun run() = receiver.onReceive(context, data)
}
