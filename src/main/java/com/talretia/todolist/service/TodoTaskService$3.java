/*
 * Declares a raw-typed HashMapExt subclass that adds no members.
 */
package com.talretia.todolist.service;

import com.talretia.todolist.util.HashMapExt;

class TodoTaskService$3 extends HashMapExt {
}
