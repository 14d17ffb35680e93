package com.common.app.common;

import com.common.app.entity.radar.RadarTypeData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//Gson用到的雷达类型列表类型
final class RadarTypeListType extends TypeToken<ArrayList<RadarTypeData>> {

	}
