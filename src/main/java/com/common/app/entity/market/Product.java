/*
 * Holds one product's market data, used both as an ORMLite-persisted row and as a serializable
 * bean. Fields marked @DatabaseField are the stored columns. The rest, such as open, high, low,
 * the allocation values and isSelect, are not written by ORMLite and exist only in memory and in
 * Java serialization. Setters store values unchanged, while getRate, getRate1m and getRate5m
 * format non-null text through NumberFormatUtil.formatDecimalString with 2 on each call. The
 * string constants name fields of this class, so callers can refer to columns or sort keys without
 * retyping field names.
 */
package com.common.app.entity.market;

import com.common.app.common.util.NumberFormatUtil;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Product implements Serializable {
	/**
	 * Equals the name of the code field, which ORMLite uses as the column name by default, so it
	 * can key queries on that column.
	 */
	public static final String UID = "code";
	/**
	 * Nothing in this class reads these rank values; they are plain int constants.
	 */
	public static final int RANK_TYPE_OPTIONAL = 0;
	public static final int RANK_METHOD_DIFF = 1;//涨跌额
	public static final int RANK_METHOD_DIFF_5M = 2;//5分变速
	public static final int RANK_METHOD_MONEY_OR = 3;//资金流向净额
	/**
	 * Each sort key string equals the name of a field here: rate, money, count, rate5m and flow.
	 */
	public static final String RANK_SROT_RATE = "rate";
	public static final String RANK_SROT_MONEY = "money";
	public static final String RANK_SROT_COUNT = "count";
	public static final String RANK_SROT_RATE_5M = "rate5m";
	public static final String RANK_SROT_FLOW = "flow";
	/**
	 * ORMLite assigns localId when the row is created, so a new instance holds 0 until it has been
	 * stored.
	 */
	@DatabaseField(generatedId = true)
	private long localId;
	@DatabaseField
	private long cid;
	@DatabaseField
	private String cname;
	@DatabaseField
	private String code;
	@DatabaseField
	private String sname;
	@DatabaseField
	private String diff;
	@DatabaseField
	private String rate;
	@DatabaseField
	private long tcount;
	@DatabaseField
	private String price;
	@DatabaseField
	private long count;
	/**
	 * Stored as a float column, unlike most of the other figures here, which are kept as strings.
	 */
	@DatabaseField
	private float money;
	@DatabaseField
	private String tvalue;
	@DatabaseField
	private String turnover;
	@DatabaseField
	private String amp;
	@DatabaseField
	private String rate1m;
	@DatabaseField
	private String rate5m;
	@DatabaseField
	private String flow;
	@DatabaseField
	private String flow_in;
	@DatabaseField
	private String flow_out;
	@DatabaseField
	private String flow_rate;
	@DatabaseField
	private int drag;
	
	private boolean isSelect;

	private long time;
	private String typeCode;
	private String collection_code;
	private String ename;
	private long add_time;//添加推送的时间
	private long apply_time;//申请时间
	private int aid;//操盘人_id
	private int choose;//0:未添加，1：已添加
	private double activity;

	private double open;
	private double last;
	private double high;
	private double low;

	private int continues;// 判断资金流向天数

	private double origin_price;
	private String radar_info;
	private int radar_type;
	private double fund_allocate;// 分配资金,单位万
	private double value_allocate;// 估值杠杆
	private long allocate_time;// 分账日期
	private String eid;//股票id

	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

    public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public long getAllocate_time() {
		return allocate_time;
	}

	public void setAllocate_time(long allocation_time) {
		this.allocate_time = allocation_time;
	}

	public double getValue_allocate() {
		return value_allocate;
	}

	public void setValue_allocate(double value_allocate) {
		this.value_allocate = value_allocate;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public double getFund_allocate() {
		return fund_allocate;
	}

	public void setFund_allocate(double fund_allocate) {
		this.fund_allocate = fund_allocate;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public double getLast() {
		return last;
	}

	public void setLast(double last) {
		this.last = last;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public int getContinues() {
		return continues;
	}

	public void setContinues(int continues) {
		this.continues = continues;
	}

	public double getActivity() {
		return activity;
	}

	public void setActivity(double activity) {
		this.activity = activity;
	}

	public int getChoose() {
		return choose;
	}

	public void setChoose(int choose) {
		this.choose = choose;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public long getApply_time() {
		return apply_time;
	}

	public void setApply_time(long apply_time) {
		this.apply_time = apply_time;
	}

	public double getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(double origin_price) {
		this.origin_price = origin_price;
	}

	public String getRadar_info() {
		return radar_info;
	}

	public void setRadar_info(String radar_info) {
		this.radar_info = radar_info;
	}

	public int getRadar_type() {
		return radar_type;
	}

	public void setRadar_type(int radar_type) {
		this.radar_type = radar_type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	/**
	 * The stored diff is returned raw here, whereas Exchange formats its diff through
	 * formatDecimalString.
	 */
	public String getDiff() {
		return diff;
	}

	public void setDiff(String diff) {
		this.diff = diff;
	}

	/**
	 * A null rate stays null; otherwise the stored text is formatted on each call. The rate1m and
	 * rate5m getters follow the same pattern, while price, diff and the flow fields do not.
	 */
	public String getRate() {
		return rate != null ? NumberFormatUtil.formatDecimalString(rate, 2) : rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	/**
	 * Returned as a float, so large amounts keep only about seven significant digits.
	 */
	public float getMoney() {
		return money;
	}

	public String getCollection_code() {
		return collection_code;
	}

	public void setCollection_code(String collection_code) {
		this.collection_code = collection_code;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public long getTcount() {
		return tcount;
	}

	public void setTcount(long tcount) {
		this.tcount = tcount;
	}

	public String getTvalue() {
		return tvalue;
	}

	public void setTvalue(String tvalue) {
		this.tvalue = tvalue;
	}

	public String getTurnover() {
		return turnover;
	}

	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}

	public String getAmp() {
		return amp;
	}

	public void setAmp(String amp) {
		this.amp = amp;
	}

	public String getRate1m() {
		return rate1m != null ? NumberFormatUtil.formatDecimalString(rate1m, 2) : rate1m;
	}

	public void setRate1m(String rate1m) {
		this.rate1m = rate1m;
	}

	public String getRate5m() {
		return rate5m != null ? NumberFormatUtil.formatDecimalString(rate5m, 2) : rate5m;
	}

	public void setRate5m(String rate5m) {
		this.rate5m = rate5m;
	}

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getFlow_in() {
		return flow_in;
	}

	public void setFlow_in(String flow_in) {
		this.flow_in = flow_in;
	}

	public String getFlow_out() {
		return flow_out;
	}

	public void setFlow_out(String flow_out) {
		this.flow_out = flow_out;
	}

	public String getFlow_rate() {
		return flow_rate;
	}

	public void setFlow_rate(String flow_rate) {
		this.flow_rate = flow_rate;
	}

	public int getDrag() {
		return drag;
	}

	public void setDrag(int drag) {
		this.drag = drag;
	}

	/**
	 * Reads the in-memory isSelect flag, which is false on any Product freshly loaded from the
	 * database because the field is not a column.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * The eid is a String here but an int in Exchange, so values moved between the two need
	 * conversion.
	 */
	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

}
