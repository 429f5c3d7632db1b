// Stand-in for Umeng social SDK's SocializeException (service not rebuilt here).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
