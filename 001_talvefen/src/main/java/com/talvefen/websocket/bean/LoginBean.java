/*
 * Carries the method name and the token of one WebSocket request as plain mutable properties, each
 * with one getter and one setter.
 */
package com.talvefen.websocket.bean;

/**
 * A WebSocket request such as {"method":"login","token":"..."}.
 */
public class LoginBean {
	private String method;
	private String token;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
