/*
 * Per-item visitor that receives each element with its index.
 */
package com.torbedor.k12.evaluate.callback;

public interface ItemCallback<T> {
    /**
     * 遍历T或者List<T>时的回调
     */
    void run(T item, int index);
}
