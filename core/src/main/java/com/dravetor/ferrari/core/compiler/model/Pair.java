package com.dravetor.ferrari.core.compiler.model;

/**
 * Two values, e.g. the columns of a join condition.
 */
public class Pair<K, V> {
    /**
     * No equals or hashCode, so two pairs compare by identity.
     */
    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
