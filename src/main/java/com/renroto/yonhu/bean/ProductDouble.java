/*
 * Holds two Product slots that are set independently; either one stays null until its setter is
 * called.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class ProductDouble implements Serializable {
	private Product oneProduct;
	private Product twoProduct;
	public Product getOneProduct() { return oneProduct; }
	public void setOneProduct(Product oneProduct) { this.oneProduct = oneProduct; }
	public Product getTwoProduct() { return twoProduct; }
	public void setTwoProduct(Product twoProduct) { this.twoProduct = twoProduct; }
}
