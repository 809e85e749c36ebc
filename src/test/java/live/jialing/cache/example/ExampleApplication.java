/*
 * Demo command-line application that drives the library's beans. For each argument it pushes the
 * domain onto the Redis list "example". It then prints a generated key and a greeting that passes
 * through the "greetings" cache. Finally it prints the whole list. main starts the context, which
 * calls run with the arguments, and closes it afterwards.
 */
package live.jialing.cache.example;

import java.util.concurrent.atomic.AtomicInteger;

import live.jialing.cache.redis.RedisListOps;
import live.jialing.cache.redis.key.SpringPrimaryKeyGenerator;
import live.jialing.core.data.key.PrimaryKeyGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * Example application. It sits in its own package, so the library comes in through
 * spring.factories. Each argument is a domain name.
 */
@SpringBootApplication
public class ExampleApplication implements CommandLineRunner {

    @Autowired
    private PrimaryKeyGenerator primaryKeyGenerator;
    @Autowired
    private RedisListOps redisListOps;
    @Autowired
    private Greeter greeter;

    // The library leaves the key generator to its caller.
    @Bean
    public static PrimaryKeyGenerator primaryKeyGenerator() {
        return new SpringPrimaryKeyGenerator();
    }

    @Override
    public void run(String... domains) {
        for (String domain : domains) {
            // Left pushes put the newest domain first, so the final print lists the arguments in
            // reverse order; the list is never cleared, so entries from earlier runs stay in it.
            redisListOps.leftPush("example", domain);
            System.out.println(domain + ": key " + primaryKeyGenerator.generateStringKey(domain)
                    + ", " + greeter.hello(domain));
        }
        System.out.println("example list: " + redisListOps.range("example", 0, -1));
    }

    public static void main(String[] args) {
        // Closing the context stops the Jedis pool, whose evictor thread keeps the JVM alive otherwise.
        SpringApplication.run(ExampleApplication.class, args).close();
    }

    @Component
    public static class Greeter {

        /**
         * Advances only when the method body really runs, since cache hits skip it.
         */
        private final AtomicInteger calls = new AtomicInteger();

        // The count tells a cached answer from a new one.
        @Cacheable("greetings")
        public String hello(String name) {
            // A repeated name returns the stored text, old call number included, while the cached
            // entry lives.
            return "hello " + name + " (call " + calls.incrementAndGet() + ")";
        }
    }
}
