/*
 * Two lock tabs, where UNLOCKED has ordinal zero and LOCKED has ordinal one.
 */
package com.example.ui

enum class LockTab { UNLOCKED, LOCKED }
