/*
 * Holds one Jackson ObjectMapper whose inclusion rule is fixed at construction; the private
 * constructor leaves the static factories as the only way to get one.
 */
package live.jialing.util.mapper;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Wraps one Jackson ObjectMapper.
 */
public class JsonMapperUtil {

    private final ObjectMapper mapper;

    private JsonMapperUtil(Include include) {
        mapper = new ObjectMapper();
        mapper.setSerializationInclusion(include);
    }

    /**
     * 序列化时略去 null 和空的属性
     */
    public static JsonMapperUtil nonEmptyMapper() {
        return new JsonMapperUtil(Include.NON_EMPTY);
    }

    /**
     * Returns the held instance itself, so settings changed on it stick for every later caller.
     */
    public ObjectMapper getObjectMapper() {
        return mapper;
    }
}
