/*
 * Lists five app tabs, whose ordinals follow declaration order.
 */
package com.example.ui

enum class AppTab { APPS, SECURITY, SETTINGS, DESIGN, ABOUT }
