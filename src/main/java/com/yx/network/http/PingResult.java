/*
 * Holds one CS address probe result and orders results by loss, then by delay, so the best address
 * sorts first.
 */
package com.yx.network.http;

/**
 * 一个 CS 地址的探测结果；排序：丢包率低的在前，丢包率相同时延迟低的在前。
 */
public class PingResult implements Comparable<PingResult> {

	public int lossPercent;
	public int delay;
	public String ip;

	@Override
	public int compareTo(PingResult other) {
		if (lossPercent != other.lossPercent) {
			// Any difference in loss decides the order; for example loss 0 with delay 500 sorts
			// before loss 5 with delay 20.
			return lossPercent < other.lossPercent ? -1 : 1;
		}
		// Explicit comparisons are used instead of subtraction, so extreme int values cannot
		// overflow.
		return delay < other.delay ? -1 : (delay == other.delay ? 0 : 1);
	}
}
