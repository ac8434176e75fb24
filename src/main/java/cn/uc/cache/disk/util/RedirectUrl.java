/*
 * Pairs a download URL with the address it was redirected to, where equality, hashing and so list
 * lookups in UrlPool use only the original URL.
 */
package cn.uc.cache.disk.util;

/**
 * 带重定向地址的下载URL
 */
public final class RedirectUrl {
    /**
     * Public and not set anywhere in this class; null until a redirect is recorded.
     */
    public java.net.URL redirectedUrl;//重定向的url
    private java.net.URL url;//原始url

    public RedirectUrl(java.net.URL url) {
        this.url = url;
    }

    /**
     * 是否重定向
     * @param redirected  false - 原始
     * @return 重定向的url（如有且需要），否则原始url
     */
    public final java.net.URL getUrl(boolean redirected) {
        // Falls back to the original whenever no redirect has been recorded, even if the caller
        // asks for the redirected one.
        if(redirected && this.redirectedUrl != null) {
            return this.redirectedUrl;
        }
        return this.url;
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        RedirectUrl that = (RedirectUrl)o;
        return this.url.equals(that.url);
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return "{" +
                "mUrl=" + this.url +
                ", mRedirectedUrl=" + this.redirectedUrl +
                "}";
    }
}
