package com.talretia.todolist.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Exposes no view fields; the type only marks this layout as a ViewBinding.
 */
public final class ButtonBackupStarterBinding implements ViewBinding {

}
