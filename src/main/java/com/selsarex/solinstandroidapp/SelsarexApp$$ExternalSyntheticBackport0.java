/*
 * An empty final class in the app package, with no fields or methods.
 */
package com.selsarex.solinstandroidapp;

public final class SelsarexApp$$ExternalSyntheticBackport0 {
}
