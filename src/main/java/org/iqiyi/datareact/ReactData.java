/*
 * Holds one bus event. The name is fixed at construction, while data and source can change and
 * stay null until set, so readers must allow for a missing payload or origin.
 */
package org.iqiyi.datareact;

/**
 * One event of the DataReact bus: the name observers listen to, and optionally its data and the
 * page it came from.
 */
public class ReactData<T> {
    private final String name;
    private T data;
    private String source;

    public ReactData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
