/*
 * Wraps linearVM.updateSettings in a lambda; nothing runs until the lambda is invoked.
 */
package com.selsarex.solinstandroidapp.ui.screens.loggerSettings

import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.LinearVM

fun UpdateLinearSettings(linearVM: LinearVM): () -> Unit = { linearVM.updateSettings() }
