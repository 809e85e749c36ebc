/*
 * Loads only when spring.cache.type is redis, and only after Spring Boot's Redis
 * auto-configuration. It builds a string template and an object template on the same connection
 * factory, and both get the same serializer setup. Keys and hash keys are written as plain
 * strings, while values and hash values are written as JSON through the JsonMapperUtil non-empty
 * mapper. The object template backs the cache manager, whose lifetimes come from
 * JialingCacheProperties.
 */
package live.jialing.cache.redis;

import com.fasterxml.jackson.databind.ObjectMapper;

import live.jialing.cache.JialingCacheProperties;
import live.jialing.util.mapper.JsonMapperUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

@Configuration
@ConditionalOnProperty(prefix = "spring.cache", name = "type", havingValue = "redis", matchIfMissing = false)
@AutoConfigureAfter({RedisAutoConfiguration.class})
public class JialingRedisAutoConfiguration {

    @Autowired
    private RedisProperties redisProperties;
    @Autowired
    private JialingCacheProperties jialingCacheProperties;

    // Changes the template passed in and returns that same instance. The connection factory must
    // already be set, because afterPropertiesSet runs last and initialises the template with the
    // serializers in place.
    private RedisTemplate initRedisTemplate(RedisTemplate t){
        ObjectMapper objectMapper = JsonMapperUtil.nonEmptyMapper().getObjectMapper();
        // The serializer is typed to Object, so values are read back as whatever Jackson builds
        // for Object rather than as the class that was stored.
        Jackson2JsonRedisSerializer serializer = new Jackson2JsonRedisSerializer(Object.class);
        serializer.setObjectMapper(objectMapper);
        //设置键（key）的序列化采用StringRedisSerializer。
        StringRedisSerializer stringRedisSerializer = new StringRedisSerializer();
        t.setKeySerializer(stringRedisSerializer);
        //设置值（value）的序列化采用Jackson2JsonRedisSerializer。
        t.setValueSerializer(serializer);
        t.setHashKeySerializer(stringRedisSerializer);
        t.setHashValueSerializer(serializer);
        t.afterPropertiesSet();
        return t;
    }

    @Bean
    public StringRedisTemplate stringRedisTemplate(RedisConnectionFactory factory){
        StringRedisTemplate r = new StringRedisTemplate(factory);
        // The cast holds because initRedisTemplate returns the instance it was given. The default
        // string value serializer is replaced by the JSON one.
        return (StringRedisTemplate) initRedisTemplate(r);
    }

    @Bean(name = "redisTemplate")
    public RedisTemplate<Object, Object> redisTemplate(RedisConnectionFactory factory){
        RedisTemplate<Object,Object> r=new RedisTemplate<Object, Object>();
        r.setConnectionFactory(factory);
        return initRedisTemplate(r);
    }

    @Bean(name = "redisCacheManager")
    public CacheManager cacheManager(RedisTemplate redisTemplate) {
        // Caches are stored through the injected template, so cached values use the same JSON
        // value serialization.
        RedisCacheManager cacheManager = new RedisCacheManager(redisTemplate);
        // This lifetime is in seconds and is 36000 (ten hours) unless configured.
        cacheManager.setDefaultExpiration(jialingCacheProperties.getExpiration());
        // Overrides apply only when entries exist. For example, expiration-items.users=600 makes
        // the users cache expire after 600 seconds, while the other caches keep the default.
        if (jialingCacheProperties.getExpirationItems()!=null && jialingCacheProperties.getExpirationItems().size() > 0) {
            cacheManager.setExpires(jialingCacheProperties.getExpirationItems());
        }
        return cacheManager;
    }

    @Bean
    public RedisListOps redisListOps(){
        return new RedisListOps();
    }
}
