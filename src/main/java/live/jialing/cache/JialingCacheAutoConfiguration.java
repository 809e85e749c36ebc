/*
 * Enables Spring caching and registers JialingCacheProperties so cache expiry settings are bound
 * from configuration.
 */
package live.jialing.cache;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Configuration;

@EnableCaching
@Configuration
@EnableConfigurationProperties({JialingCacheProperties.class})
public class JialingCacheAutoConfiguration {

}
