package com.talretia.todolist.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Empty binding: no views are exposed, only the ViewBinding marker type.
 */
public final class SpinnerSelectedItemBinding implements ViewBinding {

}
