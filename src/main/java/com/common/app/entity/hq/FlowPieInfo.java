/*
 * Holds eight double flow amounts, four in and four out, and derives two totals from them. getSun
 * adds their absolute values, and getNetInFlow adds them with their signs.
 */
package com.common.app.entity.hq;

public class FlowPieInfo {
	/**
	 * All eight fields default to 0, so both totals are 0 for an object whose setters were never
	 * called.
	 */
	private double flow_in_super ;
	private double flow_in_big ;
	private double flow_in_middle ;
	private double flow_in_small ;
	private double flow_out_super ;
	private double flow_out_big ;
	private double flow_out_middle ;
	private double flow_out_small ;

	public double getFlow_in_super() {
		return flow_in_super;
	}

	public void setFlow_in_super(double flow_in_super) {
		this.flow_in_super = flow_in_super;
	}

	public double getFlow_in_big() {
		return flow_in_big;
	}

	public void setFlow_in_big(double flow_in_big) {
		this.flow_in_big = flow_in_big;
	}

	public double getFlow_in_middle() {
		return flow_in_middle;
	}

	public void setFlow_in_middle(double flow_in_middle) {
		this.flow_in_middle = flow_in_middle;
	}

	public double getFlow_in_small() {
		return flow_in_small;
	}

	public void setFlow_in_small(double flow_in_small) {
		this.flow_in_small = flow_in_small;
	}

	public double getFlow_out_super() {
		return flow_out_super;
	}

	public void setFlow_out_super(double flow_out_super) {
		this.flow_out_super = flow_out_super;
	}

	public double getFlow_out_big() {
		return flow_out_big;
	}

	public void setFlow_out_big(double flow_out_big) {
		this.flow_out_big = flow_out_big;
	}

	public double getFlow_out_middle() {
		return flow_out_middle;
	}

	public void setFlow_out_middle(double flow_out_middle) {
		this.flow_out_middle = flow_out_middle;
	}

	public double getFlow_out_small() {
		return flow_out_small;
	}

	public void setFlow_out_small(double flow_out_small) {
		this.flow_out_small = flow_out_small;
	}

	public double getSun(){
		// Absolute values make this total independent of each field's sign. For example, in_big 5
		// and out_big -3 with the rest 0 give 8.
		return Math.abs(flow_in_big)+Math.abs(flow_in_middle)+Math.abs(flow_in_small)+Math.abs(flow_in_super)
				+Math.abs(flow_out_big)+Math.abs(flow_out_middle)+Math.abs(flow_out_super)+Math.abs(flow_out_small);
	}
	public double getNetInFlow(){
		// Out fields are added, not subtracted, so their stored sign decides their effect. The
		// same example gives 2, while an out_big stored as +3 would give 8.
		return flow_in_big+flow_in_middle+flow_in_small+flow_in_super
				+flow_out_big+flow_out_middle+flow_out_super+flow_out_small;
	}
}
