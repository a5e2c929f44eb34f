/*
 * Wraps a list of Product results; setResult stores the given list itself, so later edits to that
 * list show through here.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class ProductAll implements Serializable {
	private List<Product> result;
	public List<Product> getResult() { return result; }
	public void setResult(List<Product> result) { this.result = result; }
}
