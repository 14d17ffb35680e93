/*
 * Gson type token capturing ArrayList<Product>, used when parsing each purchase group.
 */
package com.common.app.common;

import com.common.app.entity.market.Product;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ProductListToken extends TypeToken<ArrayList<Product>> {
}
