// Stand-in for the captcha SDK's bridge to its verification web page; no page is shown here.
package com.bytedance.bdturing.jsbridge;

public class JsBridge {
}
