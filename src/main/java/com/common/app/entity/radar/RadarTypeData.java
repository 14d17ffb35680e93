package com.common.app.entity.radar;

import com.j256.ormlite.field.DatabaseField;

/**
 * One radar (异动) type from getRadarType.php, stored with whether it is shown in the radar. The
 * server's type_id is the row's id, so a type is stored once.
 */
public class RadarTypeData {
	@DatabaseField(id = true)
	private int type_id;
	@DatabaseField
	private String type_name;
	@DatabaseField
	private boolean isSelectInRadar;

	public int getType_id() {
		return type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public boolean isSelectInRadar() {
		return isSelectInRadar;
	}

	public void setIsSelectInRadar(boolean isSelectInRadar) {
		this.isSelectInRadar = isSelectInRadar;
	}
}
