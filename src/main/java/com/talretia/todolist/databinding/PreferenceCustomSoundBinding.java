package com.talretia.todolist.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields; it serves only as this layout's ViewBinding type.
 */
public final class PreferenceCustomSoundBinding implements ViewBinding {

}
