/*
 * Declares a class with no fields or methods, so its instances carry no state.
 */
package com.common.app.entity.hq;

public class CPBriefInfo {
}
