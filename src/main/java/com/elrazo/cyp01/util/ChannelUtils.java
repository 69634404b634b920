/*
 * Channel numbers are eight-character strings that share the leading "0001" and count up in the
 * last four digits.
 */
package com.elrazo.cyp01.util;

/**
 * 通道
 * 	PRE：前缀
 * 	每个常量为一个通道的编号，后续可以拓展其他通道
 *
 */
public interface ChannelUtils {

	public static final String CHL_PRE_FLM = "00010001";

	public static final String CHL_PRE_GX = "00010002";

	public static final String CHL_PRE_BJ_YLSW = "00010003";

	public static final String CHL_PRE_BJ_BOC = "00010004";
	
	public static final String CHL_PRE_QD_YLSW = "00010005";
}
