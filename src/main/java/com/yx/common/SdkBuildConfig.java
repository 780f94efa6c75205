package com.yx.common;

/**
 * 构建类型：DEBUG 0, TEST 1, PUBLIC 2, RELEASE 3 (USDKCommonManager constants).
 */
public class SdkBuildConfig {

	private static int build = 3;

	public static void setBuild(int buildType) {
		build = buildType;
	}
}
