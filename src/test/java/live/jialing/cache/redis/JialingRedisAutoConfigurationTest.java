/*
 * Integration tests against a live local Redis, sharing the context the example application
 * starts. They check the greeting cache's answer and expiry against the default for other caches.
 * They check that values become JSON without empty fields and that StringRedisTemplate also stores
 * JSON. They also check list order, per-domain key counting, and that nothing is registered
 * without the Redis cache type. Each test uses jialing-test keys and removes what it writes.
 */
package live.jialing.cache.redis;

import java.util.Collections;

import live.jialing.cache.example.ExampleApplication;
import live.jialing.core.data.key.PrimaryKeyGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.*;

/**
 * Runs against the Redis on localhost, in the context the example starts.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ExampleApplication.class)
public class JialingRedisAutoConfigurationTest {

    @Autowired
    private ExampleApplication.Greeter greeter;
    @Autowired
    private CacheManager redisCacheManager;
    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;
    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisListOps redisListOps;
    @Autowired
    private PrimaryKeyGenerator primaryKeyGenerator;

    @Test
    public void cachedAnswerAndExpirations() {
        redisCacheManager.getCache("greetings").evict("jialing-test-greeting");
        String first = greeter.hello("jialing-test-greeting");
        assertEquals(first, greeter.hello("jialing-test-greeting"));
        // Reading the expiry of the bare argument shows the cached entry sits under that key with
        // no cache-name prefix; a greeting must expire within 60 seconds.
        long expire = redisTemplate.getExpire("jialing-test-greeting");
        assertTrue(expire > 0 && expire <= 60);

        Cache other = redisCacheManager.getCache("jialing-test-other");
        other.put("jialing-test-entry", "v");
        // The expiry is read before eviction removes the key, and eviction comes before the
        // assertion so cleanup happens even on failure; other caches must expire after more than
        // 60 and at most 600 seconds.
        expire = redisTemplate.getExpire("jialing-test-entry");
        other.evict("jialing-test-entry");
        assertTrue(expire > 60 && expire <= 600);
    }

    /**
     * note stays null and tags is empty, so both should be left out on serialization, leaving only
     * name.
     */
    public static class Item {
        public String name = "x";
        public String note;
        public String[] tags = {};
    }

    @Test
    public void valuesAreJsonWithoutEmptyFields() {
        redisTemplate.opsForValue().set("jialing-test-json", new Item());
        Object back = redisTemplate.opsForValue().get("jialing-test-json");
        redisTemplate.delete("jialing-test-json");
        // The value reads back as a plain map holding only name, not as an Item.
        assertEquals(Collections.singletonMap("name", "x"), back);
    }

    @Test
    public void stringValuesAreJsonEncoded() {
        stringRedisTemplate.opsForValue().set("jialing-test-string", "x");
        // Reads the raw bytes through the connection so the template's own deserializer cannot
        // hide the stored form.
        byte[] raw = stringRedisTemplate.execute((RedisCallback<byte[]>) c -> c.get("jialing-test-string".getBytes()));
        stringRedisTemplate.delete("jialing-test-string");
        // The stored bytes are a JSON string literal, quotes included.
        assertEquals("\"x\"", new String(raw));
    }

    @Test
    public void listPopsInPushOrder() {
        redisTemplate.delete("jialing-test-list");
        redisListOps.leftPush("jialing-test-list", "a");
        redisListOps.leftPush("jialing-test-list", "b");
        // The third push reports the new length, 3; pushing left and popping right returns a, then
        // b, leaving only c.
        assertEquals(Long.valueOf(3), redisListOps.leftPush("jialing-test-list", "c"));
        assertEquals("a", redisListOps.rightPop("jialing-test-list"));
        assertEquals("b", redisListOps.rightPop("jialing-test-list"));
        assertEquals(Collections.singletonList("c"), redisListOps.range("jialing-test-list", 0, -1));
        redisTemplate.delete("jialing-test-list");
    }

    @Test
    public void keysCountUpPerDomain() {
        long first = primaryKeyGenerator.generateLongKey("jialing-test");
        // Each call advances the domain's counter by one, whether a long or a string key is asked
        // for; the first value depends on earlier runs against the same Redis.
        assertEquals(first + 1, (long) primaryKeyGenerator.generateLongKey("jialing-test"));
        assertEquals(String.valueOf(first + 2), primaryKeyGenerator.generateStringKey("jialing-test"));
        try {
            // A null domain must throw NullPointerException.
            primaryKeyGenerator.generateLongKey(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    /**
     * Bare auto-configuration without the example's beans, used to start a second, separate
     * context.
     */
    @Configuration
    @EnableAutoConfiguration
    static class Plain {
    }

    @Test
    public void offWithoutRedisCacheType() {
        // spring.config.name=none skips application.properties, and so spring.cache.type=redis.
        ConfigurableApplicationContext context = new SpringApplicationBuilder(Plain.class).run("--spring.config.name=none");
        try {
            // With no Redis cache type, neither the cache manager nor the list helper may be
            // registered.
            assertFalse(context.containsBean("redisCacheManager"));
            assertTrue(context.getBeansOfType(RedisListOps.class).isEmpty());
        } finally {
            context.close();
        }
    }
}
