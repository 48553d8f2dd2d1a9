/*
 * Builds two lookup maps, zh and en, from the TEXTS table once in the constructor. Each getString
 * call picks between them using SDataCenter's language string. A language change therefore applies
 * on the next call without rebuilding anything.
 */
package com.s.core.language;

import com.s.core.common.SDataCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts by the language of the init arguments: zh-cn (the default) and en; other
 * languages fall back to zh-cn, and an unknown key comes back as itself.
 */
public final class LanguageManager {

	/**
	 * Each row is key, Chinese text, English text, read by index in the constructor, so every row
	 * needs three entries. If a key appears twice, the later row wins.
	 */
	private static final String[][] TEXTS = {
			// key, zh-cn, en
			{ "accept", "同意", "Accept" },
			{ "buy", "购买", "Buy " },
			{ "certificate_now", "立即认证", "Verify now" },
			{ "certification_tip1", "根据国家规定，游戏用户需要进行实名认证", "By regulation, players must verify their real name" },
			{ "certification_tip2", "您的信息仅用于实名认证，我们会严格保密", "Your details are only used for this check and kept private" },
			{ "child_privacy", "《儿童隐私保护指引》", "《Children's Privacy》" },
			{ "confirm", "确定", "OK" },
			{ "continue_the_game", "继续游戏", "Continue the game" },
			{ "empty_id_number", "请输入身份证号", "Please enter your ID number" },
			{ "empty_real_name", "请输入真实姓名", "Please enter your real name" },
			{ "error_login_fail", "登录失败", "Login failed" },
			{ "error_pay_cancel", "支付取消", "Payment cancelled" },
			{ "error_pay_fail", "支付失败", "Payment failed" },
			{ "got_it", "知道了", "Got it" },
			{ "hint", "提示", "Notice" },
			{ "id_number", "身份证号", "ID number" },
			{ "invalid_id_number", "身份证号格式不正确", "The ID number is not valid" },
			{ "loading", "加载中...", "Loading..." },
			{ "privacy", "《隐私政策》", "《Privacy Policy》" },
			{ "protocol_privacy_tip1", "点击“同意”即表示您已阅读并同意以上协议", "Tap Accept to agree to the terms above" },
			{ "protocol_privacy_tip2", "请您阅读并同意以下协议", "Please read and accept the following" },
			{ "protocol_privacy_title", "用户协议与隐私政策", "Terms and Privacy" },
			{ "real_name", "真实姓名", "Real name" },
			{ "real_name_certificate", "实名认证", "Real-name verification" },
			{ "refuse", "拒绝", "Refuse" },
			{ "third_share_list", "《第三方信息共享清单》", "《Third-party Sharing List》" },
			{ "user_protocol", "《用户协议》", "《User Agreement》" },
	};

	private static LanguageManager instance;

	private final Map<String, String> zh = new HashMap<String, String>();
	private final Map<String, String> en = new HashMap<String, String>();

	private LanguageManager() {
		for (String[] text : TEXTS) {
			zh.put(text[0], text[1]);
			en.put(text[0], text[2]);
		}
	}

	public static LanguageManager getInstance() {
		// Created lazily on first use. The maps are filled only in the constructor.
		if (instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}

	public String getString(String key) {
		// The language is read on every call rather than cached. Only the exact value "en" selects
		// English; any other value, including null, selects zh.
		Map<String, String> texts = "en".equals(SDataCenter.getInstance().getLanguageString()) ? en : zh;
		String text = texts.get(key);
		// A missing key comes back as itself, so getString("unknown") gives "unknown" rather than
		// null.
		return text == null ? key : text;
	}
}
