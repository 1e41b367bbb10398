package event;

import androidx.lifecycle.LiveData;

/**
 * Something that hands single events to one observer: an event stays pending in
 * {@link #getEventLiveData()} until it is passed back to {@link #onEventConsumed}.
 */
public interface EventBroadcaster<T> {
    LiveData<T> getEventLiveData();

    void onEventConsumed(T event);
}
