/*
 * Unchecked exception carrying only a message, for failed backup operations.
 */
package com.talretia.todolist.exception;

public class BackupException extends RuntimeException {
    public BackupException(String errorMessage) {
        super(errorMessage);
    }
}
