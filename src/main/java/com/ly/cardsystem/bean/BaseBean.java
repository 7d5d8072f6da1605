/*
 * Empty parent of the beans; its only member fixes the serialization version id at 1.
 */
package com.ly.cardsystem.bean;

import java.io.Serializable;

/**
 * 实体类基类: Serializable, so beans can travel as Intent extras
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
