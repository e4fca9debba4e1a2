package com.chen.script;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ScriptEngineTest {
	@Test
	public void scriptSeesPutValuesAndJavaObjects() {
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("js");
		List<String> seen = new ArrayList<>();
		engine.put("script", seen);
		engine.put("end", false);
		engine.put("price", 12.5);
		Object ret = engine.eval("script.add('run'); end ? 0 : price * 2;");
		assertEquals(25.0, ((Number) ret).doubleValue(), 0.0001);
		assertEquals("run", seen.get(0));
		// values put later are seen by the same scope
		engine.put("end", true);
		assertEquals(0, ((Number) engine.eval("end ? 0 : 1")).intValue());
	}
}
