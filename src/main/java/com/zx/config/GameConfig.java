package com.zx.config;

/**
 * Debug switches, set by GameTools from luyoudebug.txt in the sd-card folder.
 */
public class GameConfig
{
	/**
	 * Every game start sets these again from the debug file; with no file, both end false.
	 */
	public static boolean m_netTest = false;//测试网络
	public static boolean m_openLog = false;//打开日志
}
