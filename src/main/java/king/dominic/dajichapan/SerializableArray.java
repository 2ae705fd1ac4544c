/*
 * Wraps a List to pass it where a Serializable is needed; serializing succeeds only if the list
 * and its elements are serializable.
 */
package king.dominic.dajichapan;

import java.io.Serializable;
import java.util.List;

public class SerializableArray<T> implements Serializable {

    private final List<T> array;

    public SerializableArray(List<T> array) {
        this.array = array;
    }

    public List<T> getArray() {
        return array;
    }
}
