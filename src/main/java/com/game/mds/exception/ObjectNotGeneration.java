/*
 * Checked exception carrying an optional message or cause, with no fields of its own.
 */
package com.game.mds.exception;

public class ObjectNotGeneration extends Exception {

	/** 空构造函数 */
	public ObjectNotGeneration(){}
	/** 输出异常的描述信息 */
	public ObjectNotGeneration(String message){
		super(message);
	}
	/** 输出异常的描述信息 */
	public ObjectNotGeneration(Throwable cause){
		super(cause);
	}
}
