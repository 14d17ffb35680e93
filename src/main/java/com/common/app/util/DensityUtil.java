package com.common.app.util;

/**
 * The same helper as com.common.app.common.util.DensityUtil, under the name the chart views and
 * the product detail import.
 */
public class DensityUtil extends com.common.app.common.util.DensityUtil {
}
