/*
 * Serializable callback that reports whether its listener is currently listening.
 */
package com.talretia.todolist.listener;

import java.io.Serializable;

public interface ActivityListener extends Serializable {
    boolean isListening();
}
