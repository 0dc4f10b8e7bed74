package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of listeners. The list is iterated on the UI and the game's executor thread while
 * other code adds and removes, so it is copy-on-write.
 */
public class ListenerSet<T> implements Listenable<T> {
    public final List<T> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(T listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }
}
