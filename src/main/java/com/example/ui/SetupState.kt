/*
 * Models setup steps: idle, entering a new value, then confirming it.
 */
package com.example.ui

sealed interface SetupState {
    object Idle : SetupState
    data class EnterNew(val msg: String) : SetupState
    data class ConfirmNew(val original: String, val msg: String) : SetupState
}
