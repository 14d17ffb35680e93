package com.common.app.common;

import com.common.app.entity.market.Product;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//Gson用到的产品列表类型
final class ProductListType extends TypeToken<ArrayList<Product>> {

	}
