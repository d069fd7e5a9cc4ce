/*
 * Wraps eventVM.updateSettings in a lambda; nothing runs until it is invoked.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.EventVM

fun UpdateEventSettings(eventVM: EventVM) = { eventVM.updateSettings() }
