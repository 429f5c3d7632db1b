// Stand-in for Ping++'s PingppLog (service not rebuilt here).
package com.pingplusplus.android;

public class PingppLog {

	public static boolean DEBUG;
}
