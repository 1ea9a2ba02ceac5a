/*
 * Has no fields or methods; an instance matters only through its type.
 */
package com.draberen.reader.models.events;

public class EmptyStub {
}
