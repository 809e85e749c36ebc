/*
 * Contract for per-domain key generation, as a string or a long.
 */
package live.jialing.core.data.key;

/**
 * 按领域（domain）生成主键
 */
public interface PrimaryKeyGenerator {

    String generateStringKey(String domain);

    Long generateLongKey(String domain);
}
