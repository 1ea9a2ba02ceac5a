/*
 * Gives Glide a cache key built from a URL and a signature key. updateDiskCacheKey feeds both into
 * the digest that names the disk file, and equals and hashCode compare the same two values, so
 * in-memory lookups agree with the disk key. url and signature must not be null, since all three
 * methods dereference them.
 */
package com.draberen.reader.module;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * The key Glide files a downloaded source image under: the URL as UTF-8, then the signature. So a
 * disk cache lookup with it finds the SOURCE file Glide saved for that URL.
 */
public class UrlCacheKey implements Key {
    private final String url;
    private final Key signature;

    public UrlCacheKey(String url, Key signature) {
        this.url = url;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The URL bytes go in before the signature; swapping the order changes the digest, and
        // lookups would stop finding files saved under the other order.
        messageDigest.update(url.getBytes(STRING_CHARSET_NAME));
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UrlCacheKey other = (UrlCacheKey) o;
        return url.equals(other.url) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        return 31 * url.hashCode() + signature.hashCode();
    }
}
