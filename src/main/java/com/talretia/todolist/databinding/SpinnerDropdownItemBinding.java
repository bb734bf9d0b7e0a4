package com.talretia.todolist.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no view references; only the ViewBinding type is provided here.
 */
public final class SpinnerDropdownItemBinding implements ViewBinding {

}
