package com.draberen.reader.models;

import com.draberen.reader.models.response.ReaderResponse;

/**
 * 网站列表请求返回数据结构
 */
public class WebsiteListResponse extends ReaderResponse<WebsiteListPayload> {
}
