/*
 * Abstract hook through which a subclass supplies the configured LucenePlus.
 */
package com.ld.zxw.core;

/**
 * 配置类 继承此类
 *
 */

public abstract class CoreConfig {

	public abstract LucenePlus configConstant();

}
