/*
 * Wraps one Jackson ObjectMapper per instance with a chosen serialization inclusion rule; it
 * ignores unknown JSON properties and rejects numbers for enum fields. The static create methods
 * choose the rule. toJson, fromJson and fromJsonType log through AppLog and return null when
 * Jackson throws an IOException. For generic targets, build a JavaType with getParametricType and
 * pass it to fromJsonType.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.util.JSONPObject;
import org.codehaus.jackson.type.JavaType;

public class JsonMapper {
    private static final String TAG = JsonUtils.class.getSimpleName();

    private ObjectMapper mapper;

    public JsonMapper(JsonSerialize.Inclusion inclusion) {
        mapper = new ObjectMapper();
        // Include.ALWAYS 默认
        // Include.NON_DEFAULT 属性为默认值不序列化
        // Include.NON_EMPTY 属性为 空（“”） 或者为 NULL 都不序列化，则返回的json是没有这个字段的。这样对移动端会更省流量
        // Include.NON_NULL 属性为NULL 不序列化
        SerializationConfig seriConf = mapper.getSerializationConfig();
        // The inclusion rule is set on the config obtained from this mapper and governs what
        // toJson writes.
        seriConf.setSerializationInclusion(inclusion);

        // 设置字段可以不识别
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // 不允许用数字反序列化枚举
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_NUMBERS_FOR_ENUMS, true);
    }

    /**
     * 创建输出全部属性到Json字符串的Mapper.
     */
    public static JsonMapper createAlways() {
        return new JsonMapper(JsonSerialize.Inclusion.ALWAYS);
    }

    /**
     * 创建只输出非Null的属性到Json字符串的Mapper
     */
    public static JsonMapper createNonNull() {
        return new JsonMapper(JsonSerialize.Inclusion.NON_NULL);
    }

    /**
     * 创建只输出初始值被改变的属性到Json字符串的Mapper
     */
    public static JsonMapper createNonDefault() {
        return new JsonMapper(JsonSerialize.Inclusion.NON_DEFAULT);
    }

    /**
     * 对象转换为json
     */
    public String toJson(Object object) {

        String jsonString = null;
        try {
            // Returns null, after logging, if Jackson cannot serialize the object.
            jsonString = mapper.writeValueAsString(object);

        } catch (IOException e) {
            AppLog.error(TAG, "write to json string error:" + object, e);
        }
        return jsonString;
    }


    /**
     * 将json字符串转换成指定类型的对象,指定类型必须是非泛型类型
     */
    public <T> T fromJson(String jsonString, Class<T> clazz) {
        Object object = null;
        // Empty or null text skips parsing and yields null, as does a parse error; an enum field
        // given a number also fails here because of the constructor's setting.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                object = mapper.readValue(jsonString, clazz);
            } catch (IOException e) {
                AppLog.error(TAG, "parse json string error:" + jsonString, e);
            }
        }

        return (T) object;
    }
    
    /**
     * 将json字符串转换成指定类型的对象,指定类型的可以是泛型类型
     */
    public <T> T fromJsonType(String jsonString, JavaType javaType) {
        Object object = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                object = mapper.readValue(jsonString, javaType);
            } catch (IOException e) {
                AppLog.error(TAG, "parse json string error:" + jsonString, e);
            }
        }

        return (T) object;
    }
    
    /**
     * 创建参数化Type,该Type可用于转换含有泛型类型的对象
     */
    public JavaType getParametricType(Class<?> parametrized, Class<?>... parameterClasses) {
        // For example, getParametricType(List.class, Item.class) describes List<Item> for
        // fromJsonType.
        return mapper.getTypeFactory().constructParametricType(parametrized, parameterClasses);
    }

    /**
     * 输出JSONP格式数据.
     */
    public String toJsonp(String functionName, Object object) {
        // Wraps the object so the output is its JSON wrapped in a call to functionName, serialized
        // with this instance's rules.
        return toJson(new JSONPObject(functionName, object));
    }

    /**
     * 设置mapper是否使用Enum的toString函数来读写Enum
     * 为False 时时使用Enum的name()函数来读写Enum
     */
    public void setEnumsUseToString(boolean value) {
        // Both directions change together, so enums written with toString() read back the same
        // way.
        mapper.configure(SerializationConfig.Feature.WRITE_ENUMS_USING_TO_STRING, value);
        mapper.configure(DeserializationConfig.Feature.READ_ENUMS_USING_TO_STRING, value);
    }


    /**
     * 获取 objectMapper 实例
     *
     * @return objectMapper 实例
     */
    public ObjectMapper getMapper() {
        // Exposes the configured mapper itself; settings changed on it apply to this JsonMapper
        // too.
        return mapper;
    }


}
