/*
 * A second ReaderResponse with an Integer data payload, declared the same way as IntegerResponse.
 */
package com.draberen.reader.models.response;

public class IntegerValueResponse extends ReaderResponse<Integer> {


}
