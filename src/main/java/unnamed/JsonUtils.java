/*
 * Provides one process-wide Jackson ObjectMapper, built lazily under a lock, and static
 * conversions through it. The mapper omits null properties, ignores unknown ones and does not
 * close streams it is given, so callers of fromStream close their own InputStream. Each conversion
 * logs through AppLog and returns null on failure instead of throwing.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    private static ObjectMapper mapper = null;

    private static byte[] LOCK = new byte[]{};


    public static ObjectMapper getMapper() {
        // The check and the assignment sit inside the lock, so concurrent first calls build only
        // one mapper; the field is set only after configuration.
        synchronized (LOCK) {
            if (mapper == null) {
                ObjectMapper m = new ObjectMapper();
                //只序列化不为null的属性
                SerializationConfig config = m.getSerializationConfig();
                config.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
                // 设置字段可以不识别
                m.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                //设置JsonGenerator不关闭调用者提供的OutputStream
                m.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
                //设置JsonParser不关闭调用者提供的InputStreamReader
                m.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, false);
                mapper = m;
            }
        }
        return mapper;
    }

    public static <T> String toJson(T obj) {
        String result = null;
        // A null object returns null without calling Jackson.
        if (obj != null) {
            try {
                result = getMapper().writeValueAsString(obj);
            } catch (Exception e) {
                AppLog.error(TAG, e);
            }
        }

        return result;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        T t = null;
        try {
            t = getMapper().readValue(json, type);
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
        return t;
    }

    public static <T> T fromStream(InputStream ins, Class<T> type) {
        T t = null;
        try {
            t = getMapper().readValue(ins, type);
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
        return t;
    }

    public static <T> JavaType getListType(Class<T> type) {
        // Builds the type ArrayList<type>, e.g. getListType(Item.class) for
        // getMapper().readValue(json, listType); it uses Jackson's default TypeFactory, not the
        // shared mapper's.
        return TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, type);
    }
}
