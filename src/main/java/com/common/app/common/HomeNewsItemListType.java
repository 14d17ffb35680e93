/*
 * A Gson TypeToken that keeps the generic type ArrayList<HomeNewsItem>, so NewsApi.fetchAds can
 * deserialize the banner array with typed elements.
 */
package com.common.app.common;

import com.common.app.entity.HomeNewsItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class HomeNewsItemListType extends TypeToken<ArrayList<HomeNewsItem>> {
}
