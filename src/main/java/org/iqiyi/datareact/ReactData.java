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

    public void setData(T data) {
        this.data = data;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
