package me.everything.providers.core;

import java.util.List;

/**
 * Replacement for the calendar provider library's result (not served here): the rows read.
 */
public class Data<T> {
    private final List<T> list;

    public Data(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
