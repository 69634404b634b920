package com.elrazo.cyp01.parser.bean.enums;

/**
 * FIX reads fixlen bytes. NOT_FIX first reads a headLen-byte length header.
 */
public enum FixOrNot {
	FIX//定长
	,NOT_FIX;//变长
}
