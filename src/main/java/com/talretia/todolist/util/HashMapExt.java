/*
 * Adds a Boolean lookup to HashMap. An absent key or null value reads as false.
 */
package com.talretia.todolist.util;

import java.util.HashMap;

public class HashMapExt<K, V> extends HashMap<K, V> {
    
    public boolean getBoolean(final String key) {
    
        if (get(key) != null) {
            return (boolean) get(key);
        }
    
        return false;
    }
}
