/*
 * ReaderResponse whose data payload is a single UserCounts object.
 */
package com.draberen.reader.models.response;

import com.draberen.reader.models.UserCounts;

public class SingleModelResponse extends ReaderResponse<UserCounts> {
}
