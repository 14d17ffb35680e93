package com.common.app.dao;

/**
 * 仓库
 */
public interface Repository {

}
