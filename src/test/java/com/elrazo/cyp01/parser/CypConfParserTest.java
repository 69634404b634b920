/*
 * Checks the default configuration end to end: parse it, fetch RT_01 and run it against a
 * CypMachine. It also checks the errors for an unknown code and for a missing resource.
 */
package com.elrazo.cyp01.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrazo.cyp01.exception.CypException;
import com.elrazo.cyp01.parser.bean.CypApp;
import com.elrazo.cyp01.util.ConvertUtil;
import com.elrazo.stub.CypMachine;

import java.io.IOException;

import org.junit.Test;

public class CypConfParserTest {

	@Test
	public void defaultRtSignInProcessesAgainstTheMachine() throws Exception {
		CypMachine machine = new CypMachine(0, false).start();
		try {
			CypAppFactory caf = CypConfParser.getDefault();
			CypApp app = caf.getCypAppByCode("RT_01");
			app.process("127.0.0.1", machine.getPort());
			// Field 1 decodes as the big-endian int 1, field 2 holds the text "0", and field 8
			// holds eight bytes.
			assertEquals(1, ConvertUtil.byteArrayToInt(app.getRsp().getFields().get(1).getValue()));
			assertEquals("0", new String(app.getRsp().getFields().get(2).getValue()));
			assertEquals(8, app.getRsp().getFields().get(8).getValue().length);
			// 每次取得的是新副本：配置中的返回域不被上一次交易改写
			assertNull(caf.getCypAppByCode("RT_01").getRsp().getFields().get(1).getValue());
		} finally {
			machine.close();
		}
	}

	@Test(expected = CypException.class)
	public void unknownCodeThrows() throws Exception {
		CypConfParser.getDefault().getCypAppByCode("RT_99");
	}

	@Test(expected = IOException.class)
	public void missingConfFileThrows() throws Exception {
		// The resource does not exist, so FileNotFoundException, which is an IOException, is
		// expected.
		CypConfParser.createFromConfFile("com/elrazo/cyp01/CYP_NONE_CONF.xml");
	}
}
