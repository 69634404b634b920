/*
 * Hands out CypApp objects by transaction code, building each one from the configured template
 * held in the map, so that filling one copy's response fields leaves the template's values unset,
 * as CypConfParserTest checks.
 */
package com.elrazo.cyp01.parser;

import com.elrazo.cyp01.exception.CypException;
import com.elrazo.cyp01.parser.bean.CypApp;
import com.elrazo.cyp01.parser.bean.CypField;
import com.elrazo.cyp01.parser.bean.CypRsp;

import java.util.Map;

/**
 * 按交易代码提供配置好的 CypApp，每次返回一份新的副本
 */
public class CypAppFactory {
	private Map<String, CypApp> apps;

	CypAppFactory(Map<String, CypApp> apps) {
		this.apps = apps;
	}

	public CypApp getCypAppByCode(String code) throws CypException {
		CypApp conf = apps.get(code);
		if (conf == null) {
			throw new CypException("未配置的交易代码:" + code);
		}
		// Only the comment, header lengths, fixornot, fixlen and cloned fields carry over; nothing
		// else on the template is copied.
		CypApp app = new CypApp(code);
		app.setComment(conf.getComment());
		app.getReq().setHeadLen(conf.getReq().getHeadLen());
		for (CypField f : conf.getReq().getFields().values()) {
			app.setReqField(f.clone());
		}
		CypRsp rsp = app.getRsp();
		rsp.setHeadLen(conf.getRsp().getHeadLen());
		rsp.setFixornot(conf.getRsp().getFixornot());
		rsp.setFixlen(conf.getRsp().getFixlen());
		for (CypField f : conf.getRsp().getFields().values()) {
			app.setRspField(f.clone());
		}
		return app;
	}
}
