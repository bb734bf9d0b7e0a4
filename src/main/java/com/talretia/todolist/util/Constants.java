/*
 * Declares no members, so it carries no values or behavior.
 */
package com.talretia.todolist.util;

public class Constants {
}
