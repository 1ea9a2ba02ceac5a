/*
 * Carries no data; its type alone tells it apart from other objects.
 */
package com.draberen.reader.models.events;

public class BlankModel {
}
