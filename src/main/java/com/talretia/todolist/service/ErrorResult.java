/*
 * Declares a HashMapExt of String keys to Object values, adding only a no-argument constructor.
 */
package com.talretia.todolist.service;

import com.talretia.todolist.util.HashMapExt;

class ErrorResult extends HashMapExt<String, Object> {
    public ErrorResult() {
    }
}
