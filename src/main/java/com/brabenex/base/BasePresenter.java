/*
 * Holds the view handed to the constructor so that a presenter can report back to its screen.
 */
package com.brabenex.base;

public class BasePresenter<V> {
    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
