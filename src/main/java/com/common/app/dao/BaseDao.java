/*
 * Abstract common parent that marks each DAO as a Repository; it declares no members.
 */
package com.common.app.dao;

public abstract class BaseDao implements Repository {

}
