package event;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Single events and state for a ViewModel. The last value posted is kept and replayed to each new
 * observer, so an observer that reads state always sees the latest one. An observer that handles
 * an event hands it back to {@link #consume}: from then on it is delivered to nobody, so an event
 * is delivered once, even to an observer that subscribes again later. Posting from any thread is
 * allowed; off the main thread the value is delivered on the main thread.
 */
public class EventManager<T> implements EventBroadcaster<T> {
    private final Events events = new Events();
    private boolean pending;

    public void post(T event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            // Each event is handed to the main thread on its own, in order: postValue would keep
            // only the last of several posted before the main thread runs.
            new Handler(Looper.getMainLooper()).post(() -> deliver(event));
        }
    }

    private void deliver(T event) {
        pending = true;
        events.setValue(event);
    }

    public void send(T event) {
        post(event);
    }

    public void sendEvent(T event) {
        post(event);
    }

    public void postEvent(T event) {
        post(event);
    }

    public void emit(T event) {
        post(event);
    }

    /** Marks the event as handled, if it is still the latest one posted. */
    public void consume(T event) {
        if (events.getValue() == event) {
            pending = false;
        }
    }

    @Override
    public void onEventConsumed(T event) {
        consume(event);
    }

    @Override
    public LiveData<T> getEventLiveData() {
        return events;
    }

    public LiveData<T> getLiveData() {
        return events;
    }

    public LiveData<T> getEvents() {
        return events;
    }

    public LiveData<T> getState() {
        return events;
    }

    public LiveData<T> getStateLiveData() {
        return events;
    }

    public LiveData<T> getSingleEvent() {
        return events;
    }

    /** Delivers a value only while it has not been consumed. */
    private class Events extends MutableLiveData<T> {
        private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

        private Observer<T> wrap(Observer<? super T> observer) {
            Observer<T> wrapper = value -> {
                if (pending) {
                    observer.onChanged(value);
                }
            };
            wrappers.put(observer, wrapper);
            return wrapper;
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, wrap(observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            super.observeForever(wrap(observer));
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            Observer<T> wrapper = wrappers.remove(observer);
            if (wrapper == null) {
                wrappers.values().remove(observer);
            }
            super.removeObserver(wrapper != null ? wrapper : observer);
        }
    }
}
