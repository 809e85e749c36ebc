/*
 * Holds cache expiry settings bound from spring.cache.expire: a default lifetime and
 * per-cache-name overrides, both in seconds, which the Redis cache manager applies.
 */
package live.jialing.cache;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "spring.cache.expire", ignoreUnknownFields = true)
public class JialingCacheProperties {

    //默认缓存10小时
    private long expiration = 36000;

    /**
     * 具体每个cache名称的expire time
     */
    private Map<String, Long> expirationItems = new HashMap<>();

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public Map<String, Long> getExpirationItems() {
        return expirationItems;
    }

    /**
     * The map replaces the default empty map; a null or empty map leaves every cache on the
     * default expiration.
     */
    public void setExpirationItems(Map<String, Long> expirationItems) {
        this.expirationItems = expirationItems;
    }
}
