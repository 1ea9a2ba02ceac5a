/*
 * Carries no data; only its type distinguishes it from other objects.
 */
package com.draberen.reader.models.events;

public class EmptyMarker {
}
