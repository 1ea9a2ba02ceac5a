/*
 * An empty class whose instances carry no state beyond their type.
 */
package com.draberen.reader.models.events;

public class PlaceholderModel {
}
