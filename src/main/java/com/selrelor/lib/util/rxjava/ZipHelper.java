/*
 * Holds up to four asynchronous results, keeping each argument only if it is an okgo Response, and
 * reads their string bodies through JsonUtil as a code and a message. Indexes 0 to 3 map to the
 * four slots in order. A slot that got a non-Response or no argument stays null, and reading it
 * calls body() on null, so the caller must first know the slot was filled.
 */
package com.selrelor.lib.util.rxjava;

import com.selrelor.lib.date2.JsonUtil;
import com.lzy.okgo.model.Response;

public class ZipHelper {
	private Response<String> source1;
	private Response<String> source2;
	private Response<String> source3;
	private Response<String> source4;
	
	public ZipHelper(Object source1, Object source2) {
		if (source1 instanceof Response) {
			this.source1 = (Response<String>) source1;
		}
		if (source2 instanceof Response) {
			this.source2 = (Response<String>) source2;
		}
	}
	
	public ZipHelper(Object source1, Object source2, Object source3) {
		if (source1 instanceof Response) {
			this.source1 = (Response<String>) source1;
		}
		if (source2 instanceof Response) {
			this.source2 = (Response<String>) source2;
		}
		if (source3 instanceof Response) {
			this.source3 = (Response<String>) source3;
		}
	}
	
	public ZipHelper(Object source1, Object source2, Object source3, Object source4) {
		if (source1 instanceof Response) {
			this.source1 = (Response<String>) source1;
		}
		if (source2 instanceof Response) {
			this.source2 = (Response<String>) source2;
		}
		if (source3 instanceof Response) {
			this.source3 = (Response<String>) source3;
		}
		if (source4 instanceof Response) {
			this.source4 = (Response<String>) source4;
		}
	}
	
	/**
	 * This is true only when no constructor argument was a Response.
	 */
	public boolean checkNull() {
		return source1 == null && source2 == null && source3 == null && source4 == null;
	}
	
	public String getBody(int index) {
		switch (index) {
			case 0:
				return source1.body();
			case 1:
				return source2.body();
			case 2:
				return source3.body();
			case 3:
				return source4.body();
		}
		// An index outside 0 to 3 yields an empty body, which is then handed to JsonUtil.
		return "";
	}
	
	public int getCode(int index) {
		return JsonUtil.getCode(getBody(index));
	}
	
	public String getMessage(int index) {
		return JsonUtil.getMessage(getBody(index));
	}
	
	public boolean isSuccessful(int index) {
		// A response counts as successful only when the code that JsonUtil.getCode returns is
		// exactly 1.
		return getCode(index) == 1;
	}
}
