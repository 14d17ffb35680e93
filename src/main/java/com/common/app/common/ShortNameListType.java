package com.common.app.common;

import com.common.app.entity.radar.RadarWJSShortNameData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//Gson用到的交易所简称列表类型
final class ShortNameListType extends TypeToken<ArrayList<RadarWJSShortNameData>> {
}
