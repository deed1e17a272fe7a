/*
 * Holds one star's name, head and img strings filled by ServerApi.getStarInfo.
 */
package com.garvazo.client.common;

/**
 * 明星信息
 */
public class StarInfo {
	public String name;

	/** 头像 */
	public String head;

	public String img;
}
