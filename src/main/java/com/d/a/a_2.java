/*
 * A single method receives a result code and its values as a string array.
 */
package com.d.a;

/**
 * The game's payment callback: code 1 success, 2 failure, with point and payStr.
 */
public interface a_2 {
	void a(int code, String[] values);
}
