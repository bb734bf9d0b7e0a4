/*
 * Callback for a permissions result, given as a map of String keys to Boolean flags.
 */
package com.talretia.todolist.runner;

import java.util.Map;

public interface PermissionRunner {
    void onPermissionsResult(Map<String, Boolean> result);
}
