/*
 * Collects template substitutions in a map whose keys are wrapped as ${name}, so addParam("title",
 * "Hi") stores "${title}" → "Hi"; calls chain and end in build.
 */
package com.lk.kakao.friends.util;

import java.util.HashMap;
import java.util.Map;

public class KakaoTalkMessageBuilder {
	public Map<String, String> messageParams;
	
	// 构造函数
	public KakaoTalkMessageBuilder() {
		this.messageParams = new HashMap<String, String>();
	}
	
	public KakaoTalkMessageBuilder addParam(String name, String value) {
		// A repeated name replaces the earlier value.
		messageParams.put("${" + name + "}", value);
		return this;
	}
	
	public Map<String, String> build() {
		// Returns the field map itself, so later addParam calls still change what the caller
		// holds.
		return messageParams;
	}
	
}
