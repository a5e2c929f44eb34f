// Stand-in for the maker's Alipay result parser: reads resultStatus={..};memo={..};result={..}.
package com.jq.alipay;

public class PayResult {
	private String resultStatus, result, memo;

	public PayResult(String raw) {
		for (String part : raw.split(";")) {
			int b = part.indexOf("={");
			if (b < 0 || !part.endsWith("}"))
				continue;
			String key = part.substring(0, b), value = part.substring(b + 2, part.length() - 1);
			if ("resultStatus".equals(key))
				resultStatus = value;
			else if ("memo".equals(key))
				memo = value;
			else if ("result".equals(key))
				result = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
