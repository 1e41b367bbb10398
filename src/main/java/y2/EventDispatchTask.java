/*
 * Runnable that delivers one EventMessage to a listener, logging its command and param first. With
 * a null listener, run does nothing.
 */
package y2;

import a3.LogUtil;
import w2.EventListener;

public class EventDispatchTask implements Runnable {
    public final EventListener listener;
    public final EventMessage event;

    public EventDispatchTask(AsrEventManager manager, EventListener listener, EventMessage event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            LogUtil.d("EventManagerAsr", "onEvent mCommand : " + this.event.command + " onEvent mParam : " + this.event.param);
            // The offset and length from the message are passed through unchanged.
            this.listener.onEvent(this.event.command, this.event.param, this.event.data, this.event.offset, this.event.length);
        }

    }
}
