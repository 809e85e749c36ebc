/*
 * Produces primary keys from a Redis counter for each domain. Each call increments the counter
 * stored under "SEQ_" followed by the domain and returns the new value. The string key is the
 * decimal form of the long key.
 */
package live.jialing.cache.redis.key;

import live.jialing.core.data.key.PrimaryKeyGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.support.atomic.RedisAtomicLong;

/**
 * 基于Redis自增计数器（键为 SEQ_ + domain）生成主键
 */
public class SpringPrimaryKeyGenerator implements PrimaryKeyGenerator {

    @Autowired
    private RedisTemplate redisTemplate;

    private final Logger logger = LoggerFactory.getLogger(SpringPrimaryKeyGenerator.class);

    @Override
    public String generateStringKey(String domain) {
        return generateLongKey(domain).toString();
    }

    @Override
    public Long generateLongKey(String domain) {
        // A new counter view is created on each call over the template's connection factory. The
        // increment happens in Redis, so every caller sharing that Redis gets distinct values. The
        // first call for a domain with no existing key returns 1.
        RedisAtomicLong atomicLong = new RedisAtomicLong("SEQ_".concat(domain), redisTemplate.getConnectionFactory());
        return atomicLong.incrementAndGet();
    }
}
