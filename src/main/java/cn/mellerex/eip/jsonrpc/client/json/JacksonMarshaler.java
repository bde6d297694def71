/*
 * Wraps one shared Jackson ObjectMapper: the unmarshal overloads read a JSON string or stream into
 * a class or a JavaType, and marshal builds the request body from a method's argument array.
 */
package cn.mellerex.eip.jsonrpc.client.json;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.JavaType;

public class JacksonMarshaler {
	private static final ObjectMapper mapper = new ObjectMapper();

    public static Object unmarshal(String result, Class<?> type) throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(result, type);
    }
    
    public static Object unmarshal(String result, JavaType javaType) throws JsonParseException, JsonMappingException, IOException{
    	return mapper.readValue(result, javaType);
    }
    
    public static Object unmarshal(InputStream result,Class<?> type) throws JsonParseException, JsonMappingException, IOException{
    	return mapper.readValue(result, type);
    }

    /**
     * No arguments give an empty string, one argument is serialized as itself, and several are
     * wrapped in an object keyed by position: arguments "a" and 5 give {"arg0":"a","arg1":5}.
     */
    public static String marshal(Object[] params) throws JsonParseException, JsonMappingException, JsonGenerationException, IOException {
            String postContent = "";

            //序列化参数
            if(params.length == 1){
                postContent = mapper.writeValueAsString(params[0]);
            }else if(params.length>1){
                ObjectNode root = mapper.createObjectNode();
                for (int j = 0; j < params.length; j++) {
                    // Each argument is written to text and read back as a JsonNode so that it can
                    // be put into the tree through put(String, JsonNode).
                    JsonNode rootNode = mapper.readValue(mapper.writeValueAsString(params[j]), JsonNode.class);
                    root.put("arg"+j, rootNode);
                }
                postContent = root.toString();
            }
            
            return postContent;
    }
}
