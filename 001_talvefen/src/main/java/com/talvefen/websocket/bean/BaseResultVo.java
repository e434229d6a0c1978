/*
 * Response envelope that fastjson serializes into JSON text and text() wraps in a WebSocket text
 * frame. Result codes are "0" for success, "1" for error and "500" for server error.
 */
package com.talvefen.websocket.bean;

import com.alibaba.fastjson.JSON;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

public class BaseResultVo {

	public static final String SUCCESS = "0";
	public static final String ERROR = "1";

	public static final String SERVER_ERROR = "500";
	private String request_id;
	private String result_code;
	private String result_message;
	private Object result_data;

	@Override
	public String toString() {
		// fastjson reads the getters, so the keys come out as request_id, result_code and so on,
		// and null fields are left out by default.
		return JSON.toJSONString(this);
	}
	
	public TextWebSocketFrame text(){
		return new TextWebSocketFrame(this.toString());
	}

	public static BaseResultVo getSuccess() {
		// A literal null matches both two-argument constructors, and Java picks the more specific
		// String one, so this sets a null message and leaves data null.
		return new BaseResultVo(SUCCESS, null);
	}

	/**
	 * A String second argument selects the message constructor below instead, so put a String into
	 * result_data with the three-argument form.
	 */
	public BaseResultVo(String result_code, Object result_data) {
		this.result_code=result_code;
		this.result_data=result_data;
	}

	public BaseResultVo(String result_code, String result_message) {
		this.result_code = result_code;
		this.result_message = result_message;
	}

	public BaseResultVo(String result_code, String result_message, Object result_data) {
		this.result_code = result_code;
		this.result_message = result_message;
		this.result_data = result_data;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getResult_message() {
		return result_message;
	}

	public void setResult_message(String result_message) {
		this.result_message = result_message;
	}

	public Object getResult_data() {
		return result_data;
	}

	public void setResult_data(Object result_data) {
		this.result_data = result_data;
	}

	public String getRequest_id() {
		return request_id;
	}

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}
}
