/*
 * Checks how JacksonMarshaler encodes arguments: a single argument becomes its own JSON and
 * round-trips through unmarshal, several become keys arg0, arg1 and so on, and none gives an empty
 * string.
 */
package cn.mellerex.eip.jsonrpc.client.json;

import static org.junit.Assert.assertEquals;

import cn.mellerex.btsp.mobile.entity.RunLog;
import org.junit.Test;

public class JacksonMarshalerTest {

	@Test
	public void oneArgumentIsItsOwnJsonAndSeveralAreKeyed() throws Exception {
		RunLog log = new RunLog();
		log.setRunCnt("3");
		String json = JacksonMarshaler.marshal(new Object[] { log });
		RunLog back = (RunLog) JacksonMarshaler.unmarshal(json, RunLog.class);
		assertEquals("3", back.getRunCnt());
		assertEquals("{\"arg0\":5,\"arg1\":\"a\"}", JacksonMarshaler.marshal(new Object[] { 5, "a" }));
		assertEquals("", JacksonMarshaler.marshal(new Object[0]));
	}
}
