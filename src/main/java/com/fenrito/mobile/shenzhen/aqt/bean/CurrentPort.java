/*
 * Pairs a port name with a length and orders instances by that length, so sorting puts the
 * smallest length first.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

public class CurrentPort implements Comparable<CurrentPort>{
	String portName;
	double length;
	public String getPortName() {
		return portName;
	}
	public void setPortName(String portName) {
		this.portName = portName;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public CurrentPort() {
		super();
	}
	public CurrentPort(String portName, double length) {
		super();
		this.portName = portName;
		this.length = length;
	}
	@Override
	public int compareTo(CurrentPort another) {
		// Ascending by length: 1.5 against 2.0 gives -1; equal values, or NaN on either side, give
		// 0.
		return this.length > another.getLength() ? 1 : (this.length < another.getLength() ? -1 : 0);
	}
}
