/*
 * Holds a time value and four long flow amounts, with getters, setters and a clone method.
 */
package com.common.app.entity.hq;

import java.io.Serializable;

public class CpFundFlow implements Serializable,Cloneable{

	private long time;
	private long flow_super ;
	private long flow_big;
	private long flow_middle;
	private long flow_small;


	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getFlow_super() {
		return flow_super;
	}

	public void setFlow_super(long flow_super) {
		this.flow_super = flow_super;
	}

	public long getFlow_big() {
		return flow_big;
	}

	public void setFlow_big(long flow_big) {
		this.flow_big = flow_big;
	}

	public long getFlow_middle() {
		return flow_middle;
	}

	public void setFlow_middle(long flow_middle) {
		this.flow_middle = flow_middle;
	}

	public long getFlow_small() {
		return flow_small;
	}

	public void setFlow_small(long flow_small) {
		this.flow_small = flow_small;
	}

	@Override

	public Object clone() {
		CpFundFlow o = null;

		try {
			// super.clone copies every field. Since all five are primitives, the copy shares no
			// state with the original.
			o = (CpFundFlow) super.clone();

		} catch (CloneNotSupportedException e) {
			// Because the class implements Cloneable, Object.clone does not throw here, so this
			// branch and the null return are not reached.
			e.printStackTrace();
		}
		return o;
	}
}
