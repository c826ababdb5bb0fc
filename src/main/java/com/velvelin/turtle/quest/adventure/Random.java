/*
 * Holds one shared java.util.Random, seeded once from the current time.
 */
package com.velvelin.turtle.quest.adventure;

import java.util.Date;

public class Random {

	public static java.util.Random random;

	static {
		random = new java.util.Random(new Date().getTime());
	}

}
