/*
 * Thin wrapper over one Redis list: leftPush with rightPop makes a first-in, first-out queue, and
 * range reads a slice without removing anything.
 */
package live.jialing.cache.redis;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Redis 列表操作
 */
public class RedisListOps {

    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * 从左端压入，返回列表的新长度
     */
    public Long leftPush(String key, Object value) {
        return redisTemplate.opsForList().leftPush(key, value);
    }

    /**
     * 从右端弹出，列表为空时返回 null
     */
    public Object rightPop(String key) {
        return redisTemplate.opsForList().rightPop(key);
    }

    /**
     * Both ends are inclusive, and negative indexes count from the tail, so 0 to -1 returns the
     * whole list.
     */
    public List<Object> range(String key, long start, long end) {
        return redisTemplate.opsForList().range(key, start, end);
    }
}
