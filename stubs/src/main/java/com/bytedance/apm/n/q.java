// Stand-in for the APM SDK's reflection failure (unchecked).
package com.bytedance.apm.n;

public class q extends RuntimeException {
    public q(Throwable cause) {
        super(cause);
    }
}
