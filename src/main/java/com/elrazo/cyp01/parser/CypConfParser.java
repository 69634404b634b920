/*
 * Loads a transaction XML resource from the classpath and turns each app element into a CypApp
 * template keyed by its code attribute, then hands the map to a CypAppFactory. For each app,
 * readFields reads the header length and fields of the first req element and the first rsp
 * element, and the rsp also gets fixornot and fixlen. Parser and SAX errors come out as
 * IOException.
 */
package com.elrazo.cyp01.parser;

import com.elrazo.cyp01.parser.bean.CypApp;
import com.elrazo.cyp01.parser.bean.CypField;
import com.elrazo.cyp01.parser.bean.CypReq;
import com.elrazo.cyp01.parser.bean.CypRsp;
import com.elrazo.cyp01.parser.bean.enums.DataType;
import com.elrazo.cyp01.parser.bean.enums.FixOrNot;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 解析 classpath 上的交易配置 XML，生成 CypAppFactory
 */
public class CypConfParser {
	private static final String DEFAULT_CONF = "com/elrazo/cyp01/CYP_CONF.xml";

	public static CypAppFactory getDefault() throws IOException {
		return createFromConfFile(DEFAULT_CONF);
	}

	public static CypAppFactory createFromConfFile(String path) throws IOException {
		// The class loader resolves the path from the classpath root, so the path takes no leading
		// slash; a missing resource gives null, which is reported as FileNotFoundException.
		InputStream ins = CypConfParser.class.getClassLoader().getResourceAsStream(path);
		if (ins == null) {
			throw new FileNotFoundException(path);
		}
		Map<String, CypApp> apps = new HashMap<String, CypApp>();
		try {
			NodeList appNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ins).getElementsByTagName("app");
			for (int i = 0; i < appNodes.getLength(); i++) {
				Element e = (Element) appNodes.item(i);
				CypApp app = new CypApp(e.getAttribute("code"));
				app.setComment(e.getAttribute("comment"));
				Element req = (Element) e.getElementsByTagName("req").item(0);
				readFields(req, app.getReq());
				Element rspElement = (Element) e.getElementsByTagName("rsp").item(0);
				CypRsp rsp = app.getRsp();
				readFields(rspElement, rsp);
				// valueOf throws IllegalArgumentException when the attribute is absent or names no
				// FixOrNot constant.
				rsp.setFixornot(FixOrNot.valueOf(rspElement.getAttribute("fixornot")));
				rsp.setFixlen(rspElement.getAttribute("fixlen"));
				// An app whose code repeats replaces the earlier one.
				apps.put(app.getCode(), app);
			}
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		} finally {
			ins.close();
		}
		return new CypAppFactory(apps);
	}

	/**
	 * 读取报文头长度与各域：seq、len、name、value、datatype
	 */
	private static void readFields(Element e, CypReq msg) {
		msg.setHeadLen(e.getAttribute("headLen"));
		NodeList fieldNodes = e.getElementsByTagName("field");
		for (int i = 0; i < fieldNodes.getLength(); i++) {
			Element f = (Element) fieldNodes.item(i);
			// hasAttribute keeps an absent value as null, distinct from value="", which gives an
			// empty array; seq must parse as an integer or NumberFormatException escapes.
			byte[] value = f.hasAttribute("value") ? f.getAttribute("value").getBytes() : null;
			msg.setField(new CypField(Integer.valueOf(f.getAttribute("seq")), f.getAttribute("len"),
					f.getAttribute("name"), value, DataType.valueOf(f.getAttribute("datatype"))));
		}
	}
}
