package events;

/** Something listeners can be added to. */
public interface Listenable<T> {
    void addListener(T listener);
}
