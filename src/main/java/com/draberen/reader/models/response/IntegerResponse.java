/*
 * ReaderResponse whose data payload is a single Integer value.
 */
package com.draberen.reader.models.response;

public class IntegerResponse extends ReaderResponse<Integer> {
}
